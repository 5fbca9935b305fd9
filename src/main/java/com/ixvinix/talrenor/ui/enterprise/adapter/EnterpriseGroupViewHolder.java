/*
 * Concrete row holder that hands its item view to the enterprise group adapter's base holder.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter;

import android.view.View;

public final class EnterpriseGroupViewHolder extends EnterpriseGroupListAdapter.ViewHolder {

    public EnterpriseGroupViewHolder(View itemView) {
        super(itemView);
    }
}
