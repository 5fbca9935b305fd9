/*
 * Ends the call on the fragment and cancels the dialog when one of the dialog's buttons is
 * pressed. The mode fixed at construction decides whether the system app-details screen is
 * launched before that.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class CPBXInCallDialogClickListener implements DialogInterface.OnClickListener {
   // 0 opens the app settings first, any other value only closes
   public final int mode;
   public final CPBXInCallFragment fragment;

   public CPBXInCallDialogClickListener(CPBXInCallFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      CPBXInCallFragment fragment = this.fragment;
      switch (mode) {
         case 0: {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI makes the settings screen show this app's details; requireActivity
            // throws IllegalStateException if the fragment is detached.
            Uri uri = Uri.fromParts("package", fragment.requireActivity().getPackageName(), null);
            intent.setData(uri);
            fragment.requireActivity().startActivity(intent);
            // The call ends only after the settings activity has been started.
            fragment.endCall();
            dialogInterface.cancel();
            return;
         }
         default: {
            fragment.endCall();
            dialogInterface.cancel();
            return;
         }
      }
   }
}
