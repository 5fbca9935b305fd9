/*
 * Click handler for the accept and reject buttons in a group join-audit list. The position field
 * chooses which callback runs. On each click it reads the adapter's current onItemClickListener
 * and passes it the Member and the holder's current adapter position. When no listener is set,
 * nothing happens.
 */
package app.group;

import android.view.View;

import app.chat.Member;

import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter;

public final class GroupAuditClickListener implements View.OnClickListener {
    // 0: accept; anything else: reject.
    public final int position;
    public final GroupLeaderAuditAdapter adapter;
    public final Member item;
    public final GroupLeaderAuditAdapter.ItemViewHolder holder;

    /**
     * The position argument is an action code, with 0 for accept and any other value for reject.
     * It is not the row index, which is taken from the holder.
     */
    public GroupAuditClickListener(GroupLeaderAuditAdapter adapter, Member item, GroupLeaderAuditAdapter.ItemViewHolder holder, final int position) {
        this.position = position;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int action = this.position;
        GroupLeaderAuditAdapter.ItemViewHolder holder = this.holder;
        Member item = this.item;
        GroupLeaderAuditAdapter adapter = this.adapter;
        switch(action) {
            case 0:
                GroupLeaderAuditAdapter.OnItemClickListener onItemClickListener = adapter.onItemClickListener;
                if (onItemClickListener != null) {
                    // The row index is read at click time through getAbsoluteAdapterPosition, so
                    // it reflects inserts and removals since binding. It is
                    // RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                    onItemClickListener.onAcceptClick(item, holder.getAbsoluteAdapterPosition());
                    break;
                }
                break;
            default:
                GroupLeaderAuditAdapter.OnItemClickListener rejectClickListener = adapter.onItemClickListener;
                if (rejectClickListener != null) {
                    rejectClickListener.onRejectClick(item, holder.getAbsoluteAdapterPosition());
                    break;
                }
                break;
        }
    }
}
