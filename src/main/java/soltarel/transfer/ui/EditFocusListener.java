package soltarel.transfer.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows a field's byte counter while the field has focus or holds text; otherwise the counter is
 * INVISIBLE, so the layout does not shift. A null counter is skipped.
 */
public final class EditFocusListener implements View.OnFocusChangeListener {

    public final TextView counterTextView;
    public final EditText editText;

    public EditFocusListener(TextView counterTextView, EditText editText) {
        this.counterTextView = counterTextView;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (counterTextView != null) {
            counterTextView.setVisibility(hasFocus || editText.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
