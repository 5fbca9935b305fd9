package app.provider;

import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result depends on the type given at construction. Callers pick a branch by
 * number, so renumbering the cases changes what every existing construction site produces.
 */
public final class LazyProviderFactory implements Function0 {

    public final int type;

    public LazyProviderFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Any type outside 0..28 falls through to the default branch, so an unknown number returns
        // a view model factory instead of throwing. (Types 0 to 25, library objects the shrinker
        // merged in, stand in LazyProviderFactoryUnused.java, out of the build.)
        switch (type) {
            case 26:
                {
                    // Reading the companion field forces ChatRoomFragment's class initialization
                    // before the view model factory is fetched.
                    return ChatRoomFragmentViewModel.Companion.getFactory();
                }
            case 27:
                {
                    return ChatRoomFragmentMessageViewModel.Companion.getFactory();
                }
            case 28:
                {
                    // This case and the default return the same DocumentMediaFragmentViewModel
                    // factory.
                    return DocumentMediaFragmentViewModel.Companion.getFactory();
                }
            // Covers type 29 and any other number not matched above.
            default:
                {
                    return DocumentMediaFragmentViewModel.Companion.getFactory();
                }
        }
    }
}
