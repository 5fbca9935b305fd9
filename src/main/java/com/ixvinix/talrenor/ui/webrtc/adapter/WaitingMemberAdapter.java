/*
 * Backs a flat list of peers. Each row shows a nickname resolved against currentUserId, an avatar,
 * and a badge visible when the peer is sharing. Rows read avatars from bitmapCache and queue
 * misses on a decoder thread started in the constructor, which points back at this adapter and
 * holds the context weakly. setData, addPeerInfo and removePeerInfo change the peer list, but none
 * of them calls notifyDataSetChanged, so callers must do that. pauseDecodeThread and
 * resumeDecodeThread pass pause and resume to the decoder, and release shuts it all down.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

import ui.actions.AvatarViewHolder;
import ui.actions.WaitingMemberHeadShotDecoder;
import app.chat.Member;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitingMemberAdapter extends BaseAdapter {
    public final Context context;
    public final String currentUserId;
    public final WeakRefMessageHandler handler;
    public final WaitingMemberHeadShotDecoder decodeThread;

    /**
     * Avatar bitmaps keyed by user id.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(1024 * 1024, 12);
    public final ArrayList<PeerInfo> peers = new ArrayList<>();
    /**
     * Holds the last holder bound per user id; holder.userId records which user a recycled holder
     * shows now.
     */
    public final HashMap<String, AvatarViewHolder> viewHoldersByUserId = new HashMap<>();

    public WaitingMemberAdapter(Context ctx, String userId) {
        context = ctx;
        currentUserId = userId;

        handler = new WeakRefMessageHandler(7);
        // The handler refers to this adapter only weakly, so queued messages do not keep the
        // adapter reachable.
        handler.target = new WeakReference<>(this);

        decodeThread = new WaitingMemberHeadShotDecoder("ChatRoomMemberHeadPhoDecodeThread", 0);
        decodeThread.placeholderWidth = -1;
        // The decoder holds the context weakly, but holds this adapter directly.
        decodeThread.contextRef = new WeakReference<>(ctx);
        decodeThread.adapter = this;
        decodeThread.start();
    }

    public void addPeerInfo(int index, PeerInfo peer) {
        // Inserts only if no equal peer is present. The index must be between 0 and the current
        // size, or ArrayList throws.
        if (!peers.contains(peer)) peers.add(index, peer);
    }

    @Override
    public int getCount() {
        return peers != null ? peers.size() : 0;
    }

    @Override
    public PeerInfo getItem(int position) {
        // Positions past the end give null instead of throwing.
        if (peers != null && position < peers.size()) return peers.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder avatarViewHolder = null;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_side_bar_wait_member, null);
            avatarViewHolder = new AvatarViewHolder();
            avatarViewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
            avatarViewHolder.avatarImage = (ShapeableImageView) view.findViewById(R.id.bigHead);
            avatarViewHolder.badgeImage = (ImageView) view.findViewById(R.id.shareIcon);
            view.setTag(avatarViewHolder);
        } else {
            view = convertView;
            avatarViewHolder = (AvatarViewHolder)view.getTag();
        }

        PeerInfo peer = getItem(position);
        // For a null peer the view is returned as inflated or as recycled, with its earlier
        // content.
        if (peer != null) {
            String userId = peer.getUserId();
            Member member = peer.getMember();

            viewHoldersByUserId.put(userId, avatarViewHolder);
            avatarViewHolder.userId = userId;

            AppCompatImageView avatarView = avatarViewHolder.avatarImage;
            avatarViewHolder.nameText.setText(peer.getNickName(currentUserId));
            // The row is reset to the placeholder first, because a recycled row may still show
            // another peer's avatar.
            avatarView.setImageResource(R.drawable.friends_headshot_bear_nophoto);
            avatarViewHolder.badgeImage.setVisibility(peer.isShare() ? View.VISIBLE : View.GONE);
            if (member != null && member.headshotNo > 0) {
                Bitmap bitmap = (Bitmap) bitmapCache.get(userId);
                // A cached bitmap that has been recycled counts as a miss and is queued for
                // decoding again.
                if (bitmap != null && !bitmap.isRecycled())
                    avatarView.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
                else {
                    avatarView.setImageResource(R.drawable.friends_headshot_bear_nophoto);
                    decodeThread.addTask(member);
                }
            } else
                avatarView.setImageResource(R.drawable.friends_headshot_bear_nophoto);
        }

        return view;
    }

    public void pauseDecodeThread() {
        if (decodeThread != null) decodeThread.pauseWork();
    }

    public void release() {
        // The decoder is stopped before the cache and holder map are emptied. Then every message
        // and callback still queued on the handler is dropped.
        if (decodeThread != null) decodeThread.stopWork();
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }

        synchronized (viewHoldersByUserId) {
            viewHoldersByUserId.clear();
        }

        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void removePeerInfo(PeerInfo peer) {
        peers.remove(peer);
    }

    public void resumeDecodeThread() {
        if (decodeThread != null) decodeThread.resumeWork();
    }

    public void setData(List<PeerInfo> data) {
        // A null or empty list is ignored rather than clearing peers, so entries are dropped only
        // through removePeerInfo.
        if (data != null && !data.isEmpty()) {
            peers.clear();
            peers.addAll(data);
        }
    }
}
