/*
 * Loads one photo for a viewer fragment without blocking the UI. onPreExecute shows the download
 * area and hides the image view. doInBackground returns the cached file decoded, downloading it to
 * the cache path first when needed. onPostExecute swaps the views back and shows the bitmap. The
 * fragment is reached only through fragmentRef, looked up again in each phase, and each phase does
 * nothing when it is gone.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import ui.ViewUtils;

public final class PhotoDownloadTask extends AsyncTask {
    /**
     * Must be assigned a WeakReference to a QnrPhotoViewerFragment before execute(), because every
     * callback calls get() on it directly.
     */
    public WeakReference fragmentRef;

    @Override
    public final Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        // The params must be a String[] of at least three entries: [0] transaction id, [1]
        // download url, [2] file name.
        String[] taskArgs = (String[])params;
        QnrPhotoViewerFragment qnrPhotoViewerFragment = (QnrPhotoViewerFragment)this.fragmentRef.get();
        String cachePath = null;
        if (qnrPhotoViewerFragment != null) {
            if (qnrPhotoViewerFragment.mActivity == null) {
                return null;
            }
            long startMillis = System.currentTimeMillis();
            String txId = taskArgs[0];
            String url = taskArgs[1];
            String fileName = taskArgs[2];
            cachePath = FileUtils.resolveCachePath(qnrPhotoViewerFragment.mActivity, txId, fileName);
            // An empty cache path means there is nowhere to store the file, so the task yields
            // null and onPostExecute only restores visibility.
            if (TextUtils.isEmpty(cachePath)) {
                return null;
            }
            File file = new File(cachePath);
            // A non-empty cached file is decoded without touching the network; a zero-length file
            // is treated as absent and downloaded again.
            if (file.exists() && file.length() > 0) {
                return LazyFactory.decodeBitmap(cachePath, null);
            }
            int status = ImageFileUtil.downloadFileWithRedirects(url, cachePath);
            // Status 204 sends what=0 with the string resource in arg1 to the fragment's handler
            // to report that the photo cannot be downloaded. Every other status goes on to
            // decoding.
            if (status == 204) {
                Message.obtain(qnrPhotoViewerFragment.handler, 0, R.string.photo_can_not_download, 0).sendToTarget();
                return null;
            }
            bitmap = LazyFactory.decodeBitmap(cachePath, null);
            // A failed decode leaves bitmap null, so the fragment keeps whatever image it already
            // had.
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                long endMillis = System.currentTimeMillis();
                return bitmap;
            }
        }
        return bitmap;
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap)result;
        super.onPostExecute(bitmap);
        QnrPhotoViewerFragment qnrPhotoViewerFragment = (QnrPhotoViewerFragment)this.fragmentRef.get();
        // vb is checked because the view binding may already be gone when the task finishes.
        if (qnrPhotoViewerFragment != null && qnrPhotoViewerFragment.vb != null) {
            ViewUtils.setVisibilityIfChanged(View.GONE, qnrPhotoViewerFragment.vb.downloadArea);
            ViewUtils.setVisibilityIfChanged(View.VISIBLE, qnrPhotoViewerFragment.mImageView);
            if (bitmap != null) {
                // The bitmap is kept on the fragment as well as shown.
                qnrPhotoViewerFragment.bitmap = bitmap;
                qnrPhotoViewerFragment.mImageView.setImageDrawable(new BitmapDrawable(qnrPhotoViewerFragment.mActivity.getResources(), qnrPhotoViewerFragment.bitmap));
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        PhotoViewerFragment qnrPhotoViewerFragment = (QnrPhotoViewerFragment)this.fragmentRef.get();
        if (qnrPhotoViewerFragment != null && qnrPhotoViewerFragment.vb != null) {
            ViewUtils.setVisibilityIfChanged(View.VISIBLE, qnrPhotoViewerFragment.vb.downloadArea);
            ViewUtils.setVisibilityIfChanged(View.GONE, qnrPhotoViewerFragment.mImageView);
        }
    }
}
