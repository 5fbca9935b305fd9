/*
 * Manages a sliding grid panel of functions for the chat room's one-to-one peer. The constructor
 * wires the grid's item clicks, the arrow and overlay toggle listeners, and the two slide
 * animations. It also wires two observers on CelebrityFunctionViewModel, bound to the fragment's
 * view lifecycle. queryAndLoadCelebrityFunctions starts a view-model query for the peer, passing
 * the last stored query time, and the observers then receive the template and the function list.
 * doCelebrityFunction carries out one function. showPanel and hidePanel animate the grid and
 * switch the overlay and arrow icon.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.talrenor.R;
import com.ixvinix.talrenor.model.main.CelebrityFunction;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.ui.chatroom.adapter.CelebrityFunctionGridAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.CelebrityFunctionViewModel;

import app.chat.Member;
import app.chat.MsgDisplayMode;
import app.chat.notify.ChatNotifyHelper;
import app.dialog.DialogHelper;
import app.util.CommonUtils2;

import java.util.ArrayList;

/**
 * 編譯公眾號 Panel Grid
 */
public class CelebrityFunctionPanelHelper {
    /**
     * The reference is final, but the list itself is raw and can be changed.
     */
    public final ArrayList functionList = new ArrayList();
    public final TextView arrowView;
    public final View overlayView;
    public final GridView gridView;
    public final ChatRoomFragment fragment;
    public final CelebrityFunctionViewModel viewModel;
    public final PanelToggleClickListener showClickListener;
    public final PanelToggleClickListener hideClickListener;
    public final Animation slideInAnimation;
    public final Animation slideOutAnimation;
    public Member p2pMember;
    public String templateId;
    public CelebrityFunctionGridAdapter gridAdapter;

    public CelebrityFunctionPanelHelper(ChatRoomFragment fragment, TextView arrowView, View overlayView, GridView gridView) {
        // Both listeners share this helper and differ only in their mode, 0 or 1: showPanel puts
        // the mode-1 one on the overlay, and updateArrowState puts the mode-0 one on the arrow.
        this.showClickListener = new PanelToggleClickListener(this, 0);
        this.hideClickListener = new PanelToggleClickListener(this, 1);
        this.fragment = fragment;
        this.arrowView = arrowView;
        // Converts 2 dp of padding between the text and the arrow drawable into pixels.
        this.arrowView.setCompoundDrawablePadding((int) CommonUtils2.dpToPx(fragment.requireContext(), 2.0f));
        this.overlayView = overlayView;
        this.gridView = gridView;
        this.gridView.setOnItemClickListener(new CelebrityItemClickListener(this));
        // Because the provider is scoped to the fragment, it returns the same view-model instance
        // for that fragment.
        this.viewModel = new ViewModelProvider(fragment).get(CelebrityFunctionViewModel.class);
        this.slideInAnimation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_celebrity_function_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(fragment.requireContext(), R.anim.anim_celebrity_function_out);
        this.slideOutAnimation.setAnimationListener(new HidePanelAnimationListener(this));
        // getViewLifecycleOwner throws if the fragment has no view yet, so this constructor must
        // run after the fragment's view is created.
        this.viewModel.getTemplate().observe(fragment.getViewLifecycleOwner(), new CelebrityFunctionObserver(this, 0));
        this.viewModel.getCelebrityFunctionList().observe(fragment.getViewLifecycleOwner(), new CelebrityFunctionObserver(this, 1));
    }

    public void doCelebrityFunction(CelebrityFunction function) {
        String mode = function.funcType; // mode=2: send myMsg, otherwise open the link
        String isScreenshotLock = function.screenshotLock; // isScreenshotLock=Y
        // Only a funcType of "2" sends the message to the room. Any other value, including null
        // since "2".equals(null) is false, goes on to open the link.
        if ("2".equals(mode)) {
            String myMsg = function.message;
            ChatNotifyHelper.sendRoomMessage(this.fragment.requireContext(), this.fragment.getCurrentChatRoom(), myMsg);
            return;
        }
        String openURL = function.link;
        String title = function.title;
        // The size property is "3" unless viewType is "2". For example, viewType "2" with link
        // "x?auserid=1" and screenshotLock "Y" opens with size "2", the token flag true and the
        // collapsed flag true.
        String sizeProperty = String.valueOf(3);
        if ("2".equals(function.viewType)) {
            sizeProperty = "2";
        }
        boolean isTokenUrl = openURL != null && openURL.contains("auserid");
        boolean isBannerCollapsed = !TextUtils.isEmpty(isScreenshotLock) && isScreenshotLock.equals("Y");
        this.fragment.openLink(new OpenLinkObject(openURL, sizeProperty, null, title, null, isTokenUrl, isBannerCollapsed, true), false);
    }

    public void hidePanel() {
        if (this.gridView != null) {
            // The grid's visibility is not changed here; only the slide-out animation starts, and
            // its end is handled by HidePanelAnimationListener.
            this.gridView.startAnimation(this.slideOutAnimation);
        }
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.GONE);
            this.overlayView.setOnClickListener(null);
        }
        // The down arrow is restored only when the arrow is clickable, that is, when
        // updateArrowState(true) was the last call.
        if (this.arrowView != null && this.arrowView.isClickable()) {
            this.arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.btn_arrow_down));
        }
    }

    public boolean isPanelShowing() {
        // Reads the grid's visibility, which hidePanel does not change directly.
        return this.gridView != null && this.gridView.getVisibility() == View.VISIBLE;
    }

    public void queryAndLoadCelebrityFunctions() {
        this.p2pMember = this.fragment.getP2pMember();
        EnterprisePreferences enterprisePrefs = EnterprisePreferences.getInstance(this.fragment.requireContext());
        // Needs a non-null peer from the fragment. The time key is built from the peer's user id,
        // and a key with no stored value reads as "0".
        String timeKey = DialogHelper.buildTimeKey(enterprisePrefs, "EXTRA_FUNC_CONTENT_TIME_", p2pMember.userId);
        String lastQueryTime = enterprisePrefs.preferences.getString(timeKey, "0");
        this.viewModel.queryCelebrityFunctions(this.fragment.requireContext(), p2pMember.userId, this.p2pMember.hasLiveCelebrity(), lastQueryTime, MsgDisplayMode.Normal);
    }

    public void release() {
        if (this.gridView != null) {
            // Detaching the adapter and removing laid-out child views lets the grid drop its item
            // views.
            this.gridView.setAdapter(null);
            this.gridView.removeAllViewsInLayout();
        }
    }

    /**
     * true makes the arrow clickable with the show listener and an up icon; false removes the
     * listener, clickability and every compound drawable.
     */
    public final void updateArrowState(boolean enabled) {
        if (this.arrowView != null) {
            if (enabled) {
                this.arrowView.setOnClickListener(this.showClickListener);
                this.arrowView.setClickable(true);
                this.arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.btn_arrow_up));
                return;
            }
            this.arrowView.setOnClickListener(null);
            this.arrowView.setClickable(false);
            this.arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public final void showPanel() {
        // Other function panels are hidden first, so only this one is open.
        this.fragment.hideAllFunctionPanel();
        View mGridView = this.gridView;
        if (mGridView != null) {
            this.overlayView.setVisibility(View.VISIBLE);
            // A click on the overlay hides the panel through the mode-1 listener.
            this.overlayView.setOnClickListener(this.hideClickListener);
            mGridView.startAnimation(this.slideInAnimation);
            mGridView.setVisibility(View.VISIBLE);
        }
        if (this.arrowView != null) {
            this.arrowView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(this.fragment.requireContext(), R.drawable.btn_arrow_up));
        }
    }
}
