/*
 * Base photo page that shows a zoomable image behind a title bar and a bottom bar. onAttach keeps
 * the activity. onCreate loads the four slide animations, onCreateView inflates the binding, and
 * onViewCreated places a PhotoViewerImageView under the bars. That view calls back into hideBars
 * and reads mIsBarVisible, vb and the in-animations to toggle the bars on taps. Subclasses decide
 * through isShowOriIcon whether the ori icon comes back with the bars.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ActivityUtils;

import com.talrenor.R;
import com.talrenor.databinding.FragmentPhotoViewerBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.ImageViewTouch;

/**
 * Base photo viewer page: shows a zoomable image with title and bottom bars; subclasses decide the details.
 */
public abstract class PhotoViewerFragment extends MemoryDumpFragment {
    protected static final String TAG = "PhotoViewerFragment";
    protected Activity mActivity;
    protected ImageViewTouch mImageView;
    /**
     * Bars start shown; only hideBars and a single tap on the image view change this flag.
     */
    protected boolean mIsBarVisible = true;
    protected Animation mTitleBarInAnim;
    protected Animation mTitleBarOutAnim;
    protected Animation mBottomBarInAnim;
    protected Animation mBottomBarOutAnim;
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every use is
     * null-checked.
     */
    @Nullable
    protected FragmentPhotoViewerBinding vb = null;

    /**
     * True makes a tap that brings the bars back also show oriIcon again.
     */
    public abstract boolean isShowOriIcon();

    public final void hideBars() {
        // Does nothing when the bars are already hidden or the view is gone, so repeated gestures
        // do not replay the out animation.
        if (mIsBarVisible && vb != null) {
            vb.titleBar.startAnimation(mTitleBarOutAnim);
            vb.bottomBar.startAnimation(mBottomBarOutAnim);
            vb.oriIcon.setVisibility(View.GONE);
            mIsBarVisible = false;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.f(TAG, "onAttach");
        super.onAttach(context);
        // The host context must be an Activity or this cast throws.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.f(TAG, "onCreate " + hashCode());
        super.onCreate(savedInstanceState);

        // mActivity is already set here because onAttach runs before onCreate.
        mTitleBarInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.title_bar_in);
        // setFillAfter keeps each bar where its animation ends; without it a hidden bar would snap
        // back into view.
        mTitleBarInAnim.setFillAfter(true);
        mTitleBarOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.title_bar_out);
        mTitleBarOutAnim.setFillAfter(true);
        mBottomBarInAnim = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_bar_in);
        mBottomBarInAnim.setFillAfter(true);
        mBottomBarOutAnim = AnimationUtils.loadAnimation(mActivity, R.anim.bottom_bar_out);
        mBottomBarOutAnim.setFillAfter(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vb = FragmentPhotoViewerBinding.inflate(inflater);
        return vb.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.f(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.f(TAG, "onDestroyView");
        super.onDestroyView();
        // Dropping the binding makes hideBars and the tap handler skip their work after the view
        // is destroyed.
        vb = null;
    }

    @Override
    public void onPause() {
        LogUtil.f(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.f(TAG, "onResume");
        super.onResume();
        // Runs on every resume, so the bottom navigation is hidden again each time this page
        // returns.
        ActivityUtils.hideBottomNav(mActivity);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onStart() {
        LogUtil.f(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.f(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view gets this fragment so its gestures can drive hideBars and the bar state.
        mImageView = new PhotoViewerImageView(this, mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setBackgroundColor(Color.BLACK);
        if (vb != null) {
            // Index 0 puts the image first among the root's children, so the bars draw over it.
            vb.viewerRoot.addView(mImageView, 0, params);
        }
    }
}
