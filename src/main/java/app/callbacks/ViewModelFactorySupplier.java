/*
 * Returns one value per kind from a single no-argument call. Kinds 0 and 4 return the view-model
 * factories from the companions of NotificationSettingFragmentViewModel and
 * ChatRoomListFragmentViewModel. Kind 2 returns the unit instance, and kind 5 returns
 * DefaultProvidedValue.INSTANCE. Kinds 1 and 3 return what the static calls on CoreContext and
 * LocalSavedStateRegistryOwnerKt produce.
 */
package app.callbacks;

import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.savedstate.compose.LocalSavedStateRegistryOwnerKt;

import app.compose.CompositionLocalHolder;
import app.compose.DefaultProvidedValue;
import app.compose.FallbackProvidedValue;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel;
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.NotificationSettingFragmentViewModel;

import org.linphone.core.CoreContext;

public final class ViewModelFactorySupplier implements w8.Function0 {
    /**
     * The kind is fixed at construction, so one instance always takes the same branch. Kinds above
     * 5 and negative kinds all return FallbackProvidedValue.INSTANCE.
     */
    public final int kind;

    public ViewModelFactorySupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                NotificationSettingFragment.Companion companion = com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment.Companion;
                return NotificationSettingFragmentViewModel.Companion.getFactory();
            case 1:
                return CoreContext.b();
            case 2:
                return h8.Unit.INSTANCE;
            case 3:
                return LocalSavedStateRegistryOwnerKt.a();
            case 4:
                ChatRoomListFragment.Companion companion2 = com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment.Companion;
                return com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel.Companion.getFactory();
            case 5:
                ProvidableCompositionLocal local = CompositionLocalHolder.local;
                return DefaultProvidedValue.INSTANCE;
            default:
                return FallbackProvidedValue.INSTANCE;
        }
    }
}
