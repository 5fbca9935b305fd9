/*
 * Reacts to the call settings switches, with kind choosing the switch: 0 is the PBX setting, 1 is
 * phonebook access, and any other value makes VoIP the default call mode. Each branch reads the
 * stored value from VoipPreferences and acts only when the switch differs from it. So setting a
 * switch in code to the value already stored triggers nothing.
 */
package app.callbacks

import android.Manifest
import android.content.SharedPreferences
import android.widget.CompoundButton
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment

/**
 * 撥號設定CheckBox更新監聽
 */
class CallSettingCheckListener(
    val fragment: CallSettingFragment,
    val kind: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        when (kind) {
            0 -> try {
                // The default is true when the key is unset, so a new install compares against an
                // enabled PBX setting.
                val pbxSetting = VoipPreferences
                    .getInstance(fragment.activity)
                    .preferences
                    .getBoolean("VOIP_PBX_SETTING", true)
                if (isChecked != pbxSetting) fragment.viewModel.setPbxSetting(
                    compoundButton.context,
                    pbxSetting
                )
            } catch (e: Exception) {
                e.message
            }

            1 -> {
                val isCpbxAccessPhonebook = VoipPreferences
                    .getInstance(fragment.activity)
                    .isCpbxAccessPhonebook
                if (isChecked != isCpbxAccessPhonebook) {
                    // Turning access off needs no permission, so the flag is cleared at once and
                    // the view model reloads it. Turning access on goes through a READ_CONTACTS
                    // request whose callback gets the fragment and the switch.
                    if (isCpbxAccessPhonebook) {
                        val edit: SharedPreferences.Editor = VoipPreferences
                            .getInstance(fragment.activity)
                            .preferences
                            .edit()
                        edit.putBoolean("is_cpbx_access_phonebook", false)
                        // apply updates the in-memory preferences at once, so the reload on the
                        // next line already reads the new value.
                        edit.apply()
                        fragment.viewModel.loadAccessPhoneBookSetting(compoundButton.context)
                    } else PermissionRequester.requestPermissions(
                        fragment.requireActivity(),
                        arrayOf(Manifest.permission.READ_CONTACTS),
                        fragment.getString(R.string.allow_cpbx_access_phonebook_desc),
                        CallSettingFragment.SettingAccessPhoneBookPermission(
                            fragment,
                            compoundButton
                        )
                    )
                }
            }

            else -> try {
                val isDefaultCallVoip = VoipPreferences
                    .getInstance(fragment.activity)
                    .preferences
                    .getBoolean("is_default_call_voip", false)
                // For example, if the stored value is false and the switch is turned on, true is
                // written and the view model reloads the setting for the screen.
                if (isChecked != isDefaultCallVoip) {
                    val editDefaultCallVoiModel: SharedPreferences.Editor = VoipPreferences
                        .getInstance(fragment.activity)
                        .preferences
                        .edit()
                    editDefaultCallVoiModel.putBoolean("is_default_call_voip", isChecked)
                    editDefaultCallVoiModel.apply()
                    fragment.viewModel.loadDefaultCallVoipSetting(compoundButton.context)
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
