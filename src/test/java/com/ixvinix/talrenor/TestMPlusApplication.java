package com.ixvinix.talrenor;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.TcpWorker;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloader;

import android.os.HandlerThread;

import androidx.compose.ui.platform.AndroidUiDispatcher;
import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import app.chat.image.MessageManager;

import com.google.mlkit.common.sdkinternal.MlKitContext;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import kotlin.coroutines.ContinuationInterceptor;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application as Robolectric starts it for the tests (it takes Test + the manifest's class):
 * the chat server setting points at this machine, so a connection that a test opens without its
 * own server never dials the address the code names. The chat connections and waiting messages
 * that earlier tests left are dropped, as a new process has none: a socket thread left running
 * dials the next test's chat server and resets the login flag that all of them share. So are the
 * local broadcast manager (it would keep its receivers and hand them the first test's application,
 * whose database they would open), the app lock's cached settings, the cached login key (with
 * an earlier test's key a test without one reads as registered, and its main screen opens a chat
 * connection that resets the login flag), the started activities (with an earlier test's main
 * screen counted as shown, a push is not notified) and the earlier main screens' work threads;
 * the messages an earlier test's connection took are handled to the end first. So is what the
 * manifest's start-up providers make (androidx.startup's initializer, WorkManager, ML Kit's
 * context, EmojiCompat, the process lifecycle with its observers and counts): a test or
 * StartProgram starts them as the providers would, and a second start in one process fails
 * (WorkManager, ML Kit), does nothing (androidx.startup) or keeps the earlier test's (EmojiCompat's
 * config, whose loading the process lifecycle's first resume starts). The main screen opens the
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
        AppPreferences2.aKeyCache = null;
        MPlusApplication.activeActivities.clear();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        WorkManagerImpl.setDelegate(null);
        // its one instance (a field of an obfuscated name)
        ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
        EmojiCompat.reset((EmojiCompat) null);
        ProcessLifecycleOwner process = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "registry", new LifecycleRegistry(process));
        ReflectionHelpers.setField(process, "startedCounter", 0);
        ReflectionHelpers.setField(process, "resumedCounter", 0);
        ReflectionHelpers.setField(process, "pauseSent", true);
        ReflectionHelpers.setField(process, "stopSent", true);
        // Compose's main-thread dispatcher is kept for the whole run: with a dispatch that it had
        // posted when the last test's looper was cleared, it would wait for that message forever
        // and no screen's effects would run (the home menu's cells would never load)
        Object ui = AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
        ((List<?>) ReflectionHelpers.getField(ui, "toRunTrampolined")).clear();
        ((List<?>) ReflectionHelpers.getField(ui, "toRunOnFrame")).clear();
        ReflectionHelpers.setField(ui, "scheduledTrampolineDispatch", false);
        ReflectionHelpers.setField(ui, "scheduledFrameDispatch", false);
        super.onCreate();
        AppPreferences2.tcpIp = "127.0.0.1";
        DynamicData.publicIP = "127.0.0.1";
        MessageManager manager = MessageManager.getInstance();
        manager.pendingMessages.clear();
        // the chat room an earlier test left open would read this test's messages of its room
        manager.chatRoomFragment = null;
        // and the status messages (read receipts) kept for the send worker in the helper's file
        MessagePlusLegacyDaoHelper.release();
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
            } else if (thread instanceof HandlerThread && "MessagePlusWork".equals(thread.getName())) {
                // an earlier main screen's recount (work 201, 1.5 s after a notice 103) would open
                // that test's database as the one all share
                ((HandlerThread) thread).quit();
            }
        }
        // The attachment downloader's thread keeps the context of the test that started it, whose
        // database a finished download would write.
        if (AttachmentDownloader.instance != null) AttachmentDownloader.instance.stopWork();
        AttachmentDownloader.instance = null;
        // FileProvider keeps each authority's roots, made from the files folder of the test that
        // first asked: a later test's file (a photo the camera is to write) is outside them.
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            java.util.Map<?, ?> cache = (java.util.Map<?, ?>) roots.get(null);
            synchronized (cache) {
                cache.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The messages an earlier test's connection took are still handled on the chat pools
        // (a sent message's acknowledgement waits 300 ms first): with that test's application
        // they would open its database as the one all share.
        long end = System.currentTimeMillis() + 10000;
        for (ExecutorService pool : new ExecutorService[] {manager.largePool, manager.smallPool, manager.defaultPool}) {
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool;
            while ((executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
