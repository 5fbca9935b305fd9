package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.talrenor.util.device.DeviceManager;
import app.account.MemberManager;
import app.util.AppUtils;
import app.home.compose.HomeFunctionDispatcher;
import chat.FunctionCell;

import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment;
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment;
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment;
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.talrenor.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The official accounts from the home service menu: the newest list, the relation labels, an account's page. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountTest {
    private static final String DEFAULT_REPLY = "{\"result\":\"00\",\"classes\":[{\"id\":0,\"name\":\"Newest\"}],"
            + "\"celebrity\":[{\"uid\":\"30000001\",\"headshotNum\":0,\"nickname\":\"Daily%20News\",\"domainIp\":\"10.0.0.1\"},"
            + "{\"uid\":\"30000002\",\"headshotNum\":0,\"nickname\":\"Weather\",\"domainIp\":\"10.0.0.1\"}]}";

    private Context context;
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CircleTestSupport.signIn(context);
        CircleTestSupport.reset(context);
        CircleTestSupport.signIn(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        DynamicData.isLoginDs = false;
        ServerUrls.globalKey = null;
        server.close();
        CircleTestSupport.reset(context);
    }

    private CelebrityListFragment openList() throws Exception {
        HomePageFragment home = CircleTestSupport.openHome();
        new HomeFunctionDispatcher(home, 1).invoke(new FunctionCell("CELEB"));
        CircleTestSupport.idle();
        CelebrityListFragment list = CircleTestSupport.shown(home.requireActivity(), CelebrityListFragment.class);
        assertNotNull(list);
        return list;
    }

    @Test
    public void theNewestAccountsShowWhoIsAFriendAndOpenAnAccountsPage() throws Exception {
        server.reply("CelebrityList", DEFAULT_REPLY);
        CircleTestSupport.member(context, "30000001", "Daily News");
        // signed in, so the page of an account not stored yet can ask the server for it
        DeviceManager.getInstance().register(context);
        ServerUrls.globalKey = "CircleTestGK0001";
        DynamicData.isLoginDs = true;
        server.reply("GetUserInformation-query", "<cause>0</cause><text>" + AppUtils.encryptByKeyType(0,
                "900000002,30000002,0,dom,10.0.0.1,Weather,0,20240101120000,Sunny@") + "</text>");

        CelebrityListFragment list = openList();
        // the list's request goes on the app's own thread
        CircleTestSupport.waitFor(() -> server.count("CelebrityList") > 0);
        JSONObject query = server.last("CelebrityList");
        assertEquals("default", query.getString("action"));
        assertEquals(CircleTestSupport.ME, query.getString("userId"));

        CircleTestSupport.waitFor(() -> list.getBinding().tabLayout.getTabCount() == 1
                && !list.getChildFragmentManager().getFragments().isEmpty());
        assertEquals("Newest", list.getBinding().tabLayout.getTabAt(0).getText().toString());
        CelebrityItemPageFragment page = (CelebrityItemPageFragment) list.getChildFragmentManager().getFragments().get(0);
        RecyclerView rows = page.requireView().findViewById(R.id.recyclerView);
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 2
                && rows.getChildAt(0).findViewById(R.id.statusText).getVisibility() == View.VISIBLE);

        View friend = rows.getChildAt(0);
        View stranger = rows.getChildAt(1);
        assertEquals("Daily News", ((TextView) friend.findViewById(R.id.nickNameTextView)).getText().toString());
        assertEquals(context.getString(R.string.added), ((TextView) friend.findViewById(R.id.statusText)).getText().toString());
        assertEquals(View.GONE, friend.findViewById(R.id.addFriendButton).getVisibility());
        assertEquals(View.VISIBLE, stranger.findViewById(R.id.addFriendButton).getVisibility());

        stranger.performClick();
        CircleTestSupport.idle();
        CelebrityAllInOneFragment account = CircleTestSupport.shown(list.requireActivity(), CelebrityAllInOneFragment.class);
        assertNotNull(account);
        assertEquals("30000002", account.getArguments().getString("BUNDLE_KEY_USERID"));
        CircleTestSupport.waitFor(() -> "Weather".contentEquals(((TextView) account.requireView().findViewById(R.id.tvTitle)).getText()));
        account.getTopBrandingBinding().closeButton.performClick();
        CircleTestSupport.idle();
    }

    @Test
    public void aSearchThatFindsNoAccountSaysSo() throws Exception {
        server.replies.put("CelebrityList", body -> "search".equals(body.optString("action"))
                ? "{\"result\":\"00\",\"celebrity\":[]}" : DEFAULT_REPLY);

        CelebrityListFragment list = openList();
        TextView empty = list.getBinding().celebrityPromotionEmptyTextView;
        // not over the accounts before a search
        assertEquals(View.GONE, empty.getVisibility());
        list.getBinding().celebrityFilter.setText("zzq");
        CircleTestSupport.waitFor(() -> server.count("CelebrityList") > 1 && empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.no_match_data), empty.getText().toString());
    }

    @Test
    public void aClassPageShowsItsAccountsOrSaysItHasNoneWithoutTheSpinner() throws Exception {
        // News (1) has one account, Cafes (3) none
        String news = "{\"uid\":\"30000001\",\"headshotNum\":0,\"nickname\":\"Daily%20News\",\"domainIp\":\"10.0.0.1\"}";
        server.replies.put("CelebrityList", body -> !"browse".equals(body.optString("action"))
                ? "{\"result\":\"00\",\"classes\":[{\"id\":0,\"name\":\"Newest\"},{\"id\":1,\"name\":\"News\"},"
                        + "{\"id\":3,\"name\":\"Cafes\"}],\"celebrity\":[" + news + "]}"
                : "{\"result\":\"00\",\"celebrity\":[" + (body.optInt("classId") == 1 ? news : "") + "]}");

        CelebrityListFragment list = openList();
        CircleTestSupport.waitFor(() -> list.getBinding().tabLayout.getTabCount() == 3);
        for (int tab = 1; tab <= 2; tab++) {
            list.getBinding().tabLayout.getTabAt(tab).select();
            int classId = tab == 1 ? 1 : 3;
            CircleTestSupport.waitFor(() -> page(list, classId) != null);
            View progress = page(list, classId).requireView().findViewById(R.id.progress_container);
            RecyclerView rows = page(list, classId).requireView().findViewById(R.id.recyclerView);
            TextView empty = page(list, classId).requireView().findViewById(R.id.celebrityPromotionEmptyTextView);
            CircleTestSupport.waitFor(() -> progress.getVisibility() == View.GONE && (classId == 1
                    ? rows.getChildCount() == 1 : empty.getVisibility() == View.VISIBLE));
            assertEquals(classId == 1 ? View.GONE : View.VISIBLE, empty.getVisibility());
        }
    }

    private static CelebrityItemPageFragment page(CelebrityListFragment list, int classId) {
        for (Fragment each : list.getChildFragmentManager().getFragments()) {
            if (each instanceof CelebrityItemPageFragment && ((CelebrityItemPageFragment) each).getPageType() == classId
                    && each.isResumed()) return (CelebrityItemPageFragment) each;
        }
        return null;
    }

    @Test
    public void aRefusedListShowsTheServersTextAndClosesOnConfirm() throws Exception {
        server.reply("CelebrityList", "{\"result\":\"07\",\"text\":\"Service paused\"}");

        CelebrityListFragment list = openList();
        androidx.fragment.app.FragmentActivity activity = list.requireActivity();
        CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Service paused", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, list.getBinding().progressContainer.getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CircleTestSupport.idle();
        Fragment shown = CircleTestSupport.shown(activity, CelebrityListFragment.class);
        assertNull(shown);
    }

    @Test
    public void followingAnAccountAddsItThroughTheServer() throws Exception {
        server.reply("CelebrityList", DEFAULT_REPLY);
        server.reply("GetUserInformation-add", "<cause>0</cause>");
        // What the sign-in holds for the member requests: the device id, the login key, a login.
        DeviceManager.getInstance().register(context);
        ServerUrls.globalKey = "CircleTestGK0001";
        DynamicData.isLoginDs = true;
        try {
            CelebrityListFragment list = openList();
            CircleTestSupport.waitFor(() -> !list.getChildFragmentManager().getFragments().isEmpty());
            CelebrityItemPageFragment page = (CelebrityItemPageFragment) list.getChildFragmentManager().getFragments().get(0);
            RecyclerView rows = page.requireView().findViewById(R.id.recyclerView);
            CircleTestSupport.waitFor(() -> rows.getChildCount() == 2);

            rows.getChildAt(1).findViewById(R.id.addFriendButton).performClick();
            // the processing dialog first, then the answer
            CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !context.getString(R.string.proccessing)
                    .equals(String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // named as the page's request gives the nickname ("uid,add, nickname")
            assertEquals(String.format(context.getString(R.string.addOK), " Weather"),
                    org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(1, server.count("GetUserInformation-add"));
            assertNotNull(MemberManager.getInstance().getMemberByUserId2(context, "30000002"));
        } finally {
            DynamicData.isLoginDs = false;
            ServerUrls.globalKey = null;
        }
    }
}
