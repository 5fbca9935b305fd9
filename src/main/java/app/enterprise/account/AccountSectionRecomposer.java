/*
 * Re-invokes one of two per-member composables on the account fragment when Compose recomposes
 * that scope. It uses the member and the changed flags captured when the scope was created. Kind 0
 * calls GridItem, and any other kind calls HeadShotImage.
 */
package app.enterprise.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.chat.Member;

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountSectionRecomposer implements Function2 {
    public final int kind;
    public final EnterpriseAccountFragment fragment;
    public final Member group;
    public final int changedFlags;

    public AccountSectionRecomposer(EnterpriseAccountFragment fragment,
                                    Member group,
                                    int changedFlags,
                                    int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.group = group;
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
                // Sets the bit of value 1 on the saved flags before updateChangedFlags; for
                // example, saved flags of 4 become 5.
                int combined = RecomposeScopeImplKt
                        .updateChangedFlags(this.changedFlags | 1);
                this.fragment.GridItem(this.group, composer, combined);
                break;
            }

            default: {
                int combined = RecomposeScopeImplKt
                        .updateChangedFlags(this.changedFlags | 1);
                this.fragment.HeadShotImage(this.group, composer, combined);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
