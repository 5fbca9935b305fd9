/*
 * Supplies the two registration tabs to a ViewPager2: phone-number registration at position 0 and
 * email registration at every other position.
 */
package app.ui.callbacks;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment;
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment;

public final class RegisterPagerAdapter extends FragmentStateAdapter {
    @Override
    public final Fragment createFragment(int position) {
        // Any position other than 0, including out-of-range ones, yields the email fragment;
        // getItemCount keeps positions at 0 and 1.
        if (position == 0) {
            return new PhoneNumberRegisterFragment();
        }
        return new EmailRegisterFragment();
    }

    @Override
    public final int getItemCount() {
        return 2;
    }

    public RegisterPagerAdapter(Fragment fragment) {
        super(fragment);
    }
}
