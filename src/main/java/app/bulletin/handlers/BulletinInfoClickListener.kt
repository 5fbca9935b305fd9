/*
 * Handles the info screen's buttons, choosing by `kind`. Kind 0 asks for delete confirmation and
 * passes the positive button to `BulletinInfoConfirmClickListener` with kind 2. Any other kind
 * opens the create/edit fragment for the current bulletin. If the bulletin is null, it shows the
 * already-deleted message instead. Both branches skip work when the fragment has no activity, and
 * drop any exception.
 */
package app.bulletin.handlers

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoFragment

class BulletinInfoClickListener(val fragment: BulletinInfoFragment, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
               try {
                   if (fragment.activity != null) {
                       val builder = AlertDialog.Builder(fragment.activity)
                       builder.setCancelable(false)
                       builder.setTitle(R.string.MessagePlusMessage)
                       // Cancel has no listener, so it only dismisses the dialog.
                       builder.setMessage(fragment.getString(R.string.bulletin_delete_confirm))
                       builder.setPositiveButton(
                           fragment.getString(R.string.confirm),
                           BulletinInfoConfirmClickListener(fragment, 2)
                       )
                       builder.setNegativeButton(fragment.getString(R.string.cancel), null)
                       builder.create()
                       builder.show()
                   }
               } catch (e: Exception) {
                   e.message
               }
            }

            else -> {
                try {
                    if (fragment.activity != null) {
                        if (fragment.bulletin == null) {
                            fragment.showAlreadyDeleted()
                        } else {
                            // The create/edit fragment reads these two keys, the bulletin id and
                            // the target id, from its arguments. It replaces the current fragment
                            // in `R.id.fragmentArea` rather than being added on top of it.
                            val bundle = Bundle()
                            bundle.putInt("bundle_key_bulletin_id", fragment.bulletin!!.id)
                            bundle.putSerializable("bundle_key_target_id", fragment.targetId)
                            CommonUtils2.replaceFragmentByClass(
                                (fragment.activity as FragmentActivity).supportFragmentManager,
                                BulletinCreateOrEditFragment::class.java,
                                R.id.fragmentArea, bundle
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

}
