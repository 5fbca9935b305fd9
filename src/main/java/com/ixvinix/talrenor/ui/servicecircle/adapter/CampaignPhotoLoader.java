/*
 * For each queued list position, this builds the photo for that row of the adapter on the worker's
 * own thread. A bitmap already in the adapter's photo cache is posted straight back. Otherwise the
 * row item's first photo message is read from its local file, which is downloaded first if it is
 * missing or empty, then decoded at a width scaled from the default picture and posted through the
 * adapter. The cache object also serves as the lock for both the lookup and the final post.
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign;
import com.ixvinix.talrenor.ui.servicecircle.component.CampaignMessage;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;

import worker.QueueWorkerThread;

public final class CampaignPhotoLoader extends QueueWorkerThread {
    /**
     * Must be assigned before the first item is handled, because handleItem uses it without a null
     * check.
     */
    public ScheduleCampaignListAdapter adapter;

    public CampaignPhotoLoader(String name, int mode) {
        super(name, mode);
    }

    @Override
    public final void handleItem(Object queuedPosition) {
        // Queued items must be Number instances, such as boxed Integer positions; anything else
        // throws ClassCastException.
        int position = ((Number) queuedPosition).intValue();
        Campaign item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        synchronized (adapter.getPhotoCache()) {
            Bitmap bitmap = adapter.getPhotoCache().get(position);
            if (bitmap != null) {
                adapter.postBackPhoto(position, bitmap);
                return;
            }
        }
        Bitmap photo = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size of the default picture is read, and its pixels are never allocated. For
        // example, a width of 100 at density 2.0 gives a target width of 200, and the int cast
        // drops any fraction.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(adapter.getContext().getResources(), R.drawable.pic_default, options);
        int targetWidth = (int) (AppPreferences2.getDisplayDensity() * options.outWidth);
        CampaignMessage firstPhotoMessage = item.getFirstPhotoMessage();
        if (firstPhotoMessage != null) {
            String filePath = FileUtils.getPhotoFilePath(adapter.getContext(), firstPhotoMessage.getFileName(), ".jpg");
            File file = new File(filePath);
            // A missing or zero-length file is downloaded to the same path, and only an HTTP 200
            // result leads to decoding.
            if (!file.exists() || file.length() == 0) {
                if (ImageFileUtil.postAndDownloadFile(firstPhotoMessage.getContent(), filePath, null) == 200) {
                    photo = LazyFactory.Companion.decodeAndScaleFile(targetWidth, filePath);
                }
            } else {
                photo = LazyFactory.Companion.decodeAndScaleFile(targetWidth, filePath);
            }
        }
        // When there is no photo message or the download or decode fails, nothing is posted and
        // the row keeps what it shows. A photo of an item that setData replaced meanwhile is not
        // posted either; the lock keeps the check and the post on one side of setData's clearing.
        if (photo != null) {
            synchronized (adapter.getPhotoCache()) {
                if (adapter.getItem(position) == item) {
                    adapter.postBackPhoto(position, photo);
                }
            }
        }
    }
}
