/*
 * Fills a grid of celebrity function cells from an in-memory list of CelebrityFunction items.
 * setData replaces the list, and the caller then calls notifyDataSetChanged so the grid redraws.
 * getView reuses cells through ViewHolder, paints a ripple background and text colour, and loads
 * the icon through the shared UrlImageLoader celebrity loader. The constructor drops that shared
 * loader, and the first drawn cell recreates it from this adapter's cacheKey.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.executor.ImageLoader;

import app.imageloader.UrlImageLoader;

import com.talrenor.R;
import com.ixvinix.talrenor.model.main.CelebrityFunction;

import files.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The celebrity loader lives on the shared UrlImageLoader singleton, so only one cache key is
 * served at a time. It is the key of whichever adapter first draws a cell after the loader was
 * released.
 */
public class CelebrityFunctionGridAdapter extends BaseAdapter {
    /**
     * Used to inflate cells and resolve colours and drawables.
     */
    public final Context context;
    /**
     * Backing list; getItem throws IndexOutOfBoundsException for a position outside it.
     */
    public final ArrayList<CelebrityFunction> items = new ArrayList<>();
    /**
     * Passed to FileUtils.resolveCachePath to pick the icon cache location when this adapter
     * creates the celebrity loader.
     */
    public final String cacheKey;

    public CelebrityFunctionGridAdapter(Context context, String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
        // Release any image loaders left over from a previous adapter.
        UrlImageLoader urlImageLoader = UrlImageLoader.getInstance();
        // Both loaders are dropped, not only the celebrity one, so a new adapter also resets
        // loaders another screen may still be using.
        ImageLoader requestManager = (ImageLoader) urlImageLoader.requestManager;
        if (requestManager != null) {
            requestManager.release();
            urlImageLoader.requestManager = null;
        }
        ImageLoader celebrityRequestManager = (ImageLoader) urlImageLoader.celebrityRequestManager;
        if (celebrityRequestManager != null) {
            celebrityRequestManager.release();
            urlImageLoader.celebrityRequestManager = null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setData reorders or replaces items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = this.context;
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied by the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_celebrity_function_grid, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.functionLayout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.functionImageView);
            holder.textView = (TextView) convertView.findViewById(R.id.functionTextView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        CelebrityFunction celebrityFunction = (CelebrityFunction) getItem(position);
        // A null item leaves a recycled cell showing the previous item's content.
        if (celebrityFunction != null) {
            String textColor = celebrityFunction.textColor;
            String backgroundColor = celebrityFunction.bgColor;
            // Color.parseColor throws IllegalArgumentException for a string it can't read, such as
            // "#12".
            if (!TextUtils.isEmpty(backgroundColor)) {
                // With a null mask, the ripple is bounded by the colour layer beneath it.
                RippleDrawable rippleDrawable = new RippleDrawable(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ripple_color)),
                        new ColorDrawable(Color.parseColor(backgroundColor)),
                        null);
                holder.layout.setBackground(rippleDrawable);
            } else {
                // Without bgColor the default drawable is still wrapped in the same ripple, so
                // press feedback matches coloured cells.
                Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.background_celebrity_function);
                RippleDrawable rippleDrawable = new RippleDrawable(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.ripple_color)),
                        backgroundDrawable,
                        null);
                holder.layout.setBackground(rippleDrawable);
            }
            // Both branches set a colour, so a recycled cell never keeps the previous item's text
            // colour.
            if (!TextUtils.isEmpty(textColor))
                holder.textView.setTextColor(Color.parseColor(textColor));
            else
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.celebrity_function_text));
            holder.textView.setText(celebrityFunction.title);
            String url = celebrityFunction.iconUrl;
            UrlImageLoader urlImageLoader = UrlImageLoader.getInstance();
            ImageView imageView = holder.imageView;
            // Create the loader lazily, based on this adapter's cache key.
            if ((ImageLoader) urlImageLoader.celebrityRequestManager == null) {
                // Runs only while no celebrity loader exists, so later adapters reuse whichever
                // cache path was resolved first.
                String cachePath = FileUtils.resolveCachePath(imageView.getContext(), cacheKey);
                urlImageLoader.celebrityRequestManager = UrlImageLoader.createRequestManager(imageView.getContext(), cachePath);
            }
            // The loader is re-checked because createRequestManager may return null. An empty URL
            // cancels the cell's earlier load and clears its image.
            if ((ImageLoader) urlImageLoader.celebrityRequestManager != null && imageView != null) {
                ((ImageLoader) urlImageLoader.celebrityRequestManager).load(url).into(imageView);
            } else if (TextUtils.isEmpty(url) && imageView != null) {
                // When the loader is missing but the URL is non-empty, the image view is left
                // unchanged.
                imageView.setImageDrawable(null);
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only delegates; adds no behaviour of its own.
        super.notifyDataSetChanged();
    }

    /**
     * Copies the references into items, so later changes to the caller's list don't reach the
     * grid; a null list throws from addAll.
     */
    public void setData(List<CelebrityFunction> functions) {
        items.clear();
        items.addAll(functions);
    }

    /** One grid cell of adapter_celebrity_function_grid. */
    static final class ViewHolder {
        LinearLayout layout;
        ImageView imageView;
        TextView textView;
    }
}
