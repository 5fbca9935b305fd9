/*
 * Dispatches a login-dialog button press on the fragment according to the mode fixed at
 * construction. Modes 0 and 1 continue with checkVoiceMail, modes 2 and 3 move focus to the
 * password field, and any other value completes the login through loginSuccess.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.talrenor.databinding.FragmentCloudpbxLoginBinding;

public final class FreeSwitchLoginDialogClickListener implements DialogInterface.OnClickListener {
   // selects the dialog button action
   public final int mode;
   public final FreeSwitchLoginFragment fragment;

   public FreeSwitchLoginDialogClickListener(FreeSwitchLoginFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      FreeSwitchLoginFragment fragment = this.fragment;
      switch (mode) {
         case 0:
            // Set before the call, so checkVoiceMail already sees login marked as in progress;
            // mode 1 leaves the flag as it is.
            fragment.loginInProgress = true;
            fragment.checkVoiceMail();
            return;
         case 1:
            // Same call as mode 0 but without touching loginInProgress.
            fragment.checkVoiceMail();
            return;
         case 2: {
            FragmentCloudpbxLoginBinding binding = fragment.binding;
            // When the binding or its password field is null, the press does nothing.
            if (binding != null) {
               View passwordEditText = binding.passwordEditText;
               if (passwordEditText != null) {
                  passwordEditText.requestFocus();
               }
            }
            return;
         }
         case 3: {
            FragmentCloudpbxLoginBinding binding = fragment.binding;
            if (binding != null) {
               View passwordEditText = binding.passwordEditText;
               if (passwordEditText != null) {
                  passwordEditText.requestFocus();
               }
            }
            return;
         }
         default:
            fragment.loginSuccess();
            return;
      }
   }
}
