/*
 * Handles the change-language dialog buttons: type 0 restores the current language, and any other
 * type applies the fragment's selectedLanguage as the app locale through AppCompatDelegate.
 */
package app.callbacks

import android.content.DialogInterface
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.AppLanguageChangeFragment

class LanguageDialogClickListener(
    private val fragment: AppLanguageChangeFragment,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                // 處理 onCancel
                fragment.updateLanguageSelection(fragment.curLang)
            }
            else -> {
                // 處理 onConfirm
                when(fragment.selectedLanguage) {
                    "cn" -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("zh-CN"))
                    }
                    "zh" -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("zh-TW"))
                    }
                    "en" -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en-US"))
                    }
                    else -> {
                        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
                    }
                }
                dialog?.dismiss()
                // The app restarts after the dialog closes only for the system-default choice on
                // releases before Android 13. Every other path relies on setApplicationLocales
                // alone.
                if (fragment.selectedLanguage.isEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    CommonUtils2.restartApp(fragment.requireContext())
                }
            }
        }
    }
}
