package com.ixvinix.talrenor.ui.home.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.StartProgram;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment;
import com.ixvinix.talrenor.ui.home.component.FunctionHelper;
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment;
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment;
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.video.MediaTestHost;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.home.compose.HomePageActionHandler;
import chat.FunctionCell;

/**
 * The home tab of the main screen shows the service menu; its settings icon (the handler the icon
 * runs) opens the settings page in the same area, and each cell of the menu opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /** A registered user reaches the main screen (as StartProgram signs one in); its home page. */
    private static MessagePlus mainScreen() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // The main screen keeps its mode and instances in statics, and an earlier test's database
        // and enterprise accounts decide the menu's cells: all dropped, as a new process has none.
        StartProgram.resetStatics();
        com.ixvinix.talrenor.preference.AppPreferences2.init(app);
        com.ixvinix.talrenor.preference.AppPreferences2.setUserId("10000001");
        com.ixvinix.talrenor.preference.AppPreferences2.setNickname("Alice");
        MessagePlus activity = Robolectric.buildActivity(MessagePlus.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof HomePageFragment);
        return activity;
    }

    private static Fragment page(MessagePlus activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    /** The menu cell that shows the cell's icon, named as the cell, once the menu has loaded its cells. */
    private static SemanticsNode cell(HomePageFragment home, String name) {
        String label = FunctionHelper.INSTANCE.getDisplayName(home.requireContext(), new FunctionCell(name));
        ViewRootForTest root = (ViewRootForTest) ((ViewGroup) home.requireView()).getChildAt(0);
        Deque<SemanticsNode> nodes = new ArrayDeque<>(List.of(root.getSemanticsOwner().getRootSemanticsNode()));
        while (!nodes.isEmpty()) {
            SemanticsNode node = nodes.pop();
            List<String> icons = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
            if (icons != null && icons.contains(label) && node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
                return node;
            }
            nodes.addAll(node.getChildren());
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheMenuAndItsSettingsIconOpensSettings() {
        MessagePlus activity = mainScreen();
        new HomePageActionHandler((HomePageFragment) page(activity), 5).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(activity) instanceof SettingPageFragment);
    }

    @Test
    public void theMenuCellsOpenTheSchedulesTheOfficialAccountsTheWalletAndTheWebClient() {
        // the pages' requests go to this machine, where nothing answers
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:1/");
        try {
            MessagePlus activity = mainScreen();
            Map<String, Class<? extends Fragment>> pages = new LinkedHashMap<>();
            pages.put("SCHEDULE", ScheduleListFragment.class);
            pages.put("CELEB", CelebrityListFragment.class);
            pages.put("MPLUS_PAY", AccountManagementFragment.class);
            pages.put("WEB_CLIENT", WebClientFragment.class);
            for (Map.Entry<String, Class<? extends Fragment>> page : pages.entrySet()) {
                // back to the home tab's page, then a tap on the cell
                activity.reloadContent();
                shadowOf(Looper.getMainLooper()).idle();
                HomePageFragment home = (HomePageFragment) page(activity);
                MediaTestHost.waitFor(() -> cell(home, page.getKey()) != null);
                cell(home, page.getKey()).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(page.getKey(), page.getValue().isInstance(page(activity)));
            }
        } finally {
            System.clearProperty(ServerUrls.SERVER_SETTING);
        }
    }
}
