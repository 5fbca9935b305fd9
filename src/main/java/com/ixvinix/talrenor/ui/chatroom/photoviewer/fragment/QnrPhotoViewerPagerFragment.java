/*
 * Photo pager for one transaction in a chat room, with a worker thread feeding it. onCreate reads
 * txId, chatRoomId and selectIndex. If any required value is missing it pops itself; otherwise it
 * starts a HandlerThread with a PhotoViewerHandler on its looper. Each onViewCreated empties the
 * url and file name lists and sends message 1 to the worker. onDestroyView clears both handlers'
 * queues, and onDestroy quits the thread.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.util.ArrayList;

/**
 * Pager of photos for a transaction in a chat room; loading runs on a worker thread.
 */
public class QnrPhotoViewerPagerFragment extends PhotoViewerPagerFragment {
    public static final String BUNDLE_KEY_TX_ID = "txId";
    public static final String BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id";
    public static final String BUNDLE_KEY_SELECT_INDEX = "select_index";
    /**
     * Raw lists refilled from empty each time the view is created.
     */
    public final ArrayList urlList = new ArrayList<>();
    public final ArrayList filenameList = new ArrayList<>();
    public String txId;
    public String chatRoomId;
    /**
     * bundle.getInt gives 0 when the key is absent, so the first page is the default.
     */
    public int selectIndex;
    public String pendingText;
    public PhotoViewerHandler workerHandler;
    public HandlerThread handlerThread;
    public PhotoPagerHandler mainHandler;

    public QnrPhotoViewerPagerFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Created before the argument checks, so it exists even when this fragment closes itself.
        mainHandler = new PhotoPagerHandler(this);
        Bundle bundle = getArguments();
        if (bundle == null) {
            // popBackStack is asynchronous; returning early leaves workerHandler null, so
            // onViewCreated sends no request.
            getParentFragmentManager().popBackStack();
            return;
        }
        this.txId = bundle.getString(BUNDLE_KEY_TX_ID);
        this.chatRoomId = bundle.getString(BUNDLE_KEY_CHAT_ROOM_ID);
        this.selectIndex = bundle.getInt(BUNDLE_KEY_SELECT_INDEX);
        if (this.txId == null || this.chatRoomId == null) {
            getParentFragmentManager().popBackStack();
        } else {
            this.handlerThread = new HandlerThread("photo_viewer_pager_worker");
            // The thread must be started before getLooper, which waits until its looper is ready.
            this.handlerThread.start();
            this.workerHandler = new PhotoViewerHandler(this, this.handlerThread.getLooper());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onDestroy");
        super.onDestroy();
        if (handlerThread != null) {
            // quit ends the looper; messages still pending are discarded.
            handlerThread.quit();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onDestroyView");
        super.onDestroyView();
        if (workerHandler != null) {
            // Clears queued work so nothing more runs for this view.
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            // Both queues are cleared so neither thread handles work meant for the destroyed view.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDetach() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log("QnrPhotoViewerPagerFragment", "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onResume");
        super.onResume();

        // Unspecified lets the system pick the orientation each time this pager resumes.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onStart() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.f("QnrPhotoViewerPagerFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // ask the worker thread to start loading
        if (workerHandler != null) {
            // a rebuilt view loads the lists again from empty
            urlList.clear();
            // Both lists are emptied together so neither keeps entries from the previous view.
            filenameList.clear();
            workerHandler.sendEmptyMessage(1);
        }
    }
}
