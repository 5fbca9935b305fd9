package com.ixvinix.talrenor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.FloatingWindow;
import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.core.ActivityResultDispatcher;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener;
import com.ixvinix.talrenor.util.AppValidator;
import com.ixvinix.talrenor.util.FragmentNavigator;
import callbacks.PermissionRequester;
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment;
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.UploadPhoneFragment;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Hosts the registration flow, picking the first fragment from the page mode kept by
 * AccountManager2.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Cached copy of the mode; onCreate reloads it from AccountManager2, so the stored value is the
     * one that counts.
     */
    private static int pageMode = 2;

    public static int getPageMode() {
        return pageMode;
    }

    /**
     * Writes both the static field and AccountManager2 so the next onCreate opens the same page.
     */
    public static void setPageMode(Context context, int mode) {
        pageMode = mode;
        AccountManager2.getInstance(context).setPageMode(pageMode);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The wrapped context must be in place before any resources or fragments are used.
        super.attachBaseContext(FragmentNavigator.wrapContext(context));
        AppLogger.logMessage("attachBaseContext");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        AppLogger.log("RegisterActivity", "onBackPressed");
        boolean isHandleBackPressed = false;

        Fragment currentFragment = FragmentNavigator.getCurrentFragment(this.getSupportFragmentManager());
        if (currentFragment != null) {
            // A fragment that returns true from its own back handler consumes the press and
            // nothing else runs.
            if (currentFragment instanceof OnBackPressedListener)
                isHandleBackPressed = ((OnBackPressedListener) currentFragment).onBackPressed();
        }

        if (isHandleBackPressed)
            return;

        // Popping the last entry shows the graph beneath (its login page); with none left, the
        // graph goes back or the activity finishes.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.log("RegisterActivity", "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        setSupportActionBar(findViewById(R.id.toolbar));

        // On failure the dialog is not cancelable and its only button finishes the activity; no
        // fragment is shown.
        if (!AppValidator.isValid(this)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(R.string.app_invalid_alert);
            alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialogBuilder.create();
            alertDialogBuilder.show();
            return;
        }

        // The pages below go into mainFragmentArea, each on the back stack; the login and
        // registration graph runs in nav_host_fragment. Only one of the two shows: the area while
        // it holds a page, the graph otherwise. A page of the graph that an area page opens (a
        // dialog aside) ends the area's pages, so the graph's page is the one shown.
        final View area = findViewById(R.id.mainFragmentArea);
        final View graph = findViewById(R.id.nav_host_fragment);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(() -> {
            boolean areaShown = fragmentManager.getBackStackEntryCount() > 0;
            area.setVisibility(areaShown ? View.VISIBLE : View.GONE);
            graph.setVisibility(areaShown ? View.GONE : View.VISIBLE);
        });
        NavHostFragment.findNavController(fragmentManager.findFragmentById(R.id.nav_host_fragment))
                .addOnDestinationChangedListener((controller, destination, arguments) -> {
                    if (!(destination instanceof FloatingWindow) && fragmentManager.getBackStackEntryCount() > 0) {
                        // By the first entry's id: a pop without one goes to the graph first.
                        fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(),
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                });

        // Read the mode before clear(), which would otherwise discard it.
        pageMode = AccountManager2.getInstance(RegisterActivity.this).getPageMode();
        AccountManager2.getInstance(RegisterActivity.this).clear();

        // Modes 5 to 9 each open their own page; any other value, including the default 2, opens
        // phone number entry.
        if (savedInstanceState != null) {
            // The fragment manager restores the page that was shown before recreation.
        } else if (pageMode == 5) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), EnterpriseAccountRegisterFragment.class, R.id.mainFragmentArea, null);

        } else if (pageMode == 7) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), MplusAccountRegisterFragment.class, R.id.mainFragmentArea, null);

        } else if (pageMode == 6) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), NickNameRegisterSettingFragment.class, R.id.mainFragmentArea, null);

        } else if (pageMode == 8) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), UploadPhoneFragment.class, R.id.mainFragmentArea, null);

        } else if (pageMode == 9) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), RestoreChatHistoryFragment.class, R.id.mainFragmentArea, null);
            
        } else {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), PhoneNumberInputFragment.class, R.id.mainFragmentArea, null);
        }

        // Clears the launcher badge and the stored count together so the two do not disagree.
        ShortcutBadger.removeCount(this);
        PushPreferences.getInstance(this).setBadgeCount(0);
    }

    @Override
    public void onDestroy() {
        AppLogger.log("RegisterActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppLogger.log("RegisterActivity", "onPause");
        AppPreferences2.setRegisterActivityResumed(false);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        AppLogger.log("RegisterActivity", "onResume");
        // Set before super.onResume so the flag is already true while resume callbacks run.
        AppPreferences2.setRegisterActivityResumed(true);
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLogger.log("RegisterActivity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        AppLogger.log("RegisterActivity", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.log("RegisterActivity", "onStop");
        super.onStop();
    }
}
