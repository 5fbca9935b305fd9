/*
 * Handles a click in the celebrity VIP dialog by closing the dialog and replacing whatever sits in
 * R.id.fragmentArea with a WebViewFragment. The URL comes from the dialog's actionText, and the
 * title is built by filling a localized format string with the celebrity's display name.
 */
package app.listener;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.CelebrityVIPDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment;

import app.util.CommonUtils2;

public final class CelebrityVipClickListener implements View.OnClickListener {

    /**
     * Supplies the URL, the celebrity, the activity for string lookup and the fragment manager
     * used for the replacement.
     */
    public final CelebrityVIPDialogFragment fragment;

    public CelebrityVipClickListener(CelebrityVIPDialogFragment celebrityVIPDialogFragment) {
        fragment = celebrityVIPDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any exception here is logged. Because dismissal happens first, a later failure leaves
        // the dialog closed with no web page opened.
        try {
            fragment.dismissAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_url", fragment.actionText);
            // If celebrity or activity is null, this line throws and the catch below logs the
            // error, so no page opens.
            bundle.putString("bundle_key_title", String.format(fragment.activity.getString(R.string.easycardVIPMember),
                    fragment.celebrity.getDisplayName()));
            bundle.putInt("bundle_key_webview_open_link_type", 3);
            CommonUtils2.replaceFragmentByClass(fragment.getFragmentManager(), WebViewFragment.class, R.id.fragmentArea, bundle);
        } catch (Exception e) {
            Log.e("CelebrityVipClickListener", "Failed to open celebrity VIP page", e);
        }
    }
}
