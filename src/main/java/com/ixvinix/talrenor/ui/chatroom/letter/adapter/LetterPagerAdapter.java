/*
 * Builds one ViewPager page per entry of a SparseArray of sticker lists. Each page is a full-size
 * FrameLayout that centres a GridView backed by its own LetterGridViewAdapter. instantiateItem
 * creates pages lazily and caches them in pageLayouts, so swiping back to a page reuses its view
 * and already decoded bitmaps. destroyItem only detaches a page, and release() walks every cached
 * page to release its grid adapter's bitmaps.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import sticker.StickerItem;

import java.util.List;

public class LetterPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Keyed by position. Entries are only added, never removed, so every page built stays
     * referenced until the adapter is dropped.
     */
    private SparseArray<FrameLayout> pageLayouts;
    /**
     * getCount uses size() while pages are fetched with get(position), so keys must run from 0 to
     * size minus 1.
     */
    private SparseArray<List<StickerItem>> letterPages;
    private AdapterView.OnItemClickListener itemClickListener;
    private int columns;

    public LetterPagerAdapter(Context context, int columns, SparseArray<List<StickerItem>> letterPages, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        pageLayouts = new SparseArray<>();
        this.columns = columns;
        this.letterPages = letterPages;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds a page's grid. Each page list must be non-empty, because LetterGridViewAdapter sizes
     * its cells from the list's first item.
     */
    private FrameLayout createPage(int position) {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(columns);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(15);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setPadding(25, 20, 25, 0);
        // This call overrides the earlier setVerticalSpacing(10), so rows end up 15 px apart;
        // spacing and padding values are in pixels.
        gridView.setVerticalSpacing(15);
        gridView.setAdapter(new LetterGridViewAdapter(context, letterPages.get(position)));
        gridView.setOnItemClickListener(itemClickListener);

        FrameLayout.LayoutParams gridLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridLP.gravity = Gravity.CENTER;
        FrameLayout layout = new FrameLayout(context);
        // The FrameLayout fills the pager while the wrap-content grid sits centred inside it.
        ViewGroup.LayoutParams lp = new ViewPager.LayoutParams();
        lp.height = ViewPager.LayoutParams.MATCH_PARENT;
        lp.width = ViewPager.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(lp);
        layout.addView(gridView, gridLP);
        return layout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i(LetterPagerAdapter.class.getSimpleName(), "LetterPagerAdapter destroyItem " + position);
        // Only detaches the page; the layout stays in pageLayouts, so a later instantiateItem
        // re-adds it instead of rebuilding it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (letterPages != null) {
            return letterPages.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i(LetterPagerAdapter.class.getSimpleName(), "LetterPagerAdapter instantiateItem " + position);
        FrameLayout layout = pageLayouts.get(position);
        // A page is built only on its first request and reused afterwards.
        if (layout == null) {
            layout = createPage(position);
            pageLayouts.put(position, layout);
        }
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Log.i(LetterPagerAdapter.class.getSimpleName(), "LetterPagerAdapter isViewFromObject, view " + view + ", object " + object);
        // instantiateItem returns the page layout itself as the key, so an identity check is
        // enough.
        return view == object;
    }

    public void release() {
        int gridCount = 0;
        GridView gridView = null;
        ListAdapter listAdapter = null;
        if (pageLayouts != null) {
            gridCount = pageLayouts.size();
            for(int i = 0; i < gridCount; i++) {
                FrameLayout layout = pageLayouts.valueAt(i);
                if (layout != null) {
                    // createPage adds the grid as the only child of the layout, so index 0 is the
                    // grid.
                    gridView = (GridView) layout.getChildAt(0);
                    if (gridView != null) {
                        listAdapter = gridView.getAdapter();
                        if (listAdapter instanceof LetterGridViewAdapter) {
                            Log.i(LetterPagerAdapter.class.getSimpleName(), "release gridview " + i);
                            ((LetterGridViewAdapter) listAdapter).release();
                        }
                    }
                }
            }
        }
    }
}
