/*
 * Applies keypad updates on the main thread when messages arrive, often from other threads. Code 1
 * carries the sticker-set list for the tab bar. Code 3 carries the items of one tab, plus a bundle
 * whose "type" picks sticker or emoticon layout. Codes 4 and 5, sent by PromotionListener, report
 * that the promotion stickers are ready or failed to download. Every message is dropped once the
 * window has been garbage-collected or is no longer shown.
 */
package keypad;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.message.sync.MessageSyncHandler;
import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;
import com.ixvinix.talrenor.ui.keypad.adapter.ContentAdapter;
import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter;
import com.ixvinix.talrenor.ui.keypad.component.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sticker.StickerBase;
import sticker.StickerSet;

public final class KeyPadHandler extends Handler {
    /**
     * A weak reference lets a closed window be collected even while messages for it are still
     * queued.
     */
    public final WeakReference windowRef;

    public KeyPadHandler(KeyPadWindow window) {
        // Binding to the main looper makes every view change below run on the UI thread, whichever
        // thread sent the message.
        super(Looper.getMainLooper());
        this.windowRef = new WeakReference(window);
    }

    @Override
    public final void handleMessage(Message msg) {
        KeyPadWindow window = (KeyPadWindow) this.windowRef.get();
        if (window == null) {
            return;
        }
        if (!window.isShow()) {
            return;
        }
        int what = msg.what;
        if (what == 1) {
            // msg.obj must be an ArrayList whose elements are StickerSet, or the cast inside the
            // loop throws ClassCastException.
            ArrayList list = (ArrayList) msg.obj;
            list.size();
            window.tabAdapter = new TabAdapter(window.context, window);
            window.tabAdapter.setData(list);
            // extraData names a set to preselect. It is used once and then set to null, so later
            // tab reloads keep the user's tabIndex. With no matching set, tabIndex keeps its
            // previous value.
            if (!TextUtils.isEmpty(window.extraData)) {
                for (int index = 0; index < list.size(); index++) {
                    StickerBase sticker = (StickerSet) list.get(index);
                    if (sticker != null && window.extraData.equals(sticker.set)) {
                        window.tabIndex = index;
                        break;
                    }
                }
                window.extraData = null;
            }
            window.tabAdapter.setCheckedItem(window.tabIndex);
            window.tabRecycler.setLayoutManager(new LinearLayoutManager(window.context, LinearLayoutManager.HORIZONTAL, false));
            window.tabRecycler.setAdapter(window.tabAdapter);
            // Arrow visibility depends on the newly attached adapter, so it is refreshed last.
            window.updateArrowVisibility();
            return;
        }
        if (what == 3) {
            List items = (List) msg.obj;
            BaseBundle data = msg.getData();
            if (data == null) {
                return;
            }
            // Types 0 and 2 are sticker layouts and 1 is emoticon; anything else is ignored.
            // Bundle.getInt returns 0 for a missing key, so a bundle without "type" is treated as
            // sticker type 0.
            int type = data.getInt("type");
            float density = window.context.getResources().getDisplayMetrics().density;
            if (type != 0 && type != 2 && type != 1) {
                return;
            }
            boolean portrait = window.portraitScreen;
            boolean isSticker = type == 0 || type == 2;
            KeyPadConfiguration keyPadConfiguration = window.configuration;
            int verticalSpacing = isSticker ? keyPadConfiguration.stickerPadVerticalSpacing : keyPadConfiguration.emoticonVerticalSpacing;
            int horizontalSpacing = isSticker ? window.configuration.stickerPadHorizontalSpacing : window.configuration.emoticonHorizontalSpacing;
            int rows = isSticker ? portrait ? window.configuration.stickerPadNumberOfRowPortrait : window.configuration.stickerPadNumberOfRowLandscape : window.configuration.emoticonNumberOfRow;
            int itemSize = isSticker ? window.configuration.stickerItemSize : window.configuration.emoticonItemSize;
            // Each row takes two spacings, plus two for the edges. For example, itemSize 60, rows
            // 2 and spacing 5 give 120 + 6 × 5 = 150.
            int contentHeight = (itemSize * rows) + ((rows * 2) + 2) * verticalSpacing;
            int quota = isSticker ? window.configuration.stickerHistoryRecordQuota : window.configuration.emoticonHistoryRecordQuota;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) window.previewImage.getLayoutParams();
            // The preview fills the height in landscape.
            layoutParams.height = portrait ? (int) CommonUtils2.dpToPx(window.context, 240.0f) : ViewGroup.LayoutParams.MATCH_PARENT;
            window.previewImage.setLayoutParams(layoutParams);
            MessageSyncHandler messageSyncHandler = MessageSyncHandler.getInstance();
            Context applicationContext = window.context;
            String downloadStatus;
            // A failed lookup is treated as null, so the status check below counts it as "not
            // completed".
            try {
                downloadStatus = StickerDao.getInstance().getStickerDataDownloadStatus(applicationContext, "promotion", "promotion");
            } catch (Exception unused) {
                downloadStatus = null;
            }
            // Type 2 shows the promotion panel when the promotion download has not completed, or
            // when it has completed and DynamicData.isPromotionChange is set. Otherwise type 2
            // falls through to the normal sticker grid.
            if (type == 2 && ("CONTENT_STATUS_COMPLETED".equals(downloadStatus) ? DynamicData.isPromotionChange : true)) {
                RelativeLayout.LayoutParams promotionParams = (RelativeLayout.LayoutParams) window.promotionLayout.getLayoutParams();
                promotionParams.height = contentHeight;
                window.promotionLayout.setLayoutParams(promotionParams);
                window.contentRecycler.setVisibility(View.GONE);
                window.promotionLayout.setVisibility(View.VISIBLE);
                window.previewPanel.setVisibility(View.GONE);
                window.checkPromotionUpdate();
                return;
            }
            RelativeLayout.LayoutParams recyclerParams = (RelativeLayout.LayoutParams) window.contentRecycler.getLayoutParams();
            // The recycler is taller than the content by the top and bottom padding set further
            // down. With the numbers above, 150 + 2 × 5 = 160.
            recyclerParams.height = (verticalSpacing * 2) + contentHeight;
            window.contentRecycler.setLayoutParams(recyclerParams);
            if (isSticker) {
                window.contentAdapter = new ContentAdapter(window.context, itemSize, window.hasPreviewContent);
                // dp values are converted to pixels here. At density 3.0 the side padding is 60
                // px, and the top padding is 45 px in portrait or 6 px in landscape.
                int sidePadding = (int) (20.0f * density);
                int topPadding = (int) (density * (portrait ? 15.0f : 2.0f));
                View panel = window.previewPanel;
                if (panel != null) {
                    panel.setPadding(sidePadding, topPadding, sidePadding, 0);
                }
            } else {
                window.contentAdapter = new ContentAdapter(window.context, itemSize, 56, window.hasPreviewContent);
                window.previewPanel.setVisibility(View.GONE);
            }
            window.contentAdapter.setData(items);
            window.contentAdapter.setOnItemClickListener(window);
            // In a horizontal GridLayoutManager the span count is the number of rows, so items
            // fill the rows and the grid scrolls sideways.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(window.context, rows, GridLayoutManager.HORIZONTAL, false);
            window.contentRecycler.setLayoutManager(gridLayoutManager);
            SpaceItemDecoration spaceItemDecoration = window.spaceItemDecoration;
            // The previous decoration is removed first, otherwise the spacing would add up on
            // every reload of the content.
            if (spaceItemDecoration != null) {
                window.contentRecycler.removeItemDecoration(spaceItemDecoration);
            }
            window.spaceItemDecoration = new SpaceItemDecoration(verticalSpacing, horizontalSpacing);
            window.contentRecycler.addItemDecoration(window.spaceItemDecoration);
            window.contentRecycler.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
            window.contentRecycler.setAdapter(window.contentAdapter);
            window.contentRecycler.setVisibility(View.VISIBLE);
            window.promotionLayout.setVisibility(View.GONE);
            return;
        }
        if (what != 4) {
            // Code 5 acts only while promotion stickers are the current type. The toast is placed
            // at the top with a 200 px vertical offset, and the window is then closed.
            if (what == 5 && window.isShow() && window.currentStickerType != null && "promotion".equals(window.currentStickerType.name)) {
                Toast toast = Toast.makeText(window.context, R.string.promotionStickerDownloadFail, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 200);
                toast.show();
                window.dismiss();
                return;
            }
            return;
        }
        if (!window.isShow()) {
            return;
        }
        // Code 4 is ignored unless promotion is still the current type. It hides the promotion
        // panel and reloads that type through switchStickerType with true.
        if (window.currentStickerType == null || !"promotion".equals(window.currentStickerType.name)) {
            return;
        }
        window.promotionLayout.setVisibility(View.GONE);
        window.contentRecycler.setVisibility(View.VISIBLE);
        window.switchStickerType(window.currentStickerType, true);
    }
}
