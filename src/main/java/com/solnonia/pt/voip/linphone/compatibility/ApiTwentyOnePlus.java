package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

/**
 * Interface class to access to API 21 and above including 21 features.
 */
@TargetApi(21)
public class ApiTwentyOnePlus {

    /**
     * Same call as the API 16 helper; it needs API 16 or above.
     */
    static public void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
    }

}
