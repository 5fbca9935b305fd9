/*
 * Both branches read the Member from the clicked view's tag, so the adapter must tag each
 * clickable view with its Member before this listener runs.
 */
package app.holder

import android.view.View
import android.widget.ImageView

import androidx.core.os.bundleOf

import com.talrenor.R
import app.chat.Member
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.more.adapter.BlockMemberAdapter

import app.util.CommonUtils2

class BlockMemberClickListener(
    private val adapter: BlockMemberAdapter,
    private val mode:  Int,
) : View.OnClickListener{


    override fun onClick(view: View) {
        // mode 0 opens the member's head shot, any other mode unblocks the member
        when(mode){
            0->{
                // Here the casts sit outside any try, so a non-ImageView or an untagged view
                // throws.
                val imageView = view as ImageView
                val member = imageView.tag as Member
                // The clicked view and its transitionName go to addFragmentWithHide as the single
                // pair in this list.
                val pair = arrayListOf(
                    Pair(view, imageView.transitionName))
                // BigHeadShotFragment receives only the member's userId in its arguments and is
                // placed in R.id.fragmentArea.
                CommonUtils2.addFragmentWithHide(
                    adapter.fragment.parentFragmentManager,
                    adapter.fragment,
                    BigHeadShotFragment(),
                    R.id.fragmentArea ,
                    bundleOf("userId" to member.userId),
                    pair)
            }
            else->{
                // A failed cast or task start is caught and ignored, so the click then does
                // nothing.
                try {
                    val member = view.tag as Member


                    adapter.fragment.apply {
                        // Inside apply this is the adapter's fragment, used as the task's context
                        // argument and execute target; unBLockMember then records the member sent.
                        ApiCoroutineTask(getString(R.string.proccessing),this,true,member.userId).execute(this,"unBlock")
                        unBLockMember = member
                    }

                } catch (e: Exception) {
                }
                return
            }
        }

    }
}
