/*
 * List with only the pull-up load-more bottom view; it shares that layout and colour with
 * PullToRefreshListView but reports changes to a FooterViewListener.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.talrenor.R;

public class PullUpRefreshListView extends RefreshableListView {
    public PullUpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 拉上下拉載入更多
        this.setBottomContentView(R.layout.pull_to_refresh_bottom);
        mListBottomView.setBackgroundColor(0xffd9dee4);
        this.setOnBottomViewChangedListener(new FooterViewListener(context));
    }
}
