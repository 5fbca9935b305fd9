/*
 * Runnable that replaces the web view screen with phone change. It pops one entry from the parent
 * fragment manager, then places PhoneChangeFragment in R.id.fragmentArea without arguments.
 */
package app.redenvelope.ui;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment;

import app.util.CommonUtils2;

public final class PhoneChangeNavigator implements Runnable {

    public final SoltaRelWebViewFragment fragment;

    public PhoneChangeNavigator(SoltaRelWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // If the fragment is detached, getParentFragmentManager throws IllegalStateException, and
        // the catch turns the run into a no-op.
        try {
            FragmentManager manager = fragment.getParentFragmentManager();
            CommonUtils2.popBackStack(manager);
            CommonUtils2.replaceFragmentByClass(manager, PhoneChangeFragment.class, R.id.fragmentArea, null);
        } catch (Exception e) {
        }
    }
}
