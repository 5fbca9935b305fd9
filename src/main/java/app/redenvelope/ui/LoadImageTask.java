/*
 * Loads an image file in the background and shows it in an ImageView, scaled to the width of the
 * bear placeholder headshot. doInBackground resolves params[0] through FileUtils.getFilePath and
 * decodes a scaled bitmap, and onPostExecute wraps the result in a SecureBitmapDrawable. Both weak
 * references are public fields and must be set before execute.
 */
package app.redenvelope.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import app.collation.LazyFactory;
import files.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public final class LoadImageTask extends AsyncTask<String, Integer, Bitmap> {

    public WeakReference<ImageView> imageViewRef;
    public WeakReference<Context> contextRef;

    @Override
    public final Bitmap doInBackground(String[] params) {
        Context context = contextRef.get();
        if (context != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the placeholder's size without allocating pixels, and
            // its outWidth becomes the target width.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            int width = options.outWidth;
            String imagePath = FileUtils.getFilePath(context, params[0]);

            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                // A missing or zero-length file yields null, as do a lost context and an empty
                // path, so the view keeps its current image.
                if (file.exists() && file.length() > 0) {
                    return LazyFactory.decodeScaledBitmap(imagePath, width, true);
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageDrawable(new SecureBitmapDrawable(bitmap));
        }
    }
}
