/*
 * Lets the user pick one of two conference modes from a list and confirm the choice. The view
 * comes from a generated binding created in onCreateView and released in onDestroyView.
 * onViewCreated wires the list, finish and back controls to listeners created once per fragment
 * instance and fills the adapter with the two mode labels. The finish button starts enabled only
 * if the adapter already reports a selection, and the bottom navigation is hidden on every resume.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import app.ui.listeners.LeaveMessageItemClickListener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrenor.R;
import com.talrenor.databinding.FragmentConferenceModeChooserBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceModeChooserAdapter;

import util.ListUtils;

import app.fans.handlers.ClickDispatcher;

import app.webrtc.listener.ConferenceModeChooserClickListener;

import java.util.ArrayList;

import app.util.ActivityUtils;

public class ConferenceModeChooserFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "ConferenceModeChooserFragment";

    public static final String BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id";

    /**
     * Set from the attaching context in onAttach; a context that is not an Activity makes that
     * cast throw.
     */
    public Activity activity;
    public String eaUserId;

    public ConferenceModeChooserAdapter modeAdapter;
    public FragmentConferenceModeChooserBinding binding;

    /**
     * Built once with the fragment, so the same listener objects are reattached each time the view
     * is recreated.
     */
    public final LeaveMessageItemClickListener itemClickListener = new LeaveMessageItemClickListener(this, 1);
    public final ClickDispatcher backClickListener = new ClickDispatcher(this, 9);
    public final ConferenceModeChooserClickListener finishClickListener = new ConferenceModeChooserClickListener(this);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, "onAttach");
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // eaUserId is null when arguments are missing or lack the key.
        this.eaUserId = (bundle != null) ? bundle.getString(BUNDLE_KEY_EA_USER_ID) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onCreateView");
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        this.binding = FragmentConferenceModeChooserBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onDestroyView");
        super.onDestroyView();
        // Both refer to the destroyed view hierarchy, so they are cleared to keep it from staying
        // reachable; binding must not be used again until onCreateView runs.
        this.modeAdapter = null;
        this.binding = null;
    }

    @Override
    public void onPause() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onResume");
        super.onResume();
        // Run on every resume rather than once, so the navigation is hidden again whenever this
        // fragment returns to the foreground.
        ActivityUtils.hideBottomNav(this.activity);
    }

    @Override
    public void onStart() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        LogUtil.log(ConferenceModeChooserFragment.LOG_TAG, " onViewCreated");
        super.onViewCreated(itemView, savedInstanceState);
        this.binding.listView.setOnItemClickListener(this.itemClickListener);
        this.binding.finish.setOnClickListener(this.finishClickListener);
        this.binding.btnBack.setOnClickListener(this.backClickListener);

        // List order fixes adapter positions: position 0 is the two-way label and 1 the one-way
        // label.
        ArrayList<String> modeList = new ArrayList<>();
        modeList.add(this.activity.getString(R.string.conference_mode_twoway));
        modeList.add(this.activity.getString(R.string.conference_mode_oneway));
        this.modeAdapter = new ConferenceModeChooserAdapter(this.activity, modeList);

        this.binding.listView.setAdapter(this.modeAdapter);
        if (this.modeAdapter != null) {
            // Finish is enabled only with a selection: getSelectPosition() of 0 or 1 enables it,
            // -1 disables it.
            this.binding.finish.setEnabled(this.modeAdapter.getSelectPosition() >= 0);
        } else {
            this.binding.finish.setEnabled(false);
        }
        ListUtils.adjustLayout((ViewGroup) itemView, false);
    }
}
