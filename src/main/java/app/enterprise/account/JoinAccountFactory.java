/*
 * Lazily produces one of two objects for the join-account fragment, chosen by kind. Kind 0 returns
 * a saved-state view-model factory built around a JoinAccountFunction of kind 1. Any other kind
 * returns a new account list adapter.
 */
package app.enterprise.account;

import app.share.SavedStateViewModelProviderFactory;

import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment;

import kotlin.jvm.functions.Function0;

public final class JoinAccountFactory implements Function0 {
    public final int kind;
    public final EnterpriseJoinAccountFragment fragment;

    public JoinAccountFactory(EnterpriseJoinAccountFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.kind;
        EnterpriseJoinAccountFragment fragment = this.fragment;
        switch (currentKind) {
            case 0: {
                EnterpriseJoinAccountFragment.Companion companion =
                        EnterpriseJoinAccountFragment.Companion;
                // Each call builds a new factory and a new JoinAccountFunction for this fragment.
                return new SavedStateViewModelProviderFactory(
                        fragment, new JoinAccountFunction(fragment, 1));
            }

            default: {
                EnterpriseJoinAccountFragment.Companion companion =
                        EnterpriseJoinAccountFragment.Companion;
                // adapterListener is read when invoke runs, so it has to be assigned before this
                // kind is first invoked.
                return new EnterpriseAccountListAdapter(fragment.adapterListener);
            }
        }
    }
}
