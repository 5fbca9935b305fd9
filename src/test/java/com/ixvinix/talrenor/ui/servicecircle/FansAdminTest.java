/*
 * Drives the managed account's admin pages in Robolectric against CircleTestSupport's local
 * server. It opens them as the home service menu does, through a HomeFunctionDispatcher cell, and
 * goes on through the page buttons. Each test sets the replies it needs first and then checks both
 * the requests sent (their action, celebrityUid and fans) and what the pages show. openFunctions,
 * openBroadcastRoom, fansChats and openChat reach the shared starting pages, and functionView
 * finds a chat settings function by its label. setUp makes the user manage the account. tearDown
 * also resets the static login state that one test sets, then closes the server and clears the
 * stores.
 */
package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowActivity;
import com.ixvinix.talrenor.StandInStartTest;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.ListView;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.Message2;
import app.util.AppUtils;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment;
import com.ixvinix.talrenor.util.device.DeviceManager;
import util.ListUtils;
import app.chat.ChatRoom;
import com.ixvinix.talrenor.ui.chatlist.ChatListTestSupport;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel;
import app.chat.Member;
import app.home.compose.HomeFunctionDispatcher;
import chat.FunctionCell;

import com.ixvinix.talrenor.preference.FansPreferences;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMarkDialogFragment;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import app.chatroom.history.ApiCallback;
import app.util.CommonUtils2;
import android.os.Bundle;
import android.widget.EditText;
import org.robolectric.Robolectric;
import java.util.ArrayList;
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFansManagerFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityReportFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebritySettingFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The account's admin pages from the home service menu: the blocked fans and the report; a photo
 * taken in the account's broadcast room is uploaded; a fan's chat, listed and titled with his name,
 * blocks the fan for the account and unblocks him again; the profile page shows the account's memo
 * and admin nickname on opening.
 */
@RunWith(RobolectricTestRunner.class)
public class FansAdminTest {
    /**
     * The fan's user id. Tests that need it store the fan as a member with a nickname, which the
     * pages then show.
     */
    private static final String FAN = "50000001";

    private Context context;
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CircleTestSupport.signIn(context);
        CircleTestSupport.reset(context);
        CircleTestSupport.signIn(context);
        // manage stores the account in CelebrityPreferences, so it must run after reset has
        // cleared them.
        CircleTestSupport.manage(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        // The login flag and global key are static and only one test sets them. Resetting them
        // here keeps them from reaching the next test, since reset does not touch them.
        DynamicData.isLoginDs = false;
        ServerUrls.globalKey = null;
        server.close();
        CircleTestSupport.reset(context);
    }

    /** The account's function page, as the home service menu opens it for its one managed account. */
    private CelebrityFunctionFragment openFunctions() throws Exception {
        HomePageFragment home = CircleTestSupport.openHome();
        // The SERVICE_CIRCLE cell is the home service menu's entry for the circle pages.
        new HomeFunctionDispatcher(home, 1).invoke(new FunctionCell("SERVICE_CIRCLE"));
        CircleTestSupport.idle();
        CelebrityFunctionFragment functions = CircleTestSupport.shown(home.requireActivity(), CelebrityFunctionFragment.class);
        assertNotNull(functions);
        // The page opens directly for the account that setUp made the user manage.
        assertEquals(CircleTestSupport.ACCOUNT, functions.getCelebrityUserId());
        return functions;
    }

