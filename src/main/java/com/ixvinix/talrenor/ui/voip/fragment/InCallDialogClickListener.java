/*
 * Ends the call on the fragment through exitCall and cancels the dialog when one of the dialog's
 * buttons is pressed. In mode 0 it first launches the system app-details screen for this app.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class InCallDialogClickListener implements DialogInterface.OnClickListener {
   // 0 opens the app settings first, any other value only closes
   public final int mode;
   public final InCallFragment fragment;

   public InCallDialogClickListener(InCallFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      InCallFragment fragment = this.fragment;
      switch (mode) {
         case 0: {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // requireActivity throws IllegalStateException if the fragment is detached when the
            // button is pressed.
            Uri uri = Uri.fromParts("package", fragment.requireActivity().getPackageName(), null);
            intent.setData(uri);
            fragment.requireActivity().startActivity(intent);
            // The call exits only after the settings activity has been started.
            fragment.exitCall();
            dialogInterface.cancel();
            return;
         }
         default: {
            fragment.exitCall();
            dialogInterface.cancel();
            return;
         }
      }
   }
}
