/*
 * Main-looper handler that applies results to SoltaRelWebViewFragment and holds the fragment only
 * weakly, so a queued message does not keep it alive. Message 1 turns the close button into a
 * close action, shows progress and loads message.obj as a URL. Message 2 hides progress and asks
 * whether to keep on or close. Any other code only hides progress.
 */
package app.redenvelope.ui;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

import java.lang.ref.WeakReference;

public final class SoltaRelWebViewHandler extends Handler {

    public final WeakReference<SoltaRelWebViewFragment> fragmentRef;

    public SoltaRelWebViewHandler(SoltaRelWebViewFragment fragment) {
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(Message message) {
        SoltaRelWebViewFragment fragment = fragmentRef.get();
        // Messages are dropped once the fragment has been collected or detached, or has lost its
        // view binding.
        if (fragment != null && fragment.isAdded() && fragment.binding != null) {
            int what = message.what;
            String url;
            if (what == 1) {
                fragment.binding.closeButton.setText(R.string.close);
                fragment.binding.closeButton.setOnClickListener(fragment.closeListener);
                url = (String) message.obj;
                fragment.setProgressDialogVisible(View.VISIBLE);
                fragment.binding.webView.loadUrl(url);
            } else if (what == 2) {
                fragment.setProgressDialogVisible(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                // Back presses and outside taps cannot dismiss the dialog. keep_on has a null
                // listener and only dismisses it, while close pops the back stack through action
                // 1.
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.check_pay_twnch_message);
                builder.setPositiveButton(R.string.keep_on, null);
                builder.setNegativeButton(R.string.close, new SoltaRelWebViewDialogListener(fragment, 1));
                builder.create();
                builder.show();
            } else {
                fragment.setProgressDialogVisible(View.GONE);
            }
        }
    }
}
