/*
 * Routes the call settings buttons by kind. Kind 0 opens the system overlay permission page for
 * this package, 1 pops the back stack, and any other value puts AdvancedCallSettingFragment in
 * fragmentArea.
 */
package app.callbacks

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment

/**
 * 撥號設定進階設定與顯示螢幕按鈕點擊監聽
 */
class CallSettingClickListener(
    val fragment: CallSettingFragment,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // activity is null once the fragment is detached, which is why the package URI below uses
        // a safe call.
        val context = fragment.activity
        when (kind) {
            0 -> {
                try {
                    val intent =
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                    intent.data = Uri.parse("package:${context?.packageName}")
                    fragment.startActivity(intent)
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)

            else -> CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                AdvancedCallSettingFragment::class.java,
                R.id.fragmentArea,
                null,
            )
        }
    }
}
