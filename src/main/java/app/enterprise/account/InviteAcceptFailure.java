/*
 * Coroutine body that reports a failed invite acceptance to the enterprise invite fragment. It
 * takes the server's failure text and, when that text is empty, uses the generic accept-error
 * string from the fragment's activity instead. create copies the captured message and fragment
 * into a fresh instance, invoke starts that instance with Unit, and invokeSuspend does all the
 * work in one step without suspending.
 */
package app.enterprise.account;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class InviteAcceptFailure extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $apiListResponse;
    public final EnterpriseInviteFragment this$0;

    public InviteAcceptFailure(String apiListResponse, EnterpriseInviteFragment enterpriseInviteFragment, Continuation continuation) {
        super(2, continuation);
        this.$apiListResponse = apiListResponse;
        this.this$0 = enterpriseInviteFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new InviteAcceptFailure(this.$apiListResponse, this.this$0, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InviteAcceptFailure) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the coroutine is resumed with a failure, so doFail is only reached on a
        // normal start.
        ResultKt.throwOnFailure(result);
        String failureMessage = this.$apiListResponse;
        if (TextUtils.isEmpty(failureMessage)) {
            // Fall back to the generic message when the server gave none
            Context activity = this.this$0.getActivity();
            // A detached fragment has no activity, so in that case doFail receives null instead of
            // a string.
            failureMessage = activity != null ? activity.getString(R.string.enterprise_invite_accept_err) : null;
        }
        this.this$0.doFail(failureMessage);
        return Unit.INSTANCE;
    }
}
