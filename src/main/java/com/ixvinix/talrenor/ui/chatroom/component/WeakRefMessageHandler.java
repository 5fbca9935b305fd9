/*
 * Routes Android Handler messages back to one UI object held only through a weak reference, so a
 * queued message does not keep a fragment, adapter, listener or drawable reachable. Each instance
 * fixes messageType when built, and handleMessage switches on it to decide what class to cast the
 * target to, then usually switches again on message.what for the concrete action. The
 * image-delivery branches share one pattern: under the owner's bitmap cache lock, keep a live
 * cached bitmap and recycle the newcomer, otherwise store the newcomer, then draw it only into a
 * row holder that still shows that key. The remaining branches toggle progress, empty and retry
 * views, launch the share target screen, restart sticker downloads or chain sticker animation
 * frames with delays.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrenor.R;
import com.talrenor.databinding.FragmentHideChatroomSettingBinding;
import com.talrenor.databinding.FragmentStickerDownloadBinding;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.keypad.adapter.ContentAdapter;
import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter;
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment;
import com.ixvinix.talrenor.ui.soltarel.adapter.TransactionListAdapter;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.BankListAdapter;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.RedEnvelopeDetailsAdapter;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;
import com.ixvinix.talrenor.ui.schedule.adapter.MemberViewHolder;
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleMemberListAdapter;
import com.ixvinix.talrenor.ui.share.listener.ShareFriendsFinishButtonOnClickListener;
import com.ixvinix.talrenor.ui.share.listener.ShareGroupsFinishButtonOnClickListener;
import com.ixvinix.talrenor.ui.sticker.adapter.BannerAdapter;
import com.ixvinix.talrenor.ui.sticker.component.StickerDownloader;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceInviteFriendAdapter;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceMemberAdapter;
import com.ixvinix.talrenor.ui.webrtc.adapter.ResendInvitationAdapter;
import com.ixvinix.talrenor.ui.webrtc.adapter.WaitingMemberAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment;

import app.account.MemberManager;
import app.chat.ChatRoom;
import app.messaging.MessageDispatchHandler;
import app.redenvelope.ui.AccountSetupDialogClickListener;
import sticker.StickerItem;
import app.util.CommonUtils2;
import ui.actions.AvatarViewHolder;
import ui.actions.ButtonViewHolder;
import ui.actions.InviteViewHolder;
import ui.actions.MemberRowViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import pl.droidsonroids.gif.GifDrawable;

/**
 * The messageType decides which class target is cast to, so target must hold an object of that
 * class or the cast throws ClassCastException when a message arrives. Once the referent has been
 * collected, get returns null and every branch returns without touching any view.
 */
public final class WeakRefMessageHandler extends Handler {

    /**
     * Values 0 to 21 each have their own case in handleMessage. Any other value, including the 22
     * set by the GroupManagerFragment constructor, falls through to the default branch.
     */
    public final int messageType;

    /**
     * This is a raw WeakReference, which is why each branch casts the result of get. The
     * constructors that take a typed object fill it in themselves. The int-only constructor leaves
     * it null, and a message arriving before the owner assigns it would throw NullPointerException
     * at get.
     */
    public WeakReference target;

    // The target reference is assigned by the owner after construction.
    public WeakRefMessageHandler(int messageType) {
        // The implicit Handler() constructor binds to the Looper of the thread running this code.
        // It must therefore be called on a thread that has a Looper, and because the branches
        // touch views, that thread has to be the UI thread.
        this.messageType = messageType;
    }

    /**
     * Type 0, the sticker animation branch. Like the int-only constructor, it binds to the
     * constructing thread's Looper, unlike the constructors that pass Looper.getMainLooper()
     * explicitly.
     */
    public WeakRefMessageHandler(StickerAnimationController paramStickerAnimationController) {
        this.messageType = 0;
        this.target = new WeakReference(paramStickerAnimationController);
    }

    /**
     * Type 2, bitmap delivery for ContentAdapter rows plus full refresh requests. It is bound to
     * the constructing thread's Looper.
     */
    public WeakRefMessageHandler(ContentAdapter paramContentAdapter) {
        this.messageType = 2;
        this.target = new WeakReference(paramContentAdapter);
    }

    /**
     * Type 8. Passing the main Looper means messages posted from any worker thread are handled on
     * the UI thread, no matter which thread built this handler.
     */
    public WeakRefMessageHandler(ConferenceMemberFragment paramConferenceMemberFragment) {
        super(Looper.getMainLooper());
        this.messageType = 8;
        this.target = new WeakReference(paramConferenceMemberFragment);
    }

    /**
     * Type 11, bound to the main Looper, so the switch state is refreshed on the UI thread.
     */
    public WeakRefMessageHandler(HideChatRoomSettingFragment paramHideChatRoomSettingFragment) {
        super(Looper.getMainLooper());
        this.messageType = 11;
        this.target = new WeakReference(paramHideChatRoomSettingFragment);
    }

    /**
     * Type 13 wraps a GifDrawable, and only what -1 has an effect in handleMessage. The main
     * Looper keeps invalidateSelf on the UI thread.
     */
    public WeakRefMessageHandler(GifDrawable gifDrawable) {
        super(Looper.getMainLooper());
        this.messageType = 13;
        this.target = new WeakReference(gifDrawable);
    }

