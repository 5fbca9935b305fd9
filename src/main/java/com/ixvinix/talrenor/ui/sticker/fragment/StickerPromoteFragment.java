/*
 * Lets the user recommend a sticker set with a message. The set must be given through
 * setStickSetData before onCreate; without it, the fragment pops itself off the back stack. With a
 * set, onCreate starts StickerPromotePreviewTask. The view comes from view binding, with back and
 * done buttons wired to their listeners. recordRecommend increments a per-set counter in
 * preferences and then starts StickerPromoteSendTask with the message. The bitmap is recycled when
 * the fragment is destroyed.
 */
package com.ixvinix.talrenor.ui.sticker.fragment;

import app.listener.DialogClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talrenor.databinding.FragmentBroadcastStickerPromoteBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastCommonFragment;

import util.ListUtils;

import sticker.StickerSet;

import app.util.ActivityUtils;
import app.util.CommonUtils2;

import app.sticker.history.PromoteSendListener;
import app.sticker.history.StickerPromotePreviewTask;
import app.sticker.history.StickerPromoteSendTask;

public class StickerPromoteFragment extends BroadcastCommonFragment {
    public StickerSet stickerSet;
    public FragmentBroadcastStickerPromoteBinding binding = null;
    public Bitmap bitmap;
    public Activity activity;
    public ProgressDialog progressDialog;
    public final DialogClickListener backListener = new DialogClickListener(this, 13);
    public final PromoteSendListener doneListener = new PromoteSendListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no set there is nothing to promote, so the fragment leaves the back stack and no
        // preview task is started.
        if (stickerSet == null) {
            CommonUtils2.popBackStack(getParentFragmentManager());
            return;
        }
        new StickerPromotePreviewTask(this).execute();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        binding = FragmentBroadcastStickerPromoteBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle frees the bitmap's pixel memory. Nulling the field stops a recycled bitmap from
        // being drawn or recycled again.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is dropped so the destroyed view hierarchy is not kept alive by the
        // fragment.
        binding = null;
    }

    @Override
    public void onDetach() {
        LogUtil.log("StickerPromoteFragment", "StickerPromoteFragment onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.hideBottomNav(this.activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // This uses binding, which is still set here because onStop runs before onDestroyView.
        CommonUtils2.hideKeyboardForView(activity, binding.etMessage);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        binding.btnBack.setOnClickListener(backListener);
        binding.btnDone.setOnClickListener(doneListener);
        ListUtils.applyToViews(binding.getRoot(), false);
    }

    /**
     * This must run before onCreate, since onCreate checks the field.
     */
    public void setStickSetData(StickerSet stickerSet) {
        this.stickerSet = stickerSet;
    }

    public static void recordRecommend(StickerPromoteFragment fragment, String message) {
        String setId = fragment.stickerSet.set;
        // The counter key is "RECOMMEND_STICKER_COUNT_" plus the set id, with 0 when absent. The
        // first recommendation stores 1, the second stores 2, and so on. The fragment must already
        // hold a set, or this throws NullPointerException.
        int count = AppPreferences2.messagePrefs.getInt("RECOMMEND_STICKER_COUNT_" + setId, 0);
        SharedPreferences.Editor edit = AppPreferences2.messagePrefs.edit();
        edit.putInt("RECOMMEND_STICKER_COUNT_" + fragment.stickerSet.set, count + 1);
        edit.apply();
        // The counter is written with apply, which does not block, and it goes up before the send
        // starts, whatever the send's outcome.
        new StickerPromoteSendTask(fragment).execute(message);
    }
}
