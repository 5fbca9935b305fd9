/*
 * Queue worker that loads group icons for GroupChooserAdapter. For each queued GroupObject with an
 * icon URL it reuses an unrecycled bitmap from groupAdapter.bitmapCache, keyed by group id, when
 * one exists. Otherwise it downloads the icon into the group's local file when that is missing or
 * empty, and decodes it scaled to the default width. Either bitmap goes to
 * GroupChooserAdapter.sendIconMessage for callbackAdapter. Cache reads are synchronized on the
 * cache object itself.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import files.FileUtils;
import app.collation.LazyFactory;
import worker.QueueWorkerThread;

import java.io.File;

public final class GroupHeadShotTask
   extends QueueWorkerThread {

   public GroupHeadShotTask(GroupChooserAdapter adapter, Context context, GroupChooserAdapter callbackAdapter) {
      super("HeadShotDecodeThread", 0);

      this.groupAdapter = adapter;
      this.context = context;
      this.callbackAdapter = callbackAdapter;
   }

   public final GroupChooserAdapter groupAdapter;    // holds the bitmap cache
   public final Context context;   // used to read the default head shot width
   public final GroupChooserAdapter callbackAdapter;   // receives the decoded icon
   /**
    * -1 marks the width as unmeasured; the first item reads it from the placeholder's bounds and
    * keeps it.
    */
   public int defaultWidth = -1;

   @Override
   public final void handleItem(Object item) {
      GroupObject group = (GroupObject) item;

      // NOTE: Calculate Default HeadShot Width
      if (defaultWidth == -1) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(
            context.getResources(), R.drawable.friends_headshot_bear_nophoto, options
         );
         defaultWidth = options.outWidth;
      }

      String filePath = null;

      String groupIconUrl = group.getGroupIconUrl();
      // Groups without an icon URL return before the cache check, so they get no callback even
      // when a cached bitmap exists.
      if (TextUtils.isEmpty(groupIconUrl)) {
         // no head shot necessary.
         return;
      }

      // check cache first
      synchronized (groupAdapter.bitmapCache) {
         // Keyed by group id rather than URL, so a changed icon URL still finds an earlier cached
         // bitmap.
         Bitmap cachedBitmap = (Bitmap) groupAdapter.bitmapCache.get(group.getGroupId());
         if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            GroupChooserAdapter.sendIconMessage(callbackAdapter, group, cachedBitmap);
            return;
         }
      }

      // The path depends only on the group id, so a file already on disk is decoded without being
      // compared to the current URL.
      filePath = FileUtils.getGroupIconPath(context, group.getGroupId());

      // Check and Decide Photo URL
      if (!TextUtils.isEmpty(filePath)) {
         // Group Icon Exist?
         File file = new File(filePath);
         if (file.exists() == false || file.length() <= 0) {
            // Group Icon Require Download
            ImageFileUtil.postAndDownloadFile(groupIconUrl, filePath, null);
         }

         // Check again
         file = new File(filePath);
         // Checked again after the download call; a still missing or empty file sends nothing.
         if (file.exists() == true && file.length() > 0) {
            // Decode File
            Bitmap bitmap = LazyFactory.decodeScaledBitmap(filePath, defaultWidth, true);

            // done
            GroupChooserAdapter.sendIconMessage(callbackAdapter, group, bitmap);
         }
      }
   }
}
