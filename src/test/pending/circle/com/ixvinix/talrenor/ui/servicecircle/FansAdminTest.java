package com.ixvinix.talrenor.ui.servicecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.compose.HomeFunctionDispatcher;
import chat.FunctionCell;

import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFansManagerFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityReportFragment;
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment;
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

/** The account's admin pages from the home service menu: the blocked fans and the report. */
@RunWith(RobolectricTestRunner.class)
public class FansAdminTest {
    private static final String FAN = "50000001";

    private Context context;
    private CircleTestSupport.LocalServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        CircleTestSupport.signIn(context);
        CircleTestSupport.reset(context);
        CircleTestSupport.signIn(context);
        CircleTestSupport.manage(context);
        server = new CircleTestSupport.LocalServer();
    }

    @After
    public void tearDown() {
        server.close();
        CircleTestSupport.reset(context);
    }

    /** The account's function page, as the home service menu opens it for its one managed account. */
    private CelebrityFunctionFragment openFunctions() throws Exception {
        HomePageFragment home = CircleTestSupport.openHome();
        new HomeFunctionDispatcher(home, 1).invoke(new FunctionCell("SERVICE_CIRCLE"));
        CircleTestSupport.idle();
        CelebrityFunctionFragment functions = CircleTestSupport.shown(home.requireActivity(), CelebrityFunctionFragment.class);
        assertNotNull(functions);
        assertEquals(CircleTestSupport.ACCOUNT, functions.getCelebrityUserId());
        return functions;
    }

    @Test
    public void aBlockedFanIsListedAndUnblockingSendsTheFanAndTheAccount() throws Exception {
        CircleTestSupport.member(context, FAN, "Bob");
        AtomicBoolean blocked = new AtomicBoolean(true);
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
        assertEquals("Bob", ((TextView) rows.getChildAt(0).findViewById(R.id.nickNameTextView)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.unBlockButton).performClick();
        CircleTestSupport.waitFor(() -> server.count("FansBlock") == 1);
        JSONObject unblock = server.last("FansBlock");
        assertEquals("del", unblock.getString("action"));
        assertEquals(CircleTestSupport.ACCOUNT, unblock.getString("celebrityUid"));
        assertEquals(1, unblock.getJSONArray("fans").length());
        assertEquals(FAN, unblock.getJSONArray("fans").getString(0));

        TextView empty = blockList.requireView().findViewById(R.id.emptyText);
        CircleTestSupport.waitFor(() -> rows.getChildCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.empty_block_fans_member_tip), empty.getText().toString());
    }

    @Test
    public void theReportShowsTheCountsOfTheLastSevenDays() throws Exception {
        server.reply("CelebrityStat", "{\"result\":\"00\",\"totalFans\":120,\"addedFans\":7,\"deletedFans\":2,\"msgCnt\":5,"
                + "\"totalUniqueUserCnt\":90,\"totalUserCnt\":300,\"totalUniqueReadUserCnt\":41,\"totalReadUserCnt\":136,"
                + "\"totalReadRate\":\"45.5\"}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.reportButton);
        CelebrityReportFragment report = CircleTestSupport.shown(functions.requireActivity(), CelebrityReportFragment.class);
        TextView totalFans = report.requireView().findViewById(R.id.totalFansText);
        CircleTestSupport.waitFor(() -> "120".equals(totalFans.getText().toString()));
        assertEquals("45.5%", ((TextView) report.requireView().findViewById(R.id.totalReadRateText)).getText().toString());

        JSONObject query = server.last("CelebrityStat");
        assertEquals(CircleTestSupport.ACCOUNT, query.getString("celebrityUid"));
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(Long.parseLong(query.getString("from")));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(Long.parseLong(query.getString("to")));
        Calendar sixDaysAgo = Calendar.getInstance();
        sixDaysAgo.add(Calendar.DAY_OF_YEAR, -6);
        assertEquals(sixDaysAgo.get(Calendar.DAY_OF_YEAR), from.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, from.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, from.get(Calendar.MINUTE));
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, to.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, to.get(Calendar.MINUTE));
    }

    @Test
    public void aRefusedReportShowsTheServersText() throws Exception {
        server.reply("CelebrityStat", "{\"result\":\"12\",\"text\":\"No report yet\"}");

        CelebrityFunctionFragment functions = openFunctions();
        CircleTestSupport.click(functions, R.id.reportButton);
        CircleTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No report yet", Shadows.shadowOf(dialog).getMessage().toString());
        CelebrityReportFragment report = CircleTestSupport.shown(functions.requireActivity(), CelebrityReportFragment.class);
        assertTrue(((TextView) report.requireView().findViewById(R.id.totalFansText)).getText().toString().isEmpty());
    }
}
