/*
 * Hides the soft keyboard for SearchEditor when the Enter key is pressed.
 */
package app.friend.sync;

import android.view.KeyEvent;
import android.view.View;

import app.util.CommonUtils2;

import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class SearchEditorEnterKeyListener implements View.OnKeyListener {
  public final SearchEditor editor;

  public SearchEditorEnterKeyListener(SearchEditor editor) {
    this.editor = editor;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    // Runs for both the key-down and key-up events of Enter. Returning false leaves the event
    // unconsumed, so the editor still handles it.
    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      CommonUtils2.hideKeyboardForView(editor.getContext(), editor);
    }
    return false;
  }
}
