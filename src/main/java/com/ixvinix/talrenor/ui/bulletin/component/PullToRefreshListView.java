/*
 * List that supports both gestures: pulling down shows a refresh header and pulling up shows a
 * load-more bottom view, each given its own layout and listener over the same opaque background
 * colour.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.talrenor.R;

public class PullToRefreshListView extends RefreshableListView {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 拉下下拉更新
        this.setContentView(R.layout.pull_refresh);
        mListHeaderView.setBackgroundColor(0xffd9dee4);
        this.setOnHeaderViewChangedListener(new HeaderViewListener(context));

        // 拉上下拉載入更多
        this.setBottomContentView(R.layout.pull_to_refresh_bottom);
        mListBottomView.setBackgroundColor(0xffd9dee4);
        this.setOnBottomViewChangedListener(new BottomViewListener(context));
    }

}
