package app.enterprise.account;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment;

import i8.r0_2;

public final class InviteAcceptFailure extends n8.i implements w8.n {
    public final String $apiListResponse;
    public final EnterpriseInviteFragment this$0;

    public InviteAcceptFailure(String str, EnterpriseInviteFragment enterpriseInviteFragment, l8.c continuation) {
        super(2, continuation);
        this.$apiListResponse = str;
        this.this$0 = enterpriseInviteFragment;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        return new InviteAcceptFailure(this.$apiListResponse, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InviteAcceptFailure) create(scope, (l8.c) continuation)).invokeSuspend(h8.b0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        r0_2.W(obj);
        String string = this.$apiListResponse;
        if (TextUtils.isEmpty(string)) {
            // Fall back to the generic message when the server gave none
            Context activity = this.this$0.getActivity();
            string = activity != null ? activity.getString(R.string.enterprise_invite_accept_err) : null;
        }
        EnterpriseInviteFragment._access$doFail(this.this$0, string);
        return h8.b0_2.a;
    }
}
