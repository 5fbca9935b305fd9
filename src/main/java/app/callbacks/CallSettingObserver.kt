/*
 * Applies a setting object to one row of the call settings screen. The position decides both the
 * expected type and the row: 0 is PbxSetting, 1 is AccessPhoneBookSetting and anything else is
 * DefaultCallVoipSetting. Each setting object carries isShow, which controls the row's visibility,
 * and value, which sets its switch.
 */
package app.callbacks

import android.view.View
import app.helper.isAttached
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel

class CallSettingObserver(val fragment: CallSettingFragment, val position: Int) :
    (Any) -> Unit {


    override fun invoke(it: Any) {

        when (position) {
            0 -> fragment.apply {
                val binding = binding!!
                // The cast throws ClassCastException if the position and the object type disagree.
                // Nothing catches it, so it reaches whoever invoked the observer.
                val value = it as CallSettingFragmentViewModel.PbxSetting
                isAttached()
                if (value.isShow) {
                    binding.pbxSettingLayout.visibility = View.VISIBLE
                    // In branches 0 and 1 the switch is set only while the row is shown, so a
                    // hidden row keeps its previous checked state.
                    binding.btnPbxSetting.isChecked = value.value
                } else {
                    binding.pbxSettingLayout.visibility = View.GONE
                }
            }

            1 -> fragment.apply {
                val binding = binding!!
                val value = it as CallSettingFragmentViewModel.AccessPhoneBookSetting
                isAttached()
                if (value.isShow) {
                    binding.accessPhonebookLayout.visibility = View.VISIBLE
                    binding.btnAccessPhoneBook.isChecked = value.value
                } else {
                    binding.accessPhonebookLayout.visibility = View.GONE
                }
            }

            else -> fragment.apply {
                val binding = binding!!
                val value = it as CallSettingFragmentViewModel.DefaultCallVoipSetting
                isAttached()
                binding.defaultCallVoipLayout.visibility =
                    if (value.isShow) View.VISIBLE else View.GONE
                // Unlike the other branches, the checked state is written even when the row is
                // gone.
                binding.btnDefaultCallVoip.isChecked = value.value
            }
        }

    }

}
