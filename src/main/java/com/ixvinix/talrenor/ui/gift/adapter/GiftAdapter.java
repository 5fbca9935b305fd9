/*
 * Binds a list of gift content ids to product rows. getView reuses rows through a GiftItemHolder
 * kept in the view's tag, looks each id up in GiftContentManager, fills the name, store text,
 * optional price memo, list price and sale price, then loads the product picture. The list arrives
 * from setGiftIds as a private copy and is cleared by release.
 */
package com.ixvinix.talrenor.ui.gift.adapter;

import android.content.Context;
import android.graphics.Paint;
import app.util.StringHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.imageloader.UrlImageLoader;
import app.util.AppUtils;
import ui.ViewUtils;
import app.viewholder.GiftItemHolder;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftAdapter extends BaseAdapter {
    public Context context = null;
    /**
     * Null until setGiftIds is given a list; getCount and getItem treat null as empty.
     */
    public ArrayList<String> giftIds = null;

    public GiftAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        if (giftIds != null)
            return giftIds.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        if ((giftIds != null) && (position < giftIds.size()))
            return giftIds.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftItemHolder holder = null;

        // Only a new view needs inflating and its child views looking up; a recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_gift, parent, false);
            holder = new GiftItemHolder();
            holder.image = null;
            holder.name = null;
            holder.price = null;
            holder.date = null;
            holder.status = null;
            holder.count = null;

            holder.image = (ImageView)convertView.findViewById(R.id.giftImageView);
            holder.name = (TextView)convertView.findViewById(R.id.giftNameTextView);
            // The holder's field names do not follow the content: price shows the store text,
            // status the list price, count the sale price and date the price memo.
            holder.price = (TextView)convertView.findViewById(R.id.storeNameTextView);
            holder.date = (TextView)convertView.findViewById(R.id.priceMemoTextView);
            holder.status = (TextView)convertView.findViewById(R.id.giftPriceTextView);
            holder.count = (TextView)convertView.findViewById(R.id.giftActPriceTextView);

            convertView.setTag(holder);
        } else {
            holder = (GiftItemHolder)convertView.getTag();
        }

        final String contentId = giftIds.get(position);
        HashMap<String, Object> contentMap = GiftContentManager.getInstance().getContentById(context, contentId);
        if (contentMap != null) {
            holder.name.setText((String)contentMap.get("PROD_CONTENT_NAME"));
            holder.price.setText((String)contentMap.get("PROD_CONTENT_S"));
            if (!AppUtils.isBlank((String)contentMap.get("PROD_PRICE_MEMO"))) {
                holder.date.setText((String)contentMap.get("PROD_PRICE_MEMO"));
                ViewUtils.setVisibility(View.VISIBLE, holder.date);
            } else {
                ViewUtils.setVisibility(View.GONE, holder.date);
            }

            final String price = (String)contentMap.get("PROD_PRICE");
            final String actPrice = (String)contentMap.get("PROD_ACT_PRICE");

            holder.status.setText(StringHelpers.concat("$", price));
            holder.count.setText("$" + actPrice);

            //set status as strikethrough
            Paint paint = holder.status.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            paint.setAntiAlias(true);

            // The struck-through list price shows only when it differs from the sale price: for
            // "100" and "80" both appear, for "80" and "80" only the sale price.
            if (price != null && price.equals(actPrice)) {
                ViewUtils.setVisibility(View.GONE, holder.status);
            } else {
                ViewUtils.setVisibility(View.VISIBLE, holder.status);
            }

            final String picUrl = (String)contentMap.get("PROD_PIC_URL_S");
            UrlImageLoader.getInstance().load(picUrl, holder.image, R.drawable.gift_productsinfo_default_img);

            // The picture is sized to the product background drawable less 10 pixels each way, so
            // a 120 by 120 background gives a 110 by 110 image.
            int imgWidth = ContextCompat.getDrawable(context,R.drawable.product_imgbg).getIntrinsicWidth()-10;
            int imgHeight = ContextCompat.getDrawable(context,R.drawable.product_imgbg).getIntrinsicHeight()-10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
            holder.image.setLayoutParams(params);
        }

        return convertView;
    }

    public void release() {
        context = null;

        if (giftIds != null) {
            giftIds.clear();
            giftIds = null;
        }
    }

    /**
     * Stores a clone so later changes to the caller's list do not reach the adapter; a null
     * argument keeps the current list, and the adapter is not notified.
     */
    public void setGiftIds(ArrayList<String> giftIds) {
        if (giftIds != null)
            this.giftIds = (ArrayList<String>) giftIds.clone();
    }
}
