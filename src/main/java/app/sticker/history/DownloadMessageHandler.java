/*
 * Applies results to the sticker download list fragment on the main thread, dispatching on
 * message.what. Message 1 fills the banner pager and starts its auto-scroll, 2 rebuilds the
 * category tabs, and 3, 6 and 9 show sticker set lists. Message 4 advances the banner, 5 shows the
 * no-network state, 7 starts loading, and 8 reports a failure in a dialog. Lists arrive as
 * serializable extras in the message Bundle, several branches hand work back to the fragment's
 * workerHandler, and message 4 re-posts itself every five seconds while the pager has more than
 * one page.
 */
package app.sticker.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;
import com.talrenor.databinding.FragmentStickerDownloadListBinding;
import com.ixvinix.talrenor.ui.sticker.adapter.BannerAdapter;
import com.ixvinix.talrenor.ui.sticker.component.CategoryInfo;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import app.chatroom.callback.DialogClickListener;
import app.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class DownloadMessageHandler extends Handler {
    /**
     * Weak so that pending or delayed messages do not keep a destroyed fragment alive;
     * handleMessage drops every message once the reference is cleared or the fragment is no longer
     * added.
     */
    public final WeakReference fragmentRef;

    public DownloadMessageHandler(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragmentRef = new WeakReference(stickerDownloadListFragment);
    }

    @Override
    public final void handleMessage(Message message) {
        StickerDownloadListFragment fragment = (StickerDownloadListFragment) this.fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            int what = message.what;
            if (what == 1) {
                ArrayList bannerList = (ArrayList) message.getData().getSerializable("banner_list");
                if (fragment.binding != null) {
                    // The adapter is created once and reused by later banner messages; only its
                    // data is replaced.
                    if (fragment.bannerAdapter == null) {
                        fragment.bannerAdapter = new BannerAdapter(fragment.hostActivity, fragment.dataCallback);
                    }
                    fragment.binding.bannerPager.setAdapter(fragment.bannerAdapter);
                    fragment.bannerAdapter.setData(bannerList);
                    fragment.bannerAdapter.notifyDataSetChanged();
                    // Auto-scroll starts only for two or more banners, and any pending message 4
                    // is removed first so that only one scroll timer runs.
                    if (bannerList != null && bannerList.size() > 1) {
                        if (fragment.uiHandler.hasMessages(4)) {
                            fragment.uiHandler.removeMessages(4);
                        }
                        fragment.uiHandler.sendEmptyMessageDelayed(4, 5000L);
                        return;
                    }
                }
            } else {
                int visible = View.VISIBLE;
                if (what == 2) {
                    ArrayList categoryList = (ArrayList) message.getData().getSerializable("category_list");
                    // A null or empty category list leaves the current tabs untouched.
                    if (fragment.binding != null && categoryList != null && categoryList.size() != 0) {
                        fragment.binding.tabLayout.removeAllTabs();
                        // scrollable tabs when there are more than five categories
                        if (categoryList.size() > 5) {
                            fragment.binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                        } else {
                            fragment.binding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        }
                        // Each tab carries its CategoryInfo as its tag. The tab whose id equals
                        // the fragment's categoryId is selected as it is added, and an empty
                        // categoryId selects none here.
                        for (CategoryInfo info : (ArrayList<CategoryInfo>) categoryList) {
                            TabLayout.Tab tab = fragment.binding.tabLayout.newTab().setText(info.categoryName).setTag(info);
                            fragment.binding.tabLayout.addTab(tab);
                            if (!TextUtils.isEmpty(fragment.categoryId) && fragment.categoryId.equals(info.categoryId)) {
                                tab.select();
                            }
                        }
                    }
                } else if (what == 3) {
                    Bundle data = message.getData();
                    if (data == null) {
                        return;
                    }
                    ArrayList stickerSetData = (ArrayList) data.getSerializable("sticker_set_data");
                    // A missing or empty result is not shown; the worker handler gets message 104
                    // after 300 ms instead, and the progress container is left as it is.
                    if (stickerSetData == null || stickerSetData.size() <= 0) {
                        data.size();
                        fragment.categoryIds.size();
                        fragment.categoryNames.size();
                        fragment.workerHandler.sendEmptyMessageDelayed(104, 300L);
                        return;
                    }
                    StickerDownloadListFragment.showStickers(fragment, stickerSetData);
                    FragmentStickerDownloadListBinding binding = fragment.binding;
                    if (binding != null) {
                        // The spinner is hidden only after the stickers are shown.
                        binding.progressContainer.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    if (what == 6) {
                        // Unlike message 3, this path shows whatever list arrived, including null
                        // or empty, and does not touch the progress container.
                        StickerDownloadListFragment.showStickers(fragment,
                                (ArrayList) message.getData().getSerializable("sticker_set_data"));
                        return;
                    }
                    if (what == 9) {
                        Bundle data = message.getData();
                        // Without the sticker_set_data key, the empty text is hidden and the
                        // worker is asked through message 102 to produce the list instead.
                        if (data.containsKey("sticker_set_data")) {
                            ArrayList stickerSetData = (ArrayList) data.getSerializable("sticker_set_data");
                            // The empty text is VISIBLE for a null or empty result and GONE
                            // otherwise.
                            int emptyVisibility = stickerSetData != null && stickerSetData.size() != 0 ? View.GONE : visible;
                            fragment.binding.emptyTextView.setVisibility(emptyVisibility);
                            StickerDownloadListFragment.showStickers(fragment, stickerSetData);
                        } else {
                            fragment.binding.emptyTextView.setVisibility(View.GONE);
                            fragment.workerHandler.sendEmptyMessage(102);
                        }
                        // arg1 carries a View visibility constant chosen by the sender and applies
                        // to both the banner pager and the tab bar; for example, View.GONE hides
                        // both.
                        fragment.binding.bannerPager.setVisibility(message.arg1);
                        fragment.binding.tabLayout.setVisibility(message.arg1);
                        return;
                    }
                    if (what == 7) {
                        AppUtils.waitUntilAppVisible(fragment.hostActivity);
                        // A false result from AppUtils.waitUntilAppVisible routes to message 5,
                        // which shows the no-network state, instead of starting a load.
                        if (!AppUtils.waitUntilAppVisible(fragment.hostActivity)) {
                            fragment.uiHandler.sendEmptyMessage(5);
                            return;
                        }
                        fragment.binding.progressContainer.setVisibility(View.VISIBLE);
                        try {
                            // Once the category list has been fetched, with dataLoaded set by
                            // CategoryListTask, the worker gets message 101; otherwise the
                            // category request runs on a new thread, which sets the flag itself.
                            boolean dataLoaded = fragment.dataLoaded;
                            if (dataLoaded) {
                                fragment.workerHandler.sendEmptyMessage(101);
                            } else if (!dataLoaded) {
                                new Thread(new CategoryListTask(fragment, 0)).start();
                            }
                        } catch (Exception e) {
                        }
                        return;
                    }
                    if (what == 8) {
                        Context context;
                        int messageId;
                        // Integer.MIN_VALUE in arg1 selects the member email failure text; any
                        // other arg1 gives the generic download failure text.
                        if (message.arg1 == Integer.MIN_VALUE) {
                            context = fragment.hostActivity;
                            messageId = R.string.sticker_transaction_member_email_fail;
                        } else {
                            context = fragment.hostActivity;
                            messageId = R.string.sticker_transaction_download_fail;
                        }
                        StickerDownloadListFragment.showMessageDialog(fragment, context.getString(messageId),
                                fragment.closeAfterMessage);
                        return;
                    }
                    if (what == 4) {
                        // advance the banner to the next page, wrapping around at the end
                        if (fragment.binding != null) {
                            BannerAdapter bannerAdapter = fragment.bannerAdapter;
                            // With zero or one page nothing happens and message 4 is not
                            // re-posted, which stops auto-scrolling until a banner touch or
                            // message 1 posts it again.
                            if (bannerAdapter != null && bannerAdapter.getCount() > 1) {
                                // For example, with 3 pages and current item 2, nextItem is 3,
                                // which is not below 3, so the pager wraps to page 0.
                                int nextItem = fragment.binding.bannerPager.getCurrentItem() + 1;
                                if (nextItem < fragment.bannerAdapter.getCount()) {
                                    fragment.binding.bannerPager.setCurrentItem(nextItem, true);
                                } else {
                                    fragment.binding.bannerPager.setCurrentItem(0, true);
                                }
                                // Schedules the next advance five seconds later on this handler.
                                sendEmptyMessageDelayed(4, 5000L);
                                return;
                            }
                        }
                    } else if (what == 5) {
                        // Hides the list, tabs, banner and spinner and shows the empty-list text
                        // before offering the dialog.
                        fragment.binding.emptyStikerListTextView.setVisibility(View.VISIBLE);
                        fragment.binding.progressContainer.setVisibility(View.GONE);
                        fragment.binding.tabLayout.setVisibility(View.GONE);
                        fragment.binding.bannerPager.setVisibility(View.GONE);
                        fragment.binding.rvStickerList.setVisibility(View.GONE);
                        Activity activity = fragment.hostActivity;
                        // The dialog is built and shown only while the host activity is not
                        // finishing and the fragment is not being removed, because showing a
                        // dialog for a finishing activity can fail with a window token error.
                        if (activity != null && !activity.isFinishing() && !fragment.isRemoving()) {
                            // The dialog is built once and cached in pendingDialog; a repeated
                            // message 5 reuses it, and the isShowing check keeps it from being
                            // shown twice.
                            if (fragment.pendingDialog == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
                                builder.setTitle(R.string.app_name).setIcon(android.R.drawable.ic_dialog_alert)
                                        .setMessage(R.string.noNetwork)
                                        .setPositiveButton(R.string.ok, new DialogClickListener(15, fragment, true));
                                fragment.pendingDialog = builder.create();
                            }
                            Activity currentActivity = fragment.hostActivity;
                            if (currentActivity != null && !currentActivity.isFinishing() && !fragment.pendingDialog.isShowing()) {
                                fragment.pendingDialog.show();
                            }
                        }
                    }
                }
            }
        }
    }
}
