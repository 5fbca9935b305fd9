/*
 * Feeds two lifecycle observers into a function panel helper: one records the panel's template id,
 * and the other takes the function list and rebuilds the panel's grid. The list path reads the
 * stored template id to pick the column count. A non-null id must therefore have been delivered
 * before a non-empty list arrives while a grid view exists.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.widget.GridView;

import androidx.lifecycle.Observer;

import com.ixvinix.talrenor.ui.chatroom.adapter.CelebrityFunctionGridAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CelebrityFunctionObserver implements Observer {
    // 0: observes the template id, otherwise the function list
    public final int type;
    public final CelebrityFunctionPanelHelper panelHelper;

    public CelebrityFunctionObserver(CelebrityFunctionPanelHelper celebrityFunctionPanelHelper, int observerType) {
        this.type = observerType;
        this.panelHelper = celebrityFunctionPanelHelper;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int observerType = this.type;
        CelebrityFunctionPanelHelper celebrityFunctionPanelHelper = this.panelHelper;
        switch (observerType) {
            case 0: {
                String templateId = (String) value;
                celebrityFunctionPanelHelper.getClass();
                // Only stored; the grid picks it up on the next list.
                celebrityFunctionPanelHelper.templateId = templateId;
                break;
            }
            default: {
                List functions = (List) value;
                ArrayList functionList = celebrityFunctionPanelHelper.functionList;
                functions.size();
                // Without a peer member the list is ignored entirely rather than stored.
                if (celebrityFunctionPanelHelper.p2pMember != null) {
                    // The shared list is replaced in place, so anything holding functionList sees
                    // the new items.
                    functionList.clear();
                    functionList.addAll(functions);
                    // An empty list turns the arrow off and hides the panel.
                    if (functionList.isEmpty()) {
                        celebrityFunctionPanelHelper.updateArrowState(false);
                        celebrityFunctionPanelHelper.hidePanel();
                    } else {
                        GridView gridView = celebrityFunctionPanelHelper.gridView;
                        if (gridView != null) {
                            String templateId = celebrityFunctionPanelHelper.templateId;
                            // Throws NullPointerException when no template id has been stored.
                            templateId.getClass();
                            // "1" gives one column, "2" and "4" give two, and "3" and "6" give
                            // three. Any other id keeps the current column count.
                            switch (templateId) {
                                case "1":
                                    gridView.setNumColumns(1);
                                    break;
                                case "2":
                                case "4":
                                    gridView.setNumColumns(2);
                                    break;
                                case "3":
                                case "6":
                                    gridView.setNumColumns(3);
                                    break;
                            }
                            CelebrityFunctionGridAdapter celebrityFunctionGridAdapter = celebrityFunctionPanelHelper.gridAdapter;
                            // The adapter is built once, with the fragment's context and the
                            // member's user id. Later lists only reset its data and notify it.
                            if (celebrityFunctionGridAdapter == null) {
                                celebrityFunctionPanelHelper.gridAdapter = new CelebrityFunctionGridAdapter(celebrityFunctionPanelHelper.fragment.requireContext(), celebrityFunctionPanelHelper.p2pMember.userId);
                                celebrityFunctionPanelHelper.gridAdapter.setData(functionList);
                                gridView.setAdapter(celebrityFunctionPanelHelper.gridAdapter);
                            } else {
                                celebrityFunctionGridAdapter.setData(functionList);
                                celebrityFunctionPanelHelper.gridAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs even when the grid view is null, so the panel is shown for any
                        // non-empty list.
                        celebrityFunctionPanelHelper.updateArrowState(true);
                        celebrityFunctionPanelHelper.showPanel();
                    }
                }
                break;
            }
        }
    }
}
