/*
 * Handles the language-screen buttons: clickType 0 goes back, and every other value stores a
 * language code in the fragment and then opens the confirmation dialog.
 */
package app.callbacks

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.AppLanguageChangeFragment

class LanguageOptionClickListener(
    private val fragment: AppLanguageChangeFragment,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                // 處理返回按鈕
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                // 處理系統預設按鈕
                fragment.updateLanguageSelection("")
                // The selection is stored before the dialog opens because the confirm handler
                // reads selectedLanguage when it applies the locale.
                fragment.showChangeLanguageDialog()
            }
            2 -> {
                // 處理繁體中文按鈕
                fragment.updateLanguageSelection("zh")
                fragment.showChangeLanguageDialog()
            }
            3 -> {
                // 處理简体中文按鈕
                fragment.updateLanguageSelection("cn")
                fragment.showChangeLanguageDialog()
            }
            else -> {
                // 處理English按鈕
                fragment.updateLanguageSelection("en")
                fragment.showChangeLanguageDialog()
            }
        }
    }
}
