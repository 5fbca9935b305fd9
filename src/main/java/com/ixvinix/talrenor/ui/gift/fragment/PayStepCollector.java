/*
 * Collects pay steps from the pay view model's flow and routes each to the fragment: a first step
 * goes to the first payment request and a second step to the second, each with the data the step
 * carries.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PayStepCollector implements FlowCollector {
    public final GiftPayFragment fragment;

    public PayStepCollector(GiftPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object payStep, Continuation continuation) {
        GiftPayViewModel.PayStep step = (GiftPayViewModel.PayStep) payStep;
        // Clears the stored return message and code before each step, so values from an earlier
        // request don't carry into the next.
        this.fragment.returnMsg = null;
        this.fragment.returnCode = null;
        if (step instanceof GiftPayViewModel.PayStep.FirstStep) {
            this.fragment.twmPaymentRequest(((GiftPayViewModel.PayStep.FirstStep) step).getData());
        } else if (step instanceof GiftPayViewModel.PayStep.SecondStep) {
            this.fragment.twmPaymentRequestTwo(((GiftPayViewModel.PayStep.SecondStep) step).getData());
        } else {
            // Any other PayStep subtype throws, as an exhaustive Kotlin when would.
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
