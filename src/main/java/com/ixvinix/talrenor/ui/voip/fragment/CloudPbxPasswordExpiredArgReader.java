package com.ixvinix.talrenor.ui.voip.fragment;

import android.os.Bundle;

import kotlin.jvm.functions.Function0;

/**
 * Lazily reads one launch argument of the password-expired screen, chosen by type.
 */
public final class CloudPbxPasswordExpiredArgReader implements Function0 {

    public final int type;
    public final CloudPbxPasswordExpiredFragment fragment;

    public CloudPbxPasswordExpiredArgReader(CloudPbxPasswordExpiredFragment pwdExpiredFregment, int i) {
        this.type = i;
        this.fragment = pwdExpiredFregment;
    }

    @Override
    public final Object invoke() {
        // Types 0 to 2 read required strings and throw when the key or the whole arguments bundle
        // is missing, so the fragment must be started with them.
        switch (this.type) {
            case 0:
                CloudPbxPasswordExpiredFragment carPwdFragment = this.fragment;
                Bundle arguments = carPwdFragment.getArguments();
                String string = arguments != null ? arguments.getString("BUNDLE_KEY_ENTERPRISE_USER_ID") : null;
                if (string != null) {
                    return string;
                }
                // A missing required argument is an error.
                throw new NullPointerException();
            case 1:
                CloudPbxPasswordExpiredFragment carPwdFragment2 = this.fragment;
                Bundle arguments2 = carPwdFragment2.getArguments();
                String string2 = arguments2 != null ? arguments2.getString("BUNDLE_KEY_INPUT_PASSWORD") : null;
                if (string2 != null) {
                    return string2;
                }
                throw new NullPointerException();
            case 2:
                CloudPbxPasswordExpiredFragment carPwdFragment3 = this.fragment;
                Bundle arguments3 = carPwdFragment3.getArguments();
                String string3 = arguments3 != null ? arguments3.getString("BUNDLE_KEY_INPUT_ACCOUNT") : null;
                if (string3 != null) {
                    return string3;
                }
                throw new NullPointerException();
            // The boolean flags are optional; missing arguments or a missing key read as false.
            case 3:
                Bundle arguments4 = this.fragment.getArguments();
                return Boolean.valueOf(arguments4 != null ? arguments4.getBoolean("BUNDLE_KEY_IS_PUBLIC_ACC") : false);
            // Any type above 3 reads the from-login flag.
            default:
                Bundle arguments5 = this.fragment.getArguments();
                return Boolean.valueOf(arguments5 != null ? arguments5.getBoolean("BUNDLE_KEY_IS_FROM_LOGIN") : false);
        }
    }
}
