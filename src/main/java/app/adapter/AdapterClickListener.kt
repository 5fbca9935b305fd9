/*
 * Dispatches a list row click to one of two adapters. Each public constructor stores its own kind
 * tag, and onClick casts the adapter and data back to their concrete types by that tag. Kind 0
 * passes the bulletin and its position to the search adapter's listener. Any other kind marks the
 * member as selected, calls the enterprise adapter's listener, then refreshes the list.
 */
package app.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bulletin.Bulletin
import app.chat.Member
import com.ixvinix.talrenor.ui.bulletin.adapter.BulletinSearchListAdapter
import com.ixvinix.talrenor.ui.group.adapter.GroupTypeEnterpriseAccountAdapter

/**
 * Adapter點擊監聽物件
 */
class AdapterClickListener private constructor(
    val kind: Int,
    val position: Int,
    val adapter: RecyclerView.Adapter<*>,
    val data: Any
) : View.OnClickListener {

     constructor(
        adapter: BulletinSearchListAdapter,
        position: Int,
        data: Bulletin
    ) : this(0, position, adapter, data)

    constructor(
        position: Int,
        adapter: GroupTypeEnterpriseAccountAdapter,
        data: Member
    ) : this(1, position, adapter, data)

    override fun onClick(view: View) {
        when (kind) {
            0 -> (adapter as BulletinSearchListAdapter).onItemClickListener?.onItemClick(
                position,
                data as Bulletin
            )

            else -> (adapter as GroupTypeEnterpriseAccountAdapter).let {
                val member = data as Member
                it.setSelectedUserId(member.userId)
                it.onItemClickListener?.onItemClick(view, position)
                // This runs after setSelectedUserId, so every row rebinds against the new selected
                // id.
                it.notifyDataSetChanged()
            }
        }
    }
}
