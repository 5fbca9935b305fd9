/*
 * Consumes every group click on an expandable list by returning true in all modes, so tapping a
 * group header does not expand or collapse it.
 */
package app.webrtc.listener;

import android.view.View;
import android.widget.ExpandableListView;

public final class DisabledGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final int mode;

    public DisabledGroupClickListener(int mode){
        this.mode = mode;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long rowId) {
        switch (mode) {
            case 0:
                return true;
            case 1:
                return true;
            default:
              return true;
        }
    }
}
