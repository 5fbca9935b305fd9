/*
 * Adapts popup menu entries for a ListPopupWindow, disabling and greying out the rows listed in
 * the window's disabledItems and giving each row its own PopupItemClickListener.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.webrtc.component.ListPopupWindow;
import com.ixvinix.talrenor.ui.webrtc.component.PopupItemClickListener;

import java.util.List;

public final class PopupItemAdapter extends ArrayAdapter {
    public final ListPopupWindow popupWindow;

    public PopupItemAdapter(ListPopupWindow popupWindow, Context context, int resourceId, int textViewResourceId, List objects) {
        super(context, resourceId, textViewResourceId, objects);
        this.popupWindow = popupWindow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row returned by super is cast as a whole, so the row layout's root must be a
        // TextView.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // disabledItems holds positions as strings: row 2 is disabled when it contains "2".
        textView.setEnabled(!popupWindow.disabledItems.contains(String.valueOf(position)));
        textView.setTextColor(textView.isEnabled() ? Color.BLACK : Color.LTGRAY);
        // A recycled row gets a new listener on each call, so a click always carries the row's
        // current position.
        textView.setOnClickListener(new PopupItemClickListener(this, position));
        return textView;
    }
}
