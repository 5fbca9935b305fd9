package com.ixvinix.talrenor.core;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.util.FragmentNavigator;

/**
 * Hands a result that came back to an activity on to the page it shows (the top fragment of its
 * back stack), for requests that were started through the activity rather than by the page.
 */
public final class ActivityResultDispatcher {

    private static final ActivityResultDispatcher instance = new ActivityResultDispatcher();

    public static ActivityResultDispatcher getInstance() {
        return instance;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        Fragment page = FragmentNavigator.getCurrentFragment(((FragmentActivity) activity).getSupportFragmentManager());
        if (page != null && page.isAdded()) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
