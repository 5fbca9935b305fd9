/*
 * Lazily reads one argument of a CloudPbxPasswordExpiredFragment, chosen by the type given at
 * construction. Types 0 to 2 return a required string argument and throw when it is absent. Type 3
 * and every other value return a boolean flag that defaults to false.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;

public final class CloudPbxPasswordExpiredArgReader implements Function0 {

    public final int type;
    public final CloudPbxPasswordExpiredFragment fragment;

    public CloudPbxPasswordExpiredArgReader(CloudPbxPasswordExpiredFragment pwdExpiredFregment, int i) {
        this.type = i;
        this.fragment = pwdExpiredFregment;
    }

    @Override
    public final Object invoke() {
        // The mapping is fixed: 0 is the enterprise user id, 1 the typed password, 2 the typed
        // account, 3 the public-account flag, and any other value the from-login flag. For
        // example, type 7 reads BUNDLE_KEY_IS_FROM_LOGIN.
        switch (this.type) {
            case 0:
                CloudPbxPasswordExpiredFragment carPwdFragment = this.fragment;
                Bundle arguments = carPwdFragment.getArguments();
                String enterpriseUserId = arguments != null ? arguments.getString("BUNDLE_KEY_ENTERPRISE_USER_ID") : null;
                if (enterpriseUserId != null) {
                    return enterpriseUserId;
                }
                // A missing required argument is an error.
                throw new NullPointerException();
            // Same rule as case 0: a null arguments bundle and a missing key both end in
            // NullPointerException.
            case 1:
                CloudPbxPasswordExpiredFragment passwordFragment = this.fragment;
                Bundle passwordArguments = passwordFragment.getArguments();
                String inputPassword = passwordArguments != null ? passwordArguments.getString("BUNDLE_KEY_INPUT_PASSWORD") : null;
                if (inputPassword != null) {
                    return inputPassword;
                }
                throw new NullPointerException();
            case 2:
                CloudPbxPasswordExpiredFragment accountFragment = this.fragment;
                Bundle accountArguments = accountFragment.getArguments();
                String inputAccount = accountArguments != null ? accountArguments.getString("BUNDLE_KEY_INPUT_ACCOUNT") : null;
                if (inputAccount != null) {
                    return inputAccount;
                }
                throw new NullPointerException();
            // Flags never throw. A null bundle gives false, and Bundle.getBoolean also gives false
            // for a missing key.
            case 3:
                Bundle publicAccArguments = this.fragment.getArguments();
                return Boolean.valueOf(publicAccArguments != null ? publicAccArguments.getBoolean("BUNDLE_KEY_IS_PUBLIC_ACC") : false);
            default:
                Bundle fromLoginArguments = this.fragment.getArguments();
                return Boolean.valueOf(fromLoginArguments != null ? fromLoginArguments.getBoolean("BUNDLE_KEY_IS_FROM_LOGIN") : false);
        }
    }
}
