package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.badge.BadgeDrawable;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter;
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewPagerFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAccountFragmentViewModel.LoadListState;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchResultFragment;
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftCodeFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftViewerFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment;
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment;
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment;
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment;
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.MyHeadshotTest;
import com.ixvinix.talrenor.ui.more.viewmodel.DeleteAccountCoroutine;
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.MplusCoreService;
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment;
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment;
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper;
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment;
import com.ixvinix.talrenor.ui.webrtc.viewmodel.ParticipantsInviteFragmentViewModel.ParticipantListModel;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.CoreContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.account.MemberManager;
import app.chat.ChatRoom;
import crypto.StringUtils;
import app.util.CommonUtils2;
import app.chatroom.InitializerTask;
import app.home.compose.HomeFunctionDispatcher;
import app.home.compose.HomePageActionHandler;
import chat.FunctionCell;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment;
import com.talrenor.network.ChatSocketTest;
import app.chat.Message2;
import app.chat.image.MessageManager;
import app.chat.image.SyncLoginThread;
import com.ixvinix.talrenor.dao.main.VoipMessageDAO;
import files.FileUtils;
import permission.MediaPermissionsUtils;
import server.StandIn;

/**
 * The program started as StartProgram starts it against the stand-in servers (stubs/server), as
 * one of their stored users: what waited for the user comes in, and a text sent from a friend's
 * chat room reaches the friend's messages on the server (the room's day headers name the days
 * of its texts); a group room takes the group's members
 * from the server when it opens, and its conference invites them; a recalled text turns into the
 * recall notice in the sender's room too; an enterprise's FreeSwitch extension logs in with its
 * password and this device's push token (the token service's stand-in gives one); a group room's
 * rows show their senders' names, and a sent link the preview of its page (its og: title or its title); a friend's message
 * counts on the chat tab while Home shows, and on the back button of another room; a file picked in a room reaches the friend (forwarded
 * to another friend, she gets a copy of the same file; it opens after the program starts again; hers and
 * Ben's open at a finger's tap and offer Forward at a long press); a text in
 * a managed service circle account's broadcast room goes out (the account's quota allows it) to
 * its fan; a friend's unread texts each get a receipt when his room opens, and his reaction shows
 * in the open room; a room hidden in its settings leaves the chat list at once and at the next login
 * (the user device profile that the login names); an enterprise joined by its e-mail shows on the enterprise
 * tab at once; a FreeSwitch call's record comes from the call platform to the call records page,
 * and to the callee (the page's search finds a name or a number); a photo taken in the broadcast
 * room goes to the fan too; Amy leaving Ben's
 * group is told to his phone, and a group she makes with Ben and Cleo counts three on its page
 * (their joins, as the stand-in tells them), and Hikers' row on the chat tab counts its three before
 * its room is opened and after; Amy closing her group shows it closed on Ben's phone;
 * Ben's text to the service circle account Amy manages comes to her fans list, where she blocks
 * him; a scheduled meeting's link takes Amy in (with her one-time password) and its details list
 * it as held; a photo from the album goes to a group's member once, also when the room sends again
 * what it holds as unsent after its member sync; "@" typed in a group room lists All and each other
 * member; Ben leaving Hikers shows on the group's page, and Cleo leaving in Amy's open room at once;
 * Amy invites Ben from a new meeting's result page (with its link); Ben's meeting notice starts his meeting from
 * Amy's room; the agreement's new version is asked at the start and not again once agreed; Dan
 * finds Amy by her number as she writes it, deletes his account, and finds Hikers and joins it (his chat
 * list names its room, also when the join's answer comes after its notice); ACME's bulletin opens from its list;
 * Ben's room read in a new install stays read with the history it fetched (more than a page, none of his texts
 * to Amy's service account); the message history restored in a new install shows Amy's texts read by as many as
 * read them (in Hikers, of the two they went to) and her text to Ben read, and Hikers' row counts its three before
 * its room is opened and after; Hikers joined by Dan with its password, and Walkers (Ben's) once Ben approves him,
 * count their members in his chat list before their rooms are opened and after;
 * Ben's gift opens from Amy's room to its page and code; a questionnaire from Amy's account reaches Ben
 * and his answer her;
 * a text the server took is stored as sent;
 * Forward stands on the first screen of a text's long-press menu;
 * drags at the top of a room bring its older texts, the shown ones kept in view;
 * a jump from the room's search to an old text shows the texts around it, and drags at the end the rest once each;
 * the load-latest panel after such a jump loads the room anew from its newest page;
 * after the program starts again, Ben's receipt shows Amy's text read in the open room and her reply
 * shows the text it quotes (older than the room's page);
 * her text in closed Hikers' open room shows failed at once;
 * back in Ben's room from the meeting page, the unread line stands over his answer, not over her invitation;
 * Ben's row in her chat list shows his last text after his away texts came side by side, and after he takes back an earlier one;
 * his sticker shows there as a sticker, not as its code, and her bulletin posted in Hikers in its row at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StandInStartTest {

    @Test
    public void aStoredUserAnswersAFriendFromTheChatTab() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            // Ben's message that waited on the server brings his room to the chat tab.
            ChatRoomFragment chat = openRoom(server, "10000002");
            assertEquals("Ben", chat.binding.titleBar.title.getText().toString());
            // it keeps the time the server took it (data.json: 1700000000 s), not the time it came
            assertEquals("1700000000000", sent(chat, "Hi Amy, are you back from the trip?").timeField.sendTime);
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();

            waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.startsWith("@chat?")
                    && m.contains("&from=10000001&to=10000002") && m.endsWith("&text=Yes%2C%20since%20Sunday")));
        } finally {
            stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRoomsDayHeadersNameTheDaysOfItsTexts() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            // Ben's text that waited since 2023 (data.json: 1700000000 s), and Amy's answer of today
            ChatRoomFragment chat = openRoom(server, "10000002");
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();
            String his = "170000001000000200000001";
            waitFor(() -> sent(chat, "Yes, since Sunday") != null && rowView(chat, sent(chat, "Yes, since Sunday").txId) != null
                    && rowView(chat, his) != null);
            TextView hisDay = rowView(chat, his).findViewById(R.id.dateSeparator);
            TextView herDay = rowView(chat, sent(chat, "Yes, since Sunday").txId).findViewById(R.id.dateSeparator);
            assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(1700000000000L)), hisDay.getText().toString());
            assertTrue(herDay.isShown());
            assertNotEquals(hisDay.getText().toString(), herDay.getText().toString());
        } finally {
            stop();
        }
    }

    @Test
    public void aGroupRoomsConferenceListsTheGroupsMembers() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "20000001");
            // The room takes the group's members when it opens (the group sync named none).
            waitFor(() -> chat.getCurrentChatRoom().getMemberCount() == 2);

            tapMedia(chat, R.string.conference);
            MessagePlus main = (MessagePlus) chat.requireActivity();
            waitFor(() -> shown(main) instanceof ParticipantsInviteFragment
                    && ((ParticipantsInviteFragment) shown(main)).getAdapter().getItemCount() == 5);
            List<ParticipantListModel> rows = ((ParticipantsInviteFragment) shown(main)).getAdapter().getCurrentList();
            assertEquals("10000001", ((ParticipantListModel.MemberItem) rows.get(1)).getMember().userId);
            Set<String> invited = new HashSet<>();
            for (ParticipantListModel row : rows.subList(3, 5)) invited.add(((ParticipantListModel.MemberItem) row).getMember().userId);
            assertEquals(Set.of("10000002", "10000003"), invited);
        } finally {
            stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMentionListOfAGroupRoomShowsAllAndEachOtherMember() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "20000001");
            waitFor(() -> chat.getCurrentChatRoom().getMemberCount() == 2);
            chat.binding.bottomBar.edit.setText("@");
            chat.binding.bottomBar.edit.setSelection(1);
            // the rows as the room lays them out on a phone's screen
            RecyclerView list = chat.binding.tagUserListView;
            View window = chat.requireActivity().getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            waitFor(() -> {
                window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
                window.layout(0, 0, 360, 640);
                shown.clear();
                for (int i = 0; i < list.getChildCount(); i++) {
                    shown.add(((TextView) list.getChildAt(i).findViewById(R.id.nameText)).getText().toString());
                }
                return shown.size() == 3;
            });
            assertEquals(List.of("All", "Ben", "Cleo"), shown);
        } finally {
            stop();
        }
    }

    @Test
    public void aRecalledTextTurnsIntoTheNoticeForTheFriendAndInTheSendersRoom() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            chat.binding.bottomBar.edit.setText("Oops");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(chat, "Oops") != null && "@sent?".equals(sent(chat, "Oops").status));
            String id = sent(chat, "Oops").txId;

            chat.reCall(id);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.startsWith("@recall?id=" + id + "&")));
            waitFor(() -> chat.getString(R.string.recall_message_by_me).equals(
                    MessageDao.getInstance().getMessageByTxIdAndRoomId(chat.requireContext(), id, chat.getCurrentChatRoom().id).text));
        } finally {
            stop();
        }
    }

    @Test
    public void theRightExtensionPasswordLogsInToFreeSwitchWithThisDevicesPushToken() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            // The login page, as ACME's page opens it for Amy's extension (1001 of data.json).
            FreeSwitchAccountHelper.openLoginPage(main.getSupportFragmentManager(), "30000001");
            waitFor(() -> shown(main) instanceof FreeSwitchLoginFragment && shown(main).getView() != null);
            View login = shown(main).requireView();
            ((EditText) login.findViewById(R.id.passwordEditText)).setText("Fs100101");
            login.findViewById(R.id.confirmButton).performClick();

            String done = main.getString(R.string.cpbx_login_success);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && done.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            stop();
        }
    }

    @Test
    public void aFriendsMessageCountsOnTheChatTabWhileHomeShows() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            MessagePlus main = start(server);
            // the two messages that waited for Amy
            waitFor(() -> unread(main) == 2);
            // Ben, on his phone
            write(ben, "@login?id=17970000000000000001&from=10000002&to=k10000002");
            write(ben, "@chat?id=179700000010000002000001&from=10000002&to=10000001&text=Back%20yet%3F");

            waitFor(() -> unread(main) == 3);
            assertTrue(shown(main) instanceof HomePageFragment);
        } finally {
            stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theBackButtonOfBensRoomCountsTheOtherRoomsUnreadAsItChanges() throws Exception {
        // a post of the unread total that an earlier test's end dropped (the looper's queue is cleared between tests)
        // keeps the LiveData from posting again: it starts with none pending, as in a new process
        ReflectionHelpers.setField(ChatBadgeCountUtils.getChatRoomUnReadCountLiveData(), "mPendingData",
                ReflectionHelpers.getStaticField(LiveData.class, "NOT_SET"));
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket cleo = new Socket("127.0.0.1", server.chatPort())) {
            logIn(cleo, "10000003");
            for (int i = 1; i <= 2; i++) {
                ChatSocketTest.writeFrame(cleo.getOutputStream(), "@chat?id=17970000001000000300000" + i + "&from=10000003&to=10000001&text=Cleo%20" + i);
            }
            waitFor(() -> server.messagesOf("10000001").stream().filter(m -> m.startsWith("@chat?id=17970000001000000300000")).count() == 2);
            // Cleo's two texts and her Hikers text wait elsewhere (the start clears the counts)
            ChatRoomFragment chat = openRoom(server, "10000002");
            TextView badge = chat.binding.titleBar.badgeCount;
            waitFor(() -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));
            ChatSocketTest.writeFrame(cleo.getOutputStream(), "@chat?id=179700000010000003000003&from=10000003&to=10000001&text=Cleo%203");
            waitFor(() -> "4".contentEquals(badge.getText()));
        } finally {
            stop();
        }
    }

    @Test
    public void aGroupRoomShowsTheSendersNameAndALinksPreview() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        String site = "http://127.0.0.1:" + page.getAddress().getPort();
        page.createContext("/", exchange -> {
            byte[] body;
            if (exchange.getRequestURI().getPath().endsWith(".png")) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                body = png.toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "image/png");
            } else {
                body = ("<html><head><meta property=\"og:title\" content=\"Trail map\">"
                        + "<meta property=\"og:image\" content=\"" + site + "/trail.png\"></head></html>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html");
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        page.start();
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "20000001");
            // Cleo's line that waited on the server shows her name.
            waitFor(() -> sent(chat, "Saturday at nine at the station?") != null
                    && rowView(chat, sent(chat, "Saturday at nine at the station?").txId) != null);
            View cleo = rowView(chat, sent(chat, "Saturday at nine at the station?").txId);
            assertEquals("Cleo", ((TextView) cleo.findViewById(R.id.nameText)).getText().toString());

            chat.binding.bottomBar.edit.setText("The trail " + site + "/trail");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> {
                Message2 link = sent(chat, "The trail " + site + "/trail");
                View row = link == null ? null : rowView(chat, link.txId);
                return row != null && row.findViewById(R.id.ogpLayout).isShown()
                        && "Trail map".contentEquals(((TextView) row.findViewById(R.id.ogpTextView)).getText())
                        && ((ImageView) row.findViewById(R.id.ogpImageView)).getDrawable() != null;
            });
            // a page without og: tags (the member server's help page) shows its title
            String help = "Help http://127.0.0.1:" + server.port() + "/MemoPage/help";
            chat.binding.bottomBar.edit.setText(help);
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> {
                View row = sent(chat, help) == null ? null : rowView(chat, sent(chat, help).txId);
                TextView title = row == null ? null : row.findViewById(R.id.ogpTextView);
                return title != null && title.isShown() && "MemoPage/help".contentEquals(title.getText());
            });
        } finally {
            page.stop(0);
            stop();
        }
    }

    @Test
    public void aFilePickedInTheRoomReachesTheFriend() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            sendFile(server, chat, "notes.txt", "Bring water");
            // and the row takes the time the server took it
            waitFor(() -> !TextUtils.isEmpty(MessageDao.getInstance().getLastMessageByChatRoom(chat.requireContext(),
                    chat.getCurrentChatRoom().id).timeField.sendTime));
        } finally {
            stop();
        }
    }

    @Test
    public void aFileForwardedToAFriendReachesHerAsTheSameFile() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            Message2 plan = sendFile(server, chat, "plan.pdf", "%PDF-1.4 route");
            // its menu's Forward, the selection's confirm, then Cleo among the friends
            waitFor(() -> rowView(chat, plan.txId) != null);
            MessageMapping.getViewProcessor(plan).onContextItemSelected(chat.getAdapter(), rowView(chat, plan.txId), plan, R.id.menu_forward);
            chat.requireView().getRootView().findViewById(R.id.confirmButton).performClick();
            MessagePlus main = (MessagePlus) chat.requireActivity();
            waitFor(() -> shown(main) instanceof ForwardMessageChooserFragment && shown(main).getView() != null);
            View chooser = shown(main).requireView();
            chooser.findViewById(R.id.shareFriendButton).performClick();
            ExpandableListView friends = chooser.findViewById(R.id.listView);
            waitFor(() -> friends.getExpandableListAdapter() instanceof FriendChooserAdapter);
            ((EditText) chooser.findViewById(R.id.filter)).setText("Cleo");
            friends.performItemClick(null, 1, 0);
            chooser.findViewById(R.id.btn_done).performClick();

            // Cleo gets a copy of the file, under its own address
            waitFor(() -> server.messagesOf("10000003").stream().anyMatch(m -> m.startsWith("@file?") && m.contains("&filename=plan.pdf&")));
            String frame = server.messagesOf("10000003").stream().filter(m -> m.startsWith("@file?")).findFirst().get();
            // a file message holds its file's full address, which her phone downloads
            String copy = java.net.URLDecoder.decode(frame.replaceAll(".*&fileurl=([^&]*).*", "$1"), "UTF-8");
            assertTrue(frame, frame.contains("&from=10000001&to=10000003[") && !copy.equals(plan.mediaField.fileUrl));
            HttpURLConnection file = (HttpURLConnection) new URL(copy).openConnection();
            assertEquals("%PDF-1.4 route", new String(file.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            stop();
        }
    }

    @Test
    public void anOwnFileOpensAfterTheProgramStartsAgain() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            String id = sendFile(server, chat, "plan.pdf", "%PDF-1.4 route").txId;
            waitFor(() -> !TextUtils.isEmpty(MessageDao.getInstance().getMessageByTxIdAndRoomId(chat.requireContext(), id,
                    chat.getCurrentChatRoom().id).mediaField.expireTime));
            // the program starts again with its data (a new process: no screens, no ML Kit yet)
            stop();
            chat.requireActivity().finish();
            while (shadowOf(chat.requireActivity().getApplication()).getNextStartedActivity() != null) { }
            ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
            ChatRoomFragment again = openRoom(server, "10000002");
            waitFor(() -> rowView(again, id) != null);
            rowView(again, id).findViewById(R.id.fileMeLayout).performClick();

            // it opens with the viewer of its type
            Intent viewer = shadowOf(again.requireActivity()).getNextStartedActivity();
            assertEquals("application/pdf", ((Intent) viewer.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        } finally {
            stop();
        }
    }

    /** Picks a file of this name and text in the room and sends it (its confirm); the message, once the friend has it. */
    private static Message2 sendFile(StandIn server, ChatRoomFragment chat, String name, String text) throws Exception {
        File file = new File(chat.requireContext().getCacheDir(), name);
        Files.writeString(file.toPath(), text);
        tapMedia(chat, R.string.send_file);
        // the system's file picker answers with the file
        ShadowActivity picker = shadowOf(chat.requireActivity());
        picker.receiveResult(picker.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.startsWith("@file?")
                && m.contains("&from=10000001&to=10000002") && m.contains("&filename=" + name + "&")));
        waitFor(() -> "@file?".equals(MessageDao.getInstance().getLastMessageByChatRoom(chat.requireContext(), chat.getCurrentChatRoom().id).type));
        return MessageDao.getInstance().getLastMessageByChatRoom(chat.requireContext(), chat.getCurrentChatRoom().id);
    }

    /** The device's media store: one photo in one album. */
    public static class PhotoStore extends ContentProvider {
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getPath().contains("/images/")) {
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? photo.getAbsolutePath()
                            : columns[i].equals(MediaStore.Images.Media.BUCKET_ID) ? "camera"
                            : columns[i].equals(MediaStore.Images.Media.MIME_TYPE) ? "image/png" : 40;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPhotoFromTheAlbumReachesAGroupMemberOnce() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            ChatRoomFragment chat = openRoom(server, "20000001");
            MessagePlus main = (MessagePlus) chat.requireActivity();
            PhotoStore.photo = new File(main.getFilesDir(), "summit.png");
            try (OutputStream out = new FileOutputStream(PhotoStore.photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // decoded here once first: when native graphics' first decode from a file descriptor ran
            // on a background thread (the album's thumbnails), the JVM at times aborted there
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(PhotoStore.photo, ParcelFileDescriptor.MODE_READ_ONLY)) {
                BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor());
            }
            Robolectric.setupContentProvider(PhotoStore.class, "media");
            shadowOf(main.getApplication()).grantPermissions(MediaPermissionsUtils.getSelectPhotoPermission());
            tapMedia(chat, R.string.choose_Photo);
            waitFor(() -> shown(main) instanceof AlbumChooserFragment && shown(main).getView() != null);
            GridView albums = shown(main).requireView().findViewById(R.id.gvAlbum);
            waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() == 1);
            albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
            waitFor(() -> shown(main) instanceof PhotoChooserFragment && shown(main).getView() != null);
            RecyclerView grid = shown(main).requireView().findViewById(R.id.photo_grid);
            grid.requestLayout();
            // the first cell is the load-state footer until the album's photos are in
            waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                    && grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxText) != null);
            grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkboxText).performClick();
            shown(main).requireView().findViewById(R.id.btn_next).performClick();
            waitFor(() -> shown(main) instanceof PhotoPreviewViewPagerFragment && shown(main).getView() != null);
            shown(main).requireView().findViewById(R.id.sendButton).performClick();
            // back in the room (which syncs its members and sends again what is still unsent), Amy writes
            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@oriimage?")) && shown(main) instanceof ChatRoomFragment
                    && ((ChatRoomFragment) shown(main)).binding != null);
            ChatRoomFragment room = (ChatRoomFragment) shown(main);
            room.binding.bottomBar.edit.setText("Nice view");
            room.binding.bottomBar.btnSend.performClick();

            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@gchat?") && m.endsWith("&text=Nice%20view")));
            // the room's unsent-message pass may send the photo again under its id: Ben's app keeps one row an id
            assertEquals(1, got.stream().filter(m -> m.startsWith("@oriimage?")).map(m -> m.replaceFirst("^@oriimage\\?(.*&)?id=([^&]*)&.*$", "$2")).distinct().count());
        } finally {
            stop();
        }
    }

    @Test
    public void anAccountsTextInItsBroadcastRoomReachesItsFan() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            // Ben, a fan of Corner Bakery (data.json), is connected.
            List<String> got = logIn(ben);
            MessagePlus main = start(server);
            main.findViewById(R.id.homeItem).performClick();
            waitFor(() -> shown(main) instanceof HomePageFragment && shown(main).getView() != null);
            new HomeFunctionDispatcher((HomePageFragment) shown(main), 1).invoke(new FunctionCell("SERVICE_CIRCLE"));
            waitFor(() -> shown(main) instanceof CelebrityFunctionFragment && shown(main).getView() != null);
            shown(main).requireView().findViewById(R.id.broadcastButton).performClick();
            waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
            ChatRoomFragment chat = (ChatRoomFragment) shown(main);
            chat.binding.bottomBar.edit.setText("Warm bread now");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(chat, "Warm bread now") != null && "@sent?".equals(sent(chat, "Warm bread now").status));
            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@chat?") && m.contains("&from=98900002[Corner") && m.contains("&to=10000002[")
                    && m.endsWith("&text=Warm%20bread%20now")));
            // and a photo taken there, its file uploaded as the room sends it
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            tapMedia(chat, R.string.takeAPictureOrVideo);
            ShadowActivity screen = shadowOf(main);
            Intent camera = screen.getNextStartedActivityForResult().intent;
            try (OutputStream out = new FileOutputStream(chat.mTakePhotoPath)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            screen.receiveResult(camera, Activity.RESULT_OK, new Intent());
            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@oriimage?") && m.contains("&from=98900002[Corner")
                    && m.contains("&to=10000002[") && m.contains("&fileurl=files%2F")));
            // the photo itself, not an empty file
            String photo = got.stream().filter(m -> m.startsWith("@oriimage?")).findFirst().get().replaceAll(".*&fileurl=files%2F([^&]*).*", "$1");
            assertTrue(photo, new URL("http://127.0.0.1:" + server.port() + "/files/" + photo).openStream().readAllBytes().length > 0);
        } finally {
            stop();
        }
    }

    @Test
    public void bensTwoUnreadTextsEachGetAReceiptWhenAmyOpensHisRoom() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            // a second text beside the one of data.json that waits for Amy
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=179700000010000002000002&from=10000002&to=10000001&text=Still%20there%3F");
            waitFor(() -> server.messagesOf("10000001").stream().anyMatch(m -> m.startsWith("@chat?id=179700000010000002000002&")));
            openRoom(server, "10000002");
            for (String id : List.of("170000001000000200000001", "179700000010000002000002")) {
                waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@read?id=" + id + "&") && m.contains("&reset=1")));
            }
        } finally {
            stop();
        }
    }

    @Test
    public void bensReceiptsShowAmysTextsReadAndTakeHimOffHerGroupTextsUnreadList() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            String receipt = "&from=10000002[Ben]@127.0.0.1{127.0.0.1:1}&to=10000001[Amy]@127.0.0.1{127.0.0.1:1}&seq=read";
            // kept for Amy: a receipt of a text her new install does not hold
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@read?id=179700000010000001000009" + receipt);
            ChatRoomFragment chat = openRoom(server, "10000002");
            for (String text : List.of("One", "Two")) {
                chat.binding.bottomBar.edit.setText(text);
                chat.binding.bottomBar.btnSend.performClick();
                waitFor(() -> sent(chat, text) != null && "@sent?".equals(sent(chat, text).status));
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@read?id=" + sent(chat, text).txId + receipt);
            }
            String read = chat.getString(R.string.read);
            waitFor(() -> List.of("One", "Two").stream().allMatch(text -> rowView(chat, sent(chat, text).txId) != null
                    && read.contentEquals(((TextView) rowView(chat, sent(chat, text).txId).findViewById(R.id.msgStatus)).getText())));
            assertEquals(0, MessageDao.getInstance().getMessageCountByTxId(chat.requireContext(), "179700000010000001000009"));

            MessagePlus main = (MessagePlus) chat.requireActivity();
            main.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> row(main, "20000001") >= 0);
            ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView.performItemClick(null, row(main, "20000001"), 0);
            waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
            ChatRoomFragment hikers = (ChatRoomFragment) shown(main);
            hikers.binding.bottomBar.edit.setText("Hike?");
            hikers.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(hikers, "Hike?") != null && "@sent?".equals(sent(hikers, "Hike?").status));
            String id = sent(hikers, "Hike?").txId;
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@read?id=" + id + receipt + "&groupid=20000001");
            waitFor(() -> rowView(hikers, id) != null
                    && (read + "(1/2)").contentEquals(((TextView) rowView(hikers, id).findViewById(R.id.msgStatus)).getText()));
            rowView(hikers, id).findViewById(R.id.msgStatus).performClick();
            waitFor(() -> shown(main) instanceof UnreadMemberFragment && ((UnreadMemberFragment) shown(main)).getAdapter() != null);
            ListAdapter unread = ((UnreadMemberFragment) shown(main)).getBinding().listView.getAdapter();
            assertEquals(1, unread.getCount());
            assertEquals("10000003", ((app.chat.Member) unread.getItem(0)).userId);
        } finally {
            stop();
        }
    }

    @Test
    public void aStrangerBlockedFromTheBarOfHisRoomHasHisNextTextDropped() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket dan = new Socket("127.0.0.1", server.chatPort())) {
            ChatSocketTest.writeFrame(dan.getOutputStream(), "@login?id=1&from=10000004&to=k10000004");
            String toAmy = "&from=10000004[Dan]@127.0.0.1{127.0.0.1:1}&to=10000001[Amy]@127.0.0.1{127.0.0.1:1}&text=";
            ChatSocketTest.writeFrame(dan.getOutputStream(), "@chat?id=179700000010000004000001" + toAmy + "Hello");
            ChatRoomFragment chat = openRoom(server, "10000004");
            waitFor(() -> chat.binding.addBlockFriendPanel.getVisibility() == View.VISIBLE);
            chat.binding.btnBlockUser.performClick();
            waitFor(() -> chat.binding.addBlockFriendPanel.getVisibility() == View.GONE);

            String next = "179700000010000004000002";
            ChatSocketTest.writeFrame(dan.getOutputStream(), "@chat?id=" + next + toAmy + "Still%20there%3F");
            // Amy's app has it deleted for her on the server instead of showing it.
            waitFor(() -> server.messagesOf("10000001").stream().anyMatch(m -> m.startsWith("@chat?id=" + next)));
            waitFor(() -> {
                try {
                    return !post(server, "history-single-chatroom", "{\"userId\":\"10000001\",\"roomId\":\"10000004\"}").contains(next);
                } catch (Exception e) {
                    return false;
                }
            });
            assertEquals(0, MessageDao.getInstance().getMessageCountByTxId(chat.requireContext(), next));
        } finally {
            stop();
        }
    }

    @Test
    public void bensReactionShowsOnHisTextInAmysOpenRoom() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            String id = "170000001000000200000001";
            waitFor(() -> rowView(chat, id) != null);
            // Ben reacts on his phone
            HttpURLConnection react = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/Reaction").openConnection();
            react.setDoOutput(true);
            react.getOutputStream().write(("{\"userid\":\"10000002\",\"msgid\":\"" + id + "\",\"emoji\":\"smile\"}").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, react.getResponseCode());

            waitFor(() -> rowView(chat, id) != null
                    && "smile".contentEquals(((TextView) rowView(chat, id).findViewById(R.id.tvEmojiReaction)).getText()));
        } finally {
            stop();
        }
    }

    @Test
    public void aRoomHiddenInItsSettingsLeavesTheChatListAtOnceAndAtTheNextLogin() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            chat.binding.titleBar.btnSetting.performClick();
            RecyclerView grid = chat.binding.settingFunctionGridview;
            waitFor(() -> grid.getChildCount() > 0);
            // the grid shows a row of its functions; the user scrolls to the one that hides the room
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                int position = i;
                grid.scrollToPosition(position);
                waitFor(() -> grid.getLayoutManager().findViewByPosition(position) != null);
                View item = grid.getLayoutManager().findViewByPosition(position);
                if (chat.getString(R.string.hiddenChats).contentEquals(((TextView) item.findViewById(R.id.functionTextView)).getText())) {
                    item.performClick();
                }
            }
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());

            // The connection drops; the user leaves the app and comes back to the chat list: the main
            // screen logs in again, and the login names a newer user device profile, which hides the room.
            MessagePlus main = (MessagePlus) chat.requireActivity();
            main.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> row(main, "20000001") >= 0 && row(main, "10000002") < 0);
            MessageManager.getInstance().disconnect();
            Instrumentation system = InstrumentationRegistry.getInstrumentation();
            system.callActivityOnPause(main);
            system.callActivityOnStop(main);
            system.callActivityOnRestart(main);
            system.callActivityOnStart(main);
            system.callActivityOnResume(main);
            waitFor(() -> row(main, "20000001") >= 0 && row(main, "10000002") < 0);
        } finally {
            stop();
        }
    }

    @Test
    public void hikersRowCountsItsThreeMembersBeforeItsRoomIsOpenedAndAfter() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> "3".equals(rowText(main, "20000001", R.id.member_count)));
            ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView.performItemClick(null, row(main, "20000001"), 0);
            waitFor(() -> shown(main) instanceof ChatRoomFragment && "(3)".contentEquals(((ChatRoomFragment) shown(main)).binding.titleBar.memberCount.getText()));
            main.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> "3".equals(rowText(main, "20000001", R.id.member_count)));
        } finally {
            stop();
        }
    }


    @Test
    public void amyLeavingBensGroupIsToldToBensPhone() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            // Ben makes a group on his phone and invites Amy; her app has it from the group sync.
            String asBen = "&muserId=" + URLEncoder.encode(StringUtils.encrypt(2, "10000002", ServerUrls.payloadKey), "UTF-8");
            post(server, "manageGroup", "action=create&groupName=Bikers&joinType=1" + asBen);
            post(server, "joinGroup", "action=invite&groupId=20000002&userIdList=10000001" + asBen);
            MessagePlus main = start(server);
            // the group's page, as the friend list opens it; its information page leaves the group
            // (Info opens it once the page shows the stored group, its name)
            Bundle group = new Bundle();
            group.putString(AllInOnePagerFragment.BUNDLE_KEY_GROUP_ID, "20000002");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), AllInOnePagerFragment.class, R.id.fragmentArea, group);
            waitFor(() -> main.findViewById(R.id.btnInfo) != null && main.findViewById(R.id.btnInfo).isShown()
                    && "Bikers".contentEquals(((TextView) main.findViewById(R.id.tvTitle)).getText()));
            main.findViewById(R.id.btnInfo).performClick();
            waitFor(() -> main.findViewById(R.id.btnLeaveGroup) != null && main.findViewById(R.id.btnLeaveGroup).isShown());
            main.findViewById(R.id.btnLeaveGroup).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@gchat?") && m.contains("&from=10000001[")
                    && m.endsWith("&groupid=20000002&action=leave")));
        } finally {
            stop();
        }
    }

    @Test
    public void amyClosingHikersShowsItClosedOnBensPhone() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server, "10000002", "Ben", "k10000002", "+886", "912000002");
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "20000001") >= 0);
            // Amy, its leader, closes it on her phone
            String asAmy = "&muserId=" + URLEncoder.encode(StringUtils.encrypt(2, "10000001", ServerUrls.payloadKey), "UTF-8");
            post(server, "manageGroup", "action=close&groupId=20000001" + asAmy);

            ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
            waitFor(() -> row(main, "20000001") >= 0 && main.getString(R.string.group_alert_dismiss_or_not_in).contentEquals(((TextView)
                    list.getChildAt(row(main, "20000001") - list.getFirstVisiblePosition()).findViewById(R.id.last_message)).getText()));
        } finally {
            stop();
        }
    }

    @Test
    public void bensTextToAmysAccountComesToHerFansListAndSheBlocksHim() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            MessagePlus main = start(server);
            // Ben, a fan of Corner Bakery (data.json), which Amy manages, writes to it
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=179700000010000002000003&from=10000002&to=98900002&text=Any%20rye%20today%3F");
            main.findViewById(R.id.homeItem).performClick();
            waitFor(() -> shown(main) instanceof HomePageFragment && shown(main).getView() != null);
            new HomeFunctionDispatcher((HomePageFragment) shown(main), 1).invoke(new FunctionCell("FANS_CHAT_ROOM"));
            waitFor(() -> shown(main) instanceof FansMainFragment && shown(main).getView() != null);
            FragmentManager tabs = shown(main).getChildFragmentManager();
            waitFor(() -> tabs.findFragmentById(R.id.container) instanceof FansChatRoomListFragment && tabs.findFragmentById(R.id.container).getView() != null);
            ListView rows = tabs.findFragmentById(R.id.container).requireView().findViewById(R.id.listView);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
            View his = rows.getAdapter().getView(0, null, rows);
            assertEquals("Any rye today?", ((TextView) his.findViewById(R.id.last_message)).getText().toString());

            // his room's settings block him for the account
            rows.performItemClick(his, 0, 0);
            waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).getP2pMember() != null);
            ChatRoomFragment chat = (ChatRoomFragment) shown(main);
            tapSetting(chat, R.string.block_fans);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(post(server, "FansBlock", "{\"userId\":\"10000001\",\"celebrityUid\":\"98900002\",\"action\":\"query\"}")
                    .contains("{\"fansUid\":\"10000002\"}"));
            // and the app keeps him blocked for the account
            waitFor(() -> MemberManager.getInstance().getMemberByUserId2(main, "10000002").getFansInfo("98900002").isUnblocked());
        } finally {
            stop();
        }
    }

    @Test
    public void aGroupAmyMakesWithBenAndCleoCountsThreeOnItsPage() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), GroupCreateOrSearchFragment.class, R.id.fragmentArea, null);
            waitFor(() -> main.findViewById(R.id.btnCreateGroup) != null);
            main.findViewById(R.id.btnCreateGroup).performClick();
            waitFor(() -> main.findViewById(R.id.etGroupName) != null);
            ((EditText) main.findViewById(R.id.etGroupName)).setText("Bikers");
            main.findViewById(R.id.btnJoinType).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            main.findViewById(R.id.createGroupBtn).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && main.getString(R.string.group_create_success_msg)
                    .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Ben and Cleo are invited from the friend chooser; the stand-in tells their joins
            for (String name : List.of("Ben", "Cleo")) {
                View[] row = new View[1];
                waitFor(() -> {
                    RecyclerView friends = main.findViewById(R.id.memberList);
                    for (int i = 0; friends != null && i < friends.getChildCount(); i++) {
                        TextView text = friends.getChildAt(i).findViewById(R.id.topText);
                        if (text != null && name.contentEquals(text.getText())) row[0] = friends.getChildAt(i);
                    }
                    return row[0] != null;
                });
                row[0].performClick();
            }
            main.findViewById(R.id.done).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && main.getString(R.string.group_invite_sucess_msg)
                    .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

            Bundle group = new Bundle();
            group.putString(AllInOnePagerFragment.BUNDLE_KEY_GROUP_ID, "20000002");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), AllInOnePagerFragment.class, R.id.fragmentArea, group);
            String three = "｜3 " + main.getString(R.string.group_dialog_member);
            waitFor(() -> main.findViewById(R.id.tvSubTitleSideCart) != null
                    && three.contentEquals(((TextView) main.findViewById(R.id.tvSubTitleSideCart)).getText()));
        } finally {
            stop();
        }
    }

    @Test
    public void leavesShowOnTheGroupsPageAndInAmysOpenGroupRoom() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            // Ben leaves Hikers on his phone (the group sync named no members): its page counts two
            post(server, "joinGroup", "action=leave&groupId=20000001&muserId="
                    + URLEncoder.encode(StringUtils.encrypt(2, "10000002", ServerUrls.payloadKey), "UTF-8"));
            waitFor(() -> groupPageSays(main, "｜2"));
            // its room from the page's chat button; Cleo leaves while it is open
            main.findViewById(R.id.btnChat).performClick();
            waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
            ChatRoomFragment chat = (ChatRoomFragment) shown(main);
            waitFor(() -> "(2)".contentEquals(chat.binding.titleBar.memberCount.getText()));
            post(server, "joinGroup", "action=leave&groupId=20000001&muserId="
                    + URLEncoder.encode(StringUtils.encrypt(2, "10000003", ServerUrls.payloadKey), "UTF-8"));
            waitFor(() -> "(1)".contentEquals(chat.binding.titleBar.memberCount.getText()) && sent(chat, "Cleo") != null);
        } finally {
            stop();
        }
    }

    @Test
    public void hikersSecondIconFromItsManagementPageShowsThere() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
            newHikersIcon(main, Color.GREEN);
            // Hikers' page keeps the first icon on the device
            File kept = new File(FileUtils.getGroupIconPath(main, "20000001"));
            waitFor(() -> groupPageSays(main, "｜3") && kept.length() > 0);
            newHikersIcon(main, Color.RED);
            waitFor(() -> groupPageSays(main, "｜3"));
            main.findViewById(R.id.btnManage).performClick();
            waitFor(() -> shown(main) instanceof GroupManagerFragment && ((ImageView) main.findViewById(R.id.headShotImage)).getDrawable()
                    instanceof BitmapDrawable icon && Color.red(icon.getBitmap().getPixel(0, 0)) > 200);
        } finally {
            stop();
        }
    }

    /** From Hikers' page, its management page saves a gallery picture of this colour, cropped, as its icon. */
    private static void newHikersIcon(MessagePlus main, int colour) throws Exception {
        waitFor(() -> groupPageSays(main, "｜3"));
        main.findViewById(R.id.btnManage).performClick();
        waitFor(() -> shown(main) instanceof GroupManagerFragment && main.findViewById(R.id.headShotImage) != null);
        main.findViewById(R.id.headShotImage).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(MyHeadshotTest.galleryPicture(colour + ".png", colour))));
        waitFor(() -> shown(main) instanceof PhotoCropFragment && ((PhotoCropFragment) shown(main)).getBinding().cropImageView.getCroppedImage() != null);
        ((PhotoCropFragment) shown(main)).getBinding().cropButton.performClick();
        waitFor(() -> shown(main) instanceof GroupManagerFragment && ((GroupManagerFragment) shown(main)).pendingText != null);
        main.findViewById(R.id.edit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing() && main.getString(R.string.group_update_success_msg)
                .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog's click comes through the looper: the page closes before Hikers' page is opened again
        waitFor(() -> !(shown(main) instanceof GroupManagerFragment));
    }

    /** Opens Hikers' page as the friend list does; whether its member count reads so. */
    private static boolean groupPageSays(MessagePlus main, String count) {
        if (!(shown(main) instanceof AllInOnePagerFragment)) {
            Bundle group = new Bundle();
            group.putString(AllInOnePagerFragment.BUNDLE_KEY_GROUP_ID, "20000001");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), AllInOnePagerFragment.class, R.id.fragmentArea, group);
            return false;
        }
        TextView members = main.findViewById(R.id.tvSubTitleSideCart);
        return members != null && (count + " " + main.getString(R.string.group_dialog_member)).contentEquals(members.getText());
    }

    @Test
    public void amyInvitesBenFromANewMeetingsResultPage() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            MessagePlus main = start(server);
            // Invite: Ben from ACME's address book
            CreateMeetResultFragment result = scheduleWeekly(main);
            String link = result.getBinding().tvLink.getText().toString();
            result.getBinding().btnInvite.performClick();
            waitFor(() -> shown(main) instanceof EnterpriseAddressBookFragment && shown(main).getView() != null);
            RecyclerView book = shown(main).requireView().findViewById(R.id.listView);
            View[] benRow = new View[1];
            waitFor(() -> {
                for (int i = 0; i < book.getChildCount(); i++) {
                    TextView name = book.getChildAt(i).findViewById(R.id.nameTextView); // none in the load-state footer
                    if (name != null && "Ben Lin".contentEquals(name.getText())) benRow[0] = book.getChildAt(i);
                }
                return benRow[0] != null;
            });
            benRow[0].performClick();
            shown(main).requireView().findViewById(R.id.btnFinish).performClick();

            // his text carries the meeting's link
            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@chat?") && m.contains("&from=10000001[") && m.contains("&to=10000002[")
                    && URLDecoder.decode(m, StandardCharsets.UTF_8).contains(link)));
        } finally {
            stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theUnreadLineInBensRoomStandsOverHisAnswerNotOverAmysMeetingInvitation() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            ChatRoomFragment chat = openRoom(server, "10000002");
            waitFor(() -> sent(chat, "Hi Amy, are you back from the trip?") != null);
            // "Mplus meet" of the room's menu: Meet now sends its invitation to the room while the meeting page shows
            MessagePlus main = (MessagePlus) chat.requireActivity();
            tapMedia(chat, R.string.mplusMeet);
            waitFor(() -> shown(main) instanceof CreateMeetFragment && shown(main).getView() != null);
            ((CreateMeetFragment) shown(main)).getBinding().btnMeetNow.performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.contains("&text=Join%20my%20M%2B%20meeting")));
            // Ben answers before she is back (an id as his app makes it: the time's first 8 digits, his id)
            String answer = String.valueOf(System.currentTimeMillis()).substring(0, 8) + "1000000200000003";
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=" + answer + "&from=10000002&to=10000001&text=On%20my%20way");
            waitFor(() -> chat.getCurrentChatRoom().getLastMsg() != null && "On my way".equals(chat.getCurrentChatRoom().getLastMsg().text));
            main.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> shown(main) == chat && chat.binding != null && sent(chat, "On my way") != null
                    && rowView(chat, answer) != null);
            String invite = chat.getCurrentChatRoom().getMsgs().stream().filter(m -> m.text != null && m.text.startsWith("Join my M+ meeting"))
                    .findFirst().orElseThrow().txId;
            assertTrue("not over her invitation", !rowView(chat, invite).findViewById(R.id.unReadLine).isShown());
            assertTrue("over his answer", rowView(chat, answer).findViewById(R.id.unReadLine).isShown());
        } finally {
            stop();
        }
    }

    @Test
    public void bensRowInTheChatListShowsHisLastTextAfterHisAwayTextsCameSideBySide() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            // Ben's 30 texts while Amy is away (ids as his app makes them), then the 30th frame again
            String first = String.valueOf(System.currentTimeMillis()).substring(0, 8) + "1000000210000001", frame = null;
            for (int i = 1; i <= 30; i++) {
                frame = "@chat?id=" + first.substring(0, 22) + String.format("%02d", i)
                        + "&from=10000002&to=10000001&text=Away%20text%20" + i + "%20of%2030";
                ChatSocketTest.writeFrame(ben.getOutputStream(), frame);
                Thread.sleep(40);
            }
            ChatSocketTest.writeFrame(ben.getOutputStream(), frame);
            waitFor(() -> server.messagesOf("10000001").size() == 33);
            // her new install handles the 31 frames side by side: the row shows his last text
            MessagePlus main = start(server);
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "10000002") >= 0);
            ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
            waitFor(() -> "Away text 30 of 30".contentEquals(((TextView) list.getChildAt(row(main, "10000002")
                    - list.getFirstVisiblePosition()).findViewById(R.id.last_message)).getText()));
            // Ben takes back his first text (Amy's app marks it read once it is the notice): the row keeps his last
            post(server, "RecallMessage", "{\"msgid\":\"" + first + "\",\"userid\":\"10000002\"}");
            ChatRoom room = (ChatRoom) list.getItemAtPosition(row(main, "10000002"));
            waitFor(() -> "Y".equals(MessageDao.getInstance().getMessageByTxIdAndRoomId(main, first, room.id).binaryField.isRead));
            assertEquals("Away text 30 of 30", room.lastMsgStr);
            // the duplicate is stored once: his first text of data.json and his 30
            assertEquals(31, MessageDao.getInstance().getMessageCountByChatRoomId(main, room.id));
        } finally {
            stop();
        }
    }

    @Test
    public void bensStickerShowsInAmysChatListAsASticker() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            MessagePlus main = start(server);
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "10000002") >= 0);
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=179700000010000002000001&from=10000002&to=10000001&sticker=yes&text=(s1)");
            // the row says what kind of message it is, not the sticker's code
            waitFor(() -> main.getString(R.string.inner_notify_sticker).equals(rowText(main, "10000002", R.id.last_message)));
        } finally {
            stop();
        }
    }

    @Test
    public void amysBulletinPostedInHikersShowsInItsRowAtOnce() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "20000001") >= 0);
            // from Hikers' page (as the friend list opens it), its bulletins, a new one posted
            Bundle group = new Bundle();
            group.putString(AllInOnePagerFragment.BUNDLE_KEY_GROUP_ID, "20000001");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), AllInOnePagerFragment.class, R.id.fragmentArea, group);
            waitFor(() -> main.findViewById(R.id.btnBulletin) != null && main.findViewById(R.id.btnBulletin).isShown());
            main.findViewById(R.id.btnBulletin).performClick();
            waitFor(() -> shown(main) instanceof BulletinListFragment && main.findViewById(R.id.postButton).isShown());
            main.findViewById(R.id.postButton).performClick();
            waitFor(() -> main.findViewById(R.id.titleEditText) != null);
            ((EditText) main.findViewById(R.id.titleEditText)).setText("Water points");
            ((EditText) main.findViewById(R.id.contentEditText)).setText("Two on the way up");
            main.findViewById(R.id.doneButton).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.bulletin_post_conifrm)
                    .contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> shown(main) instanceof BulletinListFragment);
            // back on the chat tab, Hikers' row shows her post (the stand-in tells her phones too)
            main.getOnBackPressedDispatcher().onBackPressed();
            waitFor(() -> main.getString(R.string.bulletin_chat_post).equals(rowText(main, "20000001", R.id.last_message)));
        } finally {
            stop();
        }
    }

    @Test
    public void aScheduledMeetingsLinkTakesAmyInAndItsDetailsListItAsHeld() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            String link = scheduleWeekly(main).getBinding().tvLink.getText().toString();

            // The meeting's page, as the history opens a scheduled one: its link opens with Amy's one-time password.
            Bundle meeting = new Bundle();
            meeting.putString(ScheduleMeetFragment.BUNDLE_KEY_MEET_NAME, "Weekly");
            meeting.putString(ScheduleMeetFragment.BUNDLE_KEY_MEET_ID, link.substring(link.lastIndexOf('/') + 1));
            meeting.putString(ScheduleMeetFragment.BUNDLE_KEY_MEET_LINK, link);
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), ScheduleMeetFragment.class, R.id.fragmentArea, meeting);
            waitFor(() -> shown(main) instanceof ScheduleMeetFragment && shown(main).getView() != null);
            ((ScheduleMeetFragment) shown(main)).getVb().tvLink.performClick();
            Intent[] browser = new Intent[1];
            waitFor(() -> (browser[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertTrue(browser[0].getData().toString(), browser[0].getData().toString().startsWith(link + "?otp="));
            // the browser opens it
            assertEquals(200, ((HttpURLConnection) new URL(browser[0].getData().toString()).openConnection()).getResponseCode());

            // The meeting's details, from the history: held once.
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), MeetHistoryFragment.class, R.id.fragmentArea, null);
            waitFor(() -> shown(main) instanceof MeetHistoryFragment && shown(main).getView() != null);
            RecyclerView list = ((MeetHistoryFragment) shown(main)).getBinding().rvList;
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // a header, then the meeting
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            waitFor(() -> shown(main) instanceof MeetMinutesFragment && shown(main).getView() != null);
            RecyclerView held = ((MeetMinutesFragment) shown(main)).getBinding().rvHistory;
            waitFor(() -> held.getAdapter() != null && held.getAdapter().getItemCount() == 1);
        } finally {
            stop();
        }
    }

    @Test
    public void bensMeetingNoticeInAmysRoomStartsHisMeeting() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            // Ben schedules a meeting with Amy and saves it with notify All
            String created = post(server, "MplusEIMAPI/MplusMeetCreate", "{\"userId\":\"10000002\",\"eaId\":\"30000001\","
                    + "\"meetName\":\"Sync\",\"scheduleTime\":\"1900000000\",\"scheduleMember\":\"10000001\"}");
            java.util.regex.Matcher id = java.util.regex.Pattern.compile("\"meetId\":\"(\\w+)\"").matcher(created);
            assertTrue(created, id.find());
            post(server, "MplusEIMAPI/MplusMeetUpdate", "{\"userId\":\"10000002\",\"meetId\":\"" + id.group(1)
                    + "\",\"notifyType\":\"2\",\"origMember\":\"\",\"scheduleMember\":\"10000001\"}");
            ChatRoomFragment chat = openRoom(server, "10000002");
            int[] row = {-1};
            waitFor(() -> {
                for (int i = 0; i < chat.getAdapter().getCount(); i++) {
                    Object item = chat.getAdapter().getItem(i);
                    if (item instanceof Message2 && String.valueOf(((Message2) item).text).contains("\"MEET_ID\":\"" + id.group(1))) row[0] = i;
                }
                return row[0] >= 0;
            });
            // its start button opens the meeting's link
            chat.getAdapter().getView(row[0], null, chat.binding.chatHistory).findViewById(R.id.btnStartMeet).performClick();
            Intent[] browser = new Intent[1];
            waitFor(() -> (browser[0] = shadowOf(chat.requireActivity()).getNextStartedActivity()) != null);
            String link = "http://127.0.0.1:" + server.port() + "/m/" + id.group(1);
            assertTrue(browser[0].getData().toString(), browser[0].getData().toString().startsWith(link));
        } finally {
            stop();
        }
    }

    /** Amy schedules a meeting of ACME (data.json), Weekly, from its create page; its result page once it shows the link. */
    private static CreateMeetResultFragment scheduleWeekly(MessagePlus main) throws InterruptedException {
        Bundle acme = new Bundle();
        acme.putString(CreateMeetFragment.BUNDLE_KEY_EA_USER_ID, "30000001");
        CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), CreateMeetFragment.class, R.id.fragmentArea, acme);
        waitFor(() -> shown(main) instanceof CreateMeetFragment && shown(main).getView() != null);
        ((CreateMeetFragment) shown(main)).getBinding().etMeetName.setText("Weekly");
        ((CreateMeetFragment) shown(main)).getBinding().btnMeetSchedule.performClick();
        waitFor(() -> shown(main) instanceof ScheduleMeetFragment && shown(main).getView() != null);
        ((ScheduleMeetFragment) shown(main)).getVb().btCreate.performClick();
        waitFor(() -> shown(main) instanceof CreateMeetResultFragment && shown(main).getView() != null
                && ((CreateMeetResultFragment) shown(main)).getBinding().tvLink.length() > 0);
        return (CreateMeetResultFragment) shown(main);
    }

    /** Posts a form to the stand-in as a phone's app does; the reply. */
    private static String post(StandIn server, String path, String form) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs Ben (or the user given) in to the stand-in's chat socket as his phone does; what it is sent from then on. */
    private static List<String> logIn(Socket ben, String... user) throws Exception {
        String id = user.length > 0 ? user[0] : "10000002";
        ChatSocketTest.writeFrame(ben.getOutputStream(), "@login?id=1&from=" + id + "&to=k" + id);
        List<String> got = new CopyOnWriteArrayList<>();
        Thread reader = new Thread(() -> {
            try {
                while (true) got.add(ChatSocketTest.readFrame(ben.getInputStream()));
            } catch (Exception e) {
                // closed
            }
        });
        reader.setDaemon(true);
        reader.start();
        return got;
    }

    @Test
    public void anEnterpriseJoinedByItsEmailShowsOnTheEnterpriseTab() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server, "10000004", "Dan", "k10000004", "+886", "912000004");
            main.selectSecondTab();
            waitFor(() -> shown(main) instanceof EnterpriseAccountFragment && shown(main).getView() != null);
            // the tab's "join an enterprise" row
            new InitializerTask(shown(main), 26).invoke();
            waitFor(() -> shown(main) instanceof EnterpriseJoinAccountFragment && shown(main).getView() != null);
            ((EditText) shown(main).requireView().findViewById(R.id.enterprise_add_email)).setText("dan@acme.example");
            shown(main).requireView().findViewById(R.id.enterprise_add_btn).performClick();
            String joined = main.getString(R.string.enterprise_join_sucess_msg);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && joined.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            waitFor(() -> shown(main) instanceof EnterpriseAccountFragment && ((EnterpriseAccountFragment) shown(main))
                    .getViewModel$talrenor().getLoadListResult().getValue() instanceof LoadListState.Finish && ((LoadListState.Finish)
                    ((EnterpriseAccountFragment) shown(main)).getViewModel$talrenor().getLoadListResult().getValue())
                    .getJoinEnterpriseList().stream().anyMatch(member -> "ACME".equals(member.getDisplayName())));
        } finally {
            stop();
        }
    }

    @Test
    public void aFreeSwitchCallsRecordsComeToTheCallRecordsPageAndToTheCallee() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            // Ben (extension 1002 of ACME) is connected.
            List<String> got = logIn(ben);
            MessagePlus main = start(server);
            // the call screen's permission request, allowed
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.MANAGE_OWN_CALLS);
            FreeSwitchAccountHelper.openLoginPage(main.getSupportFragmentManager(), "30000001");
            waitFor(() -> shown(main) instanceof FreeSwitchLoginFragment && shown(main).getView() != null);
            ((EditText) shown(main).requireView().findViewById(R.id.passwordEditText)).setText("Fs100101");
            shown(main).requireView().findViewById(R.id.confirmButton).performClick();
            String done = main.getString(R.string.cpbx_login_success);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && done.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();

            // Amy dials Ben's extension from ACME's dial pad twice: he answers the first call only.
            for (boolean answered : new boolean[] {true, false}) {
                VoipDialFragment dial = openDialPad(main);
                dial.getBinding().panelDial.dialPhoneNumber.setText("1002");
                dial.getBinding().panelDial.ivMakeCall.performClick();
                ActivityController<VoipActivity> screen = Robolectric.buildActivity(VoipActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup();
                Intent[] service = new Intent[1];
                waitFor(() -> (service[0] = shadowOf(main.getApplication()).getNextStartedService()) != null
                        && MplusCoreService.class.getName().equals(service[0].getComponent().getClassName()));
                ServiceController<MplusCoreService> calls = Robolectric.buildService(MplusCoreService.class, service[0]).create().startCommand(0, 1);
                waitFor(() -> CoreContext.getCore().getCurrentCall() != null
                        && CoreContext.getCore().getCurrentCall().getState() == Call.State.OutgoingRinging);
                Call call = CoreContext.getCore().getCurrentCall();
                // The ringing screen names the callee as the exchange knows him.
                waitFor(() -> "Ben Lin".contentEquals(((TextView) screen.get().findViewById(R.id.bigNameTextView)).getText()));
                if (answered) {
                    call.remoteAnswer();
                    Thread.sleep(1100);
                }
                screen.get().getSupportFragmentManager().findFragmentById(R.id.mainFragmentArea).requireView()
                        .findViewById(R.id.rejectCallImageView).performClick();
                waitFor(() -> call.getState() == Call.State.Released);
                screen.pause().stop().destroy();
                calls.destroy();
            }

            // The records page lists both: the answered one with its time, the other as cancelled.
            openDialPad(main).requireView().findViewById(R.id.dial_record_image).performClick();
            String cancelled = ", " + main.getString(R.string.call_cancel_message);
            waitFor(() -> shown(main) instanceof CallRecordsFragment && shown(main).getView() != null
                    && recordRows(main).size() == 2 && recordRows(main).get(0).equals("Ben #1002" + cancelled)
                    && recordRows(main).get(1).matches("Ben #1002, 00:0[1-9]"));
            // Each record keeps its other party, Ben, as its recipient.
            assertTrue(app.account.MessageManager.getInstance().retrieveVoipRecords(main, VoipMessageDAO.USER_PHONE, app.chat.util.ChatRoomUtils.getCurrentTime())
                    .stream().allMatch(record -> record.getToId().startsWith("10000002[")));
            // and Ben got his: one answered, one missed
            waitFor(() -> got.stream().filter(m -> m.startsWith("@voip?") && m.contains("&from=10000001[") && m.contains("&address=1001&freeswitch=1&eauserid=30000001"))
                    .map(m -> m.substring(m.indexOf("&text=") + 6, m.indexOf("&address="))).toList().toString()
                    .matches("\\[%7Bdirection%3Areceive%7D00%3A00%3A0[1-9], %7Bdirection%3Areceive%7DMiss]"));
        } finally {
            if (CoreContext.getCore() != null) CoreContext.getCore().terminateAllCalls();
            CoreContext.instance = null;
            CoreContext.core = null;
            stop();
        }
    }

    @Test
    public void theAgreementsVersionIsAskedAtTheStartAndNotAgainOnceAgreed() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            waitFor(() -> agreement(main) != null && agreement(main).getBinding() != null);
            agreement(main).getBinding().agreeButton.performClick();
            waitFor(() -> agreement(main) == null);
            // The next login names the same version.
            MessageManager.getInstance().disconnect();
            DynamicData.isLoginDs = false;
            new SyncLoginThread(MessageManager.getInstance(), main, 0).start();
            waitFor(() -> DynamicData.isLoginDs);
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, agreement(main));
        } finally {
            stop();
        }
    }

    private static ServiceAgreementChangeDialogFragment agreement(MessagePlus main) {
        return (ServiceAgreementChangeDialogFragment) main.getSupportFragmentManager().findFragmentByTag(ServiceAgreementChangeDialogFragment.class.getName());
    }

    @Test
    public void danFindsAmyByHerNumberAsSheWritesIt() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server, "10000004", "Dan", "k10000004", "+886", "912000004");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), FriendSearchFragment.class, R.id.fragmentArea, null);
            waitFor(() -> shown(main) instanceof FriendSearchFragment && shown(main).getView() != null);
            ((FriendSearchFragment) shown(main)).getBinding().etSearch.setText("0912000001");
            ((FriendSearchFragment) shown(main)).getBinding().btnSearch.performClick();
            waitFor(() -> shown(main) instanceof FriendSearchResultFragment);
            assertEquals("10000001", app.account.MemberManager.getInstance().getCachedList().get(0).userId);
        } finally {
            stop();
        }
    }

    @Test
    public void danDeletesHisAccount() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server, "10000004", "Dan", "k10000004", "+886", "912000004");
            // What the settings page's confirmed delete runs, without the page: its success restarts
            // the process (exitProcess), which would end the tests' JVM.
            SystemSettingFragmentViewModel settings = new SystemSettingFragmentViewModel(new WeakReference<>(main),
                    MessageManager.getInstance(), app.account.ChatRoomManager.getInstance(), new app.chat2.ChatDispatcher(1));
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> new DeleteAccountCoroutine(settings, main).run(done));
            // set only when the server confirmed the deletion
            assertTrue(DynamicData.isDeleteAccount);
        } finally {
            DynamicData.isDeleteAccount = false;
            stop();
        }
    }

    @Test
    public void acmesBulletinOpensFromItsList() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            Bundle args = new Bundle();
            args.putString(BulletinListFragment.BUNDLE_KEY_TARGET_ID, "30000001");
            CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), BulletinListFragment.class, R.id.fragmentArea, args);
            waitFor(() -> shown(main) instanceof BulletinListFragment && shown(main).getView() != null);
            ListView list = main.findViewById(R.id.bulletinList);
            waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
            list.performItemClick(new View(main), list.getHeaderViewsCount(), 0);
            waitFor(() -> main.findViewById(R.id.contentTextView) != null && "The office is open from nine to six, Monday to Friday."
                    .equals(((TextView) main.findViewById(R.id.contentTextView)).getText().toString()));
        } finally {
            stop();
        }
    }

    @Test
    public void theCallRecordsSearchFindsANameOrANumberAndAnEmptySearchShowsAll() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            // the call platform's records of Amy's calls from her extension: to Ben's, and to an outside number
            post(server, "sip/callEnd", "caller=1001%40fs30000001&callee=1002%40fs30000001&answered=true&duration=5");
            post(server, "sip/callEnd", "caller=1001%40fs30000001&callee=0223456789%40fs30000001&answered=false&duration=0");
            openDialPad(main).requireView().findViewById(R.id.dial_record_image).performClick();
            waitFor(() -> shown(main) instanceof CallRecordsFragment && shown(main).getView() != null && recordRows(main).size() == 2);
            EditText search = shown(main).requireView().findViewById(R.id.searchFilter);
            for (String[] query : new String[][] {{"ben", "Ben #1002, 00:05"}, {"0223", "0223456789, " + main.getString(R.string.call_cancel_message)}, {"", null}}) {
                search.setText(query[0]);
                search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                waitFor(() -> query[1] == null ? recordRows(main).size() == 2 : recordRows(main).equals(List.of(query[1])));
            }
        } finally {
            stop();
        }
    }

    /** ACME's dial pad, as its page's dial button opens it. */
    private static VoipDialFragment openDialPad(MessagePlus main) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString(VoipDialFragment.BUNDLE_E_USER_ID, "30000001");
        CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), VoipDialFragment.class, R.id.fragmentArea, args);
        waitFor(() -> shown(main) instanceof VoipDialFragment && shown(main).getView() != null);
        return (VoipDialFragment) shown(main);
    }

    /** The rows of the call records page as shown: who, then the duration. */
    private static List<String> recordRows(MessagePlus main) {
        RecyclerView list = shown(main).requireView().findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.whoCallsTextView)).getText() + ""
                    + ((TextView) row.itemView.findViewById(R.id.durationTextView)).getText());
        }
        return rows;
    }

    /** The shown row of the room's message, or null. */
    private static View rowView(ChatRoomFragment chat, String txId) {
        ListView list = chat.binding.chatHistory;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Message2 && txId.equals(((Message2) item).txId)) return list.getChildAt(i);
        }
        return null;
    }

    /** Starts the program as Amy (or the user given, as StartProgram takes one) against the stand-in; the main screen. */
    private static MessagePlus start(StandIn server, String... user) throws Exception {
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.port() + "/");
        List<Activity> screens = StartProgram.run(user.length > 0 ? user : new String[] {"10000001", "Amy", "k10000001"},
                new PrintStream(new ByteArrayOutputStream()));
        return (MessagePlus) screens.get(screens.size() - 1);
    }

    /** Starts the program as Amy (or the user given) and opens the room of the user or group from the chat tab. */
    private static ChatRoomFragment openRoom(StandIn server, String id, String... user) throws Exception {
        MessagePlus main = start(server, user);
        main.findViewById(R.id.chatItem).performClick();
        waitFor(() -> row(main, id) >= 0);
        ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView.performItemClick(null, row(main, id), 0);
        waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
        return (ChatRoomFragment) shown(main);
    }

    /** Taps the item of the room's media menu (the attach button's) that has this name. */
    public static void tapMedia(ChatRoomFragment chat, int name) {
        chat.binding.bottomBar.btnAttach.performClick();
        RecyclerView grid = chat.binding.keyPadLayout.bottomContainer.findViewById(R.id.mediaMenuView);
        MediaMenuAdapter menu = (MediaMenuAdapter) grid.getAdapter();
        for (int i = 0; i < menu.getItemCount(); i++) {
            MediaMenuAdapter.ViewHolder holder = menu.onCreateViewHolder(grid, 0);
            menu.onBindViewHolder(holder, i);
            if (chat.getString(name).contentEquals(holder.getBinding().functionTextView.getText())) {
                holder.itemView.performClick();
            }
        }
    }

    /** Opens the room's settings panel and taps its function that has this name. */
    private static void tapSetting(ChatRoomFragment chat, int name) throws InterruptedException {
        chat.binding.titleBar.btnSetting.performClick();
        RecyclerView grid = chat.binding.settingFunctionGridview;
        waitFor(() -> grid.getChildCount() > 2);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (chat.getString(name).contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.functionTextView)).getText())) {
                grid.getChildAt(i).performClick();
            }
        }
    }

    /** The unread total on the chat tab. */
    private static int unread(MessagePlus main) {
        BadgeDrawable badge = main.getBottomNavigationView().getBadge(R.id.chatItem);
        return badge != null && badge.isVisible() ? badge.getNumber() : 0;
    }

    /** Writes a frame of the chat socket as a device does (the framing of the app's TcpWorker). */
    private static void write(Socket socket, String text) throws Exception {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[payload.length + 5];
        for (int i = 4, n = payload.length; i >= 0; i--, n /= 10) frame[i] = (byte) ((n % 10) << 3);
        for (int i = 0; i < payload.length; i++) {
            int masked = (payload[i] ^ frame[i % 5]) & 0xFF;
            frame[i + 5] = (byte) (i > 0 ? masked ^ (frame[i + 4] & 0xFF) : masked);
        }
        socket.getOutputStream().write(frame);
    }

    /** The room's message of this text, or null. */
    /** The texts of the room's message rows, top to bottom. */
    private static List<String> rowTexts(ChatRoomFragment chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            if (chat.getAdapter().getItem(i) instanceof Message2) texts.add(((Message2) chat.getAdapter().getItem(i)).text);
        }
        return texts;
    }

    /** A finger drags the list half its height, down (1: towards its top) or up (-1: towards its end), then the list settles. */
    private static void drag(ListView list, int direction) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() * (direction > 0 ? 1 : 3) / 4f;
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16L,
                    step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y + direction * step * list.getHeight() / 20f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Message2 sent(ChatRoomFragment chat, String text) {
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            Object item = chat.getAdapter().getItem(i);
            if (item instanceof Message2 && text.equals(((Message2) item).text)) return (Message2) item;
        }
        return null;
    }

    private static void stop() {
        MessageManager.getInstance().disconnect();
        DynamicData.isLoginDs = false;
        ServerUrls.globalKey = null;
        System.clearProperty(ServerUrls.SERVER_SETTING);
    }

    private static Fragment shown(MessagePlus main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** The position of the user's or group's room in the chat tab's list, or -1. */
    private static int row(MessagePlus main, String userId) {
        if (!(shown(main) instanceof ChatRoomListFragment)) return -1;
        ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ChatRoom && (userId.equals(((ChatRoom) item).userId) || userId.equals(((ChatRoom) item).groupId))) return i;
        }
        return -1;
    }

    /** What a view of the chat tab's row of the user's or group's room shows (its last message, its member count), or null. */
    private static String rowText(MessagePlus main, String id, int viewId) {
        int row = row(main, id);
        ListView list = row < 0 ? null : ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
        View view = list == null ? null : list.getChildAt(row - list.getFirstVisiblePosition());
        return view == null ? null : ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /** From the home tab's settings, the chat settings page. */
    private static void openChatSettings(MessagePlus main) throws InterruptedException {
        main.findViewById(R.id.homeItem).performClick();
        waitFor(() -> shown(main) instanceof HomePageFragment && shown(main).getView() != null);
        new HomePageActionHandler((HomePageFragment) shown(main), 5).invoke();
        waitFor(() -> main.findViewById(R.id.chatSettingButton) != null && main.findViewById(R.id.chatSettingButton).isShown());
        main.findViewById(R.id.chatSettingButton).performClick();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void cancelOnAmysConferenceInvitationEndsTheRoomForBen() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            ChatRoomFragment chat = openRoom(server, "20000001");
            waitFor(() -> chat.getCurrentChatRoom().getMemberCount() == 2);
            // Amy invites all of Hikers (Ben and Cleo) to a conference from its room
            tapMedia(chat, R.string.conference);
            MessagePlus main = (MessagePlus) chat.requireActivity();
            waitFor(() -> shown(main) instanceof ParticipantsInviteFragment
                    && ((ParticipantsInviteFragment) shown(main)).getAdapter().getItemCount() == 5);
            shown(main).requireView().findViewById(R.id.allSelectCheckBox).performClick();
            shown(main).requireView().findViewById(R.id.inviteButton).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Cancel on her own invitation row, confirmed
            View[] row = new View[1];
            waitFor(() -> shown(main) instanceof ChatRoomFragment && (row[0] = invitation((ChatRoomFragment) shown(main))) != null);
            row[0].findViewById(R.id.cancelBtn).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // Ben's invitation now leads to a room that has ended
            String invite = got.stream().filter(m -> m.startsWith("@vcinvite?")).findFirst().orElseThrow();
            String session = got.get(0).replaceFirst(".*&cnid=([^&]*)&.*", "$1");
            String join = "joinRtcRoom?roomId=" + invite.replaceFirst(".*&roomId=([^&]*)&.*", "$1") + "&sessionId=" + session;
            waitFor(() -> {
                try {
                    return post(server, join, "").contains("\"result\":\"45\"");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            stop();
        }
    }

    /** The shown row of the room's conference invitation, or null. */
    private static View invitation(ChatRoomFragment chat) {
        Message2 invite = ofType(chat, "@vcinvite?");
        return invite == null ? null : rowView(chat, invite.txId);
    }

    /** The room's first loaded message of this kind, or null. */
    private static Message2 ofType(ChatRoomFragment chat, String type) {
        for (int i = 0; chat.getAdapter() != null && i < chat.getAdapter().getCount(); i++) {
            Object item = chat.getAdapter().getItem(i);
            if (item instanceof Message2 && type.equals(((Message2) item).type)) return (Message2) item;
        }
        return null;
    }

    @Test
    public void aTextAmySendsInAGroupSheLeftIsRefusedAndNeverReachesBen() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            List<String> got = logIn(ben);
            // Ben makes a group on his phone with Amy; she leaves it from its room's settings
            String asBen = "&muserId=" + URLEncoder.encode(StringUtils.encrypt(2, "10000002", ServerUrls.payloadKey), "UTF-8");
            post(server, "manageGroup", "action=create&groupName=Bikers&joinType=1" + asBen);
            post(server, "joinGroup", "action=invite&groupId=20000002&userIdList=10000001" + asBen);
            ChatRoomFragment chat = openRoom(server, "20000002");
            tapSetting(chat, R.string.leaveGroupChat);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> got.stream().anyMatch(m -> m.endsWith("&groupid=20000002&action=leave")));

            // a text from the room she still has open is refused: its row is marked failed
            chat.binding.bottomBar.edit.setText("Still there?");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(chat, "Still there?") != null && "@error?".equals(sent(chat, "Still there?").status));
            assertTrue(got.stream().noneMatch(m -> m.contains("Still%20there")));
        } finally {
            stop();
        }
    }

    @Test
    public void clearingHistoryByAPeriodKeepsOnlyNewerMessagesInTheRoomsHistory() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> server.messagesOf("10000002").stream().anyMatch(m -> m.endsWith("&text=Yes%2C%20since%20Sunday")));
            // Settings, chat, clear chat history: older than a week (Ben's text of 2023), confirmed
            MessagePlus main = (MessagePlus) chat.requireActivity();
            openChatSettings(main);
            for (int button : new int[] {R.id.clearChatRoomHistoryButton, R.id.clearSpecialChatHistoryButton}) {
                waitFor(() -> main.findViewById(button) != null && main.findViewById(button).isShown());
                main.findViewById(button).performClick();
            }
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> main.getString(R.string.clearChatHistorySuccess).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

            // Amy writes to Ben on her other phone while the program is away (her app has it only from the room's history)
            stop();
            main.finish();
            while (shadowOf(main.getApplication()).getNextStartedActivity() != null) { }
            try (Socket phone = new Socket("127.0.0.1", server.chatPort())) {
                ChatSocketTest.writeFrame(phone.getOutputStream(), "@login?id=1&from=10000001&to=k10000001");
                ChatSocketTest.readFrame(phone.getInputStream());
                ChatSocketTest.writeFrame(phone.getOutputStream(), "@chat?id=179700000010000001000009&from=10000001&to=10000002&text=See%20you");
                while (!ChatSocketTest.readFrame(phone.getInputStream()).startsWith("@sent?")) { }
            }
            ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
            ChatRoomFragment again = openRoom(server, "10000002");
            waitFor(() -> sent(again, "See you") != null);
            assertEquals(null, sent(again, "Hi Amy, are you back from the trip?"));
        } finally {
            stop();
        }
    }

    @Test
    public void amysAndBensFilesOpenAtAFingersTapAndOfferForwardAtALongPress() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            ChatRoomFragment chat = openRoom(server, "10000002");
            String own = sendFile(server, chat, "plan.pdf", "%PDF-1.4 route").txId;
            waitFor(() -> !TextUtils.isEmpty(MessageDao.getInstance().getMessageByTxIdAndRoomId(chat.requireContext(), own,
                    chat.getCurrentChatRoom().id).mediaField.fileUrl));
            // Ben sends the file back (its address on the server); her tap downloads it
            String his = "179700000010000002000009";
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@file?id=" + his + "&from=10000002&to=10000001&filename=plan.pdf&fileurl="
                    + URLEncoder.encode(MessageDao.getInstance().getMessageByTxIdAndRoomId(chat.requireContext(), own,
                    chat.getCurrentChatRoom().id).mediaField.fileUrl, "UTF-8") + "&filesize=14&contenttype=application%2Fpdf");
            waitFor(() -> rowView(chat, his) != null && rowView(chat, his).findViewById(R.id.fileName).getWidth() > 0);
            finger(rowView(chat, his).findViewById(R.id.fileName), 0);
            waitFor(() -> rowView(chat, his) != null && rowView(chat, his).findViewById(R.id.fileHimArrow).getVisibility() == View.GONE);
            shadowOf(chat.requireActivity()).clearNextStartedActivities();

            for (String id : List.of(own, his)) {
                finger(rowView(chat, id).findViewById(R.id.fileName), 0);
                Intent viewer = shadowOf(chat.requireActivity()).getNextStartedActivity();
                assertEquals("application/pdf", ((Intent) viewer.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
                finger(rowView(chat, id).findViewById(R.id.fileName), ViewConfiguration.getLongPressTimeout());
                RecyclerView menu = shadowOf(chat.requireActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
                List<String> items = new ArrayList<>();
                for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
                    RecyclerView.ViewHolder item = menu.getAdapter().createViewHolder(menu, 0);
                    menu.getAdapter().bindViewHolder(item, i);
                    items.add(((TextView) item.itemView.findViewById(R.id.tvItem)).getText().toString());
                }
                assertTrue(items.toString(), items.contains(chat.getString(R.string.menu_title_forward)));
            }
        } finally {
            stop();
        }
    }

    @Test
    public void bensRoomReadInANewInstallStaysReadWithTheHistoryItFetched() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort());
             Socket oldPhone = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            // Amy's earlier install takes Ben's 30 texts, more than a page of the room: her new
            // install gets them as the room's history
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@login?id=2&from=10000001&to=k10000001");
            // and his text to Corner Bakery (data.json: Amy manages it, Ben is a fan), which goes to her fans room
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=179700000010000002000009&from=10000002&to=98900002&text=Rye%3F");
            String fans;
            while (!(fans = ChatSocketTest.readFrame(oldPhone.getInputStream())).contains("&appadmin=98900002&")) { }
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@sent?id=" + fans.substring(9, fans.indexOf('&')) + "&");
            takenByAmysOldPhone(ben, oldPhone, 10, 40);
            ChatRoomFragment chat = openRoom(server, "10000002");
            String room = chat.getCurrentChatRoom().id;
            waitFor(() -> MessageDao.getInstance().getMessageCountByChatRoomId(chat.requireContext(), room) == 31
                    && MessageDao.getInstance().getUnreadMessageCount(chat.requireContext(), room) == 0);

            MessagePlus main = (MessagePlus) chat.requireActivity();
            main.getOnBackPressedDispatcher().onBackPressed();
            // the tab counts Cleo's Hikers text alone
            waitFor(() -> row(main, "10000002") >= 0 && ChatBadgeCountUtils.getBadgeCount(room) == 0 && unread(main) == 1);
        } finally {
            stop();
        }
    }

    @Test
    public void theRestoredHistoryShowsAmysTextsReadByAsManyAsReadThem() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort());
             Socket cleo = new Socket("127.0.0.1", server.chatPort());
             Socket oldPhone = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            logIn(cleo, "10000003");
            // Amy's earlier install sends three texts to Hikers and one to Ben
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@login?id=2&from=10000001&to=k10000001");
            // it took Cleo's waiting Hikers text: the new install's Hikers room comes with the restore
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@sent?id=170000001000000360000002&");
            String hikers = "&from=10000001&to=10000002,10000003&groupid=20000001&text=";
            for (String text : List.of("@gchat?1" + hikers + "Lunch", "@gchat?2" + hikers + "Water", "@gchat?3" + hikers + "Gate", "@chat?4&from=10000001&to=10000002&text=Hi")) {
                ChatSocketTest.writeFrame(oldPhone.getOutputStream(), text.replace("?", "?id=17970000001000000100000"));
                while (!ChatSocketTest.readFrame(oldPhone.getInputStream()).startsWith("@sent?id=17970000001000000100000" + text.charAt(text.indexOf('?') + 1))) { }
            }
            // Ben reads the first two (the second twice) and the one to him, Cleo the first
            String toAmy = "&from=%s&to=10000001&seq=read";
            for (String receipt : List.of("1&groupid=20000001", "2&groupid=20000001", "2&groupid=20000001", "4")) {
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@read?id=17970000001000000100000" + receipt + String.format(toAmy, "10000002"));
            }
            ChatSocketTest.writeFrame(cleo.getOutputStream(), "@read?id=179700000010000001000001&groupid=20000001" + String.format(toAmy, "10000003"));
            waitFor(() -> server.messagesOf("10000001").stream().filter(m -> m.startsWith("@read?")).count() == 5);

            // her new install: Settings, chat, restore message history, confirmed
            MessagePlus main = start(server);
            openChatSettings(main);
            waitFor(() -> main.findViewById(R.id.revertMessageHistoryButton) != null && main.findViewById(R.id.revertMessageHistoryButton).isShown());
            main.findViewById(R.id.revertMessageHistoryButton).performClick();
            for (int alert : new int[] {R.string.is_not_wifi_worning, R.string.system_history_alert, R.string.restore_success}) {
                waitFor(() -> main.getString(alert).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            String read = main.getString(R.string.read);
            main.findViewById(R.id.chatItem).performClick();
            // Hikers' row counts its three members before its room is opened, and after (below)
            waitFor(() -> "3".equals(rowText(main, "20000001", R.id.member_count)));
            for (String room : List.of("20000001", "10000002")) {
                waitFor(() -> row(main, room) >= 0);
                ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView.performItemClick(null, row(main, room), 0);
                waitFor(() -> shown(main) instanceof ChatRoomFragment && ((ChatRoomFragment) shown(main)).binding != null);
                ChatRoomFragment chat = (ChatRoomFragment) shown(main);
                List<String> shows = room.equals("10000002") ? List.of("4", read) : List.of("1", read + "(2/2)", "2", read + "(1/2)", "3", main.getString(R.string.sent));
                for (int i = 0; i < shows.size(); i += 2) {
                    String id = "17970000001000000100000" + shows.get(i), status = shows.get(i + 1);
                    // the room's own fetch may add Cleo's older text above them: the list is scrolled to the row
                    waitFor(() -> {
                        ListView list = chat.binding.chatHistory;
                        for (int k = 0; k < list.getCount() && rowView(chat, id) == null; k++) {
                            if (list.getItemAtPosition(k) instanceof Message2 message && id.equals(message.txId)) list.setSelection(k);
                        }
                        return rowView(chat, id) != null && status.contentEquals(((TextView) rowView(chat, id).findViewById(R.id.msgStatus)).getText());
                    });
                }
                main.getOnBackPressedDispatcher().onBackPressed();
            }
            waitFor(() -> "3".equals(rowText(main, "20000001", R.id.member_count)));
        } finally {
            stop();
        }
    }

    @Test
    public void aRestoreWithTheServerGoneSaysItFailed() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server);
            openChatSettings(main);
            waitFor(() -> main.findViewById(R.id.revertMessageHistoryButton) != null && main.findViewById(R.id.revertMessageHistoryButton).isShown());
            server.close();
            main.findViewById(R.id.revertMessageHistoryButton).performClick();
            for (int alert : new int[] {R.string.is_not_wifi_worning, R.string.system_history_alert}) {
                waitFor(() -> main.getString(alert).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // no day came: the restore says it failed
            waitFor(() -> main.getString(R.string.restore_failed).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            stop();
        }
    }

    @Test
    public void bensGiftInAmysRoomOpensToItsPageAndCode() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            // Ben sends Amy his paid gift of data.json (serial SG1) with its card's picture, as his app does
            ByteArrayOutputStream card = new ByteArrayOutputStream();
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, card);
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@gift?id=179700000010000002000004&from=10000002&to=10000001&filename=SG1.png&attachlength="
                    + card.size() + "&couponid=SG1&exchange_date=20240101&contentid=p1&withPN=1&text=Happy%20birthday%2C%20Amy!&icon=");
            ben.getOutputStream().write(card.toByteArray());
            ChatRoomFragment chat = openRoom(server, "10000002");
            MessagePlus main = (MessagePlus) chat.requireActivity();
            // the first tap downloads the card, the next opens it
            waitFor(() -> rowView(chat, "179700000010000002000004") != null);
            rowView(chat, "179700000010000002000004").findViewById(R.id.imageHimIconLetterLocation).performClick();
            waitFor(() -> "Y".equals(MessageDao.getInstance().getMessageByTxIdAndRoomId(main, "179700000010000002000004",
                    chat.getCurrentChatRoom().id).binaryField.isDownloadOK) && rowView(chat, "179700000010000002000004") != null);
            rowView(chat, "179700000010000002000004").findViewById(R.id.imageHimIconLetterLocation).performClick();
            waitFor(() -> shown(main) instanceof GiftViewerFragment && shown(main).getView() != null);
            waitFor(() -> ((ImageView) shown(main).requireView().findViewById(R.id.ivImage)).getDrawable() != null);
            shown(main).requireView().findViewById(R.id.btn_to_gift).performClick();
            waitFor(() -> shown(main) instanceof GiftBoxFragment && shown(main).getView() != null
                    && "SG1".contentEquals(((GiftBoxFragment) shown(main)).getBinding().serialNoTextView.getText()));
            ((GiftBoxFragment) shown(main)).getBinding().barcodeButton.performClick();
            waitFor(() -> shown(main) instanceof GiftCodeFragment && shown(main).getView() != null
                    && "SG1".contentEquals(((GiftCodeFragment) shown(main)).getBinding().barcodeTextView.getText()));
        } finally {
            stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void forwardIsOnTheFirstScreenOfATextsLongPressMenu() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            String text = "Hi Amy, are you back from the trip?";
            waitFor(() -> sent(chat, text) != null && rowView(chat, sent(chat, text).txId) != null);
            finger(rowView(chat, sent(chat, text).txId).findViewById(R.id.tvMsg), ViewConfiguration.getLongPressTimeout());
            // the menu's rows as its popup lays them out, unscrolled
            RecyclerView menu = shadowOf(chat.requireActivity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
            View forward = null;
            for (int i = 0; i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                if (chat.getString(R.string.menu_title_forward).contentEquals(((TextView) row.findViewById(R.id.tvItem)).getText())
                        && row.getBottom() <= menu.getHeight()) forward = row;
            }
            assertTrue("Forward is not shown", forward != null);
            finger(forward, 0);
            chat.requireView().getRootView().findViewById(R.id.confirmButton).performClick();
            MessagePlus main = (MessagePlus) chat.requireActivity();
            waitFor(() -> shown(main) instanceof ForwardMessageChooserFragment && shown(main).getView() != null);
        } finally {
            stop();
        }
    }

    /** A finger's tap on the middle of the view (held this long), as its window gets it. */
    private static void finger(View view, long hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold + 50));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void aQuestionnaireFromAmysAccountReachesBenAndHisAnswerReachesHer() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket amy = new Socket("127.0.0.1", server.chatPort())) {
            // Amy, for Corner Bakery (data.json: she manages it, Ben is its fan), asks its fans yes or no
            List<String> got = logIn(amy, "10000001");
            ChatSocketTest.writeFrame(amy.getOutputStream(), "@qnr?id=179700000010000001000001&from=10000001&to=98900002&qnrid=q1"
                    + "&attach=&critical=0&display=2&optanswer=&acceptMultiReply=0&title=&text=Rye%20on%20Sundays%3F");
            ChatRoomFragment chat = openRoom(server, "98900002", "10000002", "Ben", "k10000002", "+886", "912000002");
            // it shows in Ben's room with the account
            Message2[] qnr = new Message2[1];
            waitFor(() -> chat.getP2pMember() != null && (qnr[0] = ofType(chat, "@qnr?")) != null && rowView(chat, qnr[0].txId) != null);
            assertEquals("Rye on Sundays?", ((TextView) rowView(chat, qnr[0].txId).findViewById(R.id.contentTextView)).getText().toString());
            // he taps Yes on the row as it first shows
            rowView(chat, qnr[0].txId).findViewById(R.id.yesButton).performClick();
            // his answer comes to her from him, as a fan's message to the account
            waitFor(() -> got.stream().anyMatch(m -> m.startsWith("@chat?") && m.contains("&fans=10000002&appadmin=98900002&from=10000002[")
                    && m.endsWith("&text=" + chat.getString(R.string.yes))));
        } finally {
            stop();
        }
    }

    @Test
    public void amysTextThatTheServerTookIsStoredAsSent() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "10000002");
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();
            // the stand-in answers "@sent?": the stored row, which the next start shows, says sent as the open room does
            waitFor(() -> sent(chat, "Yes, since Sunday") != null && "@sent?".equals(MessageDao.getInstance().getMessageByTxIdAndRoomId(
                    chat.requireContext(), sent(chat, "Yes, since Sunday").txId, chat.getCurrentChatRoom().id).status));
        } finally {
            stop();
        }
    }

    @Test
    public void dragsAtTheTopOfBensRoomBringItsOlderTextsAndKeepTheShownOnesInView() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort());
             Socket oldPhone = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            // Amy's earlier install takes Ben's 40 texts (sent within the same seconds): her new install fetches them
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@login?id=2&from=10000001&to=k10000001");
            takenByAmysOldPhone(ben, oldPhone, 10, 50);
            ChatRoomFragment chat = openRoom(server, "10000002");
            waitFor(() -> chat.hasLoadedState && sent(chat, "Text 49") != null);
            assertTrue("opens on the newest 25", sent(chat, "Text 24") == null);
            ListView list = chat.binding.chatHistory;
            // the finger drags the list down until its oldest text comes
            waitFor(() -> {
                drag(list, 1);
                return sent(chat, "Text 10") != null;
            });
            for (int i = 10; i < 50; i++) assertTrue("Text " + i + " came", sent(chat, "Text " + i) != null);
            // the page came above the texts shown before: Text 25 is still in view
            waitFor(() -> !chat.isGroupChat && rowView(chat, sent(chat, "Text 25").txId) != null);
        } finally {
            stop();
        }
    }

    @Test
    public void aJumpFromTheRoomsSearchToBensThirdTextShowsTheTextsAroundItAndDragsAtTheEndBringTheRestOnce() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            ChatRoomFragment chat = openRoom(server, "10000002");
            for (int i = 10; i < 90; i++) {
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=1797000000100000020000" + i + "&from=10000002&to=10000001&text=Text%20" + i);
            }
            waitFor(() -> sent(chat, "Text 89") != null);
            // the program starts again with its data: the room opens on Text 65-89
            stop();
            chat.requireActivity().finish();
            while (shadowOf(chat.requireActivity().getApplication()).getNextStartedActivity() != null) { }
            ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
            ChatRoomFragment again = openRoom(server, "10000002");
            waitFor(() -> again.hasLoadedState && sent(again, "Text 89") != null);
            assertTrue(sent(again, "Text 64") == null);
            // Amy searches the room for Text 12 and picks it
            again.binding.titleBar.btnQuery.performClick();
            waitFor(() -> again.chatRoomQueryFragment.getBinding$talrenor() != null);
            ChatRoomQueryFragment search = again.chatRoomQueryFragment;
            search.getBinding$talrenor().etQuery.setText("Text 12");
            waitFor(() -> search.getMessageAdapter$talrenor().getItemCount() == 1 && search.getBinding$talrenor().chatList.getChildCount() > 0);
            search.getBinding$talrenor().chatList.getChildAt(0).performClick();
            waitFor(() -> sent(again, "Text 12") != null && rowView(again, sent(again, "Text 12").txId) != null);
            // the load-latest panel loads the room anew from its newest page: Text 65-89, no older row left before them
            again.binding.chatroomLastMsgHintPanel.performClick();
            waitFor(() -> again.hasLoadedState && sent(again, "Text 89") != null);
            List<String> latest = rowTexts(again);
            assertEquals(latest.toString(), "Text 65", latest.get(0));
            assertEquals(latest.toString(), 25, latest.size());
            // the search's results shown again, she picks Text 12 again
            search.getBinding$talrenor().btChange.performClick();
            search.getBinding$talrenor().chatList.getChildAt(0).performClick();
            waitFor(() -> sent(again, "Text 12") != null && rowView(again, sent(again, "Text 12").txId) != null);
            // the rows are Text 10 to a later one, none missing; each drag at the end brings the next ones after them
            ListView list = again.binding.chatHistory;
            waitFor(() -> {
                List<String> rows = rowTexts(again);
                rows.removeIf(text -> !text.startsWith("Text "));
                for (int i = 0; i < rows.size(); i++) assertEquals(rows.toString(), "Text " + (10 + i), rows.get(i));
                drag(list, -1);
                return rows.size() == 80;
            });
        } finally {
            stop();
        }
    }

    @Test
    public void afterAStartAgainBensReceiptShowsAmysTextReadAndHerReplyItsQuote() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"));
             Socket ben = new Socket("127.0.0.1", server.chatPort())) {
            logIn(ben);
            ChatRoomFragment chat = openRoom(server, "10000002");
            String question = "Hi Amy, are you back from the trip?";
            waitFor(() -> sent(chat, question) != null && rowView(chat, sent(chat, question).txId) != null);
            // Quote on Ben's text's long-press menu; 24 texts of Ben come (the quoted one leaves the newest page), then her reply
            finger(rowView(chat, sent(chat, question).txId).findViewById(R.id.tvMsg), ViewConfiguration.getLongPressTimeout());
            finger(((RecyclerView) shadowOf(chat.requireActivity().getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.menuList)).getChildAt(0), 0);
            for (int i = 10; i < 34; i++) {
                ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=1797000000100000020000" + i + "&from=10000002&to=10000001&text=Text%20" + i);
            }
            waitFor(() -> sent(chat, "Text 33") != null);
            chat.binding.bottomBar.edit.setText("Yes, since Sunday");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(chat, "Yes, since Sunday") != null && "@sent?".equals(sent(chat, "Yes, since Sunday").status));
            String id = sent(chat, "Yes, since Sunday").txId;
            // the program starts again with its data
            stop();
            chat.requireActivity().finish();
            while (shadowOf(chat.requireActivity().getApplication()).getNextStartedActivity() != null) { }
            ReflectionHelpers.setStaticField(MlKitContext.class, "zzb", null);
            ChatRoomFragment again = openRoom(server, "10000002");
            waitFor(() -> rowView(again, id) != null);
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@read?id=" + id
                    + "&from=10000002[Ben]@127.0.0.1{127.0.0.1:1}&to=10000001[Amy]@127.0.0.1{127.0.0.1:1}&seq=read");
            waitFor(() -> again.getString(R.string.read).contentEquals(((TextView) rowView(again, id).findViewById(R.id.msgStatus)).getText()));
            assertEquals(question, ((TextView) rowView(again, id).findViewById(R.id.quoteMsg)).getText().toString());
        } finally {
            stop();
        }
    }

    @Test
    public void amysTextInClosedHikersOpenRoomShowsFailedAtOnce() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            ChatRoomFragment chat = openRoom(server, "20000001");
            waitFor(() -> chat.getAdapter().getCount() > 0);
            // Amy, its leader, closes Hikers on her other phone (her app empties the room, its list at once); the relay refuses her next text
            post(server, "manageGroup", "action=close&groupId=20000001&muserId="
                    + URLEncoder.encode(StringUtils.encrypt(2, "10000001", ServerUrls.payloadKey), "UTF-8"));
            waitFor(() -> chat.getCurrentChatRoom().getMsgCount() == 0 && chat.getAdapter().getCount() == 0);
            chat.binding.bottomBar.edit.setText("Anyone there?");
            chat.binding.bottomBar.btnSend.performClick();
            waitFor(() -> sent(chat, "Anyone there?") != null && rowView(chat, sent(chat, "Anyone there?").txId) != null
                    && rowView(chat, sent(chat, "Anyone there?").txId).findViewById(R.id.msgError).isShown());
        } finally {
            stop();
        }
    }

    @Test
    public void hikersFoundAndJoinedByDanIsNamedSoInHisChatList() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            MessagePlus main = start(server, "10000004", "Dan", "k10000004", "+886", "912000004");
            openFoundGroup(main, "hikers");
            // the join's answer comes after its notice has made the room (a slow answer)
            HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            late.createContext("/", exchange -> {
                HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + exchange.getRequestURI()).openConnection();
                call.setDoOutput(true);
                call.getOutputStream().write(exchange.getRequestBody().readAllBytes());
                byte[] answer = call.getInputStream().readAllBytes();
                for (long end = System.currentTimeMillis() + 10_000; exchange.getRequestURI().getPath().endsWith("/joinGroup")
                        && app.account.ChatRoomManager.getInstance().getChatRoom(main, "20000001") == null && System.currentTimeMillis() < end; ) {
                    java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
                }
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            late.start();
            System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + late.getAddress().getPort() + "/");
            main.findViewById(R.id.addButton).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());

            main.findViewById(R.id.chatItem).performClick();
            waitFor(() -> row(main, "20000001") >= 0);
            ListView list = ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView;
            waitFor(() -> "Hikers".contentEquals(((TextView) list.getChildAt(row(main, "20000001") - list.getFirstVisiblePosition())
                    .findViewById(R.id.chat_room_title)).getText()));
            late.stop(0);
        } finally {
            stop();
        }
    }

    @Test
    public void hikersAndWalkersJoinedByDanCountTheirMembersBeforeTheirRoomsAreOpenedAndAfter() throws Exception {
        try (StandIn server = StandIn.start(0, 0, Path.of("stubs/server/data.json"))) {
            // Amy asks a password to join Hikers; Ben makes Walkers, which he lets in whom he approves
            post(server, "manageGroup", "action=update&groupId=20000001&groupName=Hikers&joinType=2&joinPwd="
                    + URLEncoder.encode(StringUtils.encrypt(2, "trail9", ServerUrls.payloadKey), "UTF-8") + "&muserId="
                    + URLEncoder.encode(StringUtils.encrypt(2, "10000001", ServerUrls.payloadKey), "UTF-8"));
            String ben = URLEncoder.encode(StringUtils.encrypt(2, "10000002", ServerUrls.payloadKey), "UTF-8");
            post(server, "manageGroup", "action=create&groupName=Walkers&joinType=3&muserId=" + ben);
            MessagePlus main = start(server, "10000004", "Dan", "k10000004", "+886", "912000004");
            for (String group : List.of("Hikers", "Walkers")) {
                openFoundGroup(main, group);
                if (group.equals("Hikers")) ((EditText) main.findViewById(R.id.etGroupPwd)).setText("trail9");
                main.findViewById(R.id.addButton).performClick();
                waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
            }
            // Ben lets Dan in
            post(server, "joinGroup", "action=approve&groupId=20000002&userIdList=10000004&muserId=" + ben);
            main.findViewById(R.id.chatItem).performClick();
            // Hikers counts Amy, Ben, Cleo and Dan, Walkers Ben and Dan: before each room is opened, in it, and after
            for (String[] room : new String[][] {{"20000001", "4"}, {"20000002", "2"}}) {
                waitFor(() -> room[1].equals(rowText(main, room[0], R.id.member_count)));
                ((ChatRoomListFragment) shown(main)).getBinding().chatRoomListView.performItemClick(null, row(main, room[0]), 0);
                waitFor(() -> shown(main) instanceof ChatRoomFragment
                        && ("(" + room[1] + ")").contentEquals(((ChatRoomFragment) shown(main)).binding.titleBar.memberCount.getText()));
                main.getOnBackPressedDispatcher().onBackPressed();
                waitFor(() -> room[1].equals(rowText(main, room[0], R.id.member_count)));
            }
        } finally {
            stop();
        }
    }

    /** From the main screen, the group search (the friends tab's add page opens it) finds the group by its name: its page, with its join button. */
    private static void openFoundGroup(MessagePlus main, String name) throws InterruptedException {
        CommonUtils2.replaceFragmentByClass(main.getSupportFragmentManager(), GroupCreateOrSearchFragment.class, R.id.fragmentArea, null);
        waitFor(() -> main.findViewById(R.id.btnSearchGroup) != null);
        main.findViewById(R.id.btnSearchGroup).performClick();
        waitFor(() -> main.findViewById(R.id.searchEditor) != null);
        ((EditText) main.findViewById(R.id.searchEditor)).setText(name);
        ((EditText) main.findViewById(R.id.searchEditor)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the result page (a ViewPager2's) is made as the screen is laid out
        waitFor(() -> {
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            RecyclerView results = main.findViewById(R.id.rvSearchResult);
            return results != null && results.getChildCount() == 1;
        });
        ((RecyclerView) main.findViewById(R.id.rvSearchResult)).getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.addButton) != null && main.findViewById(R.id.addButton).isShown());
    }

    /** Ben's texts "Text i" (from <= i < to), each taken by Amy's earlier install (oldPhone, logged in as her). */
    private static void takenByAmysOldPhone(Socket ben, Socket oldPhone, int from, int to) throws Exception {
        for (int i = from; i < to; i++) {
            String id = "1797000000100000020000" + i;
            ChatSocketTest.writeFrame(ben.getOutputStream(), "@chat?id=" + id + "&from=10000002&to=10000001&text=Text%20" + i);
            while (!ChatSocketTest.readFrame(oldPhone.getInputStream()).startsWith("@chat?id=" + id)) { }
            ChatSocketTest.writeFrame(oldPhone.getOutputStream(), "@sent?id=" + id + "&");
        }
    }
}
