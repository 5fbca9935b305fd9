/*
 * Opens SelectAndCopyDialogFragment for a chat text view. It passes the text and text size, plus
 * the window position, size and background layout id of the view the dialog should match.
 */
package app.support

import android.graphics.Point
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.dialogfragment.SelectAndCopyDialogFragment

object SelectAndCopyLauncher {

    fun showSelectAndCopyDialog(fm: FragmentManager, target: TextView, root: ViewGroup?) {
        // A non-null root supplies the position, size and background tag, while the text and text
        // size always come from target. The chosen view must carry an Int under
        // tag_chat_bubble_res_id, or the cast throws.
        val targetView = root ?: target
        val targetPosition = IntArray(2)
        targetView.getLocationInWindow(targetPosition)
        val targetSourcePoint = Point(targetPosition[0], targetPosition[1]) // use target content view's position
        val dialogBundle = Bundle().apply {
            val layoutId = targetView.getTag(R.id.tag_chat_bubble_res_id) as Int
            putInt("BUNDLE_KEY_BG", layoutId)
            putCharSequence("BUNDLE_KEY_TEXT", target.text)
            putFloat("BUNDLE_KEY_TEXT_SIZE", target.textSize)
            putInt("BUNDLE_KEY_WIDTH", targetView.width)
            putInt("BUNDLE_KEY_HEIGHT", targetView.height)
            putInt("BUNDLE_KEY_X", targetSourcePoint.x)
            putInt("BUNDLE_KEY_Y", targetSourcePoint.y)
        }
        CommonUtils2.showDialogFragment(
            manager = fm,
            dialogFragment = SelectAndCopyDialogFragment(),
            args = dialogBundle
        )
    }
}
