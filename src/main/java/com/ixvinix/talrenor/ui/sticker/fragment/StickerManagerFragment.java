/*
 * Lets the user reorder sticker sets by dragging them in a list, with a back action and a toolbar
 * item that opens purchase history. Every start hides the bottom navigation and runs
 * StickerLoadTask to load the list. The adapter starts drags through onStarDrag, which hands them
 * to the ItemTouchHelper built in onViewCreated. When the fragment stops with orderChanged set, it
 * writes a tab order for each listed set, first row highest, and then clears the legacy helper's
 * cached set list. The adapter is released when the view is destroyed.
 */
package com.ixvinix.talrenor.ui.sticker.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerManagerAdapter;
import com.ixvinix.talrenor.ui.sticker.component.OnStartDragListener;

import app.listener.DialogClickListener;
import app.fans.handlers.ClickDispatcher;
import app.message.sync.MessageSyncHandler;
import app.sticker.history.PurchaseHistoryMenuListener;
import app.sticker.history.StickerLoadTask;
import app.sticker.history.StickerReorderCallback;
import app.util.ActivityUtils;
import sticker.StickerSet;

import util.ListUtils;

import crypto.StringUtils;

import java.util.ArrayList;

public class StickerManagerFragment extends MemoryDumpFragment implements OnStartDragListener {
    public RecyclerView recyclerView;
    public StickerManagerAdapter adapter;
    public final DialogClickListener adapterListener = new DialogClickListener(this, 12);
    public Activity activity;
    /**
     * Only onStop reads this flag, and when it is true onStop saves the whole current order.
     */
    public boolean orderChanged;
    public ItemTouchHelper itemTouchHelper;
    public ProgressDialog progressDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("StickerManagerFragment", "onAttach");
        super.onAttach(context);
        // The host must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.log("StickerManagerFragment", " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log("StickerManagerFragment", " onCreateView");
        return inflater.inflate(R.layout.fragment_sticker_manager, null);
    }

    @Override
    public void onDestroy() {
        LogUtil.log("StickerManagerFragment", " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("StickerManagerFragment", " onDestroyView");
        super.onDestroyView();
        // Releasing and nulling the adapter means any later onStop returns before saving, because
        // of its adapter null check.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onDetach() {
        LogUtil.log("StickerManagerFragment", " onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.log("StickerManagerFragment", " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log("StickerManagerFragment", " onResume");
        super.onResume();
    }

    @Override
    public void onStarDrag(RecyclerView.ViewHolder viewHolder) {
        // itemTouchHelper is set in onViewCreated, so a drag that starts before the view exists
        // would hit a null reference.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStart() {
        LogUtil.log("StickerManagerFragment", " onStart");
        super.onStart();
        ActivityUtils.hideBottomNav(activity);
        // A new load task runs on every start, so the list is rebuilt each time the fragment
        // becomes visible again.
        new StickerLoadTask(this).execute();
    }

    @Override
    public void onStop() {
        LogUtil.log("StickerManagerFragment", " onStop");
        super.onStop();
        if (orderChanged) {
            // This early return also skips the cache clear in the finally block below.
            if(adapter == null){
                return;
            }
            Activity resettle = activity;
            // The cast assumes the adapter's data is an ArrayList of StickerSet.
            ArrayList<StickerSet> stickerTabOrderSettingsList = (ArrayList<StickerSet>) adapter.getCurrentData();
            try {
                if(stickerTabOrderSettingsList != null) {
                    // Orders count down from size - 1 to 0. For example, with three sets the rows
                    // get 2, 1 and 0 from top to bottom.
                    int order = stickerTabOrderSettingsList.size() - 1;
                    for (int i = 0; i < stickerTabOrderSettingsList.size(); ++i) {
                        StickerSet stickerSet = stickerTabOrderSettingsList.get(i);
                        // Sets that are not stickers update both the sticker table and the
                        // resource XMLs. Sticker sets update only the table, and only when
                        // isInStickerData is true. Every row uses up one order number either way.
                        if (!stickerSet.isSticker()) {
                            ContentValues values = new ContentValues();
                            values.put("TAB_ORDER", String.valueOf(order));
                            MessageSyncHandler.getInstance().updateStickerData(resettle, StickerDataTable.getTableName(), values, new String[]{"STICKER_SET"}, new String[]{stickerSet.set}, stickerSet.set, true);
                            MessagePlusLegacyDaoHelper.getInstance(resettle).updateStickerTabOrderIntoResourceXmls(stickerSet.set, String.valueOf(order));
                        } else {
                            if (stickerSet.isInStickerData) {
                                ContentValues values = new ContentValues();
                                values.put("TAB_ORDER", String.valueOf(order));
                                MessageSyncHandler.getInstance().updateStickerData(resettle, StickerDataTable.getTableName(), values, new String[]{"STICKER_SET"}, new String[]{stickerSet.set}, stickerSet.set, true);
                            }
                        }
                        order--;
                    }
                }
            } catch (Exception ex) {
                // orderChanged stays set, so the whole order is written again on the next stop.
                LogUtil.log("StickerManagerFragment", "tab order save failed: " + ex);
            } finally {
                // The cache is cleared even after a failed write, so the next read through the
                // helper does not return the list as cached before the write.
                MessagePlusLegacyDaoHelper.getInstance(resettle).clearStickerSetDataListCache();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.log("StickerManagerFragment", " onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        StringUtils.setupFragment(this);
        recyclerView = view.findViewById(R.id.rv_record);
        Toolbar toolbar = view.findViewById(R.id.title_bar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 25));
        // The menu item is always shown as an action, titled with the iconRecord string, and its
        // tap goes to PurchaseHistoryMenuListener.
        toolbar.getMenu().add(getString(R.string.iconRecord))
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS).setOnMenuItemClickListener(new PurchaseHistoryMenuListener(this));
        adapter = new StickerManagerAdapter(activity, adapterListener, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        ItemTouchHelper.Callback callback = new StickerReorderCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        ListUtils.applyToViews((ViewGroup) view, false);
    }
}
