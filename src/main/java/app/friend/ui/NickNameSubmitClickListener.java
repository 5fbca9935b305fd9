/*
 * Checks the trimmed nickname on a click. A valid name hides the keyboard and starts an
 * "updateNickname" ApiCoroutineTask with the fragment as its callback. An invalid name instead
 * shows an alert that states the name rule. Any exception along the way is swallowed.
 */
package app.friend.ui;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment;

import app.util.CommonUtils2;

public final class NickNameSubmitClickListener implements View.OnClickListener {

    public final NickNameSetFragment fragment;

    public NickNameSubmitClickListener(NickNameSetFragment nickNameSetFragment) {
        this.fragment = nickNameSetFragment;
    }

    @Override
    public final void onClick(View view) {
        NickNameSetFragment nickNameSetFragment = this.fragment;
        try {
            String trim = nickNameSetFragment.nicknameEditText.getText().toString().trim();
            // Length is counted after trimming, and both bounds are inclusive. For example, "a"
            // fails, "ab" passes, 20 characters pass and 21 fail. Spaces at either end are not
            // counted.
            if (trim.length() >= 2 && trim.length() <= 20) {
                CommonUtils2.hideKeyboardForView(nickNameSetFragment.activity, nickNameSetFragment.nicknameEditText);
                new ApiCoroutineTask(nickNameSetFragment.activity.getString(R.string.proccessing), nickNameSetFragment, true, trim).execute(nickNameSetFragment, "updateNickname");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(nickNameSetFragment.activity);
            // Because the dialog cannot be cancelled, it closes only through its confirm button,
            // and the button's null listener just dismisses it.
            builder.setCancelable(false);
            builder.setTitle(R.string.MessagePlusMessage);
            builder.setMessage(R.string.yourNameRule);
            builder.setPositiveButton(nickNameSetFragment.activity.getString(R.string.confirm), null);
            builder.create();
            builder.show();
        } catch (Exception e) {
        }
    }
}
