/*
 * Supplies the cells for one grid page of sticker items; each cell shows the item's text and a
 * thumbnail scaled to about a quarter of the screen height. Decoded bitmaps are cached by item id.
 * getView either shows a cached bitmap or calls loadThumbnail, whose task decodes off the UI
 * thread, stores the result in the cache and draws it if the cell still shows that item. release()
 * recycles every cached bitmap and empties the cache, so a later getView decodes again.
 */
package com.ixvinix.talrenor.ui.chatroom.letter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrenor.R;
import sticker.StickerItem;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LetterGridViewAdapter extends BaseAdapter {
    protected static final String TAG = "LetterGridViewAdapter";
    private List<StickerItem> items;
    private Context context;
    /**
     * Maps item id to decoded thumbnail; only onPostExecute writes it and getView reads it, both
     * on the UI thread.
     */
    private ConcurrentHashMap<String, Bitmap> bitmapCache;
    /**
     * Shared by every icon view, so all cells get the same box, sized from the first item.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private int targetWidth;
    private int targetHeight;

    public LetterGridViewAdapter(Context context, List<StickerItem> list) {
        items = list;
        this.context = context;
        bitmapCache = new ConcurrentHashMap<>();
        // The list must hold at least one item, since the cell size is taken from the first one
        // and applied to all cells.
        StickerItem entry = items.get(0);
        String filePath = entry.fileAbsName;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the image size is read into options, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        Log.i(TAG, " filePath " + filePath + ", w " + options.outWidth + ", h " + options.outHeight);
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // Example: on a 1920 px tall screen, targetHeight is (int)(1920 * 0.258) = 495; for a
        // 300x600 image the ratio is 0.825, giving targetWidth (int)247.5 = 247.
        targetHeight = (int) (displayMetrics.heightPixels * 0.258);
        float scaledRatio = (float) targetHeight / options.outHeight;
        targetWidth = (int) (options.outWidth * scaledRatio);
        Log.i(TAG, "filePath " + filePath + ", target w " + targetWidth + ", targetHeight " + targetWidth);
        itemLayoutParams = new LinearLayout.LayoutParams(this.targetWidth, targetHeight);
        itemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    }
    /**
     * Each call starts a new task, so quick rebinding can queue several decodes for the same
     * entry. A late result is only shown if the view still shows the same item.
     */
    private void loadThumbnail(ImageView imageView, TextView textView, StickerItem item) {
        new AsyncTask<LoadParams, Void, LoadParams>() {
            @Override
            protected LoadParams doInBackground(LoadParams... params) {
                LoadParams loadParams = params[0];
                Bitmap bitmap = null;
                String filePath = loadParams.item.fileAbsName;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                Log.i(TAG, "filePath " + filePath + ", w " + options.outWidth + ", h " + options.outHeight);
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // The size is recomputed per item, so each bitmap keeps its own aspect ratio
                // inside the shared cell box.
                int targetHeight = (int) (displayMetrics.heightPixels * 0.258);
                float scaledRatio = (float) targetHeight / options.outHeight;
                int targetWidth = (int) (options.outWidth * scaledRatio);
                Log.i(TAG, "filePath " + filePath + ", target w " + targetWidth + ", targetHeight " + targetHeight);
                // A zero or negative size, for example when the bounds could not be read, leaves
                // bitmap null, so onPostExecute caches and shows nothing.
                if (targetWidth > 0 && targetHeight > 0) {
                    bitmap = BitmapDecoder.decodeScaledBitmap(filePath, targetWidth, targetHeight);
                    Log.i(TAG, "filePath " + filePath + ", resized w " + bitmap.getWidth() + ", resized h " + bitmap.getHeight());
                }
                loadParams.bitmap = bitmap;
                return loadParams;
            }

            @Override
            protected void onPostExecute(LoadParams params) {
                super.onPostExecute(params);
                StickerItem item = params.item;
                Bitmap bitmap = params.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Cached even when the cell now shows another item, so the next getView for
                    // this id reuses the bitmap without decoding it again.
                    bitmapCache.put(item.id, bitmap);
                    if (item.id.equals(params.imageView.getTag())) {
                        params.imageView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
                        params.textView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.execute(new LoadParams(imageView, textView, item));
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so getView is not called.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new cell stores its holder with setTag at the end of this method; recycled cells get
        // theirs back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_letter_chooser_grid_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StickerItem item = (StickerItem) this.getItem(position);
        Bitmap bitmap = bitmapCache.get(item.id);
        holder.nameView.setText(item.text);
        // The icon is tagged with the item id, so a late background result can tell whether this
        // view was rebound to another item.
        holder.iconView.setTag(item.id);
        // A recycled bitmap, left in place after release(), is treated as missing and decoded
        // again.
        if (bitmap == null || bitmap.isRecycled()) {
            loadThumbnail(holder.iconView, holder.nameView, item);
            // Clearing the drawable stops a recycled cell from briefly showing another item's
            // image. INVISIBLE hides the name but keeps its space until the thumbnail arrives.
            holder.iconView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            holder.iconView.setLayoutParams(itemLayoutParams);
            holder.nameView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
            holder.iconView.setLayoutParams(itemLayoutParams);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    static class ViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    /**
     * Carries the target views and item into the background task and returns the decoded bitmap to
     * onPostExecute in the same object.
     */
    static class LoadParams {
        Bitmap bitmap;
        ImageView imageView;
        TextView textView;
        StickerItem item;
        LoadParams(ImageView imageView, TextView textView, StickerItem item) {
            this.imageView = imageView;
            this.textView = textView;
            this.item = item;
        }
    }

    /**
     * Recycles every cached bitmap and clears the map. Cells still bound to those bitmaps get a
     * fresh decode on their next getView.
     */
    public void release() {
        if (bitmapCache != null) {
            Collection<Bitmap> bitmapCollection = bitmapCache.values();
            for(Bitmap bitmap : bitmapCollection) {
                if (bitmap != null) {
                    bitmap.recycle();
                    Log.v(TAG, "recycle bitmap " + bitmap);
                }
            }
            bitmapCache.clear();
        }
    }
}
