/*
 * Backs a list of friend lookup results in which each row shows a member's headshot, name and an
 * add button whose state depends on the member's status. Headshots travel from getView, which
 * queues a row position when no bitmap is cached, to the background DecodeThread, which downloads
 * the file if needed and decodes it. From there postBackBitmap hands the bitmap to ResultHandler
 * on the handler's thread for caching and display. The position-keyed bitmapCache is shared by the
 * UI and worker threads, each locking on it, and release stops the worker and drops pending
 * results.
 */
package com.ixvinix.talrenor.ui.friend.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.chat.Member;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.thread.WorkerThread;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;
import com.ixvinix.talrenor.ui.friend.fragment.FriendLookupResultFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FriendLookupResultAdapter extends BaseAdapter {

	private Activity activity;
	private FriendLookupResultFragment fragment;
	private ArrayList<Member> items;
	
	//headshot
	private ResultHandler resultHandler;
	/**
	 * Padding in pixels for the action button, converted once from 10 dp in the constructor.
	 */
	private int padding;
	private DecodeThread decodeThread;
	/**
	 * Last ViewHolder bound to each position; a recycled holder can stay listed under several old
	 * positions, so its own position field tells which row it currently shows.
	 */
	private SparseArray<ViewHolder> viewHolders = new SparseArray<>();
	/**
	 * Capacity is in the units sizeOf returns, here bytes, 524,288 in all: 100 x 100 bitmaps weigh
	 * 40,000 each, so 13 fit before the least recently used is evicted.
	 */
	private final LruCache<Integer, Bitmap> bitmapCache = new LruCache<Integer, Bitmap>(512 * 1024) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            // Four bytes per pixel are assumed whatever the bitmap's config; a null value weighs
            // nothing.
            return value != null ? value.getWidth() * value.getHeight() * 4 : 0;
        }
	};
	
	public FriendLookupResultAdapter(Activity activity, FriendLookupResultFragment fragment, ArrayList<Member> items) {
		this.activity = activity;
		this.fragment = fragment;
		this.items = items;
        this.padding = (int) FragmentNavigator.dpToPx(10, activity);
        this.resultHandler = new ResultHandler(this);
        // The decode thread starts at once and runs until release calls stopWork.
        this.decodeThread = new DecodeThread(activity, this);
        this.decodeThread.start();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_lookup_friend_result, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			viewHolder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Member friendObj = (Member) getItem(position);
		// The member is kept in the image tag for headShotClickListener.
		viewHolder.imageView.setTag(friendObj);
		viewHolder.imageView.setOnClickListener(headShotClickListener);

		// The placeholder goes in first so a recycled row never keeps the previous member's
		// picture while its own loads.
		viewHolder.imageView.setImageResource(R.drawable.friends_headshot_bear_nophoto);
		// Only members with a positive headshot state get a cached or decoded picture; others keep
		// the placeholder.
		if (friendObj.getHeadShotState() > 0) {
			synchronized (bitmapCache) {
				Bitmap cached = bitmapCache.get(position);
				if (cached != null) {
					viewHolder.imageView.setImageDrawable(new SecureBitmapDrawable(activity.getResources(), cached));
				} else {
					// On a miss the position, not the member, is queued; DecodeThread looks the
					// member up again when it runs.
					decodeThread.addTask(position);
				}
			}
		}

		viewHolder.nameView.setText(friendObj.getName());
		// Status -1 offers an enabled add button; any other status shows a disabled added label
		// with no click listener.
		if (friendObj.getStatus() == -1) {
			viewHolder.actionButton.setBackgroundResource(R.drawable.yes_btn_bg);
			viewHolder.actionButton.setPadding(this.padding, this.padding, this.padding, this.padding);
			viewHolder.actionButton.setTextColor(ContextCompat.getColor(activity,R.color.yes_text_color));
			try {
				ColorStateList clrStates = ContextCompat.getColorStateList(activity, R.color.yes_text_color);
				viewHolder.actionButton.setTextColor(clrStates);
			} catch (Exception e) {
				viewHolder.actionButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
			}
			viewHolder.actionButton.setText(activity.getResources().getString(R.string.add));
			viewHolder.actionButton.setEnabled(true);
			viewHolder.actionButton.setOnClickListener(addClickListener);
		} else {
			viewHolder.actionButton.setBackgroundResource(R.drawable.cancel_btn_bg);
			viewHolder.actionButton.setPadding(this.padding, this.padding, this.padding, this.padding);
			try {
				ColorStateList clrStates = ContextCompat.getColorStateList(activity, R.color.cancel_text_color);
				viewHolder.actionButton.setTextColor(clrStates);
			} catch (Exception e) {
				viewHolder.actionButton.setTextColor(ContextCompat.getColor(activity,R.color.white));
			}
			viewHolder.actionButton.setText(activity.getResources().getString(R.string.added));
			viewHolder.actionButton.setEnabled(false);
			viewHolder.actionButton.setOnClickListener(null);
		}
		// addClickListener reads the member back from this tag.
		viewHolder.actionButton.setTag(friendObj);
		viewHolder.position = position;
		// Registering the holder under this position lets ResultHandler find the row once the
		// decoded bitmap arrives.
		viewHolders.put(position, viewHolder);
		return convertView;
	}
	
	private View.OnClickListener headShotClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the large headshot screen for this row's member, passing only its user id
			// under the key userId and replacing the fragment in the fragmentArea container.
			Member tag = (Member)((ImageView)view).getTag();
			Bundle bundle = new Bundle();
			bundle.putString("userId", tag.getUserId());
			BigHeadShotFragment friendDetailFragment = new BigHeadShotFragment();
			FragmentNavigator.replaceFragment(
					fragment.getFragmentManager(), fragment, 
					friendDetailFragment, R.id.fragmentArea, bundle);
		}
	};
	
	private View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				Member friendObj = (Member)view.getTag();
				// Adding oneself is refused with a dialog that must be confirmed; otherwise a user
				// information request goes out with the user id plus the suffix ,add, and the
				// member is handed to the fragment through setUnBlockMember.
				if (friendObj.isSelf()) {
					String errMessage = activity.getResources().getString(R.string.my) + " " 
							+ activity.getResources().getString(R.string.mID);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setCancelable(false);
					builder.setTitle(R.string.MessagePlusMessage);
					builder.setMessage(errMessage);
					builder.setPositiveButton(activity.getString(R.string.confirm), null);
					builder.create();
					builder.show();
				} else {
					new ApiAsyncTask(activity, UserInfoApiProcessor.class, 
							activity.getResources().getString(R.string.proccessing), 
							fragment, true, friendObj.getUserId()+",add").execute(new Object[][]{new String[]{"getUserInformation"}});
					fragment.setUnBlockMember(friendObj);
				}
			} catch (Exception e) {
				// Any failure here, such as a missing tag, is only logged, so the click does
				// nothing visible.
				AppLogger.logException(e);
			}
		}
		
	};
	
    @Override
    public void notifyDataSetChanged() {
        // Queued decode positions and undelivered results would now point at the wrong members, so
        // both are dropped before the list redraws.
        if (decodeThread != null) {
            decodeThread.clearTask();
        }
        // Cached bitmaps are keyed by position, so they are dropped along with queued results.
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
        if (resultHandler != null) {
            resultHandler.removeMessages(1);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Called from the decode thread; the bitmap travels as the message object with the position in
     * arg1 and what set to 1, the only code ResultHandler handles.
     */
    public void postBackBitmap(int position, Bitmap bitmap) {
        android.os.Message msg = resultHandler.obtainMessage(1, position, 0, bitmap);
        msg.sendToTarget();
    }
    
    /**
     * Afterwards no bitmap reaches the list, since the cache, the worker and every pending message
     * are all cleared.
     */
    public void release() {
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
        if (decodeThread != null) {
            decodeThread.stopWork();
        }
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
    }
    
    /**
     * Static with a weak reference so queued messages do not keep the adapter alive; it runs on
     * the Looper of the thread that built the adapter, as the no-argument Handler constructor
     * binds to the current thread's Looper.
     */
    private static class ResultHandler extends Handler {
        private WeakReference<FriendLookupResultAdapter> adapterRef;

        ResultHandler(FriendLookupResultAdapter adapter) {
            this.adapterRef = new WeakReference<FriendLookupResultAdapter>(adapter);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            FriendLookupResultAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            if (msg.what != 1) {
                return;
            }
            int position = msg.arg1;
            Bitmap result = (Bitmap) msg.obj;
            if (result == null || position < 0) {
                return;
            }
            synchronized (adapter.bitmapCache) {
                Bitmap cached = adapter.bitmapCache.get(position);
                // If another live bitmap is already cached for this position the new one is
                // recycled and the cached one kept; a result identical to the cached one, as
                // DecodeThread posts on a cache hit, is simply stored again.
                if (cached != null && !cached.isRecycled() && cached != result) {
                    result.recycle();
                    return;
                }
                adapter.bitmapCache.put(position, result);
            }
            ViewHolder viewHolder = adapter.viewHolders.get(position);
            // The image is set only while the holder still shows this position; otherwise the
            // bitmap waits in the cache for the next getView.
            if (viewHolder != null && viewHolder.position == position) {
                viewHolder.imageView.setImageDrawable(new SecureBitmapDrawable(adapter.activity.getResources(), result));
            }
        }
    }

    static class ViewHolder {
		ImageView imageView;
		TextView nameView;
		Button actionButton;
        int position;
	}
    
    /**
     * Inner class, so bitmapCache below is the enclosing adapter's cache, the same one
     * ResultHandler fills.
     */
    class DecodeThread extends WorkerThread<Integer> {
        private Context context;
        private FriendLookupResultAdapter adapter;
        /**
         * Width of the placeholder drawable, read once on this thread and used as the decode
         * target width; -1 means not read yet.
         */
        private int placeholderWidth = -1;

        DecodeThread(Context context, FriendLookupResultAdapter adapter) {
            super("ChatRoomMemberHeadPhoDecodeThread", 10);
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        protected void handleItem(Integer index) {
            if (placeholderWidth == -1) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Only bounds are decoded, so no pixel memory is allocated for the placeholder.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.friends_headshot_bear_nophoto, opts);
                placeholderWidth = opts.outWidth;
            }
            synchronized (bitmapCache) {
                // A cached live bitmap is posted back as is rather than decoded again.
                Bitmap cached = bitmapCache.get(index);
                if (cached != null && !cached.isRecycled()) {
                    adapter.postBackBitmap(index, cached);
                    return;
                }
            }
            // The index is resolved at run time, so it must still be valid; notifyDataSetChanged
            // clears queued indices when the data changes.
            Member friendObj = (Member) adapter.getItem(index);
            String userId = friendObj.getUserId();
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            String filePath = FileUtils.getHeadShotPath(context, userId);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File headshot = new File(filePath);
            // A missing or empty file triggers a download to the same path, with the URL built
            // from the member's type and id.
            if (!headshot.exists() || headshot.length() <= 0) {
                String url = NetworkUtils.buildHeadShotUrl(friendObj.getType(), friendObj.getUserId());
                ImageFileUtil.downloadFileWithRedirects(url, filePath);
            }
            // The file is checked again because the download may have failed; nothing is posted
            // then and the row keeps its placeholder.
            headshot = new File(filePath);
            if (headshot.exists() && headshot.length() > 0) {
                Bitmap bitmap = BitmapDecoder.decodeFile(filePath, placeholderWidth);
                adapter.postBackBitmap(index, bitmap);
            }
        }
    }

}
