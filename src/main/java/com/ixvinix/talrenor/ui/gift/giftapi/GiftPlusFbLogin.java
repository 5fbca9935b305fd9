/*
 * Signs a user in through the Facebook SDK, reads their profile, and passes it to the gift server.
 * fbLogin registers loginCallback on a fresh CallbackManager. It then either reuses the current
 * access token or starts an interactive login, and a successful login also leads to
 * requestFacebookProfile. onCompleted copies the profile fields into instance state, stores the
 * Facebook id in UserPrefs, and calls authenticateWithServer with the mode saved by fbLogin.
 * Cancel, SDK errors and profile failures are reported to the caller's Handler as -1 messages. The
 * host must forward activity results to onActivityResult for the login to finish.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.preference.UserPrefs;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPlusFbLogin implements GraphRequest.GraphJSONObjectCallback {

    /**
     * Asked for only when there is no current token and an interactive login starts.
     */
    private static final String[] READ_PERMISSIONS = {
            "email", "user_birthday", "public_profile"
    };

    private Fragment fragment;
    private Handler handler;
    /**
     * Passed unchanged to GiftPlusAPI.authFbLogin.
     */
    private int serviceId;
    private CallbackManager callbackManager;

    /**
     * These fields are filled by onCompleted and read later by the worker thread. A field whose
     * key was missing keeps its earlier value, which is null on a first run.
     */
    private String loginEmail = null;
    private String userId = null;
    private String contactEmail = null;
    private String birthday = null;
    private String gender = null;
    private String userName = null;
    private String loginMode = null;

    public GiftPlusFbLogin(Fragment fragment, Handler handler, int serviceId) {
        this.fragment = fragment;
        this.handler = handler;
        this.serviceId = serviceId;
    }

    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            AppLogger.logError("GiftPlusFbLogin", "facebook  onSuccess:" + loginResult);
            // A null result sends no handler message, so the caller hears nothing in that case.
            if (loginResult != null) {
                requestFacebookProfile(loginResult.getAccessToken());
            }
        }

        @Override
        public void onCancel() {
            AppLogger.logError("GiftPlusFbLogin", "facebook onCancel");
            handler.sendEmptyMessage(-1);
        }

        @Override
        public void onError(FacebookException e) {
            AppLogger.logError("GiftPlusFbLogin", "facebook onError:" + e.getMessage());
            // A non-empty message is formatted into the facebook_login_failed string and sent as
            // the message object; otherwise a bare -1 is sent.
            if (!TextUtils.isEmpty(e.getMessage())) {
                String errorMsg = String.format(fragment.getString(R.string.facebook_login_failed), e.getMessage());
                handler.obtainMessage(-1, errorMsg).sendToTarget();
            } else {
                handler.sendEmptyMessage(-1);
            }
        }
    };

    private void authenticateWithServer(String loginMode) {

        // The network call runs off the calling thread. The profile fields are read when run()
        // executes, and the Handler is passed so the API call can post its outcome.
        new Thread("openLogin") {
            @Override
            public void run() {
                super.run();
                GiftPlusAPI.authFbLogin(handler, serviceId, userId,
                        contactEmail, birthday, gender, userName,
                        loginMode);
            }
        }.start();

    }


    private void requestFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, this);
        Bundle mParameters = new Bundle();
        // Limits the Graph response to these five fields, the keys onCompleted reads.
        mParameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(mParameters);
        request.executeAsync();
    }

    public void fbLogin(String loginMode, boolean isReLogin) {
        this.loginMode = loginMode;
        // A new CallbackManager is created on every call, replacing any earlier one, so only the
        // latest login receives activity results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);

        if (isReLogin) {
            // Logging out first clears the current token, so the check below falls through to an
            // interactive login.
            LoginManager.getInstance().logOut();
        }

        // An existing token skips the login UI and goes straight to the profile request.
        if (AccessToken.getCurrentAccessToken() != null) {
            requestFacebookProfile(AccessToken.getCurrentAccessToken());
        } else {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList(READ_PERMISSIONS));
        }
    }

    public String getLoginEMail() {
        return loginEmail;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before fbLogin or after release, results are dropped.
        if (null != callbackManager)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (response.getError() != null) {
            handler.sendEmptyMessage(-1);
            return;
        }
        if (null != object) {
            try {
                // Each key has its own try block, so a missing key only skips that field and the
                // rest are still read.
                this.loginEmail = object.getString("email");
            } catch (JSONException e) {
                AppLogger.logException(e);
            }
            try {
                this.userId = object.getString("id");
                // The id is saved for later use; if the key is absent, any previously stored id is
                // cleared instead.
                UserPrefs.getInstance(fragment.getContext()).setFacebookId(userId);
            } catch (JSONException e) {
                AppLogger.logException(e);
                UserPrefs.getInstance(fragment.getContext()).clearFacebookId();
            }
            try {
                this.contactEmail = object.getString("email");
            } catch (JSONException e) {
                AppLogger.logException(e);
            }

            try {
                this.birthday = object.getString("birthday");
            } catch (JSONException e) {
                AppLogger.logMessage(e.toString());
            }

            try {
                this.gender = object.getString("gender");
                // "male" becomes "M"; "female" or any other non-empty value becomes "F"; an empty
                // string stays empty.
                if (!TextUtils.isEmpty(this.gender)) {
                    if (this.gender.equals("male")) {
                        this.gender = "M";
                    } else {
                        this.gender = "F";
                    }
                }

            } catch (JSONException e) {
                AppLogger.logMessage(e.toString());
            }

            try {
                this.userName = object.getString("name");
            } catch (JSONException e) {
                AppLogger.logException(e);
            }


            // Authentication goes ahead even when some optional fields could not be read.
            authenticateWithServer(this.loginMode);
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    public void release() {
        // Dropping the manager makes onActivityResult ignore any later results.
        callbackManager = null;
    }
}
