/*
 * Handles item taps in two lists, chosen by mode. In mode 0 a tap on a preset leave-message row
 * moves focus to the list, hides the keyboard and records the tapped position in the message
 * adapter. Any other mode records the chosen conference mode and enables the finish button only
 * when a valid selection exists.
 */
package app.ui.listeners;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.voip.adapter.LeaveMessageAdapter;
import com.ixvinix.talrenor.ui.voip.dialogfragment.LeaveTextMessageDialogFragment;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceModeChooserAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment;

public final class LeaveMessageItemClickListener implements AdapterView.OnItemClickListener {

    /** Selects which branch of onItemClick runs. */
    public final int mode;
    public final Fragment fragment;

    public LeaveMessageItemClickListener(Fragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (mode) {
            case 0:
                // Mode 0 requires a LeaveTextMessageDialogFragment, but this cast sits outside the
                // try, so a wrong fragment type is not caught below.
                LeaveTextMessageDialogFragment fragment = (LeaveTextMessageDialogFragment) this.fragment;
                try {
                    // Focus moves to the list before the keyboard is hidden, so the text field no
                    // longer holds it.
                    adapterView.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) fragment.activity.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(fragment.editText.getWindowToken(), 0);
                    }
                    // Here the adapter comes from the clicked view, not from the fragment's
                    // listView field, and is unwrapped from its header wrapper.
                    LeaveMessageAdapter leaveMessageAdapter = (LeaveMessageAdapter) ((HeaderViewListAdapter) adapterView.getAdapter()).getWrappedAdapter();
                    leaveMessageAdapter.setSelectionPosition(position);
                    leaveMessageAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                ConferenceModeChooserFragment modeChooserFragment = (ConferenceModeChooserFragment) this.fragment;
                ConferenceModeChooserAdapter conferenceModeChooserAdapter = modeChooserFragment.modeAdapter;
                // When the fragment has no adapter yet, the tap is ignored and the finish button
                // is left untouched.
                if (conferenceModeChooserAdapter != null) {
                    conferenceModeChooserAdapter.setSelectPosition(position);
                    // The field is read again instead of reusing the local variable, so the button
                    // reflects whatever adapter the fragment now holds.
                    ConferenceModeChooserAdapter currentModeAdapter = modeChooserFragment.modeAdapter;
                    if (currentModeAdapter != null) {
                        // The button is enabled only for a non-negative selection. For example,
                        // tapping position 2 stores 2 and enables it, while a stored -1 disables
                        // it.
                        modeChooserFragment.binding.finish.setEnabled(currentModeAdapter.getSelectPosition() >= 0);
                        return;
                    }
                    // A null adapter on this second read leaves the finish button disabled.
                    modeChooserFragment.binding.finish.setEnabled(false);
                    return;
                }
                return;
        }
    }

}