    /** The account's broadcast room, as its function page's broadcast button opens it (with the message quota GetCelebrity stores). */
    private ChatRoomFragment openBroadcastRoom() throws Exception {
        // A quota of 5 is stored under the account's key, as if GetCelebrity had stored it, so the
        // broadcast room opens with messages left to send.
        CelebrityPreferences.getInstance(context).preferences.edit().putInt("CELEBRITY_MANAGER_QUOTA_COUNT_" + CircleTestSupport.ACCOUNT, 5).commit();
        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.broadcastButton);
        // Returns null if the broadcast button did not show a chat.
        return CircleTestSupport.shown(functions.requireActivity(), ChatRoomFragment.class);
    }

    @Test
    public void theFunctionPageRefreshesAllManagedAccountsAndKeepsTheirList() throws Exception {
        // signed in (the device's key, the login), managing the account as the sign-in stored it
        DeviceManager.getInstance().register(context);
        // With the device registered, a global key and the login flag set, the function page sends
        // its GetCelebrity request. tearDown clears both statics again.
        ServerUrls.globalKey = "CircleTestGK0001";
        DynamicData.isLoginDs = true;
        ListUtils.saveCelebrityAdminIds(context, CircleTestSupport.ACCOUNT);
        // The reply's text is an account record encrypted with key type 0. Its nickname field,
        // "Corner", differs from the stored member's "Shop", so a change proves the reply was
        // decrypted and stored.
        server.reply("GetCelebrity", "<cause>0</cause><text>" + AppUtils.encryptByKeyType(0, "912345678,"
                + CircleTestSupport.ACCOUNT + ",1,dom,10.0.0.1,Corner,0,20240101120000,hi,-1,C@") + "</text>");

        openFunctions();
        // The wait ends only once the stored member of the account carries the reply's nickname.
        CircleTestSupport.waitFor(() -> "Corner".equals(MemberManager.getInstance().getMemberByUserId2(context, CircleTestSupport.ACCOUNT).nickName));
        // the plain request, for all the accounts the user manages: their list stays
        assertFalse(server.last("GetCelebrity").getString("raw").contains("celebrity="));
        // The stored list of managed accounts still holds the one account.
        assertEquals(CircleTestSupport.ACCOUNT, CelebrityPreferences.getInstance(context).preferences.getString("CELEBRITY_MANAGER_ACCOUNTS", null));
    }

    @Test
    public void theAccountsBroadcastRoomTakesATextAndOpensTheAccountsCampaigns() throws Exception {
        ChatRoomFragment chat = openBroadcastRoom();
        // the room's member is the account, whose status it has loaded
        CircleTestSupport.waitFor(() -> chat.binding != null && chat.binding.titleBar.status.getText().length() > 0);
        chat.binding.bottomBar.edit.setText("Warm bread now");
        chat.binding.bottomBar.btnSend.performClick();
        // The wait ends when the adapter's last item is a message with the sent text, which shows
        // the room took the text.
        CircleTestSupport.waitFor(() -> chat.getAdapter().getCount() > 0 && chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)
                instanceof Message2 && "Warm bread now".equals(((Message2) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1)).text));

        // The settings button fills the room's function grid.
        chat.binding.titleBar.btnSetting.performClick();
        RecyclerView grid = chat.binding.settingFunctionGridview;
        CircleTestSupport.waitFor(() -> grid.getChildCount() > 0);
        // Labels are compared as text because the grid's children are matched by what they show.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (context.getString(R.string.message_management).contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.functionTextView)).getText())) {
                grid.getChildAt(i).performClick();
            }
        }
        CircleTestSupport.idle();
        ScheduleCampaignListFragment campaigns = CircleTestSupport.shown(chat.requireActivity(), ScheduleCampaignListFragment.class);
        // The campaign list opens for the account that owns the broadcast room.
        assertEquals(CircleTestSupport.ACCOUNT, campaigns.getCelebrityUserId());
    }

    @Test
    public void aPhotoTakenInTheBroadcastRoomIsUploaded() throws Exception {
        ChatRoomFragment chat = openBroadcastRoom();
        CircleTestSupport.waitFor(() -> chat.binding != null && chat.getP2pMember() != null);
        // With the camera permission granted, the tap goes straight to the camera instead of
        // asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StandInStartTest.tapMedia(chat, R.string.takeAPictureOrVideo);
        // the camera writes its picture where the app asked
        ShadowActivity screen = Shadows.shadowOf(chat.requireActivity());
        // The camera intent the room started for a result, needed to return the result to it.
        Intent camera = screen.getNextStartedActivityForResult().intent;
        // A 40 by 30 PNG is written to the path the room gave the camera, as the camera would
        // write it.
        try (FileOutputStream out = new FileOutputStream(chat.mTakePhotoPath)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the room must use the file at its own path.
        screen.receiveResult(camera, Activity.RESULT_OK, new Intent());
        // the photo goes as an original: its file is uploaded from where the room keeps it
        CircleTestSupport.waitFor(() -> chat.binding.chatHistory.findViewById(R.id.imageMeIcon) != null);
        // The upload is any request whose path ends in "media".
        CircleTestSupport.waitFor(() -> server.count("media") > 0);
    }

    @Test
    public void aBlockedFanIsListedAndUnblockingSendsTheFanAndTheAccount() throws Exception {
        CircleTestSupport.member(context, FAN, "Bob");
        // The Fans reply reports the fan blocked while this is true, and the FansBlock reply sets
        // it to false. A reload after unblocking therefore lists no one.
        AtomicBoolean blocked = new AtomicBoolean(true);
        // The fans' friend query returns no one.
        server.reply("FansFriend", "{\"result\":\"00\",\"fans\":[]}");
        server.replies.put("Fans", request -> "{\"result\":\"00\",\"fans\":[{\"fansUid\":\"" + FAN
                + "\",\"fansType\":1,\"label\":[\"VIP\"],\"block\":" + (blocked.get() ? 1 : 0) + "}]}");
        server.replies.put("FansBlock", request -> {
            blocked.set(false);
            return "{\"result\":\"00\"}";
        });

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.memberManagementButton);
        CelebrityFansManagerFragment manager = CircleTestSupport.shown(functions.requireActivity(), CelebrityFansManagerFragment.class);
        CircleTestSupport.click(manager, R.id.blockFansButton);
        FansBlockMemberFragment blockList = CircleTestSupport.shown(functions.requireActivity(), FansBlockMemberFragment.class);
        RecyclerView rows = blockList.requireView().findViewById(R.id.recyclerView);
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 1);
        // The row's name comes from the fan stored as a member, since the Fans reply carries no
        // nickname.
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.nickNameTextView)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.unBlockButton).performClick();
        CircleTestSupport.waitFor(() -> server.count("FansBlock") == 1);
        JSONObject unblock = server.last("FansBlock");
        // Unblocking sends action "del" with a one-entry fans array holding the fan.
        assertEquals("del", unblock.getString("action"));
        assertEquals(CircleTestSupport.ACCOUNT, unblock.getString("celebrityUid"));
        assertEquals(1, unblock.getJSONArray("fans").length());
        assertEquals(FAN, unblock.getJSONArray("fans").getString(0));

        TextView empty = blockList.requireView().findViewById(R.id.emptyText);
        // After the unblock, the reloaded list is empty and its empty text shows instead.
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.empty_block_fans_member_tip), empty.getText().toString());
    }

    @Test
    public void theReportShowsTheCountsOfTheLastSevenDays() throws Exception {
        // Fixed counts, with the read rate given as a string.
        server.reply("CelebrityStat", "{\"result\":\"00\",\"totalFans\":120,\"addedFans\":7,\"deletedFans\":2,\"msgCnt\":5,"
                + "\"totalUniqueUserCnt\":90,\"totalUserCnt\":300,\"totalUniqueReadUserCnt\":41,\"totalReadUserCnt\":136,"
                + "\"totalReadRate\":\"45.5\"}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.reportButton);
        CelebrityReportFragment report = CircleTestSupport.shown(functions.requireActivity(), CelebrityReportFragment.class);
        TextView totalFans = report.requireView().findViewById(R.id.totalFansText);
        // The total shown means the reply has been handled.
        CircleTestSupport.waitFor(() -> "120".equals(totalFans.getText().toString()));
        // The read rate is shown with a percent sign appended.
        assertEquals("45.5%", ((TextView) report.requireView().findViewById(R.id.totalReadRateText)).getText().toString());

        // from and to are sent as millisecond timestamps.
        JSONObject query = server.last("CelebrityStat");
        assertEquals(CircleTestSupport.ACCOUNT, query.getString("celebrityUid"));
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(Long.parseLong(query.getString("from")));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(Long.parseLong(query.getString("to")));
        Calendar sixDaysAgo = Calendar.getInstance();
        sixDaysAgo.add(Calendar.DAY_OF_YEAR, -6);
        // The range covers seven calendar days: for example, with today as day 100, from is day 94
        // at 00:00 and to is day 100 at 23:59, so days 94 through 100 are included.
        assertEquals(sixDaysAgo.get(Calendar.DAY_OF_YEAR), from.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, from.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, from.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, to.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, to.get(Calendar.MINUTE));
    }

    @Test
    public void aRefusedReportShowsTheServersText() throws Exception {
        // A refusal with result "12" and a text for the user.
        server.reply("CelebrityStat", "{\"result\":\"12\",\"text\":\"No report yet\"}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.reportButton);
        CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No report yet", Shadows.shadowOf(dialog).getMessage().toString());
        CelebrityReportFragment report = CircleTestSupport.shown(functions.requireActivity(), CelebrityReportFragment.class);
        // After a refusal the page fills in no figure, and the total stays empty.
        assertTrue(((TextView) report.requireView().findViewById(R.id.totalFansText)).getText().toString().isEmpty());
    }

    @Test
    public void theFansAlertOfTheAccountIsTurnedOffAndStaysOff() throws Exception {
        // A "query" reply has the alert on. Any other action, such as the edit, is answered with
        // the alert off and the preview on.
        server.replies.put("CelebrityPush", request -> "query".equals(request.optString("action"))
                ? "{\"result\":\"00\",\"push\":1,\"preview\":1}" : "{\"result\":\"00\",\"push\":0,\"preview\":1}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.settingButton);
        CelebritySettingFragment settings = CircleTestSupport.shown(functions.requireActivity(), CelebritySettingFragment.class);
        CircleTestSupport.click(settings, R.id.fansP2pNoticationButton);
        NotificationSettingFragment page = CircleTestSupport.shown(settings.requireActivity(), NotificationSettingFragment.class);
        // Opening the page sends one query for the account.
        CircleTestSupport.waitFor(() -> server.count("CelebrityPush") == 1);
        assertEquals(CircleTestSupport.ACCOUNT, server.last("CelebrityPush").getString("celebrityUid"));
        CompoundButton alert = page.requireView().findViewById(R.id.alertButton);
        View progress = page.getBinding().progressDialog.progressLayout;
        // The switch shows the queried alert as on once loading has ended.
        CircleTestSupport.waitFor(() -> alert.isChecked() && progress.getVisibility() == View.GONE);

        // Turning the switch off sends an edit with push 0 that keeps preview at 1.
        alert.performClick();
        CircleTestSupport.waitFor(() -> server.count("CelebrityPush") == 2);
        JSONObject edit = server.last("CelebrityPush");
        assertEquals("edit", edit.getString("action"));
        assertEquals(0, edit.getInt("push"));
        assertEquals(1, edit.getInt("preview"));
        // The progress is already hidden before the reply comes; the stored switch tells it came.
        CircleTestSupport.waitFor(() -> progress.getVisibility() == View.GONE && !FansPreferences.getInstance(context)
                .preferences.getBoolean("ALERT_NOTIFICATION_" + CircleTestSupport.ACCOUNT, true));
        // After a pause, the switch and the stored setting must both still be off. The getBoolean
        // default of true means a missing setting counts as on, so only a stored false passes.
        Thread.sleep(200);
        CircleTestSupport.idle();
        assertFalse(alert.isChecked());
        assertFalse(FansPreferences.getInstance(context).preferences.getBoolean("ALERT_NOTIFICATION_" + CircleTestSupport.ACCOUNT, true));
    }

    /** The account's fans chats, as the home service menu opens them, listing the one of Bob (FAN). */
    private ListView fansChats() throws Exception {
        // The fan is stored as a member so that the list and the chat can show his nickname.
        CircleTestSupport.member(context, FAN, "Bob");
        // the room a fan's message to the account is stored in (MessageManager's service chats)
        ChatRoomManager.getInstance().getServiceChatRoom(context, Member.fansKey(CircleTestSupport.ACCOUNT, FAN), CircleTestSupport.ACCOUNT);
        HomePageFragment home = CircleTestSupport.openHome();
        // The FANS_CHAT_ROOM cell opens the fans main page, which puts the chat list into its
        // child container.
        new HomeFunctionDispatcher(home, 1).invoke(new FunctionCell("FANS_CHAT_ROOM"));
        CircleTestSupport.idle();
        FansMainFragment fans = CircleTestSupport.shown(home.requireActivity(), FansMainFragment.class);
        CircleTestSupport.waitFor(() -> fans.getChildFragmentManager().findFragmentById(R.id.container) instanceof FansChatRoomListFragment);
        FansChatRoomListFragment chats = (FansChatRoomListFragment) fans.getChildFragmentManager().findFragmentById(R.id.container);
        ListView rows = chats.requireView().findViewById(R.id.listView);
        // The list shows exactly one chat: the fan's room created above.
        CircleTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        return rows;
    }

    /** Opens the listed chat with its row. */
    private static ChatRoomFragment openChat(ListView rows) {
        // The click uses a freshly made view for position 0 with id 0, which is enough for the
        // list's item listener.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        CircleTestSupport.idle();
        // The ListView's context is the activity that holds it, so it can be cast to find the
        // opened chat.
        return CircleTestSupport.shown((androidx.fragment.app.FragmentActivity) rows.getContext(), ChatRoomFragment.class);
    }

    @Test
    public void aFansChatIsListedUnderTheAccountAndItsSettingsBlockTheFan() throws Exception {
        ListView rows = fansChats();
        // The room stored under the account and fan key is the one the list row must open.
        ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, Member.fansKey(CircleTestSupport.ACCOUNT, FAN));
        ChatRoomFragment chat = openChat(rows);
        assertNotNull(chat);
        // The chat opens for that room, passed by its id.
        assertEquals(room.id, chat.getArguments().getString("chat_room_id"));

        // the chat's settings block the fan for the account
        server.reply("FansBlock", "{\"result\":\"00\"}");
        CircleTestSupport.waitFor(() -> chat.binding != null && chat.getP2pMember() != null);
        chat.binding.titleBar.btnSetting.performClick();
        RecyclerView grid = chat.binding.settingFunctionGridview;
        // The grid fills only after the settings button is tapped, so the wait looks for the block
        // function by its label.
        CircleTestSupport.waitFor(() -> functionView(grid, context.getString(R.string.block_fans)) != null);
        functionView(grid, context.getString(R.string.block_fans)).performClick();
        CircleTestSupport.waitFor(() -> server.count("FansBlock") == 1);
        assertEquals(CircleTestSupport.ACCOUNT, server.last("FansBlock").getString("celebrityUid"));
        // The block is sent for the account, with the fan as the first entry of the fans array.
        assertEquals(FAN, server.last("FansBlock").getJSONArray("fans").getString(0));
    }

    @Test
    public void aMarkTypedForAFanIsSentForTheFanAndTheAccount() throws Exception {
        // The Fans edit reply carries only a success result.
        server.reply("Fans", "{\"result\":\"00\"}");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        // Set by the callback's onSuccess, so the wait below ends only after the reply has been
        // handled.
        AtomicBoolean answered = new AtomicBoolean();
        // as the fan chat's settings open it (ChatRoomSettingPanelHelper FUNCTION_FANS_MARK)
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_user_id", FAN);
        bundle.putString("bundle_key_fans_mark", "");
        // The dialog's arguments: the fan, his empty current mark and the managing account.
        bundle.putString("bundle_key_service_circle_manager_id", CircleTestSupport.ACCOUNT);
        FansMarkDialogFragment dialog = new FansMarkDialogFragment();
        dialog.setApiResultListener(new ApiCallback() {
            @Override
            public void doInBackground(int status, ArrayList<String> list) {
            }

            @Override
            public void onSuccess(ArrayList<String> list) {
                answered.set(true);
            }

            @Override
            public void onError(int status, ArrayList<String> list) {
            }
        });
        CommonUtils2.showDialogFragment(activity.getSupportFragmentManager(), dialog, bundle);
        CircleTestSupport.idle();

        ((EditText) dialog.getDialog().findViewById(R.id.fansMarkEdit)).setText(" VIP ");
        dialog.getDialog().findViewById(R.id.confirmButton).performClick();
        CircleTestSupport.waitFor(answered::get);
        JSONObject edit = server.last("Fans");
        assertEquals("edit", edit.getString("action"));
        assertEquals(CircleTestSupport.ACCOUNT, edit.getString("celebrityUid"));
        assertEquals(FAN, edit.getJSONArray("fans").getJSONObject(0).getString("fansUid"));
        // The mark is sent trimmed, as a one-label array.
        assertEquals("[\"VIP\"]", edit.getJSONArray("fans").getJSONObject(0).getJSONArray("label").toString());
    }

    @Test
    public void theAccountsFollowLinkIsCopiedToGainFans() throws Exception {
        // The link reply carries the address the dialog and the clipboard must show.
        server.reply("CelebrityLink", "{\"result\":\"00\",\"url\":\"https://circle.example/f/40000001\"}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.memberManagementButton);
        CelebrityFansManagerFragment manager = CircleTestSupport.shown(functions.requireActivity(), CelebrityFansManagerFragment.class);
        CircleTestSupport.click(manager, R.id.getFansButton);
        FansCatchFragment fansCatch = CircleTestSupport.shown(manager.requireActivity(), FansCatchFragment.class);
        // The copy button fetches the link for the account and shows it in a dialog formatted with
        // the copy message.
        CircleTestSupport.click(fansCatch, R.id.copyButton);
        String shown = String.format(context.getString(R.string.copy_servicecircle_url), "https://circle.example/f/40000001");
        CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shown.equals(String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals(CircleTestSupport.ACCOUNT, server.last("CelebrityLink").getString("celebrityUid"));

        // The dialog's positive button puts the link on the clipboard.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleTestSupport.idle();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("https://circle.example/f/40000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWordTypedOverTheFansChatsIsSearchedByATapOnSearch() throws Exception {
        // Bob's fans chat and a friend's chat each hold a message with the word (stored in this
        // test's database, not only in the rooms' cache of an earlier test).
        ChatRoomManager.getInstance().clearCache();
        CircleTestSupport.member(context, FAN, "Bob");
        ChatRoom fansRoom = ChatRoomManager.getInstance().getServiceChatRoom(context, Member.fansKey(CircleTestSupport.ACCOUNT, FAN), CircleTestSupport.ACCOUNT);
        // The fan's message in his fans room contains the searched word.
        ChatListTestSupport.message(context, fansRoom, "17340000500000010000001", FAN, "Bob here, any news?", "Y", "20240101120000");
        CircleTestSupport.member(context, "20000001", "Amy");
        // A friend's ordinary chat also holds the word, so the search can be seen to leave it out.
        ChatListTestSupport.message(context, ChatRoomManager.getInstance().findOrCreateRoom(context, "20000001", null),
                "17340000200000010000001", "20000001", "ask Bob", "Y", "20240101120000");
        HomePageFragment home = CircleTestSupport.openHome();
        new HomeFunctionDispatcher(home, 1).invoke(new FunctionCell("FANS_CHAT_ROOM"));
        CircleTestSupport.idle();
        FansMainFragment fans = CircleTestSupport.shown(home.requireActivity(), FansMainFragment.class);
        CircleTestSupport.waitFor(() -> fans.getChildFragmentManager().findFragmentById(R.id.container) instanceof FansChatRoomListFragment);
        View chats = fans.getChildFragmentManager().findFragmentById(R.id.container).requireView();
        ((EditText) chats.findViewById(R.id.filter)).setText("Bob");

        // a finger's tap where the screen shows the search button
        View search = chats.findViewById(R.id.searchLayout);
        // The search layout's position in window coordinates, used to aim the touch at its centre.
        int[] at = new int[2];
        search.getLocationInWindow(at);
        View screen = home.requireActivity().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // The down and up events go through the decor view's touch dispatch, as a finger's tap
        // would, rather than through performClick.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f, 0));
        CircleTestSupport.idle();
        ChatRoomSearchResultListFragment result = CircleTestSupport.shown(home.requireActivity(), ChatRoomSearchResultListFragment.class);
        assertNotNull(result);
        // The typed word is passed on to the result page as its query.
        assertEquals("Bob", result.requireArguments().getString("query_words"));

        // The messages are searched in the account's fans chats only: Bob's, not the friend's.
        CircleTestSupport.waitFor(() -> result.getMessageAdapter().snapshot().size() == 2);
        // The two items are a header with count 1 and then one child for the fans room.
        assertEquals(new ChatRoomSearchResultModel.HeaderMessage(1), result.getMessageAdapter().snapshot().getItems().get(0));
        assertEquals(fansRoom.id, ((ChatRoomSearchResultModel.Child) result.getMessageAdapter().snapshot().getItems().get(1)).getChatRoom().id);
    }

    @Test
    public void aFansChatIsListedAndTitledWithTheFansName() throws Exception {
        ListView rows = fansChats();
        // The list row's title is the fan's stored nickname.
        assertEquals("Bob", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.chat_room_title)).getText().toString());
        ChatRoomFragment chat = openChat(rows);
        // The chat's title bar shows the same nickname once it is bound.
        CircleTestSupport.waitFor(() -> chat.binding != null && "Bob".contentEquals(chat.binding.titleBar.title.getText()));
    }

    @Test
    public void aFanBlockedFromHisChatsSettingsIsUnblockedThere() throws Exception {
        // the account's fans, as the fans chats' page fetches them
        server.reply("Fans", "{\"result\":\"00\",\"fans\":[{\"fansUid\":\"" + FAN + "\",\"fansType\":1,\"block\":0}]}");
        // Every FansBlock request succeeds, for both blocking and unblocking.
        server.reply("FansBlock", "{\"result\":\"00\"}");
        ChatRoomFragment chat = openChat(fansChats());
        CircleTestSupport.waitFor(() -> chat.binding != null && chat.getP2pMember() != null);
        RecyclerView grid = chat.binding.settingFunctionGridview;
        // Blocking comes first, and the panel's unblock function is used next.
        int[] labels = {R.string.block_fans, R.string.unblock};
        for (int i = 0; i < labels.length; i++) {
            // The expected request count after each round: 1 after blocking, 2 after unblocking.
            int sent = i + 1;
            String label = context.getString(labels[i]);
            // The settings are opened again in each round, so the grid shows the function for the
            // fan's current state.
            chat.binding.titleBar.btnSetting.performClick();
            CircleTestSupport.waitFor(() -> functionView(grid, label) != null);
            functionView(grid, label).performClick();
            CircleTestSupport.waitFor(() -> server.count("FansBlock") == sent);
        }
        // The last request, the unblock, is sent with action "del".
        assertEquals("del", server.last("FansBlock").getString("action"));
        // and the app keeps him unblocked, so his next message comes in
        CircleTestSupport.waitFor(() -> !MemberManager.getInstance().getMemberByUserId2(context, FAN).getFansInfo(CircleTestSupport.ACCOUNT).blocked);
    }

    /** The settings panel's function of this name, or null. */
    private static View functionView(RecyclerView grid, String label) {
        // Only the grid's laid-out children are searched, and the first one whose label matches is
        // returned.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.functionTextView)).getText())) return grid.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theProfilePageShowsTheAccountsMemoAndAdminNicknameOnOpening() throws Exception {
        // The profile reply gives a fan count, a name, a status, a memo and an admin nickname.
        server.reply("CelebrityProfile", "{\"result\":\"00\",\"fansCnt\":3,\"name\":\"Shop\",\"status\":\"Open\","
                + "\"desc\":\"Bread and cakes.\",\"adminNickname\":\"Amy\"}");
        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.profileButton);
        CelebrityProfileFragment profile = CircleTestSupport.shown(functions.requireActivity(), CelebrityProfileFragment.class);
        // The memo appears once the reply has been handled, and the other fields are checked after
        // that.
        CircleTestSupport.waitFor(() -> "Bread and cakes.".contentEquals(profile.getBinding().memoButton.getText()));
        assertEquals("Amy", profile.getBinding().adminNicknameButton.getText().toString());
        // The fan count is shown as plain text.
        assertEquals("3", profile.getBinding().fansCountTextView.getText().toString());
    }
}
