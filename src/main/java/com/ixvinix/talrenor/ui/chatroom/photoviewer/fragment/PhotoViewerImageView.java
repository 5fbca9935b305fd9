/*
 * Zoomable image view that links its gestures to the bars of the owning PhotoViewerFragment.
 * Double tap, pinch start and move hide the bars before the base zoom handling. A single tap
 * toggles the bars. Each touch event also turns the parent pager's swiping on or off, depending on
 * the zoom state.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.ImageViewTouch;

public final class PhotoViewerImageView extends ImageViewTouch {
    public final PhotoViewerFragment photoFragment;

    public PhotoViewerImageView(PhotoViewerFragment fragment, Context context) {
        super(context);
        photoFragment = fragment;
    }

    @Override
    public final boolean onDoubleClick(MotionEvent e, float scaleX, float scaleY) {
        photoFragment.hideBars();
        return super.onDoubleClick(e, scaleX, scaleY);
    }

    @Override
    public final boolean onBeginPinchToZoom(MotionEvent e, float[] distance) {
        photoFragment.hideBars();
        return super.onBeginPinchToZoom(e, distance);
    }

    @Override
    public final boolean onMove(MotionEvent e, float scaleX, float scaleY) {
        photoFragment.hideBars();
        return super.onMove(e, scaleX, scaleY);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        PhotoViewerFragment fragment = photoFragment;
        // When hidden, the bars slide back in; oriIcon returns only if the fragment asks for it,
        // and true always consumes the tap.
        if (fragment.mIsBarVisible) {
            fragment.hideBars();
        } else if (!fragment.mIsBarVisible && fragment.vb != null) {
            fragment.vb.titleBar.startAnimation(fragment.mTitleBarInAnim);
            fragment.vb.bottomBar.startAnimation(fragment.mBottomBarInAnim);
            if (fragment.isShowOriIcon()) {
                fragment.vb.oriIcon.setVisibility(View.VISIBLE);
            }
            fragment.mIsBarVisible = true;
        }
        return true;
    }

    /**
     * 手勢攔截事件 ：當縮放圖片超出原尺寸才攔截事件，否則 ViewPager2 要呼叫 onTouchEvent 來判斷是否有拖曳到其他圖片
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Runs before the base handling on every event. The parent fragment must be a
        // PhotoViewerPagerFragment, or the cast throws.
        if (super.isZoomIn()) {
            ((PhotoViewerPagerFragment) photoFragment.getParentFragment()).stopInterceptEvent();
        } else {
            ((PhotoViewerPagerFragment) photoFragment.getParentFragment()).startInterceptEvent();
        }
        return super.onTouchEvent(event);
    }
}
