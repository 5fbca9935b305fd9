/*
 * Acts as a one-argument callback that applies an untyped value to an EnterpriseAllInOneFragment's
 * views, with type choosing how the value is read. Type 0 treats it as a nullable avatar bitmap,
 * showing the placeholder drawable when it is null; other types treat it as a list of
 * CelebrityFunction entries that set up two shortcut buttons before the fragment relayouts them.
 */
package app.friend.ui

import android.graphics.Bitmap
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.model.main.CelebrityFunction
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment

class EnterpriseAllInOneHandler(val fragment: EnterpriseAllInOneFragment, val type: Int) :
    (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                var bitmap = value as Bitmap?
                if (bitmap != null) {
                    fragment.topBrandingBinding!!.ivAvatar.setImageBitmap(bitmap)
                } else {
                    fragment.topBrandingBinding!!.ivAvatar.setImageResource(R.drawable.info_nophoto)
                }
            }
            else -> {
                var functions = value as List<*>
                // Both buttons start hidden, so an empty list, or one lacking an entry, leaves
                // that button hidden; other order ids are skipped, and a repeated id overwrites
                // the earlier title and tag.
                fragment.binding!!.btnShortCut1.visibility = View.GONE
                fragment.binding!!.btnShortCut2.visibility = View.GONE
                functions.forEach {
                    var func = it as CelebrityFunction
                    var typeId = func.orderId
                    var title = func.title
                    // "1" and "2" select the first and second shortcut button
                    if (typeId == "1") {
                        fragment.binding!!.btnShortCut1.visibility = View.VISIBLE
                        fragment.binding!!.btnShortCut1.tag = func
                        fragment.binding!!.btnShortCut1.setText(title)
                    } else if (typeId == "2") {
                        fragment.binding!!.btnShortCut2.visibility = View.VISIBLE
                        fragment.binding!!.btnShortCut2.tag = func
                        fragment.binding!!.btnShortCut2.setText(title)
                    }
                }
                fragment.updateShortCutLayout()
            }
        }
    }
}
