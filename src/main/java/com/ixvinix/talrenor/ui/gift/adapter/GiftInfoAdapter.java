/*
 * Shows a gift's pictures as pages in a RecyclerView and keeps a row of dot indicators in a
 * separate LinearLayout in step with them. setData copies the urls, rebuilds one dot per picture
 * and lights the first; setSelectedIndicator moves the light dot to a given page, and
 * onBindViewHolder loads each page's picture by url.
 */
package com.ixvinix.talrenor.ui.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.UrlImageLoader;
import app.viewholder.GiftInfoViewHolder;

import com.talrenor.R;

public class GiftInfoAdapter extends RecyclerView.Adapter<GiftInfoViewHolder> {
    public Context context = null;
    public LinearLayout indicatorLayout = null;
    public ImageView[] indicators = null;
    public String[] pictureUrls = null;

    public GiftInfoAdapter(Context context, LinearLayout indicatorLayout) {
        try {
            this.context = context;

            this.indicatorLayout = indicatorLayout;
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public int getItemCount() {
        return (pictureUrls != null) ? pictureUrls.length : 0;
    }

    /**
     * Needs indicatorLayout to be non-null; it empties the dots and drops all references.
     */
    public void release() {
        indicatorLayout.removeAllViews();
        indicatorLayout = null;
        indicators = null;
        context = null;
    }

    public void setData(String[] pictureUrls) {
        if (pictureUrls != null) {
            // A null array is ignored and leaves the current pictures and dots as they are.
            this.pictureUrls = pictureUrls.clone();
            notifyDataSetChanged();

            // one page indicator per picture
            indicatorLayout.removeAllViews();
            // One dot per picture, each with 5 pixel side margins; the layout is emptied first so
            // repeated calls do not stack dots.
            indicators = new ImageView[pictureUrls.length];
            for (int i = 0; i < indicators.length; i++) {
                indicators[i] = new ImageView(context);
                ImageView view = indicators[i];
                if (indicatorLayout != null) {
                    LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lpView.leftMargin = 5;
                    lpView.rightMargin = 5;
                    view.setLayoutParams(lpView);
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setBackgroundResource(R.drawable.product_pageicon_dark);
                    indicatorLayout.addView(view);
                }
            }

            setSelectedIndicator(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GiftInfoViewHolder holder, int position) {
        final ImageView imageView = holder.itemView.findViewById(R.id.image);
        // Reads the urls through the holder's adapter, which onCreateViewHolder sets to this
        // adapter.
        final String url = holder.adapter.pictureUrls[position];
        imageView.setTag(url);
        UrlImageLoader.getInstance().load(url, imageView, R.drawable.gift_products_img_big_default);
    }

    @NonNull
    @Override
    public GiftInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_gift_info_item,parent,false);

        return new GiftInfoViewHolder(this, itemView);
    }


    /**
     * position must be from 0 to the dot count minus 1; with three pictures, 1 gives dark, light,
     * dark. With no dots set, or none at all, it returns early.
     */
    public void setSelectedIndicator(int position) {
        if (indicators == null || indicators.length == 0) {
            return;
        }

        for (ImageView indicator : indicators) {
            indicator.setBackgroundResource(R.drawable.product_pageicon_dark);
        }

        indicators[position].setBackgroundResource(R.drawable.product_pageicon_light);
    }

}
