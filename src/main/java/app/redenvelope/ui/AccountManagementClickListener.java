/*
 * Routes the account management page's buttons by the action number fixed at construction. The
 * password actions make no request here. They post message 102 to the fragment's handler, with the
 * web page type in arg1 and the password action string in obj, and the request is made where that
 * message is handled.
 */
package app.redenvelope.ui;

import android.os.Message;
import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

/**
 * Buttons of the account page: 0 back, 1 changes and 2 recovers the wallet password (the worker
 * asks the server for the pay page, message 102), 3 loads the page again.
 */
public final class AccountManagementClickListener implements View.OnClickListener {

    public final AccountManagementFragment fragment;
    public final int action;

    public AccountManagementClickListener(AccountManagementFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                break;
            case 1:
            case 2:
                // A 102 still waiting in the queue means an earlier tap has not been taken up yet.
                // This tap is dropped so that no duplicate request is queued.
                if (fragment.handler.hasMessages(102)) return;
                fragment.binding.progressContainer.setVisibility(View.VISIBLE);
                // Action 1 maps to the change pair of values and 2 to the forget pair. Both values
                // travel in one message, so the page type stays tied to its action.
                String passwordAction = action == 1 ? SoltaRelConstants.ACTION_CHANGE_PASSWORD : SoltaRelConstants.ACTION_FORGET_PASSWORD;
                int type = action == 1 ? SoltaRelWebViewFragment.TYPE_CHANGE_PASSWORD : SoltaRelWebViewFragment.TYPE_FORGET_PASSWORD;
                Message.obtain(fragment.handler, 102, type, 0, passwordAction).sendToTarget();
                break;
            // Action 3, and any other value, reloads the page through showLoadingState.
            default:
                fragment.showLoadingState();
                break;
        }
    }
}
