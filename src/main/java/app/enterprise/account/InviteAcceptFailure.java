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

    public InviteAcceptFailure(String str, EnterpriseInviteFragment enterpriseInviteFragment, Continuation continuation) {
        super(2, continuation);
        this.$apiListResponse = str;
        this.this$0 = enterpriseInviteFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InviteAcceptFailure(this.$apiListResponse, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InviteAcceptFailure) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        String string = this.$apiListResponse;
        if (TextUtils.isEmpty(string)) {
            // Fall back to the generic message when the server gave none
            Context activity = this.this$0.getActivity();
            string = activity != null ? activity.getString(R.string.enterprise_invite_accept_err) : null;
        }
        this.this$0.doFail(string);
        return Unit.INSTANCE;
    }
}
