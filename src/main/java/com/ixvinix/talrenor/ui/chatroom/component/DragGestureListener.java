/*
 * Gesture callbacks for two drag widgets, chosen by a tag. For a swipe layout, scrolling stops the
 * parent from intercepting touches. For a drag-sort controller, a fast horizontal fling during a
 * remove drag ends the drag as a removal.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixvinix.talrenor.ui.sticker.component.draggablelist.DragSortController;
import com.ixvinix.talrenor.ui.sticker.component.draggablelist.DragSortListView;

public final class DragGestureListener extends GestureDetector.SimpleOnGestureListener {
    // 0: target is a SwipeLayout, 1: target is a DragSortController
    public final int type;
    public final Object target;

    public DragGestureListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.type) {
            case 1:
                DragSortController dragSortController = (DragSortController) this.target;
                DragSortListView dragSortListView = dragSortController.listView;
                // Acts only while removal is enabled and a remove drag is in progress, and clears
                // that flag afterwards whatever the fling did.
                if (dragSortController.removeEnabled && dragSortController.removing) {
                    // The limit is a fifth of the list width, for example 200 for a 1000-pixel
                    // list.
                    int width = dragSortListView.getWidth() / 5;
                    float f3 = dragSortController.flingSpeed;
                    // A rightward fling faster than flingSpeed removes the item unless positionX
                    // is already at or below -200. A leftward fling mirrors this with positionX at
                    // or above 200.
                    if (f > f3) {
                        if (dragSortController.positionX > (-width)) {
                            dragSortListView.stopDragWithVelocity(true, f);
                        }
                    } else if (f < (-f3) && dragSortController.positionX < width) {
                        dragSortListView.stopDragWithVelocity(true, f);
                    }
                    dragSortController.removing = false;
                }
                // Returning false leaves the fling unconsumed for the gesture detector.
                return false;
            default:
                return super.onFling(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.type) {
            case 0:
                View swipeLayout = (SwipeLayout) this.target;
                // Once a scroll starts, the parent may no longer take the touch stream away from
                // the row being swiped.
                if (swipeLayout.getParent() != null) {
                    swipeLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            default:
                return super.onScroll(motionEvent, motionEvent2, f, f2);
        }
    }
}
