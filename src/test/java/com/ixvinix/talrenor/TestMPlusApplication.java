package com.ixvinix.talrenor;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.TcpWorker;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountManager2;
import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.image.MessageManager;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.preference.EnterprisePreferences;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as Robolectric starts it for the tests (it takes Test + the manifest's class):
 * the chat server setting points at this machine, so a connection that a test opens without its
 * own server never dials the address the code names. The chat connections and waiting messages
 * that earlier tests left are dropped, as a new process has none: a socket thread left running
 * dials the next test's chat server and resets the login flag that all of them share. So are the
 * local broadcast manager (it would keep its receivers and hand them the first test's application,
 * whose database they would open), the app lock's cached settings, and the database helper and
 * the managers' caches of members, rooms, groups and enterprise accounts, which would hand an
 * earlier test's records (or the ids it found missing) to the next one. The main screen opens the
 * chat connection; where a test runs no chat server, the failed connection looks up the device's
 * public address for its log, and that lookup (talrenor.server points every address at this
 * machine) would reach the test's own HTTP server: the address counts as known.
 */
public class TestMPlusApplication extends MPlusApplication {

    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        AppPreferences.instance = null;
        AppPreferences.lockPassword = null;
        MessagePlusMainDaoHelper.release();
        MemberManager members = MemberManager.getInstance();
        members.memberCache.clear();
        members.clearFriendList();
        members.notFriendListCache.clear();
        members.specialUserIds.clear();
        members.newFriendIds.clear();
        members.initialized.set(false);
        ChatRoomManager.getInstance().clearCache();
        GroupManager.instance = null;
        AccountManager2.instance = null;
        EnterprisePreferences.instance = null;
        super.onCreate();
        AppPreferences2.tcpIp = "127.0.0.1";
        DynamicData.publicIP = "127.0.0.1";
        MessageManager manager = MessageManager.getInstance();
        manager.pendingMessages.clear();
        manager.disconnect();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TcpWorker) {
                ((TcpWorker) thread).setRunning(false);
                ((TcpWorker) thread).closeSocket();
                thread.interrupt();
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
