/*
 * Drives the bulletin list, editor and page fragments for a group through posting, a refused post,
 * editing, a title kept across the picture chooser, and deletion. BulletinTestSupport answers each
 * server request from its replies map, which is keyed by request name, and records the requests it
 * receives. Each test queues its replies before the click that triggers them. It then confirms the
 * dialogs and checks the recorded request body and which fragment is shown. openList and
 * openOwnBulletin put a list on screen and wait until loading has finished.
 */
package com.ixvinix.talrenor.ui.bulletin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.bulletin.dao.BulletinDao;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import download.DownloadTitles;

/** Posting a bulletin from the group's list, editing and deleting one the user posted. */
@RunWith(RobolectricTestRunner.class)
public class BulletinPostTest {

    /**
     * Every test gets a new support instance; setUp and tearDown only delegate to it.
     */
    private final BulletinTestSupport support = new BulletinTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * The list reply is stored before the fragment opens because the list queries the server as
     * soon as it is shown.
     */
    private FragmentActivity openList(String listReply) {
        support.replies.put("queryBulletinList", listReply);
        FragmentActivity activity = BulletinTestSupport.startHost();
        Bundle bundle = new Bundle();
        bundle.putString(BulletinListFragment.BUNDLE_KEY_TARGET_ID, BulletinTestSupport.GROUP);
        BulletinTestSupport.open(activity, BulletinListFragment.class, bundle);
        // Loading is treated as finished once the progress container is gone and the button layout
        // is visible.
        BulletinTestSupport.waitFor(() -> activity.findViewById(R.id.progressContainer) != null
                && activity.findViewById(R.id.progressContainer).getVisibility() == View.GONE
                && activity.findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static AlertDialog awaitDialog(FragmentActivity activity, int messageId) {
        String message = activity.getString(messageId);
        return awaitDialog(message);
    }

    /**
     * Matching the message, and not only taking the latest dialog, keeps a dialog shown by an
     * earlier step from being clicked by mistake.
     */
    private static AlertDialog awaitDialog(String message) {
        BulletinTestSupport.waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.contentEquals(shadowOf(dialog).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Fills in the editor and confirms the post. */
    private void post(FragmentActivity activity, String title, String content) {
        ((EditText) activity.findViewById(R.id.titleEditText)).setText(title);
        ((EditText) activity.findViewById(R.id.contentEditText)).setText(content);
        // The done button must be enabled for the values just typed; otherwise the test fails
        // here, before anything is sent.
        assertTrue(activity.findViewById(R.id.doneButton).isEnabled());
        activity.findViewById(R.id.doneButton).performClick();
        // Posting goes through a confirmation dialog, and only its positive button sends the
        // request.
        awaitDialog(activity, R.string.bulletin_post_conifrm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewBulletinIsPostedToTheGroupAndTheEditorCloses() {
        support.replies.put("postBulletin", "{\"result\":\"00\"}");
        // An empty bulletins array makes the list show its hello text instead of rows.
        FragmentActivity activity = openList("{\"result\":\"00\",\"groupId\":\"g700\",\"bulletins\":[]}");
        BulletinTestSupport.waitFor(() -> activity.findViewById(R.id.helloTextView).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.postButton).performClick();
        BulletinTestSupport.idle();
        assertTrue(BulletinTestSupport.shown(activity) instanceof BulletinCreateOrEditFragment);
        TextView title = activity.findViewById(R.id.titleTextView);
        // The editor's title shows the group's name, Hikers, once the group has loaded; the fields
        // are filled only after that.
        BulletinTestSupport.waitFor(() -> "Hikers".contentEquals(title.getText()));
        post(activity, "Picnic", "Saturday at ten by the lake");

        String request = support.awaitRequest("postBulletin");
        assertTrue(request, request.contains("Picnic") && request.contains("Saturday at ten by the lake"));
        // A new post carries no bulletinId form part; the edit test checks that an edit does carry
        // one.
        assertFalse(request, request.contains("name=\"bulletinId\""));
        // After a successful post the editor closes and the list is shown again.
        BulletinTestSupport.waitFor(() -> BulletinTestSupport.shown(activity) instanceof BulletinListFragment);
    }

    @Test
    public void aPostRefusedBecauseTheUserLeftTheGroupShowsTheServersReason() {
        // Result 21 comes with a text, and the dialog must show that server text verbatim.
        support.replies.put("postBulletin", "{\"result\":\"21\",\"text\":\"You are no longer in this group\"}");
        FragmentActivity activity = openList("{\"result\":\"00\",\"groupId\":\"g700\",\"bulletins\":[]}");
        activity.findViewById(R.id.postButton).performClick();
        BulletinTestSupport.idle();
        // The title is left empty, so this also checks that a post with only content is allowed to
        // be sent.
        post(activity, "", "Saturday at ten");

        awaitDialog("You are no longer in this group");
        // After a refusal the editor stays open, so what the user typed is not lost.
        assertTrue(BulletinTestSupport.shown(activity) instanceof BulletinCreateOrEditFragment);
    }

    @Test
    public void theUserEditsTheirBulletinFromItsPage() {
        support.replies.put("editBulletin", "{\"result\":\"00\"}");
        FragmentActivity activity = BulletinTestSupport.startHost();
        View page = openOwnBulletin(activity);

        page.findViewById(R.id.editButton).performClick();
        BulletinTestSupport.idle();
        assertTrue(BulletinTestSupport.shown(activity) instanceof BulletinCreateOrEditFragment);
        EditText content = activity.findViewById(R.id.contentEditText);
        // The editor fills its fields from the stored bulletin; waiting for the old content keeps
        // the new text from being overwritten by that load.
        BulletinTestSupport.waitFor(() -> "Room 3 at noon".contentEquals(content.getText()));
        post(activity, "Meeting", "Room 5 at noon");

        String request = support.awaitRequest("editBulletin");
        // The request must name bulletin 12 through the bulletinId part as well as carry the new
        // content.
        assertTrue(request, request.contains("Room 5 at noon") && request.contains("name=\"bulletinId\"")
                && request.contains("12"));
    }

    @Test
    public void aTitleErasedInTheEditorStaysErasedAfterThePictureChooser() {
        support.replies.put("editBulletin", "{\"result\":\"00\"}");
        // Grants the permissions DownloadTitles.permissions() lists before the picture chooser is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DownloadTitles.permissions());
        FragmentActivity activity = BulletinTestSupport.startHost();
        View page = openOwnBulletin(activity);
        page.findViewById(R.id.editButton).performClick();
        BulletinTestSupport.idle();
        BulletinTestSupport.waitFor(() -> "Meeting".contentEquals(title(activity).getText()));

        title(activity).setText("Meeting at five");
        // Each trip to the chooser makes the editor reload the bulletin, and the title typed
        // before it must survive that reload.
        openPictureChooserAndGoBack(activity);
        assertEquals("Meeting at five", title(activity).getText().toString());
        title(activity).setText("");
        // An emptied title must not be refilled with the stored "Meeting" when the editor reloads.
        openPictureChooserAndGoBack(activity);
        assertEquals("", title(activity).getText().toString());
        activity.findViewById(R.id.doneButton).performClick();
        awaitDialog(activity, R.string.bulletin_post_conifrm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String request = support.awaitRequest("editBulletin");
        assertTrue(request, request.contains("Room 3 at noon"));
        // Neither "Meeting" nor "Meeting at five" may appear in the request, so the empty title is
        // what was sent.
        assertFalse(request, request.contains("Meeting"));
    }

    private static EditText title(FragmentActivity activity) {
        return activity.findViewById(R.id.titleEditText);
    }

    /**
     * The attach button opens the picture chooser over the editor and its back button returns; the
     * editor has reloaded the bulletin once it queries the server about it again.
     */
    private void openPictureChooserAndGoBack(FragmentActivity activity) {
        activity.findViewById(R.id.attachmentButton).performClick();
        BulletinTestSupport.waitFor(() -> BulletinTestSupport.shown(activity) instanceof AlbumChooserFragment
                && BulletinTestSupport.shown(activity).getView() != null);
        // Records how many detail queries exist before going back. The wait then needs a higher
        // count, so it ends only after the editor has queried again.
        long queries = support.requests.stream().filter(r -> r.startsWith("queryBulletinDetail ")).count();
        BulletinTestSupport.shown(activity).requireView().findViewById(R.id.btnBack).performClick();
        BulletinTestSupport.waitFor(() -> BulletinTestSupport.shown(activity) instanceof BulletinCreateOrEditFragment
                && support.requests.stream().filter(r -> r.startsWith("queryBulletinDetail ")).count() > queries);
    }

    @Test
    public void theUserDeletesTheirBulletinAndItLeavesTheDevice() {
        support.replies.put("deleteBulletin", "{\"result\":\"00\"}");
        FragmentActivity activity = BulletinTestSupport.startHost();
        View page = openOwnBulletin(activity);
        // The opened bulletin is stored on the device before the delete, so the later null check
        // shows that the delete removed it.
        assertEquals("Meeting", BulletinDao.getInstance().getBulletinById(support.context, 12).title);

        page.findViewById(R.id.deleteButton).performClick();
        // from the delete on, the server's list no longer holds it (the list reloads when shown again)
        support.replies.put("queryBulletinList", "{\"result\":\"00\",\"groupId\":\"g700\",\"bulletins\":[]}");
        // The detail query for the deleted bulletin now answers with refusal code 33 instead of
        // the bulletin.
        support.replies.put("queryBulletinDetail", "{\"result\":\"33\"}");
        awaitDialog(activity, R.string.bulletin_delete_confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String request = support.awaitRequest("deleteBulletin");
        assertTrue(request, request.contains("bulletinId=12"));
        // Once the delete succeeds, the page of the bulletin is closed.
        BulletinTestSupport.waitFor(() -> !(BulletinTestSupport.shown(activity) instanceof BulletinInfoPagerFragment));
        assertNull(BulletinDao.getInstance().getBulletinById(support.context, 12));
    }

    /** The user's own bulletin 12, opened from the group's list. */
    private View openOwnBulletin(FragmentActivity activity) {
        // Bulletin 12 is owned by ME, and the list and detail replies describe the same bulletin.
        String own = BulletinTestSupport.bulletinJson(12, BulletinTestSupport.ME, "Meeting", "Room 3 at noon",
                "20240103080000", "", 0);
        support.replies.put("queryBulletinDetail", "{\"result\":\"00\",\"groupId\":\"g700\",\"bulletinId\":12,"
                + "\"muserId\":\"" + BulletinTestSupport.ME + "\",\"postTime\":\"20240103080000\",\"updateTime\":\"\","
                + "\"bulletinTitle\":\"Meeting\",\"textContent\":\"Room 3 at noon\",\"attachCount\":0}");
        support.replies.put("queryBulletinList", "{\"result\":\"00\",\"groupId\":\"g700\",\"bulletins\":[" + own + "]}");
        Bundle bundle = new Bundle();
        bundle.putString(BulletinListFragment.BUNDLE_KEY_TARGET_ID, BulletinTestSupport.GROUP);
        BulletinTestSupport.open(activity, BulletinListFragment.class, bundle);
        ListView list = activity.findViewById(R.id.bulletinList);
        BulletinTestSupport.waitFor(() -> list.getAdapter() != null
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        // The list has header rows, so the first bulletin sits at the position equal to the header
        // count.
        list.performItemClick(new View(activity), list.getHeaderViewsCount(), 0);
        // The page counts as ready only once its button layout is visible.
        BulletinTestSupport.waitFor(() -> page(activity) != null && page(activity).getView() != null
                && page(activity).requireView().findViewById(R.id.buttonLayout).getVisibility() == View.VISIBLE);
        return page(activity).requireView();
    }

    /**
     * Returns null while the pager is not the shown fragment, otherwise the first
     * BulletinInfoFragment among its children.
     */
    private static Fragment page(FragmentActivity activity) {
        Fragment pager = BulletinTestSupport.shown(activity);
        if (!(pager instanceof BulletinInfoPagerFragment)) {
            return null;
        }
        for (Fragment child : pager.getChildFragmentManager().getFragments()) {
            if (child instanceof BulletinInfoFragment) {
                return child;
            }
        }
        return null;
    }
}
