/*
 * Re-invokes one of three composables on the enterprise account fragment when Compose recomposes a
 * saved scope. Kind 0 calls JoinEnterprise, kind 1 calls ContentView, and any other kind calls
 * JoinEnterpriseGrid. Each call passes the saved changed flags with the bit of value 1 set, run
 * through updateChangedFlags.
 */
package app.enterprise.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EnterpriseAccountRecomposer implements Function2 {
    public final int kind;
    public final EnterpriseAccountFragment fragment;
    /**
     * Flags captured when the scope was recorded; for example, 0 becomes 1 before it goes through
     * updateChangedFlags.
     */
    public final int changedFlags;

    public EnterpriseAccountRecomposer(EnterpriseAccountFragment fragment,
                                       int changedFlags,
                                       int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object value,
                               Object bitmask) {
        int currentKind = this.kind;
        Composer composer = (Composer) value;
        ((Integer) bitmask).intValue();
        switch (currentKind) {
            case 0: {
                int combined = RecomposeScopeImplKt
                        .updateChangedFlags(this.changedFlags | 1);
                this.fragment.JoinEnterprise(composer, combined);
                break;
            }

            case 1: {
                int combined = RecomposeScopeImplKt
                        .updateChangedFlags(this.changedFlags | 1);
                this.fragment.ContentView(composer, combined);
                break;
            }

            default: {
                int combined = RecomposeScopeImplKt
                        .updateChangedFlags(this.changedFlags | 1);
                this.fragment.JoinEnterpriseGrid(composer, combined);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
