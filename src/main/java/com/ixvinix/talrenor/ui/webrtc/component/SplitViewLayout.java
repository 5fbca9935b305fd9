/*
 * Lays out up to four visible child views as a video-call grid whose shape depends on orientation.
 * onMeasure and onLayout each rebuild the shared visibleChildren list, so a child's slot is its
 * position among the children that are visible at that moment. In portrait the cells come from
 * halving the height and width. In landscape two children sit side by side, while three or four
 * put the first child on the right and stack the rest in a narrow left column. Children are
 * measured with AT_MOST specs, then layoutChild centres a shared-screen CustomSurfaceViewRenderer
 * at its measured size inside its cell, and every other child fills its cell. With zero or more
 * than four visible children nothing is measured or placed.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class SplitViewLayout extends ViewGroup {

    /**
     * Visible children in child order, refilled at the start of both onMeasure and onLayout; the
     * index in this list, not the index among all children, picks the cell.
     */
    public final ArrayList visibleChildren = new ArrayList();

    public SplitViewLayout(Context context) {
        super(context);
    }

    public SplitViewLayout(Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SplitViewLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // A shared-screen renderer keeps its measured size and is centred inside the given bounds.
    public static void layoutChild(View child, int left, int top, int right, int bottom) {
        if (child instanceof CustomSurfaceViewRenderer) {
            if (((CustomSurfaceViewRenderer) child).isShare()) {
                int availableWidth = right - left;
                int measuredHeight = child.getMeasuredHeight();
                int measuredWidth = child.getMeasuredWidth();
                // Vertical slack in the cell; for example, a 960-high cell with a 540-high
                // renderer gives 420, and the renderer is moved down by 210.
                int extra = bottom - top - measuredHeight;
                // A slack of 0 or 1 leaves the edge where it is, and a negative slack (renderer
                // taller than the cell) also keeps top unchanged, so the renderer overflows
                // downwards.
                if (extra > 1) {
                    top += extra / 2;
                }
                bottom = measuredHeight + top;

                // Horizontal slack is handled the same way: a 1080-wide cell and a 720-wide
                // renderer give 360, so left moves by 180 and right becomes left + 720. Both
                // branches set right from the measured width.
                extra = availableWidth - measuredWidth;
                if (extra > 1) {
                    left += extra / 2;
                    right = measuredWidth + left;
                } else {
                    right = measuredWidth + left;
                }

                child.layout(left, top, right, bottom);
            } else {
                child.layout(left, top, right, bottom);
            }
        } else {
            child.layout(left, top, right, bottom);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        StringBuilder builder = new StringBuilder("onLayout ");
        builder.append(changed);
        builder.append(" ");
        builder.append(left);
        builder.append(" ");
        builder.append(top).append(" ").append(right).append(" ");
        Log.i("SplitViewLayout", builder.append(bottom).toString());

        // Rebuilt here as well as in onMeasure, so visibility changes between the two passes are
        // reflected in placement.
        this.visibleChildren.clear();
        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            // 0 is View.VISIBLE; INVISIBLE and GONE children get no cell and keep their previous
            // bounds.
            if (child.getVisibility() == 0) {
                this.visibleChildren.add(child);
            }
        }

        int count = this.visibleChildren.size();

        Log.i("SplitViewLayout", "visibleChildCount " + count);

        // Portrait branch, chosen when the bottom coordinate exceeds the right coordinate; for a
        // layout placed at 0,0 this means taller than wide.
        if (bottom > right) {
            int halfHeight = (bottom - top) / 2;
            int halfWidth = (right - left) / 2;

            // One child fills the whole area, and two are stacked as top and bottom halves.
            if (count == 1) {
                View first = (View) this.visibleChildren.get(0);
                layoutChild(first, left, top, right, bottom);
            } else if (count == 2) {
                View first = (View) this.visibleChildren.get(0);
                int rowTop = top + halfHeight;
                layoutChild(first, left, top, right, rowTop);
                layoutChild((View) this.visibleChildren.get(1), left, rowTop, right, bottom);
            } else if (count == 3) {
                View first = (View) this.visibleChildren.get(0);
                int rowTop = top + halfHeight;
                layoutChild(first, left, top, right, rowTop);
                View second = (View) this.visibleChildren.get(1);
                int columnSplit = left + halfWidth;
                layoutChild(second, left, rowTop, columnSplit, bottom);
                layoutChild((View) this.visibleChildren.get(2), columnSplit, rowTop, right, bottom);
            } else if (count == 4) {
                View first = (View) this.visibleChildren.get(0);
                int columnSplit = left + halfWidth;
                int rowTop = top + halfHeight;
                layoutChild(first, left, top, columnSplit, rowTop);
                layoutChild((View) this.visibleChildren.get(1), columnSplit, top, right, rowTop);
                layoutChild((View) this.visibleChildren.get(2), left, rowTop, columnSplit, bottom);
                layoutChild((View) this.visibleChildren.get(3), columnSplit, rowTop, right, bottom);
            }
        } else {
            // Landscape branch: counts 1 and 2 use the full height, with two children splitting
            // the width at its midpoint.
            int height = bottom - top;
            int width = right - left;
            if (count == 1) {
                View first = (View) this.visibleChildren.get(0);
                layoutChild(first, left, top, right, bottom);
            } else {
                if (count == 2) {
                    View first = (View) this.visibleChildren.get(0);
                    int split = left + width / 2;
                    layoutChild(first, left, top, split, bottom);
                    layoutChild((View) this.visibleChildren.get(1), split, top, right, bottom);
                    return;
                }

                // Three children: the first takes the area from width/3 to right, and the other
                // two stack in the left column. For example, 1920x1080 from the origin gives
                // sideRight 640 and rowHeight 540, so the side cells are 0,0-640,540 and
                // 0,540-640,1080.
                if (count == 3) {
                    View first = (View) this.visibleChildren.get(0);
                    int sideRight = width / 3;
                    layoutChild(first, sideRight, top, right, bottom);
                    int rowHeight = height / 2;
                    layoutChild((View) this.visibleChildren.get(1), left, top, sideRight, rowHeight);
                    layoutChild((View) this.visibleChildren.get(2), left, top + rowHeight, sideRight, bottom);
                } else {
                    // A count of 0 or more than 4 places nothing.
                    if (count != 4) {
                        return;
                    }

                    // Four children use three side cells, each a third of the height. For example,
                    // a height of 1080 gives rowHeight 360, so the side cells end at 360, 720 and
                    // the bottom, next to the main view from width/3 to right.
                    int sideRight = width / 3;
                    int rowHeight = height / 3;
                    layoutChild((View) this.visibleChildren.get(0), sideRight, top, right, bottom);
                    layoutChild((View) this.visibleChildren.get(1), left, top, sideRight, rowHeight);
                    View third = (View) this.visibleChildren.get(2);
                    int secondRowTop = top + rowHeight;
                    layoutChild(third, left, secondRowTop, sideRight, rowHeight + rowHeight);
                    layoutChild((View) this.visibleChildren.get(3), left, secondRowTop + rowHeight, sideRight, bottom);
                }
            }
        }

    }

    @Override
    public void onMeasure(int width, int height) {
        // the parameters arrive as measure specs and are replaced by the resolved sizes
        width = getDefaultSize(Integer.MAX_VALUE, width);
        height = getDefaultSize(Integer.MAX_VALUE, height);

        StringBuilder builder = new StringBuilder("onMeasure ");
        builder.append(width);
        builder.append(" ");
        builder.append(height);
        Log.i("SplitViewLayout", builder.toString());
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        // Same visibility filter as onLayout, so both passes agree on which children get a cell
        // when nothing changes in between.
        this.visibleChildren.clear();
        for (int index = 0; index < this.getChildCount(); ++index) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == 0) {
                this.visibleChildren.add(child);
            }
        }

        int count;
        int childWidthSpec, childHeightSpec;
        Iterator childIterator;
        View child;
        int fullWidthSpec, fullHeightSpec;
        // Orientation is decided here from the resolved height and width. Every child spec is
        // AT_MOST, so a child may come out smaller than its cell, which is what lets layoutChild
        // centre a shared-screen renderer.
        if (height > width) {
            // These full-size specs are used only when a single child is visible.
            fullWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            fullHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            count = this.visibleChildren.size();
            if (count == 1) {
                ((View) this.visibleChildren.get(0)).measure(fullWidthSpec, fullHeightSpec);
            } else if (count == 2) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(1)).measure(childWidthSpec, childHeightSpec);
            } else if (count == 3) {
                // Three in portrait: the first child gets the full width and half the height, and
                // the other two get half of each; at 1080x1920 that means at most 1080x960 and
                // 540x960.
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
                childWidthSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(1)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(2)).measure(childWidthSpec, childHeightSpec);
            } else if (count == 4) {
                // Four in portrait: every child is limited to a quarter cell of half width and
                // half height.
                childWidthSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                childIterator = this.visibleChildren.iterator();
                while (childIterator.hasNext()) {
                    child = (View) childIterator.next();
                    child.measure(childWidthSpec, childHeightSpec);
                }
            }
        } else {
            childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            count = this.visibleChildren.size();
            if (count == 1) {
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
            } else if (count == 2) {
                // Two in landscape: each child gets half the width and the full height.
                childWidthSpec = MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(1)).measure(childWidthSpec, childHeightSpec);
            } else if (count == 3) {
                // Three in landscape: the main child gets two thirds of the width and the full
                // height, and the two side children get a third by a half; at 1920x1080 that is
                // 1280x1080 and 640x540.
                childWidthSpec = MeasureSpec.makeMeasureSpec((width * 2) / 3, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
                childWidthSpec = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(1)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(2)).measure(childWidthSpec, childHeightSpec);
            } else if (count == 4) {
                // Four in landscape: the same main cell, with three side children each limited to
                // a third of the width and a third of the height, 640x360 at 1920x1080.
                childWidthSpec = MeasureSpec.makeMeasureSpec((width * 2) / 3, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(0)).measure(childWidthSpec, childHeightSpec);
                childWidthSpec = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST);
                childHeightSpec = MeasureSpec.makeMeasureSpec(height / 3, MeasureSpec.AT_MOST);
                ((View) this.visibleChildren.get(1)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(2)).measure(childWidthSpec, childHeightSpec);
                ((View) this.visibleChildren.get(3)).measure(childWidthSpec, childHeightSpec);
            }
        }

    }
}
