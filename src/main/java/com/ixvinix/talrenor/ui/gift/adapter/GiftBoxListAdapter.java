/*
 * Binds gift box entries, identified by uuid, to list rows. getView fetches each entry's map from
 * GiftBox and shows the greeting, product name, redemption state, a highlight for new gifts, the
 * sender's name and a picture, then either a delete button or the formatted insert time depending
 * on editMode. setData and setEditMode change what the rows show and redraw the list, and one
 * delete listener is built per adapter.
 */
package com.ixvinix.talrenor.ui.gift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.MemberManager;
import app.chat.Member;
import app.imageloader.UrlImageLoader;
import app.listener.DialogClickListener;
import app.util.AppUtils;
import ui.ViewUtils;
import app.viewholder.GiftBoxViewHolder;

import com.talrenor.R;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftBoxListAdapter extends BaseAdapter {
    public Context context = null;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show in the rows; it
     * must be non-null whenever the list asks for its count or an item.
     */
    public ArrayList<String> giftIds = null;
    public boolean editMode;
    public final GiftBoxListFragment fragment;

    /**
     * One listener serves every row's delete button; each button's tag is set to its row's uuid
     * before the listener is attached.
     */
    public final DialogClickListener deleteClickListener = new DialogClickListener(this, 11);

    public GiftBoxListAdapter(
            final Context context,
            final GiftBoxListFragment fragment,
            ArrayList<String> giftIds) {
        this.context = context;
        this.fragment = fragment;
        this.giftIds = giftIds;
    }

    @Override
    public int getCount() {
        return giftIds.size();
    }

    @Override
    public Object getItem(int position) {
        return giftIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftBoxViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters declared on the row's root element
            // are not applied.
            convertView = vi.inflate(R.layout.adapter_giftbox_list, null);
            holder = new GiftBoxViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.giftBoxLayout);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.senderImage);
            holder.stateImage = (ImageView) convertView.findViewById(R.id.giftBoxStateImage);
            holder.senderName = (TextView)convertView.findViewById(R.id.senderNameText);
            holder.msgText = (TextView)convertView.findViewById(R.id.giftcardMsgText);
            holder.infoText = (TextView)convertView.findViewById(R.id.giftInfoText);
            holder.infoReceivedText = (TextView)convertView.findViewById(R.id.giftInfoReceivedTextView);
            holder.buyTimeText = (TextView)convertView.findViewById(R.id.buyTimeText);
            holder.deleteButton = (Button)convertView.findViewById(R.id.deleteButton);
            convertView.setTag(holder);
        } else {
            holder = (GiftBoxViewHolder) convertView.getTag();
        }

        String uuid = giftIds.get(position);
        HashMap<String, Object> giftObj = GiftBox.getInstance().getGiftBoxObj(context, uuid);

        if (giftObj != null){
            //Greeting Msg
            if (!AppUtils.isBlank((String) giftObj.get("SEND_MSG"))) {
                ViewUtils.setVisibility(View.VISIBLE, holder.msgText);
                holder.msgText.setText((String) giftObj.get("SEND_MSG"));
            } else {
                ViewUtils.setVisibility(View.GONE, holder.msgText);
                holder.msgText.setText("");
            }

            //Gift product name
            if (giftObj.get("CONTENT_NAME") != null)
                holder.infoText.setText((String)giftObj.get("CONTENT_NAME"));
            else
                holder.infoText.setText("");

            ViewUtils.setVisibility(View.VISIBLE, holder.infoReceivedText);
            String strInfo = (String)giftObj.get("USED");
            // A missing or blank USED value is shown the same as "N".
            if (!AppUtils.isBlank(strInfo))
                bindStateViews(strInfo, holder.infoReceivedText, holder.stateImage);
            else
                bindStateViews("N", holder.infoReceivedText, holder.stateImage);

            if ((uuid != null) && GiftBox.getInstance().isNewGift(uuid)) {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.newFriendBackground));
            } else {
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.tranparent));
            }

            //Sender Profile Image
            holder.senderImage.setImageResource(R.drawable.gift_productsinfo_default_img);

            //Sender Name
            if (giftObj.get("SENDER_ID") != null && !AppUtils.isBlank(giftObj.get("SENDER_ID").toString())) {
                String senderId = (String) giftObj.get("SENDER_ID");
                Member memberObj = MemberManager.getInstance().getMemberByUserId2(context, senderId);

                if (memberObj != null && !TextUtils.isEmpty(memberObj.getDisplayName())) {
                    holder.senderName.setText(memberObj.getDisplayName());
                } else if (giftObj.get("SENDER_NAME") != null) {
                    holder.senderName.setText((String) giftObj.get("SENDER_NAME"));
                } else {
                    holder.senderName.setText("");
                }

            } else if (giftObj.get("SENDER_NAME") != null) {
                holder.senderName.setText((String) giftObj.get("SENDER_NAME"));
            } else {
                holder.senderName.setText("");
            }

            // PIC_URL_S is tried first and PIC_URL only when it is empty; when both are empty the
            // default image set above stays.
            String picUrl = (String)giftObj.get("PIC_URL_S");
            if (picUrl.length() == 0){
                picUrl = (String)giftObj.get("PIC_URL");
            }
            if (picUrl.length() > 0) {
                holder.senderImage.setTag(picUrl);
                UrlImageLoader.getInstance().load(picUrl, holder.senderImage, R.drawable.gift_productsinfo_default_img);
            }


            // In edit mode the time text is made INVISIBLE rather than GONE, so it keeps its space
            // while the delete button shows.
            if (editMode) {
                holder.deleteButton.setTag(uuid);
                holder.deleteButton.setOnClickListener(deleteClickListener);
                ViewUtils.setVisibility(View.VISIBLE, holder.deleteButton);
                ViewUtils.setVisibility(View.INVISIBLE, holder.buyTimeText);
            } else {
                ViewUtils.setVisibility(View.GONE, holder.deleteButton);
                final String insTime = (String)giftObj.get("INS_TIME");
                holder.buyTimeText.setText(TextUtils.isEmpty(insTime) ? "" : AppUtils.formatLastSeenStatus(context.getResources(), insTime, 2, 1));
                ViewUtils.setVisibility(View.VISIBLE, holder.buyTimeText);
            }
        }

        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Maps a USED code to a label and icon: Y received, C canceled, O expired, N not converted
     * with the icon cleared. Any other code leaves both views as they were.
     */
    public static void bindStateViews(final String strInfo, final TextView text, final ImageView image) {
        if (strInfo.equals("Y")) {
            text.setText(R.string.giftbox_info_product_received);
            image.setImageResource(R.drawable.buyinfo_exchange);
        } else if (strInfo.equals("C")) {
            text.setText(R.string.giftbox_info_product_canceled);
            image.setImageResource(R.drawable.buyinfo_cancel);
        } else if (strInfo.equals("O")) {
            text.setText(R.string.giftbox_info_product_expireded);
            image.setImageResource(R.drawable.buyinfo_overdue);
        } else if (strInfo.equals("N")) {
            text.setText(R.string.giftbox_info_product_noconverted);
            image.setImageBitmap(null);
        }
    }

    public void release() {
        context = null;
    }

    /**
     * A null list is ignored; otherwise the list reference is swapped and every row is rebound.
     */
    public void setData(ArrayList<String> giftIds) {
        if (giftIds == null) return;

        try {
            this.giftIds = giftIds;
            notifyDataSetChanged();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Redraws all rows so each shows either its delete button or its time.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
