/*
 * Drives a side panel of waiting members: a list backed by a WaitingMemberAdapter, a toggle button
 * that shows or hides that list, and the panel view around both. Callers add or remove PeerInfo
 * entries through the adapter and then call refreshVisible. That call hides the whole panel when
 * the adapter is empty, and when the panel becomes visible again it starts with the list
 * collapsed.
 */
package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.adapter.WaitingMemberAdapter;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

import java.util.ArrayList;

import app.ui.DragEventListener;
import app.ui.ItemDragStarter;

public class SideBarMemberPanel {
    public final ImageButton toggleButton;
    public final LinearLayout panelView;
    public final ListView memberListView;

    public final WaitingMemberAdapter adapter;

    public SideBarMemberPanel(Context context,
                              String selfMemberId,
                              LinearLayout panelView,
                              ImageButton toggleButton,
                              ListView memberListView) {
        this.toggleButton = toggleButton;
        this.panelView = panelView;
        this.memberListView = memberListView;

        // The adapter starts with an empty list. The list view gets a long-press handler that
        // starts a drag and a listener for drag events.
        adapter = new WaitingMemberAdapter(context, selfMemberId);
        adapter.setData(new ArrayList<>());
        memberListView.setAdapter(adapter);
        memberListView.setOnItemLongClickListener(new ItemDragStarter());
        memberListView.setOnDragListener(new DragEventListener());
    }

    /**
     * 新增參與者到等候名單內
     */
    public void addMemberToPosition(int index, PeerInfo addMember) {
        if (null != addMember) {
            adapter.addPeerInfo(index, addMember);
        }

    }

    public PeerInfo getPeerInfoByPosition(int position) {
        // Returns null for any position at or past the end of the adapter.
        return position < adapter.getCount() ? adapter.getItem(position) : null;
    }

    public boolean isMemberListEmpty() {
        return adapter.getCount() == 0;
    }

    /**
     * 要求 waiting member adapter update UI
     */
    public void notifyDataSetChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 只要 waitingAdapter 沒有資料, 就需要把 WaitingPanel 隱藏
     */
    public void refreshVisible() {
        if (adapter.isEmpty()) {
            panelView.setVisibility(View.GONE);
        } else if (panelView.getVisibility() != View.VISIBLE) {
            panelView.setVisibility(View.VISIBLE);

            memberListView.setVisibility(View.GONE);
            toggleButton.setImageResource(R.drawable.but_arrow_left);
        }

        // This runs in every case, so the list redraws even when the panel's visibility does not
        // change.
        adapter.notifyDataSetChanged();
    }

    public void release() {

        if (null != adapter) {
            adapter.release();
        }
    }

    public void removeMember(PeerInfo peerInfo) {
        if (peerInfo != null) {
            adapter.removePeerInfo(peerInfo);
        }
    }

    public int getVisibility() {
        return panelView.getVisibility();
    }

    public void setVisibility(int visibility) {
        panelView.setVisibility(visibility);
    }

    public void togglePanelVisible() {
        // The arrow points left while the list is collapsed and right while it is expanded, the
        // same pairing refreshVisible sets.
        if (memberListView.getVisibility() == ListView.VISIBLE) {
            memberListView.setVisibility(ListView.GONE);
            toggleButton.setImageResource(R.drawable.but_arrow_left);
        } else {
            memberListView.setVisibility(ListView.VISIBLE);
            toggleButton.setImageResource(R.drawable.but_arrow_right);
        }
    }
}
