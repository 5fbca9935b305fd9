package app.soltarel.listener;

import android.view.View;

/**
 * The click changes no state.
 */
public final class DateFormatClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
