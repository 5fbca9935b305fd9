/*
 * Handles switch changes for two screens, chosen by kind. Kinds 0 to 2 store sticker settings for
 * a CoolPlusSettingFragment, and any other kind selects or clears all members on a
 * ResendInvitationFragment. The holder is cast per kind, so the kind must match the fragment type.
 * In kinds 0 to 2 a mismatch is swallowed by the catch, but the default kind has no catch. Each
 * settings branch writes only when the new state differs from the stored one, then sets the switch
 * to the written value.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.CoolPlusSettingFragment;
import com.ixvinix.talrenor.ui.webrtc.adapter.ResendInvitationAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Fragment holder;

    public SettingsToggleListener(Fragment holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean soundStickerOn;
        String newValue;
        switch (this.kind) {
            case 0:
                Fragment holder = this.holder;
                try {
                    // A missing key counts as on because the default is "Y". For example, with
                    // nothing stored, unchecking compares false with true and stores "N".
                    soundStickerOn = AppPreferences2.messagePrefs.getString("IS_TURN_ON_SOUND_STICKER", "Y").equals("Y");
                    if (isChecked != soundStickerOn) {
                        // The new value is the inverse of the stored one, not isChecked; both agree
                        // here because isChecked already differs from it.
                        if (soundStickerOn) {
                            newValue = "N";
                        } else {
                            newValue = "Y";
                        }
                        SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
                        editor.putString("IS_TURN_ON_SOUND_STICKER", newValue);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                        ((CoolPlusSettingFragment) holder).binding.btnSoundSticker.setChecked("Y".equals(newValue));
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                Fragment animationPreviewHolder = this.holder;
                try {
                    boolean isAnimationStickerPreviewEnabled = AppPreferences2.isAnimationStickerPreviewEnabled();
                    // Both the static field and the ANIMATION_STICKER_PREVIEW_ENABLE preference
                    // receive the inverted stored value. For example, stored true with the switch
                    // unchecked writes false to each.
                    if (isChecked != isAnimationStickerPreviewEnabled) {
                        boolean enabled = !isAnimationStickerPreviewEnabled;
                        AppPreferences2.animationStickerPreviewEnabled = enabled;
                        SharedPreferences.Editor editor = AppPreferences2.settingsPrefs.edit();
                        editor.putBoolean("ANIMATION_STICKER_PREVIEW_ENABLE", enabled);
                        editor.apply();
                        ((CoolPlusSettingFragment) animationPreviewHolder).binding.btnAnimStickerPreview.setChecked(enabled);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                Fragment staticPreviewHolder = this.holder;
                try {
                    boolean isStaticStickerPreviewEnabled = AppPreferences2.isStaticStickerPreviewEnabled();
                    // These are the same steps as kind 1, applied to the static-sticker preview
                    // field and its own key.
                    if (isChecked != isStaticStickerPreviewEnabled) {
                        boolean enabled = !isStaticStickerPreviewEnabled;
                        AppPreferences2.staticStickerPreviewEnabled = enabled;
                        SharedPreferences.Editor editor = AppPreferences2.settingsPrefs.edit();
                        editor.putBoolean("STATIC_STICKER_PREVIEW_ENABLE", enabled);
                        editor.apply();
                        ((CoolPlusSettingFragment) staticPreviewHolder).binding.btnStaticStickerPreview.setChecked(enabled);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                ResendInvitationFragment resendInvitationFragment = (ResendInvitationFragment) this.holder;
                ResendInvitationAdapter resendInvitationAdapter = resendInvitationFragment.adapter;
                // With no adapter the selection is skipped, but the switch state is still
                // reapplied and the title is still updated.
                if (resendInvitationAdapter != null) {
                    if (isChecked) {
                        resendInvitationAdapter.selectAllMember();
                    } else {
                        resendInvitationAdapter.unSelectAllMember();
                    }
                    // notifyDataSetChanged rebinds every row, so each member shows the new
                    // selection.
                    resendInvitationFragment.adapter.notifyDataSetChanged();
                }
                // Re-applies the state so the box matches isChecked even if the adapter calls
                // changed it.
                buttonView.setChecked(isChecked);
                resendInvitationFragment.updateTitle();
                return;
        }
    }
}
