/*
 * Grid item click handler for the celebrity function panel that runs the tapped function through
 * the panel helper and then hides the panel.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;
import android.widget.AdapterView;

import com.ixvinix.talrenor.model.main.CelebrityFunction;

public final class CelebrityItemClickListener implements AdapterView.OnItemClickListener {
    public final CelebrityFunctionPanelHelper helper;

    public CelebrityItemClickListener(CelebrityFunctionPanelHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CelebrityFunctionPanelHelper panelHelper = helper;
        try {
            // The adapter item is cast to CelebrityFunction; if the cast or the function call
            // throws, the exception is caught and hidePanel is not reached, so the panel stays
            // open.
            CelebrityFunction item = (CelebrityFunction) parent.getAdapter().getItem(position);
            panelHelper.doCelebrityFunction(item);
            panelHelper.hidePanel();
        } catch (Exception e) {
        }
    }
}
