/*
 * Handles group taps in an ExpandableListView by consuming every one: whatever id the instance
 * holds, onGroupClick returns true, so the list treats the click as handled and does not run its
 * default expand or collapse of the group.
 */
package app.chatroom.callback;

import android.view.View;
import android.widget.ExpandableListView;

import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Selects the switch case, but any value, including ones above 4 or negative, still ends in a
     * true result.
     */
    public final int id;

    public GroupClickListener(int id) {
        this.id = id;
    }

    @Override // android.widget.ExpandableListView.OnGroupClickListener
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long rowId) {
        switch (this.id) {
            case 0:
                return true;
            case 1:
                int defaultMode = ShareTargetListActivity.DEFAULT_MODE;
                return true;
            case 2:
                return true;
            case 3:
                return true;
            case 4:
                return true;
            default:
                return true;
        }
    }
}
