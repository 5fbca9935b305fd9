/*
 * Builds the sticker settings screen from a view binding and restores three sticker toggles from
 * AppPreferences2. Three buttons get CoolPlusClickListener instances and three toggles get
 * SettingsToggleListener instances. Each listener is built with this fragment and an index that is
 * distinct within its class. Everything is wired and restored in onViewCreated. The binding exists
 * only between onCreateView and onDestroyView, so any code that reaches it through the fragment
 * must run inside that window.
 */
package com.ixvinix.talrenor.ui.more.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talrenor.databinding.FragmentSettingCoolplusBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import util.ListUtils;

import app.callbacks.CoolPlusClickListener;
import app.callbacks.SettingsToggleListener;

public class CoolPlusSettingFragment extends Fragment {

    private static final String TAG = "CoolPlusSettingFragment";
    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so it is null whenever the
     * fragment has no view.
     */
    public FragmentSettingCoolplusBinding binding;
    /**
     * Both click listeners share one class and differ only by index: 0 serves the back button, 1
     * the sticker manager, and 2 (declared further down) the sticker record button.
     */
    public final CoolPlusClickListener backButtonListener = new CoolPlusClickListener(this, 0);
    public final CoolPlusClickListener stickerManagerListener = new CoolPlusClickListener(this, 1);

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.d(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSettingCoolplusBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Releases the view hierarchy, because the fragment instance can outlive its view, for
        // example while it sits on the back stack.
        binding = null;
    }

    @Override
    public void onDetach() {
        LogUtil.d(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * These are fields, so each listener is created once per fragment and reused if the view is
     * recreated.
     */
    public final SettingsToggleListener soundStickerListener = new SettingsToggleListener(this, 0);
    public final SettingsToggleListener animStickerPreviewListener = new SettingsToggleListener(this, 1);
    public final SettingsToggleListener staticStickerPreviewListener = new SettingsToggleListener(this, 2);
    public final CoolPlusClickListener stickerRecordListener = new CoolPlusClickListener(this, 2);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Listeners are attached before the setChecked calls below, so restoring a stored state
        // that differs from the layout's initial state also fires the matching toggle listener.
        binding.backButton.setOnClickListener(backButtonListener);
        binding.stickerManagerButton.setOnClickListener(stickerManagerListener);
        binding.btnSoundSticker.setOnCheckedChangeListener(soundStickerListener);
        binding.btnAnimStickerPreview.setOnCheckedChangeListener(animStickerPreviewListener);
        binding.btnStaticStickerPreview.setOnCheckedChangeListener(staticStickerPreviewListener);
        binding.stickerRecordButton.setOnClickListener(stickerRecordListener);

        // The flag is stored as a string and defaults to "Y", so a missing key shows the switch
        // on; any value other than exactly "Y" shows it off.
        String soundEnabled = AppPreferences2.messagePrefs.getString("IS_TURN_ON_SOUND_STICKER", "Y");
        binding.btnSoundSticker.setChecked("Y".equals(soundEnabled));
        boolean animPreviewEnabled = AppPreferences2.isAnimationStickerPreviewEnabled();
        binding.btnAnimStickerPreview.setChecked(animPreviewEnabled);
        boolean staticPreviewEnabled = AppPreferences2.isStaticStickerPreviewEnabled();
        binding.btnStaticStickerPreview.setChecked(staticPreviewEnabled);

        ViewGroup rootView = binding.getRoot();
        // Every settings screen here ends with the same shared layout adjustment on its root,
        // always passing false.
        ListUtils.adjustView(rootView, false);
    }
}
