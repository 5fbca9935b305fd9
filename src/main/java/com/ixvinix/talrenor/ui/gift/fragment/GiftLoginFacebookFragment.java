/*
 * Runs the gift flow's Facebook login screen and reacts to the login presenter's outcomes. The
 * login button picks a login mode from the stored first-login flag and hands it to the presenter.
 * The reset link is hidden on a first login; after a confirm dialog it wipes the stored gift
 * identity, session, Facebook id and SendGift records, then returns to the login home screen. The
 * presenter reports back through the LoginContract.View callbacks, which open the pay screen or
 * the gift list, or trigger the reset. The presenter lives from onCreate to onDestroy, and
 * activity results are passed on to it.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.dbinfo.gift.SendGift;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.preference.UserPrefs;
import com.ixvinix.talrenor.ui.gift.login.LoginContract;
import com.ixvinix.talrenor.ui.gift.login.LoginPresenterImp;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.util.FragmentNavigator;

public class GiftLoginFacebookFragment extends Fragment implements LoginContract.View {

    /**
     * Set in onAttach and used for UserPrefs and the dialog, so it is only valid while the
     * fragment is attached.
     */
    private Context context;

    private LoginPresenterImp presenter;


    @Override
    public void onAttach(Context context) {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onAttach");
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so it already exists before any click or
        // activity result arrives; onDestroy releases it.
        presenter = new LoginPresenterImp(this, this);
    }

    @Override
    public void onDestroy() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onDestroy");
        presenter.release();
        super.onDestroy();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onCreateView");
        // Inflating with a null parent means the root view's layout params from the XML are not
        // applied against the container.
        android.view.View view = inflater.inflate(R.layout.fragment_gift_login_facebook, null);
        return view;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        ((Button) view.findViewById(R.id.loginFBButton)).setOnClickListener(v -> {onFacebookLoginClick(v);});

        Button resetAccountButton = (Button) view.findViewById(R.id.resetAccountButton);
        // ORs in the underline flag so the button's existing paint flags are kept.
        resetAccountButton.setPaintFlags(resetAccountButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetAccountButton.setOnClickListener(v -> showResetConfirmDialog(v));
        // getFirstLoginFlag must not return null here, since equals is called on it; "Y" hides the
        // reset link and any other value shows it.
        if (UserPrefs.getInstance(context).getFirstLoginFlag().equals("Y")) {
            // 是首次FB登入.
            resetAccountButton.setVisibility(android.view.View.GONE);
        } else {
            resetAccountButton.setVisibility(android.view.View.VISIBLE);
        }
        ((Button)view.findViewById(R.id.button2)).setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void onStart() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onResume");
        super.onResume();
        ActivityUtils.refresh(getActivity());
    }

    @Override
    public void onPause() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AppLogger.logLifecycle("GiftLoginFacebookFragment", "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Sets the flag back to "Y" before clearing, so the next visit hides the reset link and logs
     * in with mode "first". The current entry is popped before the home fragment is shown.
     */
    private void resetToLoginHome() {
        UserPrefs.getInstance(context).setFirstLoginFlag("Y");
        UserPrefs.getInstance(context).clearGiftIdentity();
        UserPrefs.getInstance(context).clearGiftSession();
        UserPrefs.getInstance(context).clearFacebookId();
        SendGift.getInstance().delAllRecord(context);
        final FragmentManager fm = getFragmentManager();
        FragmentNavigator.popBackStack(fm);
        FragmentNavigator.showFragment(fm, GiftLoginHomeFragment.class, R.id.fragmentArea, null);
    }

    /**
     * Unlike resetToLoginHome and onSoldOut, this leaves the back stack as it is before showing
     * the pay screen.
     */
    private void openGiftPay() {
        final FragmentManager fm = getFragmentManager();
        FragmentNavigator.showFragment(fm, GiftPayFragment.class, R.id.fragmentArea, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This fragment does not interpret any request code itself; every result goes to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess(String sessionId) {
        openGiftPay();
    }

    /**
     * This screen takes no action for this callback.
     */
    @Override
    public void onTWMIdentifyAuthTypeChange(int type) {

    }

    /**
     * This screen takes no action for this callback.
     */
    @Override
    public void onTWMFocusChangePassword(String account, String host) {

    }

    @Override
    public void onSoldOut() {
        final FragmentManager fm = getFragmentManager();
        // The whole back stack is cleared, not just this entry, so back navigation from the gift
        // list does not return into the login flow.
        FragmentNavigator.clearBackStack(fm);
        FragmentNavigator.showFragment(fm, GiftListFragment.class, R.id.fragmentArea, null);
    }

    @Override
    public void onAuthError() {
        resetToLoginHome();
    }

    /**
     * Logs in again with mode "reset" and without a forced logout.
     */
    @Override
    public void onLoginDIffAccount() {
        presenter.facebookLogin("reset", false);
    }

    /**
     * Password errors need no handling on this screen.
     */
    @Override
    public void onPasswordError() {

    }

    private void onFacebookLoginClick(android.view.View view) {
        // With a flag of "Y" this gives mode "first" and isReLogin true; with any other flag it
        // gives mode "" and false. So isReLogin is true exactly when the mode is "first".
        String facebookLoginMode = UserPrefs.getInstance(context).getFirstLoginFlag().equals("Y") ? "first" : "";
        presenter.facebookLogin(facebookLoginMode, facebookLoginMode.equals("first"));
    }


    private void showResetConfirmDialog(android.view.View view) {
        // Only the positive button has a listener; cancel relies on the dialog dismissing itself.
        new AlertDialog.Builder(context)
                .setTitle(R.string.IdentityChange)
                .setMessage(R.string.IdentityChangeWillDeleteYourExistedIdentityForGift)
                .setPositiveButton(R.string.confirm, (dialog, which) -> onResetConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * The dialog and button id are ignored; confirming performs the same reset as an auth error.
     */
    private void onResetConfirmed(DialogInterface dialog, int id) {
        resetToLoginHome();
    }

    private void onBackClick(android.view.View view) {
        FragmentNavigator.popBackStack(getFragmentManager());
    }

}
