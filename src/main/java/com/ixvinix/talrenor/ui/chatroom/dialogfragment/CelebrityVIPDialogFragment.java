/*
 * Shows a dialog that invites the user to apply for, or to manage, VIP status with one celebrity
 * account. onAttach keeps the host activity. onCreate reads the celebrity's user id from the
 * arguments, then uses the activity to load the VIP flag and the description from
 * CelebrityPreferences and the display name from MemberManager. onViewCreated copies that state
 * into the layout and wires the close and confirm listeners, so the fields are filled before the
 * view exists and the view only reads them.
 */
package com.ixvinix.talrenor.ui.chatroom.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.MemberManager;
import app.chat.Member;
import app.listener.CelebrityVipClickListener;
import app.listener.DialogClickListener;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.CelebrityPreferences;

import util.ListUtils;

public class CelebrityVIPDialogFragment extends DialogFragment {

    private static final String TAG = "CelebrityVIPDialogFragment";
    public static final String BUNDLE_KEY_VIP_USER_ID = "BUNDLE_KEY_VIP_USER_ID";
    public static final String BUNDLE_KEY_VIP_CHAT_ROOM_ID = "BUNDLE_KEY_VIP_CHAT_ROOM_ID";

    /**
     * Both listeners receive this fragment at construction, and the close listener also receives
     * 0.
     */
    public final CelebrityVipClickListener confirmListener = new CelebrityVipClickListener(this);
    public final DialogClickListener closeListener = new DialogClickListener(this, 0);

    public String actionText;
    public String description;
    public String title;
    public Activity activity;
    public Boolean isVip;
    public Member celebrity;

    /**
     * The no-title style with theme 0 keeps the default dialog theme and removes the title bar, so
     * the layout supplies its own title view.
     */
    public CelebrityVIPDialogFragment() {
        super();

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    /**
     * False both before the dialog has been created and after it has been dismissed.
     */
    public boolean isShowing() {
        final Dialog dialog = getDialog();

        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onAttach(Context context) {
        LogUtil.log(TAG, "onAttach");

        super.onAttach(context);

        // The context must be an Activity or this cast throws; onCreate relies on this field
        // having been set first.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        final String otherUserId = arguments != null ? arguments.getString(CelebrityVIPDialogFragment.BUNDLE_KEY_VIP_USER_ID) : null;
        final String vipChatRoomId = arguments != null ? arguments.getString(CelebrityVIPDialogFragment.BUNDLE_KEY_VIP_CHAT_ROOM_ID) : null;

        isVip = CelebrityPreferences.getInstance(activity).getActivityBinding(otherUserId);
        // The confirm action is built with "info" for an existing VIP binding and with "bind"
        // otherwise.
        actionText = isVip ? ListUtils.buildAction(otherUserId, "info") : ListUtils.buildAction(otherUserId, "bind");

        final CelebrityPreferences celebrityPreferences = CelebrityPreferences.getInstance(activity);
        // The description is stored per celebrity under a key ending in the user id. With no
        // stored entry the field stays null and the message view shows nothing.
        final String descriptionKey = "Celebrity_Activity_Description_" + otherUserId;
        final SharedPreferences preferences = celebrityPreferences.preferences;
        description = preferences.contains(descriptionKey) ? preferences.getString(descriptionKey, null) : null;

        // The title is set only when an id was passed and the member lookup found someone;
        // otherwise it stays null.
        if (!TextUtils.isEmpty(otherUserId)) {
            celebrity = MemberManager.getInstance().getMemberByUserId2(activity, otherUserId);

            if (celebrity != null) {
                title = String.format(activity.getString(R.string.apply_celebrity_vip), celebrity.getDisplayName());
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(TAG, " onCreateView");

        // getDialog is used without a null check, so this view must be created while the fragment
        // is shown as a dialog.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); // transparent window background
        }

        return inflater.inflate(R.layout.fragment_dialog_vip, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button confirm = view.findViewById(R.id.confirm);
        final ImageButton closeImageButton = view.findViewById(R.id.closeImageButton);
        final TextView messageText = view.findViewById(R.id.message);
        final TextView titleText = view.findViewById(R.id.title);

        messageText.setText(description);

        closeImageButton.setOnClickListener(closeListener);
        confirm.setOnClickListener(confirmListener);
        titleText.setText(title);

        // One confirm button serves both states: only its label changes, and confirmListener stays
        // the same.
        if (isVip) {
            confirm.setText(R.string.manage_vip_account);
        }
        else {
            confirm.setText(R.string.apply_vip_now);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        LogUtil.log(TAG, "show");

        return super.show(transaction, tag);
    }
}