    /**
     * Type 14, for the sticker download screen. It is bound to the constructing thread's Looper.
     */
    public WeakRefMessageHandler(StickerDownloadFragment paramStickerDownloadFragment) {
        this.messageType = 14;
        this.target = new WeakReference(paramStickerDownloadFragment);
    }

    /**
     * Type 20. handleAgreementMessage processes its messages.
     */
    public WeakRefMessageHandler(SoltaRelAgreementFragment paramSoltaRelAgreementFragment) {
        this.messageType = 20;
        this.target = new WeakReference(paramSoltaRelAgreementFragment);
    }

    /**
     * Type 21. handleGroupCreateMessage processes its messages.
     */
    public WeakRefMessageHandler(GroupCreateFragment paramGroupCreateFragment) {
        this.messageType = 21;
        this.target = new WeakReference(paramGroupCreateFragment);
    }

    /**
     * Type 22 has no case of its own, so its messages reach the default branch of handleMessage.
     * The main Looper is passed explicitly.
     */
    public WeakRefMessageHandler(GroupManagerFragment groupManagerFragment) {
        super(Looper.getMainLooper());
        this.messageType = 22;
        this.target = new WeakReference(groupManagerFragment);
    }

    /**
     * Type 12. message.obj must be an Object[] holding the url at index 0 and a Bitmap at index 1.
     * A live bitmap already cached for that url wins over the delivered one, and the result is
     * drawn into the ImageView registered under the same url.
     */
    private void updateBannerImage(Message message) {
        BannerAdapter bannerAdapter = (BannerAdapter)this.target.get();
        // Only what 0 is handled. Other what values, or a collected adapter, leave everything
        // unchanged.
        if (bannerAdapter != null && message.what == 0) {
            Object[] data = (Object[])message.obj;
            String url = (String)data[0];
            Bitmap bitmap = (Bitmap)data[1];
            try {
                Bitmap cachedBitmap = bannerAdapter.getCachedBitmap(url);
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    // The delivered bitmap is recycled only when it is a different object from the
                    // cached one. Without the identity test, a redelivery of the cached bitmap
                    // would recycle the very bitmap about to be shown.
                    if (bitmap != null && bitmap != cachedBitmap) {
                        bitmap.recycle();
                    }
                    bitmap = cachedBitmap;
                }
                // An empty or null url is not cached, but the ImageView lookup below still runs
                // with it. A recycled bitmap is never cached.
                if (!TextUtils.isEmpty(url) && bitmap != null && !bitmap.isRecycled() && !bitmap.isRecycled()) {
                    synchronized(bannerAdapter.bitmapCache) {
                        bannerAdapter.bitmapCache.put(url, bitmap);
                    }
                }
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    bitmap = cachedBitmap;
                }
                // imageViews maps url to view. If no view is registered for the url, the bitmap
                // stays in the cache only and nothing is drawn.
                ImageView imageView = (ImageView)bannerAdapter.imageViews.get(url);
                if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageDrawable(new SecureBitmapDrawable(bannerAdapter.context.getResources(), bitmap));
                    return;
                }
            } catch (Exception exception) {
                // Any exception is printed, then whatever bitmap the local variable holds at that
                // moment is recycled.
                exception.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Type 5. The member's user id comes from the "userId" bundle key and the bitmap from
     * message.obj; if either is null, nothing happens. The cache keeps a live bitmap it already
     * has: for example, if the cache holds a live bitmap A and B arrives, B is recycled and A is
     * drawn.
     */
    private void updateConferenceMemberImage(Message message) {
        ConferenceMemberAdapter conferenceMemberAdapter = (ConferenceMemberAdapter)this.target.get();
        if (conferenceMemberAdapter != null && message.what == 1) {
            String userId = message.getData().getString("userId");
            Bitmap bitmap = (Bitmap)message.obj;
            if (bitmap != null && userId != null) {
                // The lock is the cache object itself, matching the other code that fills this
                // cache. The check and the put must happen together so two deliveries for the same
                // user cannot both be stored.
                synchronized(conferenceMemberAdapter.bitmapCache) {
                    Bitmap cachedBitmap = (Bitmap)conferenceMemberAdapter.bitmapCache.get(userId);
                    if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap == bitmap) {
                        conferenceMemberAdapter.bitmapCache.put(userId, bitmap);
                    } else {
                        bitmap.recycle();
                        bitmap = cachedBitmap;
                    }
                }
                ButtonViewHolder holder = conferenceMemberAdapter.holderMap.get(userId);
                // holderMap is keyed by user id, but a holder can be rebound to another member.
                // Comparing holder.userId keeps an avatar from landing on a row that now shows
                // someone else.
                if (holder != null && holder.userId.equals(userId)) {
                    holder.avatar.setImageDrawable(new SecureBitmapDrawable(conferenceMemberAdapter.context.getResources(), bitmap));
                    return;
                }
            }
        }
    }

    /**
     * Type 17. Unlike the other avatar helpers, this one does not touch a view. It stores the
     * bitmap and calls notifyItemChanged with position arg1 and the user id as payload, so the
     * adapter rebinds that row and reads the image from its cache.
     */
    private void updateRedEnvelopeImage(Message message) {
        // Handler's own handleMessage does nothing, so this call changes no state.
        super.handleMessage(message);
        int what = message.what;
        RedEnvelopeDetailsAdapter redEnvelopeDetailsAdapter = (RedEnvelopeDetailsAdapter)this.target.get();
        if (redEnvelopeDetailsAdapter != null && what == 1) {
            String userId = message.getData().getString("userId");
            Bitmap bitmap = (Bitmap)message.obj;
            if (bitmap != null && userId != null) {
                synchronized(redEnvelopeDetailsAdapter.bitmapCache) {
                    Bitmap cachedBitmap = (Bitmap)redEnvelopeDetailsAdapter.bitmapCache.get(userId);
                    if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap == bitmap) {
                        redEnvelopeDetailsAdapter.bitmapCache.put(userId, bitmap);
                    } else {
                        // The cache already holds a different live bitmap, so the new copy is
                        // recycled. The row is still notified, and the cached bitmap is what it
                        // will show.
                        bitmap.recycle();
                    }
                }
                redEnvelopeDetailsAdapter.notifyItemChanged(message.arg1, userId);
                return;
            }
        }
    }

    /**
     * Type 6. It reads the user id from the "bundle_key_user_id" key, not "userId" as the other
     * avatar branches do, so senders must use that key.
     */
    private void updateResendInvitationImage(Message message) {
        ResendInvitationAdapter resendInvitationAdapter = (ResendInvitationAdapter)this.target.get();
        if (resendInvitationAdapter != null && message.what == 1) {
            String userId = message.getData().getString("bundle_key_user_id");
            Bitmap bitmap = (Bitmap)message.obj;
            if (bitmap != null && userId != null) {
                synchronized(resendInvitationAdapter.bitmapCache) {
                    Bitmap cachedBitmap = (Bitmap)resendInvitationAdapter.bitmapCache.get(userId);
                    // When a different live bitmap is already cached, the new one is recycled and
                    // the method returns before touching the view. Unlike type 5, it does not
                    // redraw the row with the cached bitmap.
                    if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap != bitmap) {
                        bitmap.recycle();
                        return;
                    }
                    resendInvitationAdapter.bitmapCache.put(userId, bitmap);
                }
                // This holder map is keyed by user id. The userId comparison on the next line
                // guards against holders that have been reused for another member.
                MemberRowViewHolder holder = resendInvitationAdapter.viewHoldersByUserId.get(userId);
                if (holder != null && holder.userId.equals(userId)) {
                    holder.avatarImage.setImageDrawable(new SecureBitmapDrawable(resendInvitationAdapter.activity.getResources(), bitmap));
                    return;
                }
            }
        }
    }

    /**
     * Type 7. The avatar message here is what 21, not 1. TextUtils.isEmpty rejects an empty user
     * id as well as null.
     */
    private void updateWaitingMemberImage(Message message) {
        WaitingMemberAdapter waitingMemberAdapter = (WaitingMemberAdapter)this.target.get();
        if (waitingMemberAdapter != null && message.what == 21) {
            String userId = message.getData().getString("userId");
            Bitmap bitmap = (Bitmap)message.obj;
            if (bitmap != null && !TextUtils.isEmpty(userId)) {
                synchronized(waitingMemberAdapter.bitmapCache) {
                    Bitmap cachedBitmap = (Bitmap)waitingMemberAdapter.bitmapCache.get(userId);
                    // The same keep-or-replace rule as type 5 applies. The new bitmap is stored
                    // when there is no entry, the entry is recycled, or it is the same object;
                    // otherwise the cached one is drawn instead.
                    if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedBitmap == bitmap) {
                        waitingMemberAdapter.bitmapCache.put(userId, bitmap);
                    } else {
                        bitmap.recycle();
                        bitmap = cachedBitmap;
                    }
                }
                AvatarViewHolder holder = waitingMemberAdapter.viewHoldersByUserId.get(userId);
                if (holder != null && holder.userId.equals(userId)) {
                    holder.avatarImage.setImageDrawable(new SecureBitmapDrawable(waitingMemberAdapter.context.getResources(), bitmap));
                    return;
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // index and text are reused by several branches as scratch values: index holds a list
        // position or frame number, and text holds a user id or display string taken from the
        // message.
        int index = 0;
        String text;
        switch (this.messageType) {
            // Runs for messageType 22, the GroupManagerFragment handler, and any unlisted type.
            // The progress indicator is hidden for every what value, while only what 1 stores the
            // "path" string and redraws the header image.
            default: {
                super.handleMessage(message);
                GroupManagerFragment groupManagerFragment = (GroupManagerFragment)this.target.get();
                // A null binding means the fragment's view is not present, so no view is touched.
                if (groupManagerFragment != null && groupManagerFragment.binding != null) {
                    groupManagerFragment.setProgressVisible(false);
                    if (message.what == 1) {
                        groupManagerFragment.pendingText = message.getData().getString("path");
                        Bitmap bitmap = groupManagerFragment.bitmap;
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The image comes from the fragment's own bitmap field, not from the
                            // message. The message only signals that the bitmap is ready and
                            // carries the path.
                            groupManagerFragment.binding.headerLayout.headShotImage.setImageDrawable(new SecureBitmapDrawable(groupManagerFragment.activity.getResources(), groupManagerFragment.bitmap));
                        }
                    }
                }
                break;
            }
            case 0: {
                // Type 0. what 0 delivers a frame bitmap with its frame number in arg1; what 1
                // ends the animation.
                StickerAnimationController stickerAnimationController = (StickerAnimationController)this.target.get();
                if (stickerAnimationController != null) {
                    StickerImageView stickerImageView = stickerAnimationController.imageView;
                    if (message.what == 0) {
                        Bitmap bitmap = (Bitmap)message.obj;
                        index = message.arg1;
                        if (bitmap != null)
                            bitmap.isRecycled();
                        // Frames are cached by frame number when the controller has a cache. A
                        // null bitmap is not cached but is still passed to setAnimationBitmap.
                        if (stickerAnimationController.bitmapCache != null && bitmap != null)
                            stickerAnimationController.bitmapCache.put(index, bitmap);
                        stickerImageView.setAnimationBitmap(bitmap);
                        // A frame number at or beyond the frame list size is displayed but
                        // schedules nothing further. In that case neither the next-frame request
                        // nor the end message is sent.
                        if (index < stickerAnimationController.frames.size()) {
                            StickerItem stickerItem = (StickerItem)stickerAnimationController.frames.get(index);
                            long frameDuration;
                            try {
                                // duration is parsed as a millisecond count. A null or non-numeric
                                // value, such as "abc", falls back to 200 ms. For example,
                                // durations "100" then "150" hold frame 0 for 100 ms and frame 1
                                // for 150 ms.
                                frameDuration = Long.parseLong(stickerItem.duration);
                            } catch (Exception exception) {
                                frameDuration = 200L;
                            }
                            int nextIndex = index + 1;
                            // Frames before the last one ask animationHandler, with what 2, to
                            // load frame nextIndex. After the last frame, what 1 goes to
                            // frameHandler after the same delay, so that frame stays on screen for
                            // its full duration before release.
                            if (nextIndex < stickerAnimationController.frames.size()) {
                                MessageDispatchHandler messageDispatchHandler = stickerAnimationController.animationHandler;
                                // Without an animationHandler the chain stops at the current
                                // frame, and no end message is sent.
                                if (messageDispatchHandler != null) {
                                    Message nextFrame = Message.obtain(messageDispatchHandler, 2, nextIndex, 0);
                                    stickerAnimationController.animationHandler.sendMessageDelayed(nextFrame, frameDuration);
                                }
                            } else {
                                stickerAnimationController.frameHandler.sendEmptyMessageDelayed(1, frameDuration);
                            }
                        }
                    } else if (message.what == 1) {
                        // release runs before the listener is told, so onEnd sees the controller
                        // already released. It receives the same StickerImageView that showed the
                        // frames.
                        stickerAnimationController.release();
                        StickerImageView.OnAnimationPlayStateListener onAnimationPlayStateListener = stickerAnimationController.playStateListener;
                        if (onAnimationPlayStateListener != null)
                            onAnimationPlayStateListener.onEnd(stickerImageView);
                    }
                }
                break;
            }
            case 1: {
                // Type 1. Bitmaps are keyed by list position in arg1, and negative positions are
                // ignored.
                ScheduleMemberListAdapter scheduleMemberListAdapter = (ScheduleMemberListAdapter)this.target.get();
                if (scheduleMemberListAdapter != null && message.what == 1) {
                    index = message.arg1;
                    Bitmap bitmap = (Bitmap)message.obj;
                    if (bitmap != null && index >= 0) {
                        synchronized(scheduleMemberListAdapter.bitmapCache) {
                            Bitmap cachedBitmap = (Bitmap)scheduleMemberListAdapter.bitmapCache.get(index);
                            // If a different live bitmap already sits at this position, the new
                            // one is recycled and handleMessage returns at once. Leaving the
                            // synchronized block through return still releases the lock.
                            if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap != bitmap) {
                                bitmap.recycle();
                                return;
                            }
                            scheduleMemberListAdapter.bitmapCache.put(index, bitmap);
                        }
                        MemberViewHolder holder = (MemberViewHolder)scheduleMemberListAdapter.viewMap.get(index);
                        // viewMap is keyed by position, yet the holder's own position is checked
                        // too. This keeps the image off a holder that has since been bound to
                        // another row.
                        if (holder != null && holder.position == index) {
                            holder.headShot.setImageDrawable(new SecureBitmapDrawable(scheduleMemberListAdapter.context.getResources(), bitmap));
                        }
                    }
                }
                break;
            }
            case 2: {
                // Type 2. what 0 delivers one row bitmap in obj with its position in arg1; what 1
                // asks for a full notifyDataSetChanged.
                ContentAdapter contentAdapter = (ContentAdapter)this.target.get();
                if (contentAdapter != null) {
                    if (message.what == 0) {
                        try {
                            index = message.arg1;
                            Bitmap bitmap = (Bitmap)message.obj;
                            if (bitmap != null) {
                                Bitmap cachedBitmap = contentAdapter.getCachedBitmap(index);
                                // The new bitmap is stored only if no live bitmap is cached for
                                // the position; otherwise it is recycled. Both paths notify the
                                // row so it rebinds from whatever the cache now holds.
                                if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                                    // This locks on the adapter itself rather than on the cache
                                    // map, so any other code writing bitmapCache must take the
                                    // same lock.
                                    synchronized (contentAdapter) {
                                        contentAdapter.bitmapCache.put(index, bitmap);
                                    }
                                    contentAdapter.notifyItemChanged(index);
                                } else {
                                    if (!bitmap.isRecycled())
                                        bitmap.recycle();
                                    contentAdapter.notifyItemChanged(index);
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } else if (message.what == 1) {
                        contentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 3: {
                // Type 3. obj is a Bitmap array stored as a whole under tab position arg1, with no
                // recycling or replacement check, so a later delivery overwrites the entry.
                // Exceptions from the store or the notify are ignored.
                TabAdapter tabAdapter = (TabAdapter)this.target.get();
                if (tabAdapter != null && message.what == 0) {
                    index = message.arg1;
                    Bitmap[] arrayOfBitmap = (Bitmap[])message.obj;
                    if (arrayOfBitmap != null) {
                        try {
                            synchronized (tabAdapter) {
                                tabAdapter.bitmapCache.put(index, arrayOfBitmap);
                            }
                            tabAdapter.notifyItemChanged(index);
                        } catch (Exception exception) {
                        }
                    }
                }
                break;
            }
            case 4: {
                // Type 4. It uses the same avatar rule as type 6, keyed by the "userId" bundle
                // entry held in text. A different live cached bitmap wins and the branch returns
                // without touching the row.
                ConferenceInviteFriendAdapter conferenceInviteFriendAdapter = (ConferenceInviteFriendAdapter)this.target.get();
                if (conferenceInviteFriendAdapter != null && message.what == 1) {
                    text = message.getData().getString("userId");
                    Bitmap bitmap = (Bitmap)message.obj;
                    if (bitmap != null && text != null) {
                        synchronized(conferenceInviteFriendAdapter.bitmapCache) {
                            Bitmap cachedBitmap = (Bitmap)conferenceInviteFriendAdapter.bitmapCache.get(text);
                            if (cachedBitmap != null && !cachedBitmap.isRecycled() && cachedBitmap != bitmap) {
                                bitmap.recycle();
                                return;
                            }
                            conferenceInviteFriendAdapter.bitmapCache.put(text, bitmap);
                        }
                        InviteViewHolder holder = conferenceInviteFriendAdapter.holderMap.get(text);
                        if (holder != null && holder.userId.equals(text)) {
                            holder.avatarImage.setImageDrawable(new SecureBitmapDrawable(conferenceInviteFriendAdapter.context.getResources(), bitmap));
                        }
                    }
                }
                break;
            }
            case 5:
                updateConferenceMemberImage(message);
                break;
            case 6:
                updateResendInvitationImage(message);
                break;
            case 7:
                updateWaitingMemberImage(message);
                break;
            case 8: {
                super.handleMessage(message);
                // Type 8 dispatches five what codes from background work. Any other code does
                // nothing.
                ConferenceMemberFragment conferenceMemberFragment = (ConferenceMemberFragment)this.target.get();
                if (conferenceMemberFragment != null)
                    switch (message.what) {
                        case 0:
                            // arg1 must already be a View visibility constant such as View.VISIBLE
                            // or View.GONE, because it is passed straight to setVisibility.
                            conferenceMemberFragment.inviteButton.setVisibility(message.arg1);
                            break;
                        case 1:
                            conferenceMemberFragment.memberAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            text = (String)message.obj;
                            conferenceMemberFragment.title.setText(text);
                            break;
                        case 3:
                            text = (String)message.obj;
                            // what 3 shows the string from obj as a short toast and closes the
                            // progress dialog if one exists. This is the path for a reported
                            // result that does not change the member list.
                            Toast.makeText(conferenceMemberFragment.context, text, Toast.LENGTH_SHORT).show();
                            if (conferenceMemberFragment.progressDialog != null)
                                conferenceMemberFragment.progressDialog.cancel();
                            break;
                        case 4:
                            text = (String)message.obj;
                            // what 4 carries the reminded member's id in obj. That member is added
                            // to the adapter's reminded set before the list is redrawn, and the
                            // progress dialog is closed.
                            conferenceMemberFragment.memberAdapter.addRemindedMember(text);
                            conferenceMemberFragment.memberAdapter.notifyDataSetChanged();
                            if (conferenceMemberFragment.progressDialog != null)
                                conferenceMemberFragment.progressDialog.cancel();
                            break;
                    }
                break;
            }
            case 9: {
                // Type 9. obj is the list of chosen ChatRoom objects, and their ids all go into
                // the intent for MessagePlus. Share type, uris and the show flag come from the
                // listener.
                ShareFriendsFinishButtonOnClickListener listener = (ShareFriendsFinishButtonOnClickListener)this.target.get();
                if (listener != null)
                    try {
                        ShareTargetListActivity shareTargetListActivity = listener.activity;
                        ArrayList<ChatRoom> arrayList = (ArrayList<ChatRoom>)message.obj;
                        ArrayList<String> chatRoomIds = new ArrayList<>();
                        for (ChatRoom chatRoom : arrayList)
                            chatRoomIds.add(chatRoom.id);
                        Intent intent = new Intent(shareTargetListActivity, MessagePlus.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("isFromShare", "Y");
                        bundle.putStringArrayList("chatRoomIds", chatRoomIds);
                        bundle.putInt("shareType", listener.shareType);
                        bundle.putBoolean("show_chat_room", true);
                        bundle.putParcelableArrayList("shareTarget", listener.uris);
                        intent.putExtras(bundle);
                        // Only a single destination gets chat target extras: the member's user id
                        // for a one-to-one room, otherwise the group id. Several destinations, or
                        // none, send just the id list.
                        if (arrayList.size() == 1) {
                            ChatRoom chatRoom = arrayList.get(0);
                            if (chatRoom.hasUserId()) {
                                // A userId with no matching member makes the lookup throw
                                // NullPointerException, which the catch swallows, so no activity
                                // starts.
                                CommonUtils2.putChatTargetExtras(intent, MemberManager.getInstance().getMemberByUserId2(shareTargetListActivity, chatRoom.userId).userId, null);
                            } else {
                                CommonUtils2.putChatTargetExtras(intent, null, chatRoom.groupId);
                            }
                        }
                        // With REORDER_TO_FRONT and CLEAR_TOP, an existing MessagePlus is reused
                        // and activities above it are cleared instead of stacking a new copy. The
                        // share list activity then finishes itself.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        shareTargetListActivity.startActivity(intent);
                        shareTargetListActivity.finish();
                    } catch (Exception exception) {
                    } finally {
                        // The finally block dismisses the progress dialog even when building or
                        // starting the intent throws, since the catch block ignores the exception.
                        listener.progressDialog.dismiss();
                    }
                break;
            }
            case 10: {
                // Type 10 repeats type 9 exactly for the group share listener. A change to the
                // extras or flags has to be made in both branches.
                ShareGroupsFinishButtonOnClickListener listener = (ShareGroupsFinishButtonOnClickListener)this.target.get();
                if (listener != null)
                    try {
                        ShareTargetListActivity shareTargetListActivity = listener.activity;
                        ArrayList<ChatRoom> arrayList = (ArrayList<ChatRoom>)message.obj;
                        ArrayList<String> chatRoomIds = new ArrayList<>();
                        for (ChatRoom chatRoom : arrayList)
                            chatRoomIds.add(chatRoom.id);
                        Intent intent = new Intent(shareTargetListActivity, MessagePlus.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("isFromShare", "Y");
                        bundle.putStringArrayList("chatRoomIds", chatRoomIds);
                        bundle.putInt("shareType", listener.shareType);
                        bundle.putBoolean("show_chat_room", true);
                        bundle.putParcelableArrayList("shareTarget", listener.uris);
                        intent.putExtras(bundle);
                        if (arrayList.size() == 1) {
                            ChatRoom chatRoom = arrayList.get(0);
                            if (chatRoom.hasUserId()) {
                                CommonUtils2.putChatTargetExtras(intent, MemberManager.getInstance().getMemberByUserId2(shareTargetListActivity, chatRoom.userId).userId, null);
                            } else {
                                CommonUtils2.putChatTargetExtras(intent, null, chatRoom.groupId);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        shareTargetListActivity.startActivity(intent);
                        shareTargetListActivity.finish();
                    } catch (Exception exception) {
                    } finally {
                        listener.progressDialog.dismiss();
                    }
                break;
            }
            case 11: {
                // Type 11. what 0 re-reads the ENABLE_HIDE_CHATROOM preference, defaulting to
                // false when it is unset, and mirrors it on the switch.
                HideChatRoomSettingFragment hideChatRoomSettingFragment = (HideChatRoomSettingFragment)this.target.get();
                if (hideChatRoomSettingFragment != null && message.what == 0) {
                    boolean bool = AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false);
                    FragmentHideChatroomSettingBinding binding = hideChatRoomSettingFragment.binding;
                    // The binding is null when the fragment has no view. In that case the
                    // preference is still read, but nothing is shown.
                    if (binding != null)
                        binding.hideChatRoomButton.setChecked(bool);
                }
                break;
            }
            case 12:
                updateBannerImage(message);
                break;
            case 13: {
                // Type 13. Invalidating the drawable asks its callback to redraw, which lets the
                // gif advance to its next frame on the UI thread.
                GifDrawable gifDrawable = (GifDrawable)this.target.get();
                if (gifDrawable != null)
                    if (message.what == -1) {
                        gifDrawable.invalidateSelf();
                    }
                    // Other messages are the gif library's animation-completed notices; its own
                    // InvalidationHandler delivers them to the drawable's (package-private) listeners.
                break;
            }
            case 14: {
                // Type 14. what 0 shows a fixed toast, and what 1 restarts the download when
                // DynamicData.isUserDownloadNow is set.
                StickerDownloadFragment stickerDownloadFragment = (StickerDownloadFragment)this.target.get();
                if (stickerDownloadFragment != null)
                    if (message.what == 0) {
                        Toast.makeText(stickerDownloadFragment.activity, "無法從andorid in-app billing伺服器消除購買的測試圖貼", 0).show();
                    } else if (message.what == 1) {
                        try {
                            if (DynamicData.isUserDownloadNow) {
                                FragmentStickerDownloadBinding binding = stickerDownloadFragment.binding;
                                // The buttons switch to the in-progress state: download and
                                // recommend are hidden, the progress bar is shown, and the back
                                // button becomes a plain cancel button with its drawables removed.
                                if (binding != null) {
                                    binding.btnDownload.setVisibility(View.GONE);
                                    stickerDownloadFragment.binding.btnRecommand.setVisibility(View.GONE);
                                    stickerDownloadFragment.binding.downloadProgress.setVisibility(View.VISIBLE);
                                    stickerDownloadFragment.binding.btnBack.setText(R.string.cancelStickerDownload);
                                    stickerDownloadFragment.binding.btnBack.setCompoundDrawables(null, null, null, null);
                                    if (!stickerDownloadFragment.progressDialog.isShowing())
                                        stickerDownloadFragment.progressDialog.show();
                                    // A new StickerDownloader replaces any earlier one stored on
                                    // the fragment, and it is started with an empty Void array.
                                    // Any exception along this path is ignored, which leaves the
                                    // views in whatever state they had reached.
                                    stickerDownloadFragment.downloader = new StickerDownloader(stickerDownloadFragment, stickerDownloadFragment.downloadedSticker, stickerDownloadFragment.lifecycleListener);
                                    stickerDownloadFragment.downloader.execute(new Void[0]);
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                break;
            }
            case 15:
                try {
                    // Type 15. Once the fragment is added and still has an activity, the progress
                    // container is hidden for every what value. Unknown codes then return without
                    // changing the other panels.
                    TransactionDetailFragment transactionDetailFragment = (TransactionDetailFragment)this.target.get();
                    if (transactionDetailFragment != null && transactionDetailFragment.isAdded() && transactionDetailFragment.activity != null) {
                        transactionDetailFragment.progressContainer.setVisibility(View.GONE);
                        switch (message.what) {
                            default:
                                return;
                            // Exactly one of three panels is shown: what 3 shows retry, 2 shows
                            // the no-record text, and 1 shows the content and binds the
                            // transaction into it.
                            case 3:
                                transactionDetailFragment.noRecordText.setVisibility(View.GONE);
                                transactionDetailFragment.contentLayout.setVisibility(View.GONE);
                                transactionDetailFragment.tryAgainLayout.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                transactionDetailFragment.noRecordText.setVisibility(View.VISIBLE);
                                transactionDetailFragment.contentLayout.setVisibility(View.GONE);
                                transactionDetailFragment.tryAgainLayout.setVisibility(View.GONE);
                                break;
                            case 1:
                                transactionDetailFragment.noRecordText.setVisibility(View.GONE);
                                transactionDetailFragment.tryAgainLayout.setVisibility(View.GONE);
                                transactionDetailFragment.contentLayout.setVisibility(View.VISIBLE);
                                TransactionDetailFragment.bindTransaction(transactionDetailFragment);
                                break;
                        }
                    }
                } catch (Exception exception) {
                }
                break;
            case 16:
                try {
                    // Type 16. what 2 shows the retry layout. what 1 breaks out of the inner
                    // switch to render items, and any other code returns after hiding progress.
                    TransactionListFragment transactionListFragment = (TransactionListFragment)this.target.get();
                    if (transactionListFragment != null) {
                        HashMap hashMap = transactionListFragment.itemMap;
                        ArrayList arrayList = transactionListFragment.items;
                        if (transactionListFragment.isAdded() && transactionListFragment.activity != null) {
                            transactionListFragment.progressContainer.setVisibility(View.GONE);
                            switch (message.what) {
                                default:
                                    return;
                                case 2:
                                    transactionListFragment.tryAgainLayout.setVisibility(View.VISIBLE);
                                    transactionListFragment.noRecordsTextView.setVisibility(View.GONE);
                                    transactionListFragment.recordList.setVisibility(View.GONE);
                                    return;
                                case 1:
                                    break;
                            }
                            // An empty items list shows the no-records text, not the retry layout.
                            // Retry is only for what 2.
                            if (arrayList.isEmpty()) {
                                transactionListFragment.noRecordsTextView.setVisibility(View.VISIBLE);
                                transactionListFragment.tryAgainLayout.setVisibility(View.GONE);
                                transactionListFragment.recordList.setVisibility(View.GONE);
                            } else {
                                transactionListFragment.noRecordsTextView.setVisibility(View.GONE);
                                transactionListFragment.tryAgainLayout.setVisibility(View.GONE);
                                transactionListFragment.recordList.setVisibility(View.VISIBLE);
                                // The first non-empty result creates the adapter and expands every
                                // group. Later results only swap the data through setData, so the
                                // current expansion state is not reset by this call.
                                if (transactionListFragment.adapter == null) {
                                    transactionListFragment.adapter = new TransactionListAdapter(transactionListFragment.activity, transactionListFragment.recordList, arrayList, hashMap);
                                    transactionListFragment.recordList.setAdapter(transactionListFragment.adapter);
                                    transactionListFragment.adapter.expandAll();
                                } else {
                                    transactionListFragment.adapter.setData(arrayList, hashMap);
                                }
                                // A saved scroll position above 0 is restored once and then reset
                                // to 0, so later refreshes do not jump back. For example, position
                                // 12 with offset 30 restores row 12 at 30 px from the top, and the
                                // next refresh leaves the list where it is.
                                if (transactionListFragment.scrollPosition > 0) {
                                    transactionListFragment.recordList.setSelectionFromTop(transactionListFragment.scrollPosition, transactionListFragment.scrollOffset);
                                    transactionListFragment.scrollPosition = 0;
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                }
                break;
            case 17:
                updateRedEnvelopeImage(message);
                break;
            case 18: {
                // Type 18. It acts only while the fragment is added and has a binding; what codes
                // not listed are ignored.
                AccountSetupFragment accountSetupFragment = (AccountSetupFragment)this.target.get();
                if (accountSetupFragment != null && accountSetupFragment.isAdded() && accountSetupFragment.binding != null) {
                    // 101 to 105 are server results and hide the progress first; 205 and 206 open
                    // confirm dialogs with the progress left as it is.
                    switch (message.what) {
                        case 102:
                            accountSetupFragment.toggleProgress(View.GONE);
                            // what 102 shows the server's message from obj, or the no-network
                            // string when obj is null.
                            text = (String)message.obj;
                            if (text != null) {
                                accountSetupFragment.showAlertDialog(text, null);
                            } else {
                                accountSetupFragment.showAlertDialog(accountSetupFragment.activity.getString(R.string.noNetwork), null);
                            }
                            break;
                        case 101:
                            accountSetupFragment.toggleProgress(View.GONE);
                            AccountSetupFragment.updateViewState(accountSetupFragment);
                            break;
                        case 103:
                            accountSetupFragment.toggleProgress(View.GONE);
                            // what 103 turns arg1 into a boolean, where 1 means true and anything
                            // else false. arg2 is passed through to showConfirmDialog to pick
                            // which dialog to show.
                            boolean bool = message.arg1 == 1;
                            AccountSetupFragment.showConfirmDialog(accountSetupFragment, message.arg2, bool);
                            break;
                        case 104:
                            accountSetupFragment.toggleProgress(View.GONE);
                            // The dialog's button is wired to AccountSetupDialogClickListener with
                            // code 2, so closing it triggers that listener's follow-up for this
                            // fragment.
                            accountSetupFragment.showAlertDialog((String)message.obj, new AccountSetupDialogClickListener(accountSetupFragment, 2));
                            break;
                        case 105:
                            accountSetupFragment.toggleProgress(View.GONE);
                            // what 105 hides both the account choice and success panels and shows
                            // the network-disabled layout in their place.
                            accountSetupFragment.setAccountChooseVisibility(View.GONE);
                            accountSetupFragment.setAccountSuccessVisibility(View.GONE);
                            accountSetupFragment.binding.networkDisableLayout.getRoot().setVisibility(View.VISIBLE);
                            break;
                        case 205:
                            AccountSetupFragment.showConfirmDialog(accountSetupFragment, 205, false);
                            break;
                        case 206:
                            AccountSetupFragment.showConfirmDialog(accountSetupFragment, 206, false);
                            break;
                    }
                }
                break;
            }
            case 19: {
                // Type 19. what 1 carries the bank list in obj. An empty list shows the retry
                // layout rather than an empty list.
                BankListFragment bankListFragment = (BankListFragment)this.target.get();
                if (bankListFragment != null) {
                    if (message.what == 1) {
                        List banks = (List)message.obj;
                        bankListFragment.progressContainer.setVisibility(View.GONE);
                        if (banks.isEmpty()) {
                            bankListFragment.bankList.setVisibility(View.GONE);
                            bankListFragment.tryAgainLayout.setVisibility(View.VISIBLE);
                        } else {
                            bankListFragment.tryAgainLayout.setVisibility(View.GONE);
                            bankListFragment.bankList.setVisibility(View.VISIBLE);
                            // The adapter is created on the first non-empty result and reused
                            // afterwards through setData.
                            if (bankListFragment.adapter == null) {
                                bankListFragment.adapter = new BankListAdapter(bankListFragment.activity, banks);
                                bankListFragment.bankList.setAdapter(bankListFragment.adapter);
                            } else {
                                bankListFragment.adapter.setData(banks);
                            }
                        }
                    }
                }
                break;
            }
            case 20:
                handleAgreementMessage(message);
                break;
            case 21:
                handleGroupCreateMessage(message);
                break;
        }
        return;
    }

    private void handleAgreementMessage(Message message) {
        // Type 20. Progress is hidden for every what value while the fragment is added; what 1
        // opens the verification web view and what 2 reports an error.
        SoltaRelAgreementFragment fragment = (SoltaRelAgreementFragment) target.get();
        if (fragment != null && fragment.isAdded()) {
            fragment.setProgressVisible(View.GONE);
            switch (message.what) {
                case 1:
                    // The agreement screen is popped off the back stack first, then the web view
                    // fragment replaces the content in fragmentArea. After the pop, going back
                    // does not land on the agreement again.
                    CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                    int type = message.arg1;
                    VerifyParameters param = (VerifyParameters) message.obj;
                    Bundle bundle = new Bundle();
                    // The VerifyParameters object travels as a Parcelable under "bundle_key_url",
                    // and the type from arg1 goes under "bundle_key_type"; the web view fragment
                    // reads both keys.
                    bundle.putParcelable("bundle_key_url", param);
                    bundle.putInt("bundle_key_type", type);
                    CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(),
                            SoltaRelWebViewFragment.class, R.id.fragmentArea, bundle);
                    break;
                case 2:
                    String errorMsg = (String) message.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    // The dialog cannot be cancelled with back or an outside touch. The confirm
                    // button has no listener and only closes the dialog.
                    builder.setCancelable(false);
                    builder.setTitle(fragment.activity.getString(R.string.MessagePlusMessage));
                    builder.setMessage(errorMsg);
                    builder.setPositiveButton(fragment.activity.getString(R.string.confirm), null);
                    builder.create();
                    builder.show();
                    break;
            }
        }
    }

    private void handleGroupCreateMessage(Message message) {
        // Type 21. Only what 1 does anything: it hides progress, stores the "path" string in
        // groupName and draws the fragment's own bitmap into the header.
        GroupCreateFragment fragment = (GroupCreateFragment) target.get();
        if (fragment != null && fragment.isAdded()) {
            // Any exception here is ignored. If one is thrown after progress is hidden, the header
            // is simply not updated.
            try {
                if (message.what == 1) {
                    fragment.setProgressVisible(false);
                    fragment.groupName = message.getData().getString("path");
                    Bitmap bitmap = fragment.bitmap;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        fragment.binding.headerLayout.headShotImage.setImageDrawable(
                                new SecureBitmapDrawable(fragment.activity.getResources(), fragment.bitmap));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
