/*
 * Drives a RecyclerView of red envelope details. Position 0 is a header (view type 1), then comes
 * one row per receiver (type 0), then an optional footer (type 2). Avatars come from an LRU cache
 * keyed by user id. On a cache miss, a bind queues a map task holding the row position on the
 * HeadShotDecodeThread started in the constructor. postBackBitmap wraps a decoded bitmap, its
 * position and its user id in message 1 for the weak-reference handler. A bind with a String user
 * id payload then sets only that user's cached bitmap. release empties the cache and stops the
 * loader and the handler.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter;

import callbacks.PermissionRequester;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LruCache;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.Member;

import app.redenvelope.view.HeadShotDecodeThread;
import app.redenvelope.view.RedEnvelopeHeaderViewHolder;
import app.redenvelope.view.ReceiverViewHolder;
import app.redenvelope.view.TransactionRecordViewHolder;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.soltarel.component.ArcScrollHeader;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import worker.QueueWorkerThread;

public class RedEnvelopeDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by the header and the receiver rows; entries are keyed by member user id.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(512 * 1024, 16);
    public final Context context;
    public final Fragment fragment;
    public HeadShotDecodeThread bitmapLoader;
    public Transaction transaction;
    public Receiver receiver;
    /**
     * A null value, or a headshotNo of 0 or less, skips loading the creator avatar; its user id
     * also chooses the header count text.
     */
    public Member headerMember; // 要查看頭像的對象
    public List receivers;
    public WeakRefMessageHandler handler;
    public ArcScrollHeader arcScrollHeader;
    /**
     * When true, one footer row is added after the receivers, and getItemViewType gives it type 2.
     */
    public boolean showFooter = false;
    /**
     * When true, only the first receiver row (position 1) shows the ranking image.
     */
    public boolean showRankingTop = false;
    /**
     * Controls the visibility of the header's receive count and its divider.
     */
    public boolean showReceiveNum = true;

    public RedEnvelopeDetailsAdapter(Fragment fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        bitmapLoader = new HeadShotDecodeThread(this, context, this);
        bitmapLoader.start();
        WeakRefMessageHandler messageHandler = new WeakRefMessageHandler(17);
        messageHandler.target = new WeakReference<>(this);
        handler = messageHandler;
    }

    @Override
    public int getItemCount() {
        List list = receivers;
        // The header is always counted. For example, 3 receivers with a footer gives 1 + 3 + 1 =
        // 5, while null receivers without a footer gives 1.
        int socketCount = 1;
        if (list != null) {
            socketCount += list.size();
        }
        if (showFooter) {
            return 1 + socketCount;
        }
        return socketCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // With 5 items and a footer, position 0 is type 1, positions 1 to 3 are type 0, and
        // position 4 is type 2. Without a footer, every position after 0 is type 0.
        if (!showFooter || position != getItemCount() - 1) {
            return 0;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, List<Object> payloads) {
        // Empty payloads mean a full bind; otherwise each payload is a String user id whose cached
        // avatar may now be available.
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position);
        } else if (vh instanceof ReceiverViewHolder) {
            for (Object payload : payloads) {
                ReceiverViewHolder holder = (ReceiverViewHolder) vh;
                String userId = (String) payload;
                // The holder's current receiver must match, so a holder recycled for another
                // receiver does not get this user's avatar.
                if (holder.receiver != null && holder.receiver.getReceiveUserId().equals(userId)) {
                    Bitmap bitmap = (Bitmap) holder.adapter.bitmapCache.get(userId);
                    if (bitmap != null) {
                        holder.image.setImageBitmap(bitmap);
                    }
                }
            }
        } else if (vh instanceof RedEnvelopeHeaderViewHolder) {
            for (Object payload : payloads) {
                RedEnvelopeHeaderViewHolder holder = (RedEnvelopeHeaderViewHolder) vh;
                String userId = (String) payload;
                RedEnvelopeDetailsAdapter adapter = holder.adapter;
                Bitmap bitmap = (Bitmap) adapter.bitmapCache.get(userId);
                if (bitmap != null) {
                    // The creator image is checked first, so when the creator and the receiver
                    // share an id only the creator image is updated.
                    if (adapter.transaction != null && adapter.transaction.getCreateUserId().equals(userId)) {
                        holder.createrImage.setImageBitmap(bitmap);
                    } else if (adapter.receiver != null && adapter.receiver.getReceiveUserId().equals(userId)) {
                        holder.image.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ReceiverViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.adapter_red_envelope_details_item, parent, false));
        } else if (viewType == 1) {
            return new RedEnvelopeHeaderViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.adapter_red_envelope_details_header, parent, false));
        } else if (viewType != 2) {
            // Unknown view types produce no holder.
            return null;
        } else {
            return new TransactionRecordViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.adapter_red_envelope_details_footer, parent, false));
        }
    }

    /**
     * Packs the row position into arg1, the bitmap into obj and the user id into the "userId"
     * bundle entry; nothing is sent once release has cleared the handler.
     */
    public void postBackBitmap(int position, Member member, Bitmap bitmap) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", member.userId);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.setData(bundle);
        msg.obj = bitmap;
        msg.arg1 = position;
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Evicts the cache, stops the loader, then drops pending handler messages; both references are
     * nulled.
     */
    public void release() {
        bitmapCache.evictAll();
        QueueWorkerThread bitmapLoader = this.bitmapLoader;
        if (null != bitmapLoader) {
            bitmapLoader.stopWork();
            this.bitmapLoader = null;
        }
        Handler handler = this.handler;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void scroll(int offset) {
        ArcScrollHeader scrollHeader = this.arcScrollHeader;
        if (scrollHeader != null) {
            scrollHeader.scroll(offset);
        }
    }

    /**
     * Stores the list reference as given and sends no change notification.
     */
    public void setData(List<Receiver> list) {
        receivers = list;
    }

    public void setHeader(Transaction data, Receiver receiver2, Member member) {
        transaction = data;
        receiver = receiver2;
        headerMember = member;

    }

    public void setShowFooter(boolean condition) {
        showFooter = condition;
    }

    public void setShowRankingTop(boolean condition) {
        showRankingTop = condition;
    }

    public void setShowReceiveNum(boolean condition) {
        showReceiveNum = condition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        Receiver rowReceiver;
        if (vh instanceof ReceiverViewHolder) {
            ReceiverViewHolder holder = (ReceiverViewHolder) vh;
            // Position 0 is the header, so receiver index = position - 1. Positions outside the
            // list, such as the footer, give a null receiver, and then none of the row's views are
            // changed.
            int index = position - 1;
            List list = receivers;
            if (list == null || index >= list.size() || index < 0) {
                rowReceiver = null;
            } else {
                rowReceiver = (Receiver) receivers.get(index);
            }
            ImageView rankingImage = holder.rankingImage;
            AppCompatImageView image = holder.image;
            TextView titleText = holder.titleText;
            TextView amountText = holder.amountText;
            TextView dateText = holder.dateText;
            RedEnvelopeDetailsAdapter adapter = holder.adapter;
            holder.receiver = rowReceiver;
            if (rowReceiver != null) {
                titleText.setText(rowReceiver.getReceiveNickname());
                image.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                // The amount is grouped with the Taiwan locale, so 12345 becomes "12,345", then
                // placed into the money_with_unit string.
                amountText.setText(String.format(adapter.context.getString(R.string.money_with_unit), String.format(Locale.TAIWAN, "%,d", Long.valueOf(rowReceiver.getAmount()))));
                dateText.setText(PermissionRequester.formatTime(rowReceiver.getReceiveTime(), "yyyy/MM/dd HH:mm:ss"));
                if (adapter.showRankingTop) {
                    rankingImage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                } else {
                    rankingImage.setVisibility(View.GONE);
                }
                Member member = rowReceiver.getReceiveMember();
                // Members without a headshot keep the placeholder set above.
                if (member == null || member.headshotNo <= 0) {
                    return;
                }
                Bitmap cache = (Bitmap) adapter.bitmapCache.get(member.userId);
                // A recycled bitmap counts as missing; the task carries only this row's position
                // under "index".
                if (cache == null || cache.isRecycled()) {
                    HashMap task = new HashMap();
                    task.put("index", position);
                    adapter.bitmapLoader.addTask(task);
                    return;
                }
                image.setImageBitmap(cache);
            }
        } else if (vh instanceof RedEnvelopeHeaderViewHolder) {
            RedEnvelopeHeaderViewHolder holder = (RedEnvelopeHeaderViewHolder) vh;
            RedEnvelopeDetailsAdapter adapter = holder.adapter;
            LruCache bitmapCache = adapter.bitmapCache;
            Context adapterContext = adapter.context;
            AppCompatImageView image = holder.image;
            TextView amountText = holder.amountText;
            TextView totalAmountText = holder.amountLabel;
            TextView dateText = holder.dateText;
            ImageView rankingImageM = holder.rankingImage;
            ImageView createrImage = holder.createrImage;
            View enUnit = holder.enUnit;
            View zhUnit = holder.zhUnit;
            View mySelfLayout = holder.mySelfLayout;
            View amountLayout = holder.amountLayout;
            View divider = holder.divider;
            TextView receiveCountText = holder.receiveCountText;
            TextView transferDisplay = holder.transferDisplay;
            // 個人接收資訊
            if (adapter.receiver != null) {
                mySelfLayout.setVisibility(View.VISIBLE);
                image.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                amountText.setText(String.format(adapterContext.getString(R.string.money_with_unit), String.format(Locale.TAIWAN, "%,d", Long.valueOf(adapter.receiver.getAmount()))));
                dateText.setText(PermissionRequester.formatTime(adapter.receiver.getReceiveTime(), "yyyy/MM/dd HH:mm:ss"));
                rankingImageM.setVisibility(View.GONE);
                Member member = adapter.receiver.getReceiveMember();
                if (member != null && member.headshotNo > 0) {
                    Bitmap memberBackBitmap = (Bitmap) bitmapCache.get(member.userId);
                    if (memberBackBitmap != null && !memberBackBitmap.isRecycled()) {
                        image.setImageBitmap(memberBackBitmap);
                    } else {
                        HashMap receiverAvatarTask = new HashMap();
                        // The header is position 0; this receiver-avatar task has no "isCreator"
                        // entry, which separates it from the creator task below.
                        receiverAvatarTask.put("index", 0);
                        adapter.bitmapLoader.addTask(receiverAvatarTask);
                    }
                }

            } else {
                mySelfLayout.setVisibility(View.GONE);
            }
            // 紅利資訊
            if (adapter.transaction != null) {
                receiveCountText.setVisibility(View.VISIBLE);
                amountLayout.setVisibility(View.VISIBLE);
                // No header member: a count such as receiveNum 2 and toNum 5 gives "2/5" followed
                // by the received string. A header member whose id passes matchesCelebrityPrefix
                // gets the luckRankings string, and any other member gets the count text.
                receiveCountText.setText(
                        null == adapter.headerMember ? (adapter.transaction.getReceiveNum() + "/"
                                + adapter.transaction.getToNum() + adapterContext.getString(R.string.received))
                                : (Member.matchesCelebrityPrefix(adapter.headerMember.userId) ? adapterContext.getString(R.string.luckRankings) : (adapter.transaction.getReceiveNum() + "/"
                                + adapter.transaction.getToNum() + adapterContext.getString(R.string.received)))
                );

                // This overrides the VISIBLE set above, so showReceiveNum has the final say.
                receiveCountText.setVisibility(adapter.showReceiveNum? View.VISIBLE : View.GONE);
                divider.setVisibility(adapter.showReceiveNum? View.VISIBLE : View.GONE);

                transferDisplay.setText(adapter.transaction.getTransferDisplay());
                // Exactly one unit view is shown: the English one when the stored language is
                // "en", otherwise the other one.
                zhUnit.setVisibility(AppPreferences2.getLanguage().equals("en") ? View.GONE : View.VISIBLE);
                enUnit.setVisibility(AppPreferences2.getLanguage().equals("en") ? View.VISIBLE : View.GONE);
                // The total is shown as a plain number, without the grouping used for the receiver
                // amounts.
                totalAmountText.setText(String.valueOf(adapter.transaction.getAmount()));
                if (adapter.headerMember == null || adapter.headerMember.headshotNo <= 0) {
                    return;
                }
                Bitmap creatorBitmap = (Bitmap) bitmapCache.get(adapter.headerMember.userId);
                if (creatorBitmap == null || creatorBitmap.isRecycled()) {
                    HashMap creatorAvatarTask = new HashMap();
                    creatorAvatarTask.put("index", 0);
                    creatorAvatarTask.put("isCreator", true);
                    adapter.bitmapLoader.addTask(creatorAvatarTask);
                    return;
                }
                createrImage.setImageBitmap(creatorBitmap);

            } else {
                receiveCountText.setVisibility(View.GONE);
                // INVISIBLE keeps the amount area's space in the layout, where GONE would collapse
                // it.
                amountLayout.setVisibility(View.INVISIBLE);
                return;
            }

        }
    }


}
