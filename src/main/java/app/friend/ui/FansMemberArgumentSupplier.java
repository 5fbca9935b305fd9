/*
 * Supplies values for a FansMemberAllInOneFragment when invoked, and mode chooses which value.
 * Mode 0 returns the required member userId from the fragment arguments. Mode 1 returns an
 * optional second userId. Any other mode builds a MemberAllInOneViewModelFactory for the fragment.
 */
package app.friend.ui;

import android.os.BaseBundle;

import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment;
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneViewModelFactory;
import kotlin.jvm.functions.Function0;

public final class FansMemberArgumentSupplier implements Function0 {
    public final int mode;

    public final FansMemberAllInOneFragment fragment;

    public FansMemberArgumentSupplier(FansMemberAllInOneFragment fansMemberAllInOneFragment, int mode) {
        this.mode = mode;
        this.fragment = fansMemberAllInOneFragment;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        FansMemberAllInOneFragment fansMemberAllInOneFragment = this.fragment;
        switch (mode) {
            case 0:
                BaseBundle arguments = fansMemberAllInOneFragment.getArguments();
                // A missing arguments bundle and a missing BUNDLE_KEY_USERID entry both end in the
                // NullPointerException below, so callers in mode 0 must supply this key.
                if (arguments != null) {
                    String string = arguments.getString("BUNDLE_KEY_USERID");
                    if (string != null) {
                        return string;
                    }
                }
                throw new NullPointerException("no member userId");
            case 1:
                BaseBundle argumentBundle = fansMemberAllInOneFragment.getArguments();
                // Unlike mode 0, a missing value is allowed here: no bundle, or no
                // BUNDLE_KEY_EA_USERID entry, yields null.
                if (argumentBundle != null) {
                    return argumentBundle.getString("BUNDLE_KEY_EA_USERID");
                }
                return null;
            default:
                // This mode creates a new factory on every invoke.
                return new MemberAllInOneViewModelFactory(fansMemberAllInOneFragment);
        }
    }
}
