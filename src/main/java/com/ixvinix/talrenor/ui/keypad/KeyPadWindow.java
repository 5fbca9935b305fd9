/*
 * Shows a sticker and emoticon key pad, either as a focusable popup or by adding its root view
 * into a given ViewGroup, chosen by configuration.keyPadAttachMode. show() inflates the views
 * once, stores the anchor and configuration, checks for promotion updates and sends message 0 to
 * the worker handler. A tab click sends message 2 with the chosen set. refreshContent loads ids
 * and content for a set, builds ContentWrapper lists and posts them as message 3 to the UI-side
 * handler. Content clicks either open a preview panel with a decoded bitmap and sound, or go to
 * the listener and to the worker as message 5. onDismiss releases adapters, drops queued messages,
 * clears both caches and quits the worker thread.
 */
package com.ixvinix.talrenor.ui.keypad;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.chatroom.callback.UiDeferredAction;
import app.chat.notify.ChatMediaUtils;
import app.collation.LazyFactory;
import app.message.sync.MessageSyncHandler;
import app.messaging.MessageDispatchHandler;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.PromotionStickerHelper;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.keypad.adapter.ContentAdapter;
import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter;
import com.ixvinix.talrenor.ui.keypad.component.ContentWrapper;
import com.ixvinix.talrenor.ui.keypad.component.SpaceItemDecoration;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import keypad.ClickListener;
import keypad.KeyPadHandler;
import keypad.PromotionListener;
import keypad.ScrollListener;
import keypad.ShowKeyPadTask;

import sticker.StickerBase;
import sticker.StickerItem;
import sticker.StickerSet;

import crypto.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import app.util.PrefEdits;

/**
 * Sticker and emoticon key pad that shows either as a popup or added inside a given ViewGroup. A
 * worker thread is started per instance, quit on dismiss and started again by the next show.
 */
