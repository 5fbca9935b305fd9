package com.ixvinix.talrenor.global.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter;
import com.ixvinix.talrenor.ui.video.MediaTestHost;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.share.ShareObject;

/**
 * Sharing into the app from another app: the share sheet opens ShareTargetListActivity with a
 * SEND intent, the chat rooms are listed, and the chosen room gets the shared content through the
 * main screen. What can't be shared is refused with its reason, and the notice closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    @After
    public void tearDown() {
        MessagePlusMainDaoHelper.getInstance(context).close();
        MessagePlusMainDaoHelper.release();
        ChatRoomManager.getInstance().clearCache();
    }

    private static ShareTargetListActivity share(Intent intent) {
        return Robolectric.buildActivity(ShareTargetListActivity.class, intent).setup().get();
    }

    @Test
    public void sharedTextGoesToTheChosenChatRoom() {
        MemberManager.getInstance().createMember(context, "10000001", 7, 1, "912345678", false, 3, null,
                "domain", "10.0.0.1", "Amy", 1, "", "20240101120000", "Amy", 2.5f, true);
        ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, "10000001", null);
        assertNotNull(room);

        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://example.invalid/page"));
        MediaTestHost.waitFor(() -> activity.getAdapter() != null
                && activity.binding.listView.getVisibility() == View.VISIBLE);
        ShareObject shared = activity.getPendingShare();
        assertEquals(1, shared.getShareType());
        assertEquals(Collections.singletonList(Uri.parse("https://example.invalid/page")), shared.getUris());
        assertTrue(activity.binding.btnChatRoom.isChecked());

        ChatRoomChooserAdapter rooms = (ChatRoomChooserAdapter) activity.getAdapter();
        rooms.onChildClick(activity.binding.listView, null, 0, 0, 0);
        activity.binding.btnDone.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessagePlus.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", next.getStringExtra("isFromShare"));
        assertEquals(new ArrayList<>(Collections.singletonList(room.id)), next.getStringArrayListExtra("chatRoomIds"));
        assertEquals(1, next.getIntExtra("shareType", -1));
        assertEquals(Collections.singletonList(Uri.parse("https://example.invalid/page")),
                next.getParcelableArrayListExtra("shareTarget"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMapsLinkIsSharedAsALocation() {
        ShareTargetListActivity activity = share(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/maps?q=25.03,121.56"));
        MediaTestHost.waitFor(() -> activity.getPendingShare() != null);
        assertEquals(2, activity.getPendingShare().getShareType());
    }

    private void assertRefused(Intent intent, String reason) {
        ShareTargetListActivity activity = share(intent);
        MediaTestHost.waitFor(() -> activity.getDialog() != null && activity.getDialog().isShowing());
        assertEquals(reason, shadowOf(activity.getDialog()).getMessage().toString());
        activity.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatCannotBeSharedIsRefusedWithItsReason() {
        // a video share that carries no video
        assertRefused(new Intent(Intent.ACTION_SEND).setType("video/mp4"), context.getString(R.string.share_target_null));
        // several videos at once
        ArrayList<Uri> videos = new ArrayList<>();
        videos.add(Uri.parse("content://media/external/video/media/1"));
        videos.add(Uri.parse("content://media/external/video/media/2"));
        assertRefused(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("video/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, videos), context.getString(R.string.share_type_error));
        // a share without a type
        assertRefused(new Intent(Intent.ACTION_SEND), context.getString(R.string.share_type_error));
    }
}
