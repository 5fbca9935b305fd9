/*
 * Drives the account's campaign pages in Robolectric against CircleTestSupport's local server, and
 * checks both the requests they send and what they show. Each test first sets replies for
 * QueryCampaignList, DelCampaign or AddCampaign, then builds the main activity and opens the list
 * with the same fragment call the chat room settings use. openCampaign goes from the sent tab to
 * the to-be-sent tab and then into that tab's one campaign. setUp signs in, clears the shared
 * state and makes the user manage the account before the server starts, and tearDown stops the
 * server and clears the state again.
 */
package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils2;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign;
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

/** The account's campaigns (scheduled mass messages), opened as the account's chat room settings open them. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    /**
     * A successful query reply with no campaigns. It serves the sent tab and any query whose
     * action is not "present", so those views stay empty.
     */
    private static final String EMPTY = "{\"result\":\"00\",\"list\":[]}";

    /**
     * The application context Robolectric provides, used for resource strings and by the support
     * helpers.
     */
    private Context context;
    /**
     * Started last in setUp. Its constructor points the server setting at its port, and close in
     * tearDown removes that setting again.
     */
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The first sign-in initialises AppPreferences2 so that reset can clear its preferences.
        // The second sign-in stores the user and the online network on the emptied state.
        context = RuntimeEnvironment.getApplication();
        CircleTestSupport.signIn(context);
        CircleTestSupport.reset(context);
        CircleTestSupport.signIn(context);
        // This must come after reset, because reset clears the CelebrityPreferences where manage
        // stores the managed account.
        CircleTestSupport.manage(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        CircleTestSupport.reset(context);
    }

    /**
     * Builds a one-campaign reply: campaign C1, created by this user, target type 0, with one text
     * message whose URL-encoded content the row shows decoded as "Hello fans". The status decides
     * what delete does: the tests pass "U" for a campaign that can still be deleted and "S" for
     * one past its edit time.
     */
    private static String present(String status) {
        return "{\"result\":\"00\",\"list\":[{\"campaignId\":\"C1\",\"campaignStatus\":\"" + status + "\","
                + "\"createUserId\":\"" + CircleTestSupport.ME + "\",\"createFrom\":\"A\",\"sendTime\":\"1893456000000\","
                + "\"targetType\":\"0\",\"content\":[{\"msgType\":\"T\",\"content\":\"Hello%20fans\",\"fileName\":\"\"}]}]}";
    }

    /** The account's campaign list, as the chat room settings open it. */
    private static ScheduleCampaignListFragment openList(MessagePlus activity) {
        // Only the managed account is passed; without an action key the list opens on its default
        // tab.
        Bundle bundle = new Bundle();
        bundle.putString("managerUserId", CircleTestSupport.ACCOUNT);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), ScheduleCampaignListFragment.class,
                R.id.fragmentArea, bundle);
        // Running the main looper commits the fragment transaction, so that shown can find the
        // list as a visible fragment.
        CircleTestSupport.idle();
        ScheduleCampaignListFragment list = CircleTestSupport.shown(activity, ScheduleCampaignListFragment.class);
        return list;
    }

    /** The sent campaigns first, as the chat room settings open the list, then the to-be-sent tab's one row. */
    private ScheduleCampaignEditFragment openCampaign(MessagePlus activity) throws Exception {
        Bundle bundle = new Bundle();
        // The "history" action opens the list on the sent tab, so its query is made first and the
        // tab switch below must produce a second, "present" query.
        bundle.putSerializable("bundle_key_action", "history");
        bundle.putString("managerUserId", CircleTestSupport.ACCOUNT);
        CommonUtils2.replaceFragmentByClass(activity.getSupportFragmentManager(), ScheduleCampaignListFragment.class,
                R.id.fragmentArea, bundle);
        CircleTestSupport.idle();
        ScheduleCampaignListFragment list = CircleTestSupport.shown(activity, ScheduleCampaignListFragment.class);
        // the sent tab's load has ended (its reply shown) before the other tab is chosen
        CircleTestSupport.waitFor(() -> server.count("QueryCampaignList") > 0
                && list.getAdapter() != null && list.getAdapter().isHistory()
                && list.requireView().findViewById(R.id.progressLayout).getVisibility() == View.GONE
                && list.requireView().findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        // The pause lets any background work still running from the sent tab's load post its
        // result, and the idle then runs it before the other tab is chosen.
        Thread.sleep(200);
        CircleTestSupport.idle();
        assertEquals("history", server.last("QueryCampaignList").getString("action"));

        CircleTestSupport.click(list, R.id.toBeSendButton);
        RecyclerView rows = list.requireView().findViewById(R.id.listView);
        // Only the "present" reply carries a campaign, so exactly one row proves the tab switch
        // loaded the to-be-sent list.
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 1);
        JSONObject query = server.last("QueryCampaignList");
        assertEquals("present", query.getString("action"));
        // The managerUserId from the bundle goes out as celebrityUid.
        assertEquals(CircleTestSupport.ACCOUNT, query.getString("celebrityUid"));
        View row = rows.getChildAt(0);
        assertEquals("Hello fans", ((TextView) row.findViewById(R.id.messageText)).getText().toString());
        // Target type 0 of the reply is shown as the send-target label joined by ":" to the
        // all-fans label.
        assertEquals(context.getString(R.string.send_target) + ":" + context.getString(R.string.all_fans),
                ((TextView) row.findViewById(R.id.targetText)).getText().toString());

        // A tap on the row opens that campaign's edit page in the same fragment area.
        row.findViewById(R.id.itemLayout).performClick();
        CircleTestSupport.idle();
        ScheduleCampaignEditFragment edit = CircleTestSupport.shown(activity, ScheduleCampaignEditFragment.class);
        assertNotNull(edit);
        return edit;
    }

    @Test
    public void aCampaignToBeSentIsDeletedAndTheListComesBack() throws Exception {
        // The reply depends on the request: "present" queries get the deletable campaign and every
        // other query gets the empty list, so the sent tab stays empty.
        server.replies.put("QueryCampaignList", request -> "present".equals(request.optString("action")) ? present("U") : EMPTY);
        server.reply("DelCampaign", "{\"result\":\"00\"}");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();

        ScheduleCampaignEditFragment edit = openCampaign(activity);
        // Delete first asks for confirmation, and the positive button confirms it.
        CircleTestSupport.click(edit, R.id.deleteButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleTestSupport.waitFor(() -> server.count("DelCampaign") == 1);
        JSONObject delete = server.last("DelCampaign");
        assertEquals("C1", delete.getString("campaignId"));
        assertEquals(CircleTestSupport.ACCOUNT, delete.getString("celebrityUid"));

        // The success dialog shows only after the delete reply has been handled.
        CircleTestSupport.waitFor(() -> context.getString(R.string.delete_success).equals(
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The query count is taken before the success dialog is dismissed, so the final wait
        // proves that returning to the list queried it again.
        int queries = server.count("QueryCampaignList");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleTestSupport.idle();
        ScheduleCampaignListFragment list = CircleTestSupport.shown(activity, ScheduleCampaignListFragment.class);
        assertNotNull(list);
        // The list comes back on the to-be-sent tab, the tab the campaign was opened from.
        assertEquals(ScheduleCampaignListFragment.ACTION_PRESENT, list.getAction());
        CircleTestSupport.waitFor(() -> server.count("QueryCampaignList") > queries);
    }

    @Test
    public void aCampaignPastItsEditTimeIsNotDeleted() throws Exception {
        // Status "S" makes the same campaign undeletable.
        server.replies.put("QueryCampaignList", request -> "present".equals(request.optString("action")) ? present("S") : EMPTY);
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();

        ScheduleCampaignEditFragment edit = openCampaign(activity);
        CircleTestSupport.click(edit, R.id.deleteButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Delete shows the over-edit-time message instead of a confirmation.
        assertEquals(context.getString(R.string.over_edit_time), Shadows.shadowOf(dialog).getMessage().toString());
        // With no confirmation, no delete request may reach the server.
        assertEquals(0, server.count("DelCampaign"));
    }

    @Test
    public void aNewCampaignToAllFansIsSentWithItsText() throws Exception {
        // Every query returns an empty list, so the list opens with no rows and only the add menu
        // leads onward.
        server.replies.put("QueryCampaignList", request -> EMPTY);
        server.reply("AddCampaign", "{\"result\":\"00\"}");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        ScheduleCampaignListFragment list = openList(activity);
        // The toolbar's add item opens an empty edit page.
        list.getBinding().titleLayout.toolbar.getMenu()
                .performIdentifierAction(R.id.menu_celebrity_campaign_list_add, 0);
        CircleTestSupport.idle();
        ScheduleCampaignEditFragment edit = CircleTestSupport.shown(activity, ScheduleCampaignEditFragment.class);

        edit.getBinding().scheduleCommonField.memberChooseField.targetMemberList.performClick();
        // Tapping the target field opens a choice dialog, and its first item is chosen.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the media menu's text item
        edit.onMediaMenuClick(edit.requireView(), 5);
        CircleTestSupport.idle();
        ((EditText) edit.requireView().findViewById(R.id.editText)).setText("Hello fans");
        // The done item sends the new campaign.
        edit.getBinding().titleLayout.toolbar.getMenu()
                .performIdentifierAction(R.id.menu_celebrity_campaign_edit_done, 0);
        CircleTestSupport.waitFor(() -> server.count("AddCampaign") == 1);
        // The AddCampaign body is neither JSON nor encrypted JSON, so LocalServer keeps it under
        // "raw" and the checks below search that text.
        String sent = server.last("AddCampaign").getString("raw");
        assertTrue(sent, sent.contains("Hello fans"));
        assertTrue(sent.contains(CircleTestSupport.ACCOUNT));
        // Once the campaign is sent, the app returns to the list.
        CircleTestSupport.waitFor(() -> CircleTestSupport.shown(activity, ScheduleCampaignListFragment.class) != null);
    }

    @Test
    public void aPhotoDecodedForTheOldListIsNotShownForTheNewListsCampaign() throws Exception {
        // Every query returns the deletable campaign, so the list's first load shows one row.
        server.replies.put("QueryCampaignList", request -> present("U"));
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        ScheduleCampaignListFragment list = openList(activity);
        RecyclerView rows = list.requireView().findViewById(R.id.listView);
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 1);

        // a photo decoded for the shown list's first row is still queued when a new list comes,
        // whose first campaign has a photo not yet downloaded
        Bitmap old = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A decoded photo is queued for position 0 of the list that is still shown.
        list.getAdapter().postBackPhoto(0, old);
        // A new campaign whose one photo message has only a file name and no downloaded photo.
        Campaign campaign = new Campaign("C2", "U", CircleTestSupport.ME, "A", 1893456000000L, 0);
        campaign.addMessage("P", "", "b.jpg");
        // The adapter's data is replaced while the old photo is still queued for position 0.
        list.getAdapter().setData(new ArrayList<>(Collections.singletonList(campaign)), false);
        // Each wait idles the main looper, so the queued photo has been delivered before the row
        // is checked. No pending layout means the row is bound to the new data.
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 1 && !rows.isLayoutRequested());

        Drawable shown = ((ImageView) rows.getChildAt(0).findViewById(R.id.photoView)).getDrawable();
        // The new row may show anything except the bitmap decoded for the old list.
        assertFalse(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() == old);
    }
}
