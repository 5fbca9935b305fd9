/*
 * Queue worker that loads a friend's head shot for FriendChooserAdapter. For each queued Member it
 * reuses an unrecycled bitmap from friendAdapter.bitmapCache when one exists. Otherwise it
 * downloads the small head shot into the local file when that is missing or empty, and decodes it
 * scaled to the default width. Either bitmap goes to FriendChooserAdapter.sendPhotoMessage for
 * callbackAdapter. Cache reads are synchronized on the cache object itself, guarding them against
 * writers that lock the same object.
 */
package com.ixvinix.talrenor.ui.chatlist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import files.FileUtils;
import app.collation.LazyFactory;
import app.chat.Member;
import app.util.AppUtils;
import worker.QueueWorkerThread;

import java.io.File;

public final class FriendHeadShotTask
   extends QueueWorkerThread {

   public FriendHeadShotTask(FriendChooserAdapter adapter, Context context, FriendChooserAdapter callbackAdapter) {
      super("HeadShotDecodeThread", 0);

      this.friendAdapter = adapter;
      this.context = context;
      this.callbackAdapter = callbackAdapter;
   }

   public final FriendChooserAdapter friendAdapter;  // holds the bitmap cache
   public final Context context;   // used to read the default head shot width
   public final FriendChooserAdapter callbackAdapter;   // receives the decoded photo
   /**
    * Starts at -1 so the first item measures the placeholder width once; later items reuse it.
    */
   public int defaultWidth = -1;

   @Override
   public final void handleItem(Object item) {
      Member member = (Member) item;

      // NOTE: Calculate Default HeadShot Width
      if (defaultWidth == -1) {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeResource(
            context.getResources(), R.drawable.friends_headshot_bear_nophoto, options
         );
         defaultWidth = options.outWidth;
      }

      String uid = member.userId;
      // Members without a user id get no head shot and no callback.
      if (TextUtils.isEmpty(uid)) {
         // no head shot necessary.
         return;
      }

      // check cache first
      synchronized (friendAdapter.bitmapCache) {
         Bitmap cachedBitmap = (Bitmap) friendAdapter.bitmapCache.get(uid);
         // A recycled bitmap counts as a miss, since it can no longer be drawn.
         if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            FriendChooserAdapter.sendPhotoMessage(callbackAdapter, member, cachedBitmap);
            return;
         }
      }

      String filePath = FileUtils.getHeadshotPath(context, member.userId);

      // Check and Decide Photo URL
      if (!TextUtils.isEmpty(filePath)) {
         // Friend Photo Exist?
         File file = new File(filePath);
         // Unlike the chat list avatar task, there is no headshotNo check here: any missing or
         // empty file triggers a download.
         if (file.exists() == false || file.length() <= 0) {
            // Friend Photo Require Download
            String photoUrl = AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId);
            ImageFileUtil.postAndDownloadFile(photoUrl, filePath, null);
         }

         // Check again
         file = new File(filePath);
         // Only a non-empty file after the download call is decoded; otherwise nothing is sent.
         if (file.exists() == true && file.length() > 0) {
            // Decode File
            Bitmap bitmap = LazyFactory.decodeScaledBitmap(filePath, defaultWidth, true);
            // done
            FriendChooserAdapter.sendPhotoMessage(callbackAdapter, member, bitmap);
         }
      }
   }
}
