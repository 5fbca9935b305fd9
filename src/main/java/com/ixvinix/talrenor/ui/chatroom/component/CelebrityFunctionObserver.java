package com.ixvinix.talrenor.ui.chatroom.component;

import android.widget.GridView;

import androidx.lifecycle.Observer;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.CelebrityFunctionGridAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Type 0 stores the template id, and the list observer later reads it to choose the grid column
 * count.
 */
public final class CelebrityFunctionObserver implements Observer {
    // 0: observes the template id, otherwise the function list
    public final int type;
    public final CelebrityFunctionPanelHelper panelHelper;

    public CelebrityFunctionObserver(CelebrityFunctionPanelHelper celebrityFunctionPanelHelper, int i) {
        this.type = i;
        this.panelHelper = celebrityFunctionPanelHelper;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.type;
        CelebrityFunctionPanelHelper celebrityFunctionPanelHelper = this.panelHelper;
        switch (i) {
            case 0: {
                String str = (String) obj;
                celebrityFunctionPanelHelper.getClass();
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                celebrityFunctionPanelHelper.templateId = str;
                break;
            }
            default: {
                List list = (List) obj;
                ArrayList arrayList = celebrityFunctionPanelHelper.functionList;
                list.size();
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                // The list is ignored until a member is set, because the adapter needs its
                // memberId.
                if (celebrityFunctionPanelHelper.p2pMember != null) {
                    arrayList.clear();
                    arrayList.addAll(list);
                    // An empty list hides the panel and resets the arrow instead of showing an
                    // empty grid.
                    if (arrayList.isEmpty()) {
                        celebrityFunctionPanelHelper.updateArrowState(false);
                        celebrityFunctionPanelHelper.hidePanel();
                    } else {
                        GridView gridView = celebrityFunctionPanelHelper.gridView;
                        if (gridView != null) {
                            String str2 = celebrityFunctionPanelHelper.templateId;
                            // This throws if no template id has arrived yet, so the id must be
                            // observed before a non-empty list.
                            str2.getClass();
                            // For ids 1, 2, 4, 3 and 6 the column count is set to 1, 2 or 3. Any
                            // other id keeps the grid's current count.
                            switch (str2) {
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
                            // The adapter is created once and given the shared list. Later updates
                            // reuse it and only trigger a refresh.
                            if (celebrityFunctionGridAdapter == null) {
                                celebrityFunctionPanelHelper.gridAdapter = new CelebrityFunctionGridAdapter(celebrityFunctionPanelHelper.fragment.requireContext(), celebrityFunctionPanelHelper.p2pMember.userId);
                                celebrityFunctionPanelHelper.gridAdapter.setData(arrayList);
                                gridView.setAdapter(celebrityFunctionPanelHelper.gridAdapter);
                            } else {
                                celebrityFunctionGridAdapter.setData(arrayList);
                                celebrityFunctionPanelHelper.gridAdapter.notifyDataSetChanged();
                            }
                        }
                        celebrityFunctionPanelHelper.updateArrowState(true);
                        celebrityFunctionPanelHelper.showPanel();
                    }
                }
                break;
            }
        }
    }
}
