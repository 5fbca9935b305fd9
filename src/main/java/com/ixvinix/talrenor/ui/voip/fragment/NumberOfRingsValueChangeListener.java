/*
 * Writes the newly chosen value back to the number picker on every change.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.widget.NumberPicker;

public final class NumberOfRingsValueChangeListener implements NumberPicker.OnValueChangeListener {
   @Override
   public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
      // For a change from 2 to 3, this calls setValue(3).
      picker.setValue(newValue);
   }
}
