/*
 * Loads a user's or group's headshot file off the main thread, scaled against the placeholder's
 * width, and shows it in an ImageView only if the view still belongs to that entry.
 * PushDialog.loadAvatar fills contextRef and viewRef, tags the view, and calls execute with the
 * user id and group key; any null result leaves the placeholder in place.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import app.account.GroupManager;
import app.collation.LazyFactory;
import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public final class ThumbnailLoadTask extends AsyncTask<String, Void, Bitmap> {
    public WeakReference<Context> contextRef;
    public WeakReference<ImageView> viewRef;
    public String userId;
    public String groupKey;

    @Override
    public Bitmap doInBackground(String[] params) {
        Context context = this.contextRef.get();
        if (context == null) {
            return null;
        }
        // Only read the placeholder's size to use as the target width
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
        int defaultPhotoWidth = options.outWidth;

        // These fields are written here and read in onPostExecute, and AsyncTask makes background
        // writes visible there. If doInBackground returns before this point, the bitmap is null
        // and the fields are not read.
        userId = params[0];
        groupKey = params[1];
        String thumbPath;
        if (TextUtils.isEmpty(groupKey)) {
            thumbPath = FileUtils.getHeadshotPath(context, userId);
        } else {
            // A group key with no matching group yields no image.
            GroupObject group = GroupManager.getInstance().getGroup(context, groupKey);
            if (group == null) {
                return null;
            }
            thumbPath = FileUtils.getGroupHeadshotPath(context, group.getGroupId());
        }

        if (TextUtils.isEmpty(thumbPath)) {
            return null;
        }
        File file = new File(thumbPath);
        // A missing or empty file counts as no headshot and is not passed to the decoder.
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        return LazyFactory.decodeSampledBitmap(thumbPath, defaultPhotoWidth, true);
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A collected view means its screen is gone, so the bitmap is dropped.
        ImageView imageView = this.viewRef.get();
        if (bitmap != null && imageView != null) {
            String oldKey = (String) imageView.getTag();
            // Same key rule as PushDialog.loadAvatar: groupKey when non-empty, otherwise userId.
            String newKey = TextUtils.isEmpty(groupKey) ? userId : groupKey;
            // The view was reused for another entry while loading
            if (TextUtils.isEmpty(oldKey) || !oldKey.equals(newKey)) {
                return;
            }
            imageView.setImageDrawable(new SecureBitmapDrawable(bitmap));
        }
    }
}
