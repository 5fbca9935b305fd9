/*
 * Gives typed access to the font-size settings views: a back button, four sizing buttons, a switch
 * with its label, and a title bar. Instances come from bind, either directly on an existing root
 * or through inflate, which inflates the layout first. bind checks all eight required children in
 * a fixed order and throws on the first one absent, so a binding returned by bind never holds a
 * null field.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentFontSizeSettingBinding implements ViewBinding {
    /**
     * bind casts its argument to LinearLayout, so the layout's root element must be one; getRoot
     * returns this same object.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button backButton;

    /**
     * The four sizing buttons are separate fields of one type. bind looks them up in alphabetical
     * id order, not by size, which decides which one is reported first when several are absent.
     */
    @NonNull
    public final Button doubleExtraLargeFontButton;

    @NonNull
    public final Button extraLargeFontButton;

    @NonNull
    public final Button largeFontButton;

    @NonNull
    public final Button normalFontButton;

    /**
     * Typed as SwitchCompat, so the layout must declare that class or a subclass; any other switch
     * class under this id fails the cast at its assignment in bind.
     */
    @NonNull
    public final SwitchCompat switchChangeFontWithFriendAndChatRoomList;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView tvChangeFontWithFriendAndChatRoomList;

    /**
     * Stores the references without checking them; the non-null guarantee comes only from bind.
     */
    public FragmentFontSizeSettingBinding(@NonNull LinearLayout rootView,
            @NonNull Button backButton, @NonNull Button doubleExtraLargeFontButton,
            @NonNull Button extraLargeFontButton, @NonNull Button largeFontButton,
            @NonNull Button normalFontButton,
            @NonNull SwitchCompat switchChangeFontWithFriendAndChatRoomList,
            @NonNull RelativeLayout titleLayout,
            @NonNull TextView tvChangeFontWithFriendAndChatRoomList) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.doubleExtraLargeFontButton = doubleExtraLargeFontButton;
        this.extraLargeFontButton = extraLargeFontButton;
        this.largeFontButton = largeFontButton;
        this.normalFontButton = normalFontButton;
        this.switchChangeFontWithFriendAndChatRoomList = switchChangeFontWithFriendAndChatRoomList;
        this.titleLayout = titleLayout;
        this.tvChangeFontWithFriendAndChatRoomList = tvChangeFontWithFriendAndChatRoomList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Returns a root inflated without a parent and left detached; callers attach getRoot()
     * themselves.
     */
    @NonNull
    public static FragmentFontSizeSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater lets the parent shape the root's layout params without adding
     * the root. addView then attaches it only on request, and that call needs a non-null parent.
     */
    @NonNull
    public static FragmentFontSizeSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_font_size_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Requires a LinearLayout root: with another root type every lookup can pass and the final
     * cast still throws ClassCastException.
     */
    @NonNull
    public static FragmentFontSizeSettingBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // A break skips the return and carries id, the value of the failed lookup, down to the
        // throw.
        missingId: {
            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.doubleExtraLargeFontButton;
            Button doubleExtraLargeFontButton = ViewBindings.findChildViewById(rootView, id);
            if (doubleExtraLargeFontButton == null) {
                break missingId;
            }

            id = R.id.extraLargeFontButton;
            Button extraLargeFontButton = ViewBindings.findChildViewById(rootView, id);
            if (extraLargeFontButton == null) {
                break missingId;
            }

            id = R.id.largeFontButton;
            Button largeFontButton = ViewBindings.findChildViewById(rootView, id);
            if (largeFontButton == null) {
                break missingId;
            }

            id = R.id.normalFontButton;
            Button normalFontButton = ViewBindings.findChildViewById(rootView, id);
            if (normalFontButton == null) {
                break missingId;
            }

            id = R.id.switchChangeFontWithFriendAndChatRoomList;
            SwitchCompat switchChangeFontWithFriendAndChatRoomList = ViewBindings.findChildViewById(rootView, id);
            if (switchChangeFontWithFriendAndChatRoomList == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tvChangeFontWithFriendAndChatRoomList;
            TextView tvChangeFontWithFriendAndChatRoomList = ViewBindings.findChildViewById(rootView, id);
            if (tvChangeFontWithFriendAndChatRoomList == null) {
                break missingId;
            }

            // All eight children were found. The five Buttons are positional arguments of one
            // type, so they would compile if swapped; their order must match the constructor's.
            return new FragmentFontSizeSettingBinding((LinearLayout) rootView, backButton,
                    doubleExtraLargeFontButton, extraLargeFontButton, largeFontButton,
                    normalFontButton, switchChangeFontWithFriendAndChatRoomList, titleLayout,
                    tvChangeFontWithFriendAndChatRoomList);
        }
        // For a missing switch, the message ends with
        // id/switchChangeFontWithFriendAndChatRoomList, the entry part of the resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
