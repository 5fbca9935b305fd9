package dialogs

import android.content.DialogInterface
import androidx.fragment.app.Fragment

/**
 * The cancel button of a screen's dialog (kind 1: the not-on-Wi-Fi restore question of the chat
 * history backup screen): the dialog closes and nothing else happens.
 */
class CancelClickListener(
    private val fragment: Fragment,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
