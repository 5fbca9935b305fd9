/*
 * Shows the user's sticker purchase history in a list, with a refresh button, a loading layout and
 * an empty view. Each resume picks a path: if preferences say transactions were already checked,
 * StickerPurchaseHistoryLoadTask runs; otherwise loadHistory either starts
 * StickerPurchaseHistorySyncTask or shows a no-network dialog. The adapter is created in
 * onViewCreated and released in onStop. The shared downloader singleton is released when the
 * fragment is destroyed.
 */
package com.ixvinix.talrenor.ui.sticker.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerTransactionHistoryAdapter;
import com.ixvinix.talrenor.ui.sticker.component.ItemClickSupport;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionHistoryDownloader;

import util.ListUtils;

import app.util.ActivityUtils;
import app.util.AppUtils;

import app.sticker.history.StickerPurchaseHistoryClickListener;
import app.sticker.history.StickerPurchaseHistoryItemClickListener;
import app.sticker.history.StickerPurchaseHistoryLoadTask;
import app.sticker.history.StickerPurchaseHistorySyncTask;

import crypto.StringUtils;
import app.dialog.DialogHelper;

public class StickerPurchaseHistoryFragment extends MemoryDumpFragment {
   public ImageButton refreshButton;
   public RecyclerView historyList;
   public RelativeLayout loadingLayout;
   public TextView emptyView;
   public StickerTransactionHistoryAdapter adapter;
   public Activity activity;
   /**
    * The refresh button and the toolbar navigation both use StickerPurchaseHistoryClickListener
    * and are told apart by its second argument, 1 here and 0 for navigation.
    */
   public final StickerPurchaseHistoryClickListener refreshListener = new StickerPurchaseHistoryClickListener(this, 1);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("StickerPurchaseHistoryFragment", "onAttach");
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onCreateView");
        // Inflating with a null parent means the root view's layout params do not come from the
        // container.
        return inflater.inflate(R.layout.fragment_sticker_purchase_history, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onDestroy");
        super.onDestroy();
        // This acts on the single downloader returned by instance(), not on a copy owned by this
        // fragment.
        StickerTransactionHistoryDownloader.instance().release();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onResume");
        super.onResume();
        ActivityUtils.hideBottomNav(activity);
        // A stored "checked" flag selects the load task. Without it, loadHistory decides whether
        // to sync.
        if (AppPreferences2.isTransactionBeenChecked()) {
            new StickerPurchaseHistoryLoadTask(this).execute();
        } else {
            loadHistory();
        }
    }

    public final void loadHistory() {
        // When waitUntilAppVisible returns false, a cancelable dialog with the app name and the
        // noNetwork message is shown with a confirm button that has no listener, and no sync task
        // starts.
        if (!AppUtils.waitUntilAppVisible(activity)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
            builder.setCancelable(true);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.noNetwork);
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
            return;
        }

        new StickerPurchaseHistorySyncTask(this).execute();
    }

    @Override
    public void onStart() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onStop");
        super.onStop();
        // After this, adapter stays null until onViewCreated creates a new one.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log("StickerPurchaseHistoryFragment", "StickerPurchaseHistoryFragment onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        StringUtils.setupFragment(this);
        refreshButton = (ImageButton) view.findViewById(R.id.btn_refresh);
        historyList = (RecyclerView) view.findViewById(R.id.history_list_view);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        emptyView = (TextView) view.findViewById(R.id.empty_view);
        refreshButton.setOnClickListener(refreshListener);
        ItemClickSupport.addTo(historyList).setOnItemClickListener(new StickerPurchaseHistoryItemClickListener(this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, layoutManager.getOrientation());
        historyList.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that adapter changes do not change its own size, so it
        // does not re-measure for them.
        historyList.setHasFixedSize(true);
        Drawable divide = ContextCompat.getDrawable(activity, R.drawable.std_line);
        // The divider is added only when the std_line drawable resolves. If it doesn't, the list
        // shows no divider at all.
        if (divide != null) {
            dividerItemDecoration.setDrawable(divide);
            historyList.addItemDecoration(dividerItemDecoration);
        }

        // The adapter is built here, and onStop is the only place that releases it.
        adapter = new StickerTransactionHistoryAdapter(activity);
        Toolbar toolbar = view.findViewById(R.id.title_bar);
        toolbar.setNavigationOnClickListener(new StickerPurchaseHistoryClickListener(this, 0));
        ListUtils.applyToViews((ViewGroup) view, false);
    }
}
