/*
 * Applies the results of the account management page's background work to its views on the main
 * thread. It holds the fragment only weakly and ignores a message once the fragment is gone,
 * detached or without its view binding. Every case hides the progress indicator except case 2,
 * which hides the function layout and shows the retry layout. Message 1 uses the fragment's
 * bindingAccount and the stored IS_UPGRADE flag to decide which buttons appear, and message 3
 * opens the pay web page with the parameters carried in obj.
 */
package app.redenvelope.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import com.talrenor.databinding.FragmentAccountManagementBinding;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import app.util.CommonUtils2;

import java.lang.ref.WeakReference;

/**
 * The answers of the account page's worker, on the main thread: 1 the binding is loaded (the
 * functions show; the wallet password ones only for a temporary account, the upgrade only when the
 * server asks for it), 2 no answer (the retry layout), 3 the pay page of a password action (obj
 * the page's parameters, arg1 its type), 4 a server text.
 */
public final class AccountManagementHandler extends Handler {

    /**
     * The constructor leaves this null, and while it is null or cleared every message is ignored.
     */
    public WeakReference<AccountManagementFragment> fragmentRef;

    public AccountManagementHandler() {
        // Bound to the main looper, so the view changes below run on the UI thread whichever
        // thread sends the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
        AccountManagementFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        // A message that arrives after the page's view is gone has nothing to update, so it is
        // dropped here.
        if (fragment == null || !fragment.isAdded() || fragment.binding == null) return;
        FragmentAccountManagementBinding binding = fragment.binding;
        switch (message.what) {
            case 1: {
                binding.progressContainer.setVisibility(View.GONE);
                binding.networkDisableLayout.getRoot().setVisibility(View.GONE);
                binding.functionLayout.setVisibility(View.VISIBLE);
                // A missing binding counts as not PR, so both password buttons are hidden.
                boolean isPR = fragment.bindingAccount != null && fragment.bindingAccount.isPR();
                binding.changePasswordButton.setVisibility(isPR ? View.VISIBLE : View.GONE);
                binding.forgetPasswordButton.setVisibility(isPR ? View.VISIBLE : View.GONE);
                // The upgrade button needs both a temporary account and the IS_UPGRADE flag. Here
                // the flag defaults to false when it was never stored, so a PR account with no
                // stored flag shows the password buttons but no upgrade button.
                boolean upgrade = isPR && FinancePreferences.getInstance(fragment.activity).preferences.getBoolean("IS_UPGRADE", false);
                binding.upgradeButton.setVisibility(upgrade ? View.VISIBLE : View.GONE);
                break;
            }
            case 2:
                binding.progressContainer.setVisibility(View.GONE);
                binding.functionLayout.setVisibility(View.GONE);
                binding.networkDisableLayout.getRoot().setVisibility(View.VISIBLE);
                break;
            case 3: {
                binding.progressContainer.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                // obj is cast to VerifyParameters, so the sender must put one there. arg1 is
                // passed on unchanged as the web page type.
                bundle.putParcelable(SoltaRelWebViewFragment.BUNDLE_KEY_URL, (VerifyParameters) message.obj);
                bundle.putInt(SoltaRelWebViewFragment.BUNDLE_KEY_TYPE, message.arg1);
                CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), SoltaRelWebViewFragment.class, R.id.fragmentArea, bundle);
                break;
            }
            case 4: {
                binding.progressContainer.setVisibility(View.GONE);
                // A null text falls back to the no-network string, so the dialog always has a
                // message.
                String text = (String) message.obj;
                new AlertDialog.Builder(fragment.activity)
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage(text != null ? text : fragment.activity.getString(R.string.noNetwork))
                        .setPositiveButton(R.string.confirm, null)
                        .show();
                break;
            }
        }
    }
}
