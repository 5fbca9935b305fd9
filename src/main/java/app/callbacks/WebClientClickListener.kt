/*
 * Handles clicks on the web-client screen: type 0 pops the back stack while the fragment is
 * attached, and any other type asks the view model for a one-time password.
 */
package app.callbacks

import android.view.View
import app.util.ActivityUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment
import com.ixvinix.talrenor.ui.more.viewmodel.WebClientFragmentViewModel

class WebClientClickListener(
    private val fragment: WebClientFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // 處理返回按鈕
                try {
                    // The activity check skips navigation when the fragment is detached.
                    if (fragment.activity != null) {
                        app.util.CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    }
                } catch (e: Exception) {
                    com.ixvinix.talrenor.global.component.LogUtil.dateFormat
                    e.message
                }
            }
            else -> {
                // 處理驗證按鈕
                if (!AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                    ActivityUtils.showAlertDialog(fragment.activity, fragment.getString(R.string.noNetwork))
                } else {
                    fragment.vm.requestOneTimePassword()
                }
            }
        }
    }
}
