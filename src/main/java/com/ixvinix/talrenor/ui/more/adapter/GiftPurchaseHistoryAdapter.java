/*
 * Backs a list of sent-gift purchase records, one row per order-number string. getView reuses a
 * row's ItemViews holder through the view tag and fetches that order's field map from SendGift. It
 * then fills in the name, receiver, price, optional end date, picture and status badge. The
 * adapter keeps its own copy of the order numbers, which setData replaces as a whole, and release
 * drops the Context it renders with.
 */
package com.ixvinix.talrenor.ui.more.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.holder.ItemViews;

import app.imageloader.UrlImageLoader;

import com.talrenor.R;
import com.ixvinix.talrenor.dbinfo.gift.SendGift;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftPurchaseHistoryAdapter extends BaseAdapter {

    /**
     * Owned copy of the order numbers: callers' lists are copied element by element and are never
     * kept.
     */
    public final ArrayList items;
    public Context context;

    public GiftPurchaseHistoryAdapter(Context context, ArrayList<String> adItems) {
        super();
        this.context = context;
        // ArrayList.addAll throws on a null list, so the constructor needs a non-null list, unlike
        // setData.
        this.items = new ArrayList();
        this.items.addAll(adItems);
    }

    /**
     * Replaces all order numbers; a null list leaves the current contents as they are.
     */
    public void setData(ArrayList<String> adItems) {
        if (adItems == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(adItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id can point at a different order after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViews views;
        // Only a fresh row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_gif_purchase_history, null);
            views = new ItemViews();
            views.icon = (ImageView) convertView.findViewById(R.id.senderImageView);
            views.badge = (ImageView) convertView.findViewById(R.id.itemStatusImageView);
            views.title = (TextView) convertView.findViewById(R.id.itemNameTextView);
            views.subtitle = (TextView) convertView.findViewById(R.id.giveToTextView);
            views.price = (TextView) convertView.findViewById(R.id.priceTextView);
            views.status = (TextView) convertView.findViewById(R.id.dateTimeTextView);
            convertView.setTag(views);
        } else {
            views = (ItemViews) convertView.getTag();
        }

        String orderNo = (String) getItem(position);
        HashMap map = SendGift.getInstance()
                .getSendGiftObject(context, orderNo);
        // With no record for this order, the row is returned without being filled.
        if (map == null) {
            return convertView;
        }

        views.title.setText((String) map.get("CONTENT_NAME"));
        String text = context.getResources()
                .getString(R.string.sendgift_reciver) + " " + (String) map.get("RECEIVER_NAME");
        views.subtitle.setText(text);
        text = context.getResources()
                .getString(R.string.sendgift_price) + " " + (String) map.get("ACT_PRICE");
        views.price.setText(text);
        // The expiry line is written only when END_DATE has text.
        if (!TextUtils.isEmpty((String) map.get("END_DATE"))) {
            text = context.getResources()
                    .getString(R.string.sendgift_expiredate) + " " + (String) map.get("END_DATE");
            views.status.setText(text);
        }
        text = (String) map.get("PIC_URL_S");
        views.icon.setTag(text);
        UrlImageLoader.getInstance()
                .displayImage(text, views.icon, R.drawable.gift_productsinfo_default_img);

        String status = (String) map.get("STATUS");
        // Three exact status texts each pick a badge drawable; any other text, or no text, hides
        // the badge.
        if (!TextUtils.isEmpty(status)) {
            views.badge.setVisibility(View.VISIBLE);
            if (status.equals("已兌換")) {
                views.badge.setImageResource(R.drawable.buyinfo_exchange);
            } else if (status.equals("已取消交易")) {
                views.badge.setImageResource(R.drawable.buyinfo_cancel);
            } else if (status.equals("過期已取消交易")) {
                views.badge.setImageResource(R.drawable.buyinfo_overdue);
            } else {
                views.badge.setVisibility(View.GONE);
            }
        } else {
            views.badge.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * getView reads context, so no rows may be rendered after this runs.
     */
    public void release() {
        this.context = null;
    }

}
