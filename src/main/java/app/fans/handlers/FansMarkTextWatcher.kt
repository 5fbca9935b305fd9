/*
 * Watches the fans-mark input and hands the full current text to the dialog's checkComponentStatus
 * on each change; the before and after callbacks do nothing.
 */
package app.fans.handlers

import android.text.Editable
import android.text.TextWatcher
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMarkDialogFragment

abstract class FansMarkTextWatcher(
    private val fragment: FansMarkDialogFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        fragment.checkComponentStatus(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}
}
