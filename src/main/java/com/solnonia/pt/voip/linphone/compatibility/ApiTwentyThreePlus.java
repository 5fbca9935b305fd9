package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.widget.TextView;

/**
 * Interface class to access to API 23 and above including 23 features.
 */
@TargetApi(23)
public class ApiTwentyThreePlus {

    /**
     * The single-argument setTextAppearance needs API 23 or above.
     */
    static public void setTextAppearance(TextView view, int resId) {
        view.setTextAppearance(resId);
    }

}