public class KeyPadWindow implements TabAdapter.OnTabClickListener, ContentAdapter.OnItemClickListener, AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Set by show() and used for DAO lookups, playback and vibration; checkPromotionUpdate reads
     * it, so it must be assigned first.
     */
    public Context context;
    public KeyPadConfiguration configuration;
    /**
     * checkPromotionUpdate acts only when the mode equals one of these two strings.
     */
    public String mode; // TabShow OnlySticker
    public String extraData;
    public View anchorView;
    public int anchorPaddingTop; // original top padding of the anchor view, restored on dismiss
    public OnKeyPadEventListener eventListener;
    public boolean portraitScreen = true;
    /**
     * Created on the first show() that finds resources still parsing, then reused by later such
     * calls.
     */
    public ProgressDialog dialog;

    public RecyclerView tabRecycler;
    public RecyclerView contentRecycler;
    public ImageView arrowLeft;
    public ImageView arrowRight;
    public ImageButton moreButton;
    public ProgressBar promotionProgressBar = null;
    public View previewPanel;
    public FrameLayout previewBottomPanel;
    public StickerImageView previewImage;
    public Bitmap previewBitmap = null;
    /**
     * Reset by buildContentWrappers, then set true only when at least one favourite slot gets a
     * sticker.
     */
    public boolean hasPreviewContent;
    /**
     * Item currently in the preview; compared by reference in onContentClick to decide whether to
     * stop playback, and sent when the preview image is tapped.
     */
    public StickerItem previewContent = null;
    /**
     * Set only by switchStickerType, so it stays null until the first tab switch; the click
     * handlers read it to tell stickers and promotions from emoticons.
     */
    public StickerSet currentStickerType = null;
    /**
     * Ids returned by ChatMediaUtils.getStickerList for the last tapped text; more than one id
     * selects the animated preview path and starts an animation.
     */
    public ArrayList csids = null;
    public View rootView;
    public PopupWindow popupWindow;
    public final ClickListener rootClickListener;
    public final ScrollListener tabScrollListener;
    public final ClickListener moreClickListener;
    public TabAdapter tabAdapter;
    public ContentAdapter contentAdapter;
    /**
     * UI-side handler: receives the message 3 posted by refreshContent and the retry
     * ShowKeyPadTask posted by show().
     */
    public final KeyPadHandler handler;
    /**
     * Maps a sticker set name to its loaded content map; filled only with non-empty loads and
     * cleared on dismiss, always under a lock on the map itself.
     */
    public final HashMap stickerCache;
    /**
     * Same role as stickerCache for promotion sets, keyed by set name as well.
     */
    public final HashMap promotionCache;
    public HandlerThread handlerThread;
    /**
     * Bound to the current worker looper; receives message 0 on show, 2 on a set switch and 5 on a
     * sticker click, and is replaced whenever the thread restarts.
     */
    public MessageDispatchHandler workerHandler;
    public LinearLayout promotionLayout;
    public PromotionStickerHelper promotionHelper;
    /**
     * Kept across calls; show() overwrites it only for a non-negative index, and onTabClick sets
     * it from the tapped tab.
     */
    public int tabIndex;
    public SpaceItemDecoration spaceItemDecoration;

    /**
     * The listeners, the UI handler and both caches are final, so they are shared by every later
     * show and dismiss of this instance.
     */
    public KeyPadWindow() {
        rootClickListener = new ClickListener(this, 0);
        tabScrollListener = new ScrollListener(this);
        moreClickListener = new ClickListener(this, 1);
        handler = new KeyPadHandler(this);
        stickerCache = new HashMap();
        promotionCache = new HashMap();
        // The first worker thread starts here, so workerHandler has a live looper before any
        // message is sent to it.
        startWorkerThread();
    }

    /** Starts the worker thread and points workerHandler at its looper. */
    private void startWorkerThread() {
        handlerThread = new HandlerThread("key_pad_thread");
        handlerThread.start();
        // HandlerThread.getLooper() waits until the started thread has prepared its looper, so the
        // handler is bound to a live queue.
        workerHandler = new MessageDispatchHandler(this, handlerThread.getLooper(), 1);
    }

    /** Quits the worker thread, if one runs; the next show() starts another. */
    private void quitWorkerThread() {
        if (handlerThread != null) {
            // quit() drops pending messages; clearing the field is what lets show() detect that it
            // must start a new thread.
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Either defers itself while resources are still being parsed, or configures and shows the key
     * pad; the views are built on the first call and reused later. Ends by making sure a worker
     * runs, queuing message 0 and calling onShow.
     */
    public void show(Context context, View anchorView, String mode, KeyPadConfiguration configuration, int tabIndex, String extraData, View outsideSticker, boolean isBottom) {
        // A new helper is made on every call; checkPromotionUpdate below calls
        // checkPromotionSticker on it.
        promotionHelper = new PromotionStickerHelper(context, new PromotionListener(this));
        // When the resource time still equals the default and parsing is under way, the show is
        // retried through a posted task and a spinner dialog is shown instead; if parsing has
        // finished, the call goes on normally.
        if (AppPreferences2.getResourceTime() == ServerUrls.defaultResourceTime) {
            try {
                if (DynamicData.isParsingResourceXML) {
                    // The posted task carries the same arguments except outsideSticker and
                    // isBottom.
                    handler.post(new ShowKeyPadTask(this, mode, context, anchorView, configuration, tabIndex, extraData));
                }
            } catch (Exception e) {
                // ignored
            }
            if (DynamicData.isParsingResourceXML) {
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    dialog.setMessage(context.getString(R.string.downloadingResources));
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setProgress(100);
                    dialog.setIndeterminate(true);
                    // Cancelling the dialog does not remove the task already posted to handler.
                    dialog.setCancelable(true);
                }
                dialog.show();
                return;
            }
        }
        // isShow() is also true whenever rootView exists; dismissing a popup that is showing runs
        // onDismiss, which quits the worker thread, and the check near the end starts a new one.
        if (popupWindow != null && isShow()) {
            popupWindow.dismiss();
        }
        this.context = context;
        this.anchorView = anchorView;
        // anchorView must be non-null here; its current top padding is saved so onDismiss can put
        // it back in windowMode 1.
        this.anchorPaddingTop = anchorView.getPaddingTop();
        this.configuration = configuration;
        this.mode = mode;
        this.extraData = extraData;
        this.eventListener = configuration.onKeyPadEventListener;
        // Runs after mode, context and eventListener are set, since it reads all three.
        checkPromotionUpdate();
        if (tabIndex >= 0) {
            this.tabIndex = tabIndex;
        }
        // Views are inflated and wired only once. Later calls reuse rootView, look up both lists
        // again and resize the popup, so the isBottom and outsideSticker arguments matter only on
        // the first call.
        if (rootView == null) {
            if (isBottom) {
                rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_key_pad_bottom, null);
            } else {
                rootView = LayoutInflater.from(this.context).inflate(R.layout.layout_key_pad, null);
            }
            this.rootView.setOnClickListener(this.rootClickListener);
            arrowLeft = rootView.findViewById(R.id.arrow_left);
            arrowRight = rootView.findViewById(R.id.arrow_right);
            this.tabRecycler = (RecyclerView) this.rootView.findViewById(R.id.tab);
            this.tabRecycler.addOnScrollListener(this.tabScrollListener);
            // A null ItemAnimator turns off add, remove and change animations for both lists.
            this.tabRecycler.setItemAnimator((RecyclerView.ItemAnimator) null);
            this.contentRecycler = (RecyclerView) this.rootView.findViewById(R.id.content_panel);
            this.contentRecycler.setItemAnimator((RecyclerView.ItemAnimator) null);
            // With an outside view, the preview widgets come from it and its bottom panel takes
            // clicks; otherwise they come from rootView and the whole preview panel takes clicks.
            // All of them end in onClick.
            if (outsideSticker != null) {
                previewImage = outsideSticker.findViewById(R.id.preview_image);
                previewImage.setOnClickListener((View.OnClickListener) this);
                this.previewPanel = outsideSticker;
                previewBottomPanel = this.previewPanel.findViewById(R.id.preview_bottom_panel);
                previewBottomPanel.setOnClickListener((View.OnClickListener) this);
                outsideSticker.findViewById(R.id.btn_cancel).setOnClickListener((View.OnClickListener) this);
            } else {
                previewImage = rootView.findViewById(R.id.preview_image);
                previewImage.setOnClickListener((View.OnClickListener) this);
                previewPanel = this.rootView.findViewById(R.id.preview_panel);
                previewPanel.setOnClickListener((View.OnClickListener) this);
                (this.rootView.findViewById(R.id.btn_cancel)).setOnClickListener((View.OnClickListener) this);
            }
            if (promotionLayout == null) {
                promotionLayout = rootView.findViewById(R.id.promotionLayout);
                promotionLayout.setOnClickListener(null);
            }
            if (promotionProgressBar == null) {
                promotionProgressBar = (ProgressBar) promotionLayout.findViewById(R.id.promotionDownloadProgressBar);
            }
            moreButton = rootView.findViewById(R.id.btn_more);
            moreButton.setOnClickListener(this.moreClickListener);
            // windowMode 1 gives a wrap-content height. The last argument makes the popup
            // focusable.
            popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, configuration.windowMode == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT, true);
        } else {
            // onDismiss nulls both recycler fields, so they are looked up again in the kept
            // rootView.
            this.tabRecycler = (RecyclerView) this.rootView.findViewById(R.id.tab);
            this.contentRecycler = (RecyclerView) this.rootView.findViewById(R.id.content_panel);
            // Applies the size for the current configuration, which can differ from the one used
            // at creation.
            popupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, configuration.windowMode == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        }
        popupWindow.setOnDismissListener(this);
        moreButton.setImageResource(configuration.moreButtonIconResource);
        // Attach mode 0 shows the popup at the top-left of the anchor's window, as
        // Gravity.NO_GRAVITY with offsets 0, 0 places it; any other mode embeds rootView in
        // anchorView.
        if (configuration.keyPadAttachMode == 0) {
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            popupWindow.setBackgroundDrawable((Drawable) null);
            // Add the view of key pad to the specific ViewGroup
            if (this.anchorView == null || !(this.anchorView instanceof ViewGroup)) {
                throw new UnsupportedOperationException("use show mode SHOW_MODE_IN_SPECIFIC_VIE, the second parameter of KeyPadWindow.show() must be a child class of ViewGroup");
            }
            // ViewGroup.addView throws if the child already has a parent, so rootView is detached
            // from any earlier container first.
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            ((ViewGroup) this.anchorView).addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Draws the key pad above the anchor's other children.
            rootView.bringToFront();
        }
        // Restarts the worker when an earlier onDismiss quit it.
        if (handlerThread == null) {
            startWorkerThread();
        }
        // Queued only after the views exist and the worker thread is live.
        workerHandler.sendEmptyMessage(0);
        if (eventListener != null) {
            eventListener.onShow();
        }
    }

    /**
     * Short form: no extra data, no outside preview view, and the non-bottom layout.
     */
    public void show(Context paramContext, View paramView, String paramString, KeyPadConfiguration paramConfiguration, int paramInt)
    {
      show(paramContext, paramView, paramString, paramConfiguration, paramInt, null, null, false);
    }

    public void show(Context context, View anchorView, String mode, KeyPadConfiguration configuration, int tabIndex, String extraData) {
        show(context, anchorView, mode, configuration, tabIndex, extraData, (View) null, false);
    }

    /**
     * The index is stored before switching; passing false hides the preview only when the new set
     * name differs from the current one.
     */
    public void onTabClick(StickerSet stickerSet, int index) {
        tabIndex = index;
        switchStickerType(stickerSet, false);
        if (eventListener != null) {
            eventListener.onStickerTypeClick(this, stickerSet);
        }
    }

    /**
     * RecyclerView adapter callback; resolves the wrapper at the position and uses the clicked
     * view's context.
     */
    public void OnItemClick(ContentAdapter contentAdapter, View view, int position) {
        ContentWrapper content = (ContentWrapper) contentAdapter.getItem(position);
        this.onContentClick(view.getContext(), content);
    }

    /**
     * AdapterView callback doing the same lookup through the list adapter.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContentWrapper content = (ContentWrapper) adapterView.getAdapter().getItem(position);
        this.onContentClick(view.getContext(), content);
    }

    /**
     * btn_cancel only hides the preview; the preview image sends the previewed item; any other
     * view wired here, the preview panel or its bottom panel, hides the preview and dismisses a
     * showing popup.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            this.hidePreview();
        } else if (view.getId() == R.id.preview_image) {
            if (this.previewContent != null) {
                // The preview is released before notifying, and removePreview true makes message 5
                // carry arg1 = 1.
                releasePreview();
                this.notifyStickerClick(this.currentStickerType, this.previewContent, true);
            }
        } else {
            this.hidePreview();
            if (this.popupWindow != null && this.isShow()) {
                this.popupWindow.dismiss();
            }
        }
    }

    /**
     * Runs from the popup's dismiss listener, or directly from dismiss() in embedded mode. Pending
     * messages on both handlers are dropped before the recyclers are detached and nulled, and the
     * listener's onDismiss is called last.
     */
    public void onDismiss() {
        if (tabAdapter != null) {
            tabAdapter.release();
            tabAdapter = null;
        }
        if (contentAdapter != null) {
            contentAdapter.release();
            contentAdapter = null;
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages((Object) null);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
        }
        if (contentRecycler != null) {
            contentRecycler.setAdapter((RecyclerView.Adapter) null);
            contentRecycler.removeAllViewsInLayout();
            contentRecycler = null;
        }
        if (tabRecycler != null) {
            tabRecycler.setAdapter((RecyclerView.Adapter) null);
            tabRecycler.removeAllViewsInLayout();
            tabRecycler = null;
        }
        // restore the anchor view's original top padding
        if (anchorView != null && configuration.windowMode == 1) {
            anchorView.setPadding(anchorView.getPaddingLeft(), anchorPaddingTop, anchorView.getPaddingRight(), anchorView.getPaddingBottom());
        }
        if (stickerCache != null) {
            // Locks the same map objects that refreshContent locks while reading or filling them.
            synchronized (stickerCache) {
                stickerCache.clear();
            }
        }

        if (promotionCache != null) {
            synchronized (promotionCache) {
                promotionCache.clear();
            }
        }

        // Once quit, the next show() starts a new thread and a new workerHandler.
        quitWorkerThread();
        // Cleared after the restore; the next show() reads the padding again.
        anchorPaddingTop = 0;

        if (eventListener != null) {
            eventListener.onDismiss();
        }
    }

    /**
     * Only makes an existing rootView visible again and repeats onShow; nothing is rebuilt and no
     * message is sent to the worker.
     */
    public void showView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.VISIBLE);
            if (this.eventListener != null) {
                this.eventListener.onShow();
            }
        }

    }

    /**
     * Hides without dismissing, so no onDismiss callback runs and the caches and worker stay as
     * they are.
     */
    public void hiddenView() {
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * A null configuration means show() never got far enough to set it, so only the UI handler
     * queue is cleared. In popup mode the popup's dismiss listener runs onDismiss; in embedded
     * mode rootView is removed and set to null, so the next show() inflates again, and onDismiss
     * is called directly.
     */
    public void dismiss() {
        if (this.configuration == null) {
            LogUtil.warn("KeyPadWindow", "mConfig is null");
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages((Object) null);
            }

        } else {
            this.releasePreview();
            if (this.configuration.keyPadAttachMode == 0 && this.popupWindow != null) {
                this.popupWindow.dismiss();
            } else {
                if (this.anchorView != null) {
                    if (this.anchorView == null || !(this.anchorView instanceof ViewGroup)) {
                        throw new UnsupportedOperationException("use show mode SHOW_MODE_IN_SPECIFIC_VIE, the second parameter of KeyPadWindow.show() must be a child class of ViewGroup");
                    }

                    ((ViewGroup) this.anchorView).removeView(this.rootView);
                    this.rootView = null;
                }

                this.onDismiss();
            }

            // Once rootView has been dropped, the preview references are cleared as well, so the
            // next show() looks them up again.
            this.anchorView = null;
            if (this.rootView == null) {
                previewPanel = null;
                previewBottomPanel = null;
                previewImage = null;
            }
        }

    }

    /**
     * By operator precedence this is (popup showing) || rootView != null, so it stays true after
     * the first inflate until embedded-mode dismiss clears rootView.
     */
    public boolean isShow() {
        return this.popupWindow != null && this.popupWindow.isShowing() || this.rootView != null;
    }

    public void setPortraitScreen(boolean portraitScreen) {
        this.portraitScreen = portraitScreen;
    }

    /**
     * Emoticon clicks and sticker clicks with previews switched off go straight to
     * notifyStickerClick. Otherwise the sticker is loaded into the view model if missing. Its ids
     * decide between animated (more than one id) and static, and the matching preference must be
     * on for a preview. A preview decodes the bitmap, shows the panel, plays the sound and may
     * vibrate or animate, and it sends nothing. If the preference is off, the click is sent at
     * once. If the sticker is still absent after loading, the method returns with nothing sent.
     */
    public final void onContentClick(Context context, ContentWrapper content) {
        if (context != null && content != null && content.content != null) {
            if (this.currentStickerType.isSticker() || this.currentStickerType.isPromotion()) {
                if (this.configuration.showThePreviewView) {
                    // Precondition: in this path the given context must be a MessagePlus instance,
                    // or the cast throws ClassCastException.
                    MessagePlus messagePlus = (MessagePlus) context;
                    if (!StickerModel.getViewModel(messagePlus).getStickerNormal().containsKey(content.content.text)) {
                        MessagePlusLegacyDaoHelper.getInstance(this.context).loadStickerByText(this.context, content.content.text, true);
                    }

                    this.csids = ChatMediaUtils.getStickerList(this.context, content.content.text);
                    if (this.csids.size() > 1 && AppPreferences2.isAnimationStickerPreviewEnabled() || this.csids.size() <= 1 && AppPreferences2.isStaticStickerPreviewEnabled()) {
                        StickerItem stickerExist = StickerModel.getViewModel(messagePlus).getStickerNormal().get(content.content.text);
                        if (stickerExist == null) {
                            return;
                        }

                        if (this.previewBitmap != null) {
                            this.previewBitmap.recycle();
                        }

                        this.previewBitmap = LazyFactory.decodeBitmap(stickerExist.fileAbsName, null);
                        if (this.previewImage != null) {
                            this.previewPanel.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.previewBottomPanel.getLayoutParams();
                            // Lifts the bottom panel above both lists; for example a content list
                            // 600 px high and a tab bar 120 px high give a bottom margin of 720
                            // px.
                            layoutParams.bottomMargin = this.contentRecycler.getHeight() + this.tabRecycler.getHeight();
                            this.previewImage.stopPlayAnimationAndRelease();
                            this.previewImage.setImageBitmap(this.previewBitmap);
                        }

                        // Reference comparison: playback is stopped only when a different item is
                        // tapped, then started for the tapped text.
                        if (this.previewContent != content.content) {
                            StringUtils.stopPlayback();
                        }

                        StringUtils.startPlayback(this.context, content.content.text);
                        if (content.content.text.contains("(vibrate")) {
                            AppUtils.vibrate(this.context);
                        }

                        ArrayList stickers = this.csids;
                        StickerImageView imageView = this.previewImage;

                        // The animation starts only when none is already playing and the sticker
                        // has more than one id.
                        if (imageView != null && !imageView.isAnimationPlaying() && stickers != null && stickers.size() > 1) {
                            previewImage.playAnimation(content.content.text, stickers, null);
                        }

                        previewContent = content.content;
                        return;
                    }
                }

                this.notifyStickerClick(this.currentStickerType, content.content, false);
            } else {
                this.notifyStickerClick(this.currentStickerType, content.content, false);
            }
        }
    }

    /**
     * A failed status lookup counts as no status. When there is no status and the preference is
     * still false, the preference is set to true, so the check below can run in the same call. The
     * promotion check then runs only for the two tab modes, with a listener set, when
     * waitUntilAppVisible returns true, resources are not parsing and the preference is true.
     */
    public final void checkPromotionUpdate()
    {
      String downloadStatus = null;
      MessageSyncHandler syncHandler = MessageSyncHandler.getInstance();
      Context localContext = this.context;
      syncHandler.getClass();

      try {
        downloadStatus = StickerDao.getInstance().getStickerDataDownloadStatus(localContext, "promotion", "promotion");
      }
      catch (Exception e) {
        downloadStatus = null;
      }
      if ((downloadStatus == null) && (!AppPreferences2.statusPrefs.getBoolean("PROMOTION_UPDATE_DOWNLOAD_PREFERENCE", false))) {
        AppPreferences2.setPromotionUpdateDownloadPreference(true);
      }
      if ((this.mode != null) && (("TabShow".equals(this.mode)) || ("OnlySticker".equals(this.mode))) && (this.eventListener != null) && (AppUtils.waitUntilAppVisible(this.context)) && (!DynamicData.isParsingResourceXML) && (AppPreferences2.statusPrefs.getBoolean("PROMOTION_UPDATE_DOWNLOAD_PREFERENCE", false))) {
        // Set before checkPromotionSticker is started.
        DynamicData.isPromotionChange = true;
        promotionHelper.checkPromotionSticker();
      }
    }

    /**
     * Returns null for a null or empty content map. Otherwise the list starts with exactly quota
     * wrappers for favourites, filled in order and left empty where there is no favourite id or
     * the id is not in the map. A wrapper follows for each id in strContentIDs found in the map,
     * in list order, and missing ids are skipped. Example: quota 8, 3 favourites found, 10 ids of
     * which 9 are in the map gives 8 + 9 = 17 wrappers, with slots 4 to 8 empty.
     */
    public final LinkedList buildContentWrappers(ArrayList strContentIDs, ConcurrentHashMap content, StickerSet type) {
        LinkedList wrappers = null;
        if (content != null && content.size() > 0) {
            wrappers = new LinkedList();
            // Emoticon sets use the emoticon history quota; sticker and promotion sets use the
            // sticker one.
            int quota = !type.isSticker() && !type.isPromotion() ? this.configuration.emoticonHistoryRecordQuota : this.configuration.stickerHistoryRecordQuota;
            ArrayList loadedFavContentIDs = null;
            if (type.isPromotion() && !strContentIDs.isEmpty()) {
                // ArrayList.toString gives "[a, b]", so cutting the brackets leaves "a, b", which
                // is passed where other sets pass their set name.
                String promotionIDs = strContentIDs.toString().substring(1, strContentIDs.toString().length() - 1);
                MessageSyncHandler.getInstance().getClass();
                try {
                    loadedFavContentIDs = StickerDao.getInstance().loadFavContent(this.context, strContentIDs, type.category, promotionIDs, quota, Build.VERSION.RELEASE);
                } catch (Exception e) {
                    // favourites stay unloaded
                }
            } else {
                MessageSyncHandler.getInstance().getClass();
                try {
                    loadedFavContentIDs = StickerDao.getInstance().loadFavContent(this.context, strContentIDs, type.category, type.set, quota, Build.VERSION.RELEASE);
                } catch (Exception e) {
                    // favourites stay unloaded
                }
            }

            this.hasPreviewContent = false;

            int i;
            ContentWrapper wrapper;
            StickerItem sticker;
            for (i = 0; i < quota; ++i) {
                wrapper = new ContentWrapper();
                if (loadedFavContentIDs != null && i < loadedFavContentIDs.size()) {
                    sticker = (StickerItem) content.get(loadedFavContentIDs.get(i));
                    if (sticker != null) {
                        wrapper.content = sticker;
                        this.hasPreviewContent = true;
                    }
                }

                wrappers.add(wrapper);
            }

            for (i = 0; i < strContentIDs.size(); ++i) {
                sticker = (StickerItem) content.get(strContentIDs.get(i));
                if (sticker != null) {
                    wrapper = new ContentWrapper();
                    wrapper.content = sticker;
                    wrappers.add(wrapper);
                }
            }
        }

        return wrappers;
    }

    /**
     * Stops sound and animation, recycles the bitmap and hides the panel, but only when the
     * configuration enables previews. Unlike releasePreview, previewPanel is used without a null
     * check, so the preview views must have been set up by show().
     */
    public final void hidePreview() {
        if (this.configuration.showThePreviewView) {
            StringUtils.stopPlayback();
            if (this.previewImage != null) {
                this.previewImage.stopPlayAnimationAndRelease();
            }

            if (this.previewBitmap != null) {
                this.previewBitmap.recycle();
            }

            this.previewPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Both arrows hide when the tab adapter is empty; otherwise an arrow shows on each side where
     * the tab list can still scroll, since canScrollHorizontally(-1) checks the left and 1 the
     * right. When tabAdapter is null, the scroll checks run on tabRecycler.
     */
    public final void updateArrowVisibility() {
        if (this.tabAdapter != null && this.tabAdapter.getItemCount() == 0) {
            this.arrowLeft.setVisibility(View.GONE);
            this.arrowRight.setVisibility(View.GONE);
            return;
        }
        boolean canScrollLeft = this.tabRecycler.canScrollHorizontally(-1);
        boolean canScrollRight = this.tabRecycler.canScrollHorizontally(1);
        if (!canScrollLeft && canScrollRight) {
            this.arrowLeft.setVisibility(View.GONE);
            this.arrowRight.setVisibility(View.VISIBLE);
        } else if (canScrollLeft && !canScrollRight) {
            this.arrowLeft.setVisibility(View.VISIBLE);
            this.arrowRight.setVisibility(View.GONE);
        } else if (canScrollLeft && canScrollRight) {
            this.arrowLeft.setVisibility(View.VISIBLE);
            this.arrowRight.setVisibility(View.VISIBLE);
        } else {
            this.arrowLeft.setVisibility(View.GONE);
            this.arrowRight.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the names, sticker is the set and type is the clicked item. Sticker and promotion
     * sets also go to the worker as message 5, with arg1 1 when the preview is being removed and
     * the item as obj; emoticons reach only the listener.
     */
    public final void notifyStickerClick(StickerSet sticker, StickerItem type, boolean removePreview) {
        if (sticker.isSticker() || sticker.isPromotion()) {
            if (this.workerHandler != null) {
                this.workerHandler.obtainMessage(5, removePreview ? 1 : 0, 0, type).sendToTarget();
            }
        }

        if (this.eventListener != null) {
            this.eventListener.onStickerClick(this, sticker, type);
        }

    }

    /**
     * Dropping every UI handler message discards a message 3 still queued for the old set, and
     * removing pending message 2 leaves only the newest switch queued for loading.
     * currentStickerType is updated before the new message 2 is sent.
     */
    public final void switchStickerType(StickerSet stickerSet, boolean alwaysHidePreview) {
        this.handler.removeCallbacksAndMessages((Object) null);
        if (this.configuration.windowMode == 1) {
            // In windowMode 1 rootView must be non-null; the deferred action runs 500 ms later on
            // rootView's queue.
            this.rootView.postDelayed(new UiDeferredAction(this, 1), 500L);
        }
        if (this.contentAdapter != null) {
            this.contentAdapter.release();
        }
        if (this.contentRecycler != null) {
            this.contentRecycler.setAdapter((RecyclerView.Adapter) null);
        }
        if (this.workerHandler.hasMessages(2)) {
            this.workerHandler.removeMessages(2);
        }
        // The preview is hidden always when asked, otherwise only when the set name changes; for a
        // first switch with no previous set it stays as it is.
        if (!alwaysHidePreview) {
            StickerBase previousType = this.currentStickerType;
            if (previousType != null && !stickerSet.set.equals(previousType.set)) {
                this.hidePreview();
            }
        } else {
            this.hidePreview();
        }
        this.currentStickerType = stickerSet;
        Message.obtain(this.workerHandler, 2, stickerSet).sendToTarget();
    }

    /**
     * Like hidePreview, but calls releaseAll on the image and checks the panel for null; used
     * before sending a previewed item and at the start of dismiss().
     */
    public final void releasePreview() {
        if (this.configuration.showThePreviewView) {
            StringUtils.stopPlayback();
            if (this.previewImage != null) {
                this.previewImage.releaseAll();
            }

            if (this.previewBitmap != null) {
                this.previewBitmap.recycle();
            }

            if (this.previewPanel != null) {
                this.previewPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Full teardown: quitWorkerThread does nothing when onDismiss has already quit the thread, and
     * stops it when dismiss() ended without running onDismiss.
     */
    public void release() {
        this.dismiss();
        quitWorkerThread();
        if (this.promotionHelper != null) {
            this.promotionHelper.release();
        }
    }

    /**
     * Static loader for one set: promotions, stickers and the emoticon category each load ids and
     * a content map and build wrappers; any other set leaves the list null. The result is always
     * posted as message 3 to the UI handler, with the Bundle key "type" set to 2 for promotions, 0
     * for stickers and 1 otherwise.
     */
    public static void refreshContent(KeyPadWindow keyPadWindow, StickerSet stickerSet) {
        HashMap stickerCache = keyPadWindow.stickerCache;
        HashMap promotionCache = keyPadWindow.promotionCache;
        LinkedList recentContents = null;
        ArrayList contentIDs;
        ConcurrentHashMap contentMap;
        if (stickerSet.isPromotion()) {
            contentIDs = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadContentOrderWithPromotion("promotion", "promotion", true);
            ArrayList matchedContentIDs = new ArrayList();
            // The saved order is read from preferences once per process; when missing, an empty
            // string is stored and written back so later reads find a value.
            if (AppPreferences2.reservedString == null) {
                AppPreferences2.reservedString = AppPreferences2.statusPrefs.getString("PROMOTIONTEMPORDERS", (String)null);
                if (AppPreferences2.reservedString == null) {
                    AppPreferences2.reservedString = "";
                    PrefEdits.putString(AppPreferences2.statusPrefs, "PROMOTIONTEMPORDERS", "");
                }
            }

            String order = AppPreferences2.reservedString;

            // An empty saved order falls back to the general promotion orders.
            if (TextUtils.isEmpty(order)) {
                order = AppPreferences2.getPromotionOrders();
            }

            // Keeps only ids present in the loaded list, in the order's sequence; for example the
            // order "p3,p1,p9" with loaded ids [p1, p3] gives [p3, p1].
            if (!TextUtils.isEmpty(order) && !contentIDs.isEmpty()) {
                String[] orderIDs;
                if (order.contains(",")) {
                    orderIDs = order.split(",");
                } else {
                    orderIDs = new String[]{order};
                }

                int orderCount = orderIDs.length;

                for(int index = 0; index < orderCount; ++index) {
                    String stickerId = orderIDs[index];
                    if (contentIDs.contains(stickerId)) {
                        matchedContentIDs.add(stickerId);
                    }
                }
            }

            // A map is cached only when it is non-empty, so an empty result is loaded again on the
            // next switch.
            synchronized (promotionCache) {
                if (promotionCache.containsKey(stickerSet.set)) {
                    contentMap = (ConcurrentHashMap)promotionCache.get(stickerSet.set);
                } else {
                    // The matched ids are passed as one string joined by a comma and a space, for
                    // example "p3, p1".
                    contentMap = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadPreviewContent(keyPadWindow.context, "promotion", matchedContentIDs.toString().substring(1, matchedContentIDs.toString().length() - 1), true);
                    if (contentMap.size() > 0) {
                        promotionCache.put(stickerSet.set, contentMap);
                    }
                }
            }

            recentContents = keyPadWindow.buildContentWrappers(matchedContentIDs, contentMap, stickerSet);
        } else if (stickerSet.isSticker()) {
            // loadContentOrder returns an array of lists; only the first is used as the id order.
            contentIDs = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadContentOrder(keyPadWindow.context, "sticker", stickerSet.set, true, 0, 0)[0];
            synchronized (stickerCache) {
                if (stickerCache.containsKey(stickerSet.set)) {
                    contentMap = (ConcurrentHashMap)stickerCache.get(stickerSet.set);
                } else {
                    contentMap = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadPreviewContent(keyPadWindow.context, "sticker", stickerSet.set, true);
                    if (contentMap.size() > 0) {
                        stickerCache.put(stickerSet.set, contentMap);
                    }
                }
            }

            recentContents = keyPadWindow.buildContentWrappers(contentIDs, contentMap, stickerSet);
        } else if (stickerSet.category.equals("emoticon")) {
            // Emoticon content is not cached and is loaded again on every refresh.
            contentIDs = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadContentOrder(keyPadWindow.context, "emoticon", (String)null, true, 0, 0)[0];
            contentMap = MessagePlusLegacyDaoHelper.getInstance(keyPadWindow.context).loadPreviewContent(keyPadWindow.context, "emoticon", (String)null, true);
            recentContents = keyPadWindow.buildContentWrappers(contentIDs, contentMap, stickerSet);
        }

        // The list can be null when the content map was empty or the set matched no branch.
        Message msg = Message.obtain(keyPadWindow.handler, 3, recentContents);
        Bundle data = new Bundle();
        data.putInt("type", stickerSet.isPromotion() ? 2 : (stickerSet.isSticker() ? 0 : 1));
        msg.setData(data);
        msg.sendToTarget();
    }
}
