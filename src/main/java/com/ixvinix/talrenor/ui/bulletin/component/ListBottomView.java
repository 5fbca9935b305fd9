/*
 * Reuses the header view for the list's bottom slot, pinning its child at the top-left and
 * scrolling the list to its last row whenever the bottom height is set.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.view.View;

public class ListBottomView extends ListHeaderView {

    public ListBottomView(Context context, RefreshableListView listView) {
        super(context, listView);
    }

    @Override
    public void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
        View view = getChildView();
        if (view == null) return;

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public void setHeaderHeight(final int height) {
        super.setHeaderHeight(height);
    }

    public void setBottomHeight(final int bottomHeight) {
        setHeaderHeight(bottomHeight);
        // With an empty adapter this selects index -1.
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
    }
}
