/*
 * Sends each row click to the adapter's listeners by action, and for the headshot reuses
 * CelebrityItemClickListener's bundle, so both adapters pass the same user id, nickname and domain
 * IP keys.
 */
package celebrity

import android.view.View
import com.ixvinix.talrenor.ui.celebrity.adapter.CelebrityListPageAdapter
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem

/** The row clicks of CelebrityListPageAdapter, as CelebrityItemClickListener does them. */
class CelebrityPageItemClickListener(val adapter: CelebrityListPageAdapter, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // A tag that is null or not a CelebrityItem ends the click, and no listener is called.
        val item = view.tag as? CelebrityItem ?: return
        when (action) {
            0 -> adapter.headShotListener?.onHeadShotClick(item.uid, view, CelebrityItemClickListener.headShotBundle(item))
            1 -> adapter.listener?.onAddClick(item)
            else -> adapter.listener?.onItemClick(item)
        }
    }
}
