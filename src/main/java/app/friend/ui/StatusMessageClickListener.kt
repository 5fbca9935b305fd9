/*
 * Handles clicks on the status-message selection screen by action code. Action 0 pops back and
 * action 1 opens StatusMessageEditFragment in R.id.fragmentArea. Any other code sends the clicked
 * button's label through an ApiCoroutineTask, which is given the proccessing string. Each branch
 * catches and drops any exception, so a failing step ends the click silently.
 */
package app.friend.ui

import android.view.View
import android.widget.Button
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageEditFragment
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageSetFragment

class StatusMessageClickListener(
    private val fragment: StatusMessageSetFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                try {
                    CommonUtils2.popFragment(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                try {
                    CommonUtils2.openFragmentClass(
                        fragment.parentFragmentManager,
                        StatusMessageEditFragment::class.java,
                        R.id.fragmentArea,
                        null
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    // The else branch needs the clicked view to be a Button; for any other view,
                    // or for null, the cast throws and is caught, so nothing is sent.
                    val text = (v as Button).text
                    ApiCoroutineTask(
                        fragment.getString(R.string.proccessing),
                        fragment,
                        true,
                        text.toString()
                    ).execute(fragment, "updateStatus")
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
