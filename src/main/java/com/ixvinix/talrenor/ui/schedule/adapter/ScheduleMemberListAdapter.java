/*
 * ListView adapter for schedule members, one row per Member with headshot, nickname and a mark
 * icon. Headshots come from a BitmapLruCache keyed by position; misses are queued on
 * MemberHeadShotDecodeThread, which posts results back through postBackBitmap to a
 * WeakRefMessageHandler. The cache is shared between the UI thread and the decode thread, so every
 * access in the shown code holds its lock. Because entries are keyed by position, each data change
 * empties the queue and the cache before the list redraws.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.view.ViewCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;

import app.chat.Member;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScheduleMemberListAdapter extends BaseAdapter {
    /**
     * Holder of each position's last bound row, replaced when a position is bound again.
     */
    public final SparseArray viewMap = new SparseArray();
    public final BitmapLruCache bitmapCache = new BitmapLruCache(524288, 5);
    public final MemberHeadShotDecodeThread decodeThread;
    public View.OnClickListener headShotClickListener;
    public final WeakRefMessageHandler messageHandler;
    public final Context context;
    /**
     * Null until setData; getCount then reports 0, but getItem assumes it is set.
     */
    public List data;

    /**
     * The handler holds the adapter through a weak reference, and the decode thread starts at
     * once.
     */
    public ScheduleMemberListAdapter(Context context) {
        this.context = context;
        WeakRefMessageHandler handler = new WeakRefMessageHandler(1);
        handler.target = new WeakReference<>(this);
        messageHandler = handler;
        decodeThread = new MemberHeadShotDecodeThread(this, context, this);
        decodeThread.start();
    }

    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated once and then reused through the holder in the view's tag. The placeholder
     * is set first so a reused row never shows an earlier member's face, and the cache is checked
     * only for members with headshotNo above 0, queueing a decode on a miss.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_schedule_member_list, null);
            holder = new MemberViewHolder();
            holder.headShot = convertView.findViewById(R.id.headShotImageView);
            holder.markIcon = convertView.findViewById(R.id.markImage);
            holder.nickName = convertView.findViewById(R.id.nickNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        Member model = (Member) getItem(position);
        ViewCompat.setTransitionName(holder.headShot, model.userId);
        // The Member is stored on the headshot view so headShotClickListener can read it from the
        // clicked view.
        holder.headShot.setTag(model);
        holder.headShot.setOnClickListener(headShotClickListener);
        holder.headShot.setImageResource(R.drawable.friends_headshot_bear_nophoto);
        if (model.headshotNo > 0) {
            synchronized (this.bitmapCache) {
                Bitmap bitmap = (Bitmap) this.bitmapCache.get(position);
                if (bitmap != null) {
                    holder.headShot.setImageDrawable(new SecureBitmapDrawable(context.getResources(), bitmap));
                } else {
                    decodeThread.addTask(position);
                }
            }
        }

        holder.nickName.setText(model.getDisplayName());
        // The mark shows for a member with either live celebrity or default fans.
        if (model.hasLiveCelebrity() || model.hasDefaultFans()) {
            holder.markIcon.setVisibility(View.VISIBLE);
        } else {
            holder.markIcon.setVisibility(View.GONE);
        }
        holder.position = position;
        viewMap.put(position, holder);
        return convertView;
    }

    /**
     * Pending tasks and cached bitmaps belong to old positions, so both are cleared before rows
     * are redrawn; setData relies on this.
     */
    public void notifyDataSetChanged() {
        if (decodeThread != null) {
            decodeThread.clearTask();
        }
        bitmapCache.evictAll();
        super.notifyDataSetChanged();
    }

    /**
     * Sends message 1 with the position in arg1 and the bitmap in obj to messageHandler.
     */
    public void postBackBitmap(int i, Bitmap bitmap) {
        messageHandler.obtainMessage(1, i, 0, bitmap).sendToTarget();
    }

    /**
     * The cache is emptied under its lock so the decode thread never sees it half cleared, then
     * the worker is stopped.
     */
    public void release() {
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
        if (decodeThread != null) {
            decodeThread.stopWork();
        }
    }

    public void setData(List<Member> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHeadShotClickListener(View.OnClickListener headShotClickListener) {
        this.headShotClickListener = headShotClickListener;
    }
}
