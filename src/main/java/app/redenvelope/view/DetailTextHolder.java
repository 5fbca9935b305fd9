package app.redenvelope.view;

import android.widget.TextView;

/**
 * Holds a pair of text views.
 */
public final class DetailTextHolder {
    /**
     * Both views are assigned by the caller and stay null until then.
     */
    public TextView titleView;
    public TextView valueView;
}
