/*
 * Click handler for the Cool Plus settings screen, chosen by mode. Mode 0 pops the parent back
 * stack. Mode 1 puts StickerManagerFragment into R.id.fragmentArea, and any other value puts
 * StickerPurchaseHistoryFragment there, both with null arguments. Failures, such as a detached
 * fragment whose parent manager cannot be reached, are swallowed, and the click then does nothing.
 */
package app.callbacks;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.more.fragment.CoolPlusSettingFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPurchaseHistoryFragment;

import app.util.CommonUtils2;

public final class CoolPlusClickListener implements View.OnClickListener {
    public final CoolPlusSettingFragment fragment;
    public final int mode;

    public CoolPlusClickListener(final CoolPlusSettingFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        try {
            switch (mode) {
                case 0 -> {
                    CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                }

                case 1 -> {
                    CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(),
                            StickerManagerFragment.class, R.id.fragmentArea, null);
                }

                default -> {
                    CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(),
                            StickerPurchaseHistoryFragment.class, R.id.fragmentArea, null);
                }
            }
        } catch (Exception e) {
        }
    }
}
