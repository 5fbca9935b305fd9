/*
 * Forwards each value a flow emits to the fragment's onApiStateChanged, cast to
 * CloudPbxCallForwardingViewModel.ApiState.
 */
package com.ixvinix.talrenor.ui.voip.fragment;

import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ApiStateCollector implements FlowCollector {
   public final AbstractCloudPbxForwardFragment fragment;

   public ApiStateCollector(AbstractCloudPbxForwardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Throws ClassCastException if the flow emits any other type.
      CloudPbxCallForwardingViewModel.ApiState state = (CloudPbxCallForwardingViewModel.ApiState) value;
      this.fragment.onApiStateChanged(state);
      // Completes at once without suspending.
      return Unit.INSTANCE;
   }
}
