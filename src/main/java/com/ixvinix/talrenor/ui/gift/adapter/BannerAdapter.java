/*
 * Feeds a RecyclerView of promotional banners from a list of promo ids. Each bind looks the id up
 * through GiftContentManager, loads the banner image, and writes the banner's url, category id and
 * content id into the image view's tag, so the one shared click listener can read from the tag
 * which banner was tapped.
 */
package com.ixvinix.talrenor.ui.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.imageloader.UrlImageLoader;
import app.viewholder.BannerItemViewHolder;

import com.talrenor.R;
import com.talrenor.databinding.AdapterBannerItemBinding;
import com.ixvinix.talrenor.ui.gift.component.PromoBannerObject;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerItemViewHolder> {
    public Context context = null;

    public final ArrayList<String> promoBanners = new ArrayList<String>();
    public final View.OnClickListener clickListener;

    public BannerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return promoBanners.size();
    }

    /**
     * Drops the Context, which onCreateViewHolder and onBindViewHolder both use, so rows should
     * not be created or bound after this.
     */
    public void release() {
        context = null;
    }

    /**
     * Copies the ids into the adapter's own list but does not notify the RecyclerView, so the
     * caller has to refresh it afterwards.
     */
    public void setPromoteBanner(List<String> promoBannerList) {
        this.promoBanners.clear();
        this.promoBanners.addAll(promoBannerList);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerItemViewHolder holder, int position) {
        AdapterBannerItemBinding binding = holder.binding;

        // The default banner background is set first on every bind, whether or not a banner is
        // found for the id.
        binding.image.setBackgroundResource(R.drawable.gift_productsinfo_default_banner);

        PromoBannerObject promoBannerObject = null;
        if (position < promoBanners.size()) {
            final String promoId = promoBanners.get(position);
            promoBannerObject = GiftContentManager.getInstance().getPromoBannerObject(context, promoId);
        }

        if (promoBannerObject != null) {
            final String promoUrl = promoBannerObject.promoUrl;
            // The tag has the form url,categoryId,contentId, for example "u,7,42" for category 7
            // and content 42; the else branch writes "null,null,null" in the same three-part form.
            final StringBuilder tagBuilder = new StringBuilder().append(promoUrl).append(",")
                    .append(promoBannerObject.categoryId).append(",")
                    .append(promoBannerObject.contentId);
            binding.image.setTag(tagBuilder.toString());
            UrlImageLoader.getInstance().load(promoUrl, binding.image, R.drawable.gift_productsinfo_default_banner);
        } else {
            binding.image.setBackgroundResource(R.drawable.gift_productsinfo_default_banner);
            binding.image.setTag("null,null,null");
        }

        binding.image.setOnClickListener(clickListener);

    }

    @NonNull
    @Override
    public BannerItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        AdapterBannerItemBinding binding = AdapterBannerItemBinding.inflate(LayoutInflater.from(context), viewGroup, false);
        BannerItemViewHolder bannerItemViewHolder = new BannerItemViewHolder(binding.getRoot());
        bannerItemViewHolder.binding = binding;
        return bannerItemViewHolder;
    }
}
