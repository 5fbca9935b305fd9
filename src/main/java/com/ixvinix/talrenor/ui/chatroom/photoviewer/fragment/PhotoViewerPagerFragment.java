/*
 * Hosts a ViewPager2 that pages through photo pages. onViewCreated binds the pager and progress
 * container, registers a no-op page callback, keeps one offscreen page and adds a 10dp margin
 * between pages. stopInterceptEvent and startInterceptEvent switch the pager's swiping off and on;
 * PhotoViewerImageView calls them as its zoom state changes. showToast shows a short toast, first
 * cancelling the one before it.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.AudioPlayer;

import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;

import util.ListUtils;

/**
 * Pager page that hosts the photo viewer pages.
 */
public class PhotoViewerPagerFragment extends MemoryDumpFragment {

    /**
     * Set in onAttach; showToast and the margin conversion depend on it.
     */
    protected Activity activity;
    protected RelativeLayout progress_container;
    /**
     * Assigned in onViewCreated; the intercept methods throw if called before then.
     */
    public ViewPager2 viewPager;
    public final NoOpPageChangeCallback pageChangeListener = new NoOpPageChangeCallback();
    /**
     * Keeps the last toast so the next call can cancel it.
     */
    public Toast toast;


    public void showToast(String message) {
        if (toast != null) {
            // Cancelling first stops quick successive messages from queuing behind each other.
            toast.cancel();
        }
        toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 手勢攔截事件 ：當縮放圖片超出原尺寸才攔截事件，否則 ViewPager2 要呼叫 onTouchEvent 來判斷是否有拖曳到其他圖片
     */
    public void stopInterceptEvent() {
        // With user input off, drags reach the zoomed image instead of turning the page.
        viewPager.setUserInputEnabled(false);
    }

    /**
     * 手勢攔截事件 ： 放開攔截給 ViewPager2 處理
     */
    public void startInterceptEvent() {
        viewPager.setUserInputEnabled(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.f("PhotoViewerPagerFragment", "onAttach");
        super.onAttach(context);
        // The host context must be an Activity or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.f("PhotoViewerPagerFragment", "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        LogUtil.f("PhotoViewerPagerFragment", "onCreateView");
        // With a null root, the layout's own root layout_* attributes are not applied.
        return inflater.inflate(R.layout.fragment_photo_viewer_pager, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.f("PhotoViewerPagerFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.f("PhotoViewerPagerFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.f("PhotoViewerPagerFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log("PhotoViewerPagerFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.f("PhotoViewerPagerFragment", "onPause");
        super.onPause();
        // Each pause resets the shared AudioPlayer instance's currentPath to an empty string.
        AudioPlayer.getInstance().currentPath = "";
    }

    @Override
    public void onResume() {
        LogUtil.f("PhotoViewerPagerFragment", "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.f("PhotoViewerPagerFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.f("PhotoViewerPagerFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.f("PhotoViewerPagerFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        //1. 綁定 UI
        progress_container = view.findViewById(R.id.progress_container);
        viewPager = view.findViewById(R.id.viewPager);

        viewPager.registerOnPageChangeCallback(pageChangeListener);

        // One page on each side stays created; on page 3, pages 2 and 4 are kept.
        viewPager.setOffscreenPageLimit(1);

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        // dpToPx gives a float that the cast truncates: at density 2.75, 10dp is 27.5 and becomes
        // 27 px.
        compositePageTransformer.addTransformer(new MarginPageTransformer((int) CommonUtils2.dpToPx(activity, 10.0F)));

        viewPager.setPageTransformer(compositePageTransformer);

        // The root view must be a ViewGroup for this cast.
        ListUtils.applyToViewGroup((ViewGroup) view, true);
    }
}
