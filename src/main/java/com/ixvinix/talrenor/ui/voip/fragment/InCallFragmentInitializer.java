/*
 * Supplies a lazily requested value for the in-call fragment. Mode 0 returns the VoipUser stored
 * in its arguments, and any other mode returns its InCallFragmentViewModel.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import android.os.Bundle;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.viewmodel.InCallFragmentViewModel;

public final class InCallFragmentInitializer implements kotlin.jvm.functions.Function0<Object> {
   // 0 supplies the VoipUser argument, any other value the view model
   public final int mode;
   public final InCallFragment fragment;

   public InCallFragmentInitializer(InCallFragment fragment, int mode) {
      this.mode = mode;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      Fragment fragment = this.fragment;
      switch (mode) {
         case 0: {
            Bundle arguments = fragment.getArguments();
            if (arguments != null) {
               // BundleCompat reads the parcelable in a way that works across Android API levels
               // and requires it to be a VoipUser.
               VoipUser voipUser = BundleCompat.getParcelable(arguments, "bundle_key_voip_user", VoipUser.class);
               if (voipUser != null) {
                  return voipUser;
               }
            }
            // Reached when arguments are missing or hold no VoipUser under that key, so the
            // fragment must be started with one.
            throw new NullPointerException();
         }
         default:
            // ViewModelProvider returns the same instance for this fragment's ViewModelStore on
            // later calls.
            return new ViewModelProvider(fragment).get(InCallFragmentViewModel.class);
      }
   }
}
