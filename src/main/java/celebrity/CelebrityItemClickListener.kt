package celebrity

import android.view.View
import androidx.core.os.bundleOf
import com.ixvinix.talrenor.ui.celebrity.adapter.CelebrityListAdapter
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment

/**
 * The row clicks of CelebrityListAdapter; the item is the clicked view's tag. action 0 is the
 * headshot (with the bundle the big headshot screen reads), 1 the add-friend button, any other
 * value the row.
 */
class CelebrityItemClickListener(val adapter: CelebrityListAdapter, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        val item = view.tag as? CelebrityItem ?: return
        when (action) {
            0 -> adapter.headShotListener?.onHeadShotClick(item.uid, view, headShotBundle(item))
            1 -> adapter.listener?.onAddClick(item)
            else -> adapter.listener?.onItemClick(item)
        }
    }

    companion object {
        fun headShotBundle(item: CelebrityItem) = bundleOf(
            BigHeadShotFragment.BUNDLE_KEY_USERID to item.uid,
            BigHeadShotFragment.BUNDLE_KEY_NICKNAME to item.nickName,
            BigHeadShotFragment.BUNDLE_KEY_DOMAIN_IP to item.domainIp
        )
    }
}
