package com.ixvinix.talrenor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talrenor.BuildConfig;

/**
 * The app's integrity gate, checked before registration starts: the running package must be this
 * release build (its own application id, not debuggable) as installed from the store. Anything
 * else (a repackaged, debuggable or side-loaded copy) is refused.
 */
public final class AppValidator {
    /** The store installer package that release copies come from. */
    static final String STORE_INSTALLER = "com.android.vending";

    private AppValidator() {
    }

    public static boolean isValid(Context context) {
        if (!BuildConfig.IS_ENABLE_APP_VALIDATE) {
            return true;
        }
        if (!BuildConfig.APPLICATION_ID.equals(context.getPackageName())) {
            return false;
        }
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return false;
        }
        return STORE_INSTALLER.equals(getInstaller(context));
    }

    private static String getInstaller(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
