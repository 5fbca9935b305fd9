/*
 * Click handler for the celebrity function panel whose action is fixed by type: 0 toggles the
 * panel, and any other value only hides it.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

public final class PanelToggleClickListener implements View.OnClickListener {
    public final CelebrityFunctionPanelHelper panelHelper;
    public final int type;

    public PanelToggleClickListener(CelebrityFunctionPanelHelper helper, int type) {
        this.type = type;
        this.panelHelper = helper;
    }

    @Override
    public final void onClick(View view) {
        CelebrityFunctionPanelHelper panelHelper = this.panelHelper;
        switch (this.type) {
            case 0:
                // The grid's visibility decides the toggle: a visible grid is hidden, and an
                // invisible or gone grid is shown.
                if (panelHelper.gridView.getVisibility() == View.VISIBLE) {
                    panelHelper.hidePanel();
                } else {
                    panelHelper.showPanel();
                }
                break;
            default:
                panelHelper.hidePanel();
                break;
        }
    }
}
