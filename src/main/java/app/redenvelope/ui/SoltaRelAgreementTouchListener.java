/*
 * Forwards touches to one of SoltaRelAgreementFragment's two web views while keeping the enclosing
 * scroll view from taking them. Action 0 serves the agreement web view, and any other value serves
 * the privacy web view.
 */
package app.redenvelope.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;

public final class SoltaRelAgreementTouchListener implements View.OnTouchListener {

    public final int action;
    public final SoltaRelAgreementFragment fragment;

    public SoltaRelAgreementTouchListener(SoltaRelAgreementFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        SoltaRelAgreementFragment fragment = this.fragment;
        // getClass() dereferences fragment, so a null fragment fails here, before any branch runs.
        fragment.getClass();
        switch (action) {
            case 0:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Disallowing interception on ACTION_DOWN lets the web view scroll its own
                    // content instead of the outer scroll view, and ACTION_UP releases the lock.
                    fragment.scrollView.requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    fragment.scrollView.requestDisallowInterceptTouchEvent(false);
                }
                // The return value is the web view's own onTouchEvent result, which tells the
                // framework whether the touch was consumed.
                return fragment.agreementWebView.onTouchEvent(event);
            default:
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    fragment.scrollView.requestDisallowInterceptTouchEvent(true);
                else if (event.getAction() == MotionEvent.ACTION_UP)
                    fragment.scrollView.requestDisallowInterceptTouchEvent(false);
                return fragment.privacyWebView.onTouchEvent(event);
        }
    }
}
