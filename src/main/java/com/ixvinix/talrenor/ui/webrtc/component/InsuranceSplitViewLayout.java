/*
 * Lays out its visible children as a split screen of one to four tiles that fill the whole area it
 * is given. onMeasure and onLayout each rebuild visibleChildren from the children whose visibility
 * is VISIBLE, in child order, and then choose one of two grids. When the area is taller than wide,
 * two tiles stack top and bottom, and three put one tile on top over two side by side. Otherwise
 * two tiles sit left and right, and three put one tile on the left beside two stacked on the
 * right. Four always form a two-by-two grid, and with zero or more than four visible children
 * neither pass measures or places any child.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Insurance 特殊的畫面配置
 * <p>
 * 依可見的子 View 數量(1~4 個)分割畫面, 直向時先上下分割, 橫向時先左右分割.
 * <p>
 * 此 Layout 的概念是,自己管理全部子 View 的位置
 */
public class InsuranceSplitViewLayout extends ViewGroup {
    /**
     * Holds the visible children in child order. It is cleared and refilled at the start of every
     * measure and layout pass, so anything put in it between passes is dropped.
     */
    public final ArrayList visibleChildren = new ArrayList();

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i("InsuranceSplitViewLayout", "onLayout " + changed + " " + left + " " + top + " " + right + " " + bottom);
        // It is rebuilt here rather than reused from onMeasure, because a child's visibility can
        // change between the two passes.
        this.visibleChildren.clear();

        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                this.visibleChildren.add(child);
            }
        }

        int visibleCount = this.visibleChildren.size();
        Log.i("InsuranceSplitViewLayout", "visibleChildCount " + visibleCount);
        int height;
        int width;
        int halfHeight;
        int halfWidth;
        // The portrait grid is chosen when the bottom coordinate exceeds the right one. For a view
        // placed at 0,0 this is the same as height greater than width.
        if (bottom > right) {
            height = bottom - top;
            width = right - left;
            if (visibleCount == 1) {
                ((View) this.visibleChildren.get(0)).layout(left, top, right, bottom);
            } else if (visibleCount == 2) {
                // The lower tile ends at bottom rather than at top plus twice halfHeight, so an
                // odd height's spare pixel goes to the second tile: a height of 1921 splits as 960
                // and 961.
                halfHeight = height / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, right, top + halfHeight);
                ((View) this.visibleChildren.get(1)).layout(left, top + halfHeight, right, bottom);
            } else if (visibleCount == 3) {
                // Example: a 1080 by 1920 area at 0,0 gives halfHeight 960. Child 0 gets 0,0 to
                // 1080,960, child 1 gets 0,960 to 540,1920, and child 2 gets 540,960 to 1080,1920.
                halfHeight = height / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, right, top + halfHeight);
                halfWidth = width / 2;
                ((View) this.visibleChildren.get(1)).layout(left, top + halfHeight, left + halfWidth, bottom);
                ((View) this.visibleChildren.get(2)).layout(left + halfWidth, top + halfHeight, right, bottom);
            } else if (visibleCount == 4) {
                // height and width are reused as half sizes here. The right and bottom tiles
                // extend to right and bottom, so they take any odd pixel.
                height = height / 2;
                width = width / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, left + width, top + height);
                ((View) this.visibleChildren.get(1)).layout(left + width, top, right, top + height);
                ((View) this.visibleChildren.get(2)).layout(left, top + height, left + width, bottom);
                ((View) this.visibleChildren.get(3)).layout(left + width, top + height, right, bottom);
            }
        } else {
            height = bottom - top;
            width = right - left;
            if (visibleCount == 1) {
                ((View) this.visibleChildren.get(0)).layout(left, top, right, bottom);
            } else if (visibleCount == 2) {
                halfWidth = width / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, left + halfWidth, bottom);
                ((View) this.visibleChildren.get(1)).layout(left + halfWidth, top, right, bottom);
            } else if (visibleCount == 3) {
                // In the landscape three-way split, child 0 takes the left half at full height,
                // and children 1 and 2 stack in the right half, divided at halfHeight.
                halfWidth = width / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, left + halfWidth, bottom);
                halfHeight = height / 2;
                ((View) this.visibleChildren.get(1)).layout(left + halfWidth, top, right, top + halfHeight);
                ((View) this.visibleChildren.get(2)).layout(left + halfWidth, top + halfHeight, right, bottom);
            } else if (visibleCount == 4) {
                height = height / 2;
                width = width / 2;
                ((View) this.visibleChildren.get(0)).layout(left, top, left + width, top + height);
                ((View) this.visibleChildren.get(1)).layout(left + width, top, right, top + height);
                ((View) this.visibleChildren.get(2)).layout(left, top + height, left + width, bottom);
                ((View) this.visibleChildren.get(3)).layout(left + width, top + height, right, bottom);
            }
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY and Integer.MAX_VALUE for
        // UNSPECIFIED, so this layout claims all the room its parent offers.
        int width = View.getDefaultSize(Integer.MAX_VALUE, widthMeasureSpec);
        int height = View.getDefaultSize(Integer.MAX_VALUE, heightMeasureSpec);
        Log.i("InsuranceSplitViewLayout", "onMeasure " + width + " " + height);
        this.setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The visible children are collected again here because measuring runs before layout and
        // the set of children may have changed since the last pass.
        this.visibleChildren.clear();

        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.VISIBLE) {
                this.visibleChildren.add(child);
            }
        }

        int childSpec;
        // Measuring picks the portrait grid with height > width, while onLayout compares bottom
        // with right.
        if (height > width) {
            // Each child gets AT_MOST specs bounded by its tile, so it may report a smaller size,
            // but onLayout still stretches it to fill the whole tile.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            if (this.visibleChildren.size() == 1) {
                ((View) this.visibleChildren.get(0)).measure(widthMeasureSpec, heightMeasureSpec);
            } else if (this.visibleChildren.size() == 2) {
                childSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childSpec, heightMeasureSpec);
                ((View) this.visibleChildren.get(1)).measure(childSpec, heightMeasureSpec);
            } else if (this.visibleChildren.size() == 3) {
                // In this branch heightMeasureSpec holds the full-width spec for child 0, and
                // childSpec is the half-height bound shared by all three tiles.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                childSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(heightMeasureSpec, childSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(1)).measure(widthMeasureSpec, childSpec);
                ((View) this.visibleChildren.get(2)).measure(widthMeasureSpec, childSpec);
            } else if (this.visibleChildren.size() == 4) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);

                View child;
                // The loop's update clause measures each child after the body fetches it, so all
                // four children get the same half-width, half-height bound.
                for (Iterator childIterator = this.visibleChildren.iterator(); childIterator.hasNext(); child.measure(widthMeasureSpec, heightMeasureSpec)) {
                    child = (View) childIterator.next();
                }
            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            if (this.visibleChildren.size() == 1) {
                ((View) this.visibleChildren.get(0)).measure(widthMeasureSpec, heightMeasureSpec);
            } else if (this.visibleChildren.size() == 2) {
                childSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childSpec, heightMeasureSpec);
                ((View) this.visibleChildren.get(1)).measure(childSpec, heightMeasureSpec);
            } else if (this.visibleChildren.size() == 3) {
                // Child 0 is bounded by half the width and the full height. Children 1 and 2 are
                // bounded by half the width and half the height, with heightMeasureSpec reused to
                // carry the half-width spec.
                int halfWidth = width / 2;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(widthMeasureSpec, heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.AT_MOST);
                childSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(1)).measure(heightMeasureSpec, childSpec);
                ((View) this.visibleChildren.get(2)).measure(heightMeasureSpec, childSpec);
            } else if (this.visibleChildren.size() == 4) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);

                View child;
                for (Iterator childIterator = this.visibleChildren.iterator(); childIterator.hasNext(); child.measure(widthMeasureSpec, heightMeasureSpec)) {
                    child = (View) childIterator.next();
                }
            }
        }

    }

    /**
     * The constructors only pass through to ViewGroup; the only other state this class keeps is
     * visibleChildren.
     */
    public InsuranceSplitViewLayout(Context context) {
        super(context);
    }

    public InsuranceSplitViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsuranceSplitViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
