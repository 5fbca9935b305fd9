package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

/**
 * Interface class to access to API 16 and above including 16 features.
 */
@TargetApi(16)
public class ApiSixteenPlus {

    /**
     * Callers should only reach this from API 16, where removeOnGlobalLayoutListener first exists.
     */
    static public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
    }
}
