/*
 * Resets the fragment's language selection to its current language when the dialog is cancelled,
 * which drops the pending choice.
 */
package app.callbacks

import android.content.DialogInterface
import com.ixvinix.talrenor.ui.more.fragment.AppLanguageChangeFragment

class LanguageCancelListener(
    private val fragment: AppLanguageChangeFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        // 重置語言選擇
        fragment.updateLanguageSelection(fragment.curLang)
    }
}
