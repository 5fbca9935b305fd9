/*
 * Finishes the call on the fragment and cancels the dialog when one of the dialog's buttons is
 * pressed. The mode fixed at construction decides whether the system app-details screen is opened
 * first.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class FreeSwitchInCallDialogClickListener implements DialogInterface.OnClickListener {
   // 0 opens the app settings first, any other value only closes
   public final int mode;
   public final FreeSwitchInCallFragment fragment;

   public FreeSwitchInCallDialogClickListener(FreeSwitchInCallFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      FreeSwitchInCallFragment fragment = this.fragment;
      switch (mode) {
         case 0: {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI targets this app's details page; requireActivity throws
            // IllegalStateException if the fragment is no longer attached.
            Uri uri = Uri.fromParts("package", fragment.requireActivity().getPackageName(), null);
            intent.setData(uri);
            fragment.requireActivity().startActivity(intent);
            // The call is finished only after the settings activity has been started.
            fragment.finishCall();
            dialogInterface.cancel();
            return;
         }
         default: {
            fragment.finishCall();
            dialogInterface.cancel();
            return;
         }
      }
   }
}
