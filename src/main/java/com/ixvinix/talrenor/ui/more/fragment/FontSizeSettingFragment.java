/*
 * Lets the user pick one of four font sizes, shown as buttons with a check icon at the right end.
 * A switch beside them holds a flag about friend and chat room list fonts. In onViewCreated the
 * widgets are found by id and each option button gets a FontSizeOptionClickListener, with index 0
 * to 3 running from normal to double extra large. The stored size from AppPreferences2 then picks
 * the show method that marks the current choice. The show methods are public, so code outside the
 * fragment can redraw the marks. They need hostActivity from onAttach and the button fields from
 * onViewCreated, so they work only after both have run.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import app.listener.DialogClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import util.ListUtils;

import app.util.ActivityUtils;

import app.callbacks.FontSizeOptionClickListener;
import app.callbacks.TestToolSwitchListener;


public class FontSizeSettingFragment extends Fragment {

    private static final String TAG = "FontSizeSettingFragment";
    /**
     * Assigned in onAttach by casting the context; it is used to load drawables and to hide the
     * bottom navigation.
     */
    public Activity hostActivity;

    public Button backButton;
    public Button normalFontButton;
    public Button largeFontButton;
    public Button extraLargeFontButton;
    public Button doubleExtraLargeFontButton;
    public SwitchCompat changeFontWithListSwitch;

    /**
     * Font sizes for the four options; the stored value from AppPreferences2.getFontSize() must
     * equal one of these exactly for a button to show as checked.
     */
    public static final int NORMAL_FONT_SIZE = 16;
    public static final int LARGE_FONT_SIZE = 18;
    public static final int EXTRA_LARGE_FONT_SIZE = 20;
    public static final int DOUBLE_EXTRA_LARGE_FONT_SIZE = 24;

    /**
     * List font sizes paired by suffix with each option, for example Large gives primary 16 and
     * secondary 12, and DoubleExtra gives 20 and 14.
     */
    public static final int FriendAndChatListPrimaryFontSize_Normal = 15;
    public static final int FriendAndChatListSecondaryFontSize_Normal = 12;
    public static final int FriendAndChatListPrimaryFontSize_Large = 16;
    public static final int FriendAndChatListSecondaryFontSize_Large = 12;
    public static final int FriendAndChatListPrimaryFontSize_Extra = 18;
    public static final int FriendAndChatListSecondaryFontSize_Extra = 13;
    public static final int FriendAndChatListPrimaryFontSize_DoubleExtra = 20;
    public static final int FriendAndChatListSecondaryFontSize_DoubleExtra = 14;

    /**
     * Puts the checked drawable on this option and the unchecked drawable on the other three, so
     * exactly one button shows a check; the three methods below follow the same pattern for their
     * own button.
     */
    public final void showNormalChecked() {
        Drawable checkedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_prs);
        // Passing null for the left, top and bottom slots clears any drawable there, leaving only
        // the right-hand check icon.
        this.normalFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        // A single unchecked Drawable instance is set on all three other buttons.
        Drawable uncheckedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_nor);
        this.largeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.extraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.doubleExtraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
    }

    public final void showLargeChecked() {
        Drawable checkedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_prs);
        this.largeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        Drawable uncheckedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_nor);
        this.normalFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.extraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.doubleExtraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
    }

    public final void showExtraLargeChecked() {
        Drawable checkedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_prs);
        this.extraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        Drawable uncheckedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_nor);
        this.normalFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.largeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.doubleExtraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
    }

    public final void showDoubleExtraLargeChecked() {
        Drawable checkedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_prs);
        this.doubleExtraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, checkedIcon, null);
        Drawable uncheckedIcon = ContextCompat.getDrawable(this.hostActivity, R.drawable.std_icon_checkbox_nor);
        this.normalFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.largeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
        this.extraLargeFontButton.setCompoundDrawablesWithIntrinsicBounds(null, null, uncheckedIcon, null);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.d(TAG, "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity, so this
        // fragment must be attached to an Activity.
        this.hostActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_font_size_setting, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
        // Runs on every resume, not only the first display, so the bottom navigation is hidden
        // again whenever this screen returns to the foreground.
        ActivityUtils.hideBottomNav(this.hostActivity);
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * The back button uses the shared DialogClickListener with index 7; the four option listeners
     * use indexes 0 to 3 in size order.
     */
    public final DialogClickListener backListener = new DialogClickListener(this, 7);
    public final FontSizeOptionClickListener normalFontListener = new FontSizeOptionClickListener(this, 0);
    public final FontSizeOptionClickListener largeFontListener = new FontSizeOptionClickListener(this, 1);
    public final FontSizeOptionClickListener extraLargeFontListener = new FontSizeOptionClickListener(this, 2);
    public final FontSizeOptionClickListener doubleExtraLargeFontListener = new FontSizeOptionClickListener(this, 3);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // These fields are never cleared, so they keep pointing at the old view's widgets until
        // the next onViewCreated replaces them.
        this.backButton = view.findViewById(R.id.backButton);
        this.normalFontButton = view.findViewById(R.id.normalFontButton);
        this.largeFontButton = view.findViewById(R.id.largeFontButton);
        this.extraLargeFontButton = view.findViewById(R.id.extraLargeFontButton);
        this.doubleExtraLargeFontButton = view.findViewById(R.id.doubleExtraLargeFontButton);
        this.changeFontWithListSwitch = view.findViewById(R.id.switchChangeFontWithFriendAndChatRoomList);

        this.backButton.setOnClickListener(backListener);
        this.normalFontButton.setOnClickListener(normalFontListener);
        this.largeFontButton.setOnClickListener(largeFontListener);
        this.extraLargeFontButton.setOnClickListener(extraLargeFontListener);
        this.doubleExtraLargeFontButton.setOnClickListener(doubleExtraLargeFontListener);

        // Maps the stored size to a check mark, for example 20 leads to showExtraLargeChecked; a
        // value outside 16, 18, 20 and 24 leaves every button with the layout's own drawables.
        int currentFontSize = AppPreferences2.getFontSize();
        if (currentFontSize == NORMAL_FONT_SIZE) {
            this.showNormalChecked();
        } else if (currentFontSize == LARGE_FONT_SIZE) {
            this.showLargeChecked();
        } else if (currentFontSize == EXTRA_LARGE_FONT_SIZE) {
            this.showExtraLargeChecked();
        } else if (currentFontSize == DOUBLE_EXTRA_LARGE_FONT_SIZE) {
            this.showDoubleExtraLargeChecked();
        }
        // A missing key reads as false, so the switch starts off.
        boolean isListFontWithinChatroomEnabled = AppPreferences2.statusPrefs.getBoolean(
            "CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST",
            false
        );
        // setChecked runs before the listener is attached, so restoring the stored state does not
        // fire TestToolSwitchListener; swapping these two lines would make it fire.
        this.changeFontWithListSwitch.setChecked(isListFontWithinChatroomEnabled);
        // A new listener with index 0 is created each time the view is created.
        this.changeFontWithListSwitch.setOnCheckedChangeListener(new TestToolSwitchListener(0));

        // The cast assumes the inflated layout's root is a ViewGroup.
        ViewGroup rootView = (ViewGroup) view;
        ListUtils.adjustView(rootView, false);
    }
}
