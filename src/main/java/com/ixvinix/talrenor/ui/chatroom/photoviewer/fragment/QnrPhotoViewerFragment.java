/*
 * Shows one photo chosen by url, transaction id and file name from its arguments. onCreate sets up
 * a PhotoViewerHandler that holds the fragment weakly and reads the arguments. An empty url closes
 * the parent pager. onViewCreated hides the title text and bottom bar, wires the back button and
 * starts a single PhotoDownloadTask. onDestroyView clears the handler's queue, and onDestroy
 * cancels the task and recycles the bitmap.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Shows a single photo given by url, transaction id and file name; the image is loaded in the background.
 */
public class QnrPhotoViewerFragment extends PhotoViewerFragment {
    /**
     * These keys must match those QnrPhotoViewerStatePagerAdapter writes into each page's
     * arguments.
     */
    public static final String BUNDLE_KEY_URL = "url";
    public static final String BUNDLE_KEY_TX_ID = "txId";
    public static final String BUNDLE_KEY_FILENAME = "filename";
    protected static final String TAG = "QnrPhotoViewerFragment";
    public String url;
    public String txId;
    public String fileName;
    public Bitmap bitmap;
    public PhotoViewerHandler handler;
    public PhotoDownloadTask loadTask;

    @Override
    public boolean isShowOriIcon() {
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.f(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.f(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        handler = new PhotoViewerHandler();
        // A weak reference lets the fragment be collected even while messages are still queued.
        handler.target = new WeakReference<>(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(BUNDLE_KEY_URL);
            txId = bundle.getString(BUNDLE_KEY_TX_ID);
            fileName = bundle.getString(BUNDLE_KEY_FILENAME);
            // isEmpty is true for null too; this pops the back stack of the manager holding the
            // parent fragment, so the whole pager closes.
            if (TextUtils.isEmpty(url) && getParentFragment() != null) {
                getParentFragment().getParentFragmentManager().popBackStackImmediate();
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.f(TAG, "onDestroy");
        super.onDestroy();
        // Asks an unfinished load to stop, passing true for cancel's flag.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (bitmap != null) {
            // recycle frees the pixel memory; the bitmap cannot be drawn after this.
            bitmap.recycle();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.f(TAG, "onDestroyView");
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (vb != null) {
            vb.titleTextView.setVisibility(View.GONE);//不需要顯示
            vb.bottomBar.setVisibility(View.GONE);//不需要顯示
        }

        //1. 綁定 UI
        if (vb != null) {
            vb.btnBack.setOnClickListener(new PhotoViewerClickListener(this, 3));
        }
        // The null check means a view rebuilt on the same instance reuses the running or finished
        // task instead of starting a second load.
        if (loadTask == null) {
            loadTask = new PhotoDownloadTask();
            loadTask.fragmentRef = new WeakReference<>(this);
            loadTask.execute(txId, url, fileName);
        }
    }

}
