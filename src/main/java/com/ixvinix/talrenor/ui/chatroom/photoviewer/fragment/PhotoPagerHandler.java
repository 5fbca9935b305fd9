/*
 * Builds the photo pager once the fragment's url and file name lists are filled. On message what=1
 * it sets a new state pager adapter built from the transaction id and both lists. It then jumps to
 * the page whose url equals pendingText. The fragment is held weakly, and the work is skipped when
 * the fragment is collected or no longer added.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixvinix.talrenor.ui.chatroom.photoviewer.adapter.QnrPhotoViewerStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class PhotoPagerHandler extends Handler {
    public final WeakReference fragmentRef;

    public PhotoPagerHandler(final QnrPhotoViewerPagerFragment fragment) { this.fragmentRef = new WeakReference(fragment); }

    @Override
    public final void handleMessage(final Message message) {
        final QnrPhotoViewerPagerFragment qnrPhotoViewerPagerFragment = (QnrPhotoViewerPagerFragment)this.fragmentRef.get();
        if (qnrPhotoViewerPagerFragment != null) {
            final ArrayList<String> imageUrls = qnrPhotoViewerPagerFragment.urlList;
            // What=1 is the same code PhotoViewerHandler sends to the fragment's mainHandler after
            // filling the lists.
            if (qnrPhotoViewerPagerFragment.isAdded() && message.what == 1) {
                final  QnrPhotoViewerStatePagerAdapter pagerStateAdapter = new QnrPhotoViewerStatePagerAdapter(qnrPhotoViewerPagerFragment, qnrPhotoViewerPagerFragment.txId, imageUrls, qnrPhotoViewerPagerFragment.filenameList);
                qnrPhotoViewerPagerFragment.viewPager.setAdapter(pagerStateAdapter);
                if (!TextUtils.isEmpty(qnrPhotoViewerPagerFragment.pendingText)) {
                    // For example, with urlList ["a","b","c"] and pendingText "c", indexOf gives 2
                    // and the pager opens there without animation. A url that is not in the list
                    // gives -1, and the pager stays on its first page.
                    final int indexOf = imageUrls.indexOf(qnrPhotoViewerPagerFragment.pendingText);
                    if (indexOf >= 0) {
                        qnrPhotoViewerPagerFragment.viewPager.setCurrentItem(indexOf, false);
                    }
                }
            }
        }
    }
}
