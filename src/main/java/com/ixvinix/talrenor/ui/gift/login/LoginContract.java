/*
 * Defines the login screen contract: View receives the login outcomes, and Presenter is driven by
 * the view's lifecycle (release, onActivityResult) and by its login actions.
 * GiftLoginFacebookFragment implements View and calls facebookLogin.
 */
package com.ixvinix.talrenor.ui.gift.login;

import android.content.Intent;

public interface LoginContract {
    public interface View {
        void onTWMIdentifyAuthTypeChange(int type);

        void onTWMFocusChangePassword(String account, String host);

        void onSoldOut();

        void onAuthError();

        void onLoginSuccess(String sessionId);

        void onLoginDIffAccount();

        void onPasswordError();
    }

    public interface Presenter {
        void release();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void identityAuthenticationQuery();

        void twmLogin(String account,
                      String password,
                      String loginMode);

        void facebookLogin(String loginMode, boolean isReLogin);
    }

}
