/*
 * Handles clicks on the nickname screen. Mode 0 hides the keyboard and pops the back stack, which
 * leaves the screen without submitting anything. Other modes only clear the nickname field.
 */
package app.friend.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment;

import app.util.CommonUtils2;

public final class NickNameSetClickListener implements View.OnClickListener {
    public final int mode;

    public final NickNameSetFragment fragment;

    public NickNameSetClickListener(NickNameSetFragment nickNameSetFragment, int mode) {
        this.mode = mode;
        this.fragment = nickNameSetFragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        NickNameSetFragment nickNameSetFragment = this.fragment;
        switch (mode) {
            case 0:
                try {
                    // The keyboard is hidden before the pop, so it does not stay open over the
                    // previous screen; any exception in this branch is swallowed.
                    CommonUtils2.hideKeyboardForView(nickNameSetFragment.activity, nickNameSetFragment.nicknameEditText);
                    CommonUtils2.popBackStack(nickNameSetFragment.getParentFragmentManager());
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                // Empties only the text field; nothing is sent and the screen stays open.
                nickNameSetFragment.nicknameEditText.setText("");
                return;
        }
    }
}
