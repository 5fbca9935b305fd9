/*
 * Handles the two advanced call settings buttons, chosen by kind. Kind 0 pops the fragment back
 * stack, and any other value opens a system battery optimization screen.
 */
package app.callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment

/**
 * 進階設定點擊監聽
 */
class AdvancedCallSettingClickListener(
    val fragment: AdvancedCallSettingFragment,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(fragmentManager)
            }

            else -> {
                // Any exception is caught, such as when no activity handles the intent, so the
                // click does nothing and the app keeps running.
                try {
                    val powerManager =
                        view.context.getSystemService(Context.POWER_SERVICE) as PowerManager

                    // If the app is already exempt, this opens the general battery optimization
                    // list; otherwise it asks the user to exempt this package.
                    if (powerManager.isIgnoringBatteryOptimizations(view.context.packageName)) {
                        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                        fragment.startActivity(intent)
                    } else {
                        val intent =
                            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        // The request screen reads the package URI to know which app it should
                        // exempt.
                        intent.data = Uri.parse("package:${view.context.packageName}")
                        fragment.startActivity(intent)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
