/*
 * Handles clicks on the join-by-email screen: mode 0 validates the entered address and starts the
 * join request, and any other mode hides the keyboard and goes back.
 */
package app.enterprise.account

import android.text.util.Linkify
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import kotlinx.coroutines.launch

class JoinAccountClickListener(
	private val fragment: EnterpriseJoinAccountFragment,
	private val mode: Int
): View.OnClickListener {
	override fun onClick(view: View) {
		when (mode) {
			0 -> {
				// Linkify.addLinks returns true when it finds at least one email address anywhere
				// in the text, so takeIf keeps the text itself or yields null.
				val textWatcher = fragment.binding!!.enterpriseAddEmail.text?.run {
					takeIf { it.isNotEmpty() && Linkify.addLinks(it, Linkify.EMAIL_ADDRESSES)  }
				}
				if (textWatcher == null) {
					val msg = fragment.getString(R.string.enterprise_mail_format_fail)
					fragment.showAlertDialog(msg, false)
					return
				}

				// An address that differs from the bound account, ignoring case, is only allowed
				// when a country code msisdn is stored.
				if (!AppPreferences.getBindingAccount().equals(textWatcher.toString(), true)) {
					val countryCodeMsisdn = AppPreferences.getCountryCodeMsisdn()
					if (countryCodeMsisdn.isEmpty()) {
						val msg = fragment.getString(R.string.join_ea_by_email_fail)
						fragment.showAlertDialog(msg, false)
						return
					}
				}

				fragment.setProgressVisible(true)

				val lifecycleOwner = fragment.viewLifecycleOwner
				// The collection runs in the view's lifecycle scope, so it is cancelled when the
				// view is destroyed; JoinEmailCollector receives each emitted value.
				lifecycleOwner.lifecycleScope.launch {
					fragment.vm.joinEAByEmail2(textWatcher.toString()).collect(JoinEmailCollector(fragment))
				}
			}
			else -> {
				try {
					LogUtil.d("EnterpriseJoinAccountFragment", "EnterpriseJoinAccountFragment onBackClickListener")
					CommonUtils2.hideKeyboardForView(view.context, fragment.binding!!.enterpriseAddEmail)
					val manager: FragmentManager = fragment.parentFragmentManager
					CommonUtils2.popBackStack(manager)
				} catch (exception: Exception) {
					exception.message
				}
			}
		}
	}

}
