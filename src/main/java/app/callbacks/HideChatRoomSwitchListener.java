/*
 * Reacts to the hide-chat-room switch by comparing the new state with the stored
 * ENABLE_HIDE_CHATROOM flag. An unset flag counts as false. Turning the switch on stores true at
 * once and sends message 0 to the fragment's chatRoomHandler. Turning it off runs the fragment's
 * closeHidden call through an ApiCoroutineTask that shows a processing string and reports to
 * closeHiddenCallback.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment;

public final class HideChatRoomSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final HideChatRoomSettingFragment fragment;

    public HideChatRoomSwitchListener(HideChatRoomSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Nothing to do when the switch already matches the stored setting.
        if (isChecked == AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false)) {
            return;
        }
        HideChatRoomSettingFragment fragment = this.fragment;
        if (isChecked) {
            AppPreferences2.setEnableHideChatroom(true);
            fragment.chatRoomHandler.sendEmptyMessage(0);
            return;
        }
        // This listener does not write false itself; the stored flag stays true here and is left
        // to closeHidden and its callback.
        new ApiCoroutineTask(fragment.hostActivity.getResources().getString(R.string.proccessing), fragment.closeHiddenCallback, true).execute(fragment, "closeHidden");
    }
}
