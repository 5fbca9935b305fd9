/*
 * Hands out ViewModel factories on demand. Each instance keeps the id given to its constructor,
 * and every invoke call switches on that id and returns the matching screen's
 * Companion.getFactory() result as a plain Object. Nothing changes after construction, so one
 * instance can be invoked any number of times. Each call asks the companion again rather than
 * keeping an earlier result.
 */
package app.chatroom.callback;

import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerPagerFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAccountFragmentViewModel;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel;
import com.ixvinix.talrenor.ui.home.viewmodel.HomePageFragmentViewModel;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.ChatRoomBackgroundFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchCallForwardViewModel;
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchForgetPasswordFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchPasswordChangeFragmentViewModel;

import kotlin.jvm.functions.Function0;


/**
 * One Function0 class serves many call sites; the id picked at construction selects which object
 * invoke returns. Ids 0 to 28 are listed (3 to 7 and 19 to 26, library objects the shrinker merged in,
 * stand in ViewModelFactoryProviderUnused.java, out of the build), and any other id, including
 * negatives, falls to the ChatRoomBackgroundSettingFragment factory.
 */
public final class ViewModelFactoryProvider implements Function0 {
    /**
     * Fixed at construction, and the only input that invoke reads.
     */
    public final int id;

    public ViewModelFactoryProvider(int i) {
        this.id = i;
    }

    @Override // functions.Function0
    public final Object invoke() {
        // Cases are not contiguous. Ids 3 to 7 and 19 to 26 have no case of their own, so id 5,
        // for example, lands in default and gets the ChatRoomBackgroundFragmentViewModel factory.
        switch (this.id) {
            case 0:
                return EmojiReactionSummaryViewModel.Companion.getFactory();
            case 1:
                return DocumentMediaFragmentViewModel.Companion.getFactory();
            case 2:
                return HomePageFragmentViewModel.Companion.getFactory();
            case 8:
                return ChatRoomPhotoViewerFragmentViewModel.Companion.getFactory();
            case 9:
                return ChatRoomPhotoViewerPagerFragmentViewModel.Companion.getFactory();
            case 10:
                return GiftViewerFragmentViewModel.Companion.getFactory();
            case 11:
                return FreeSwitchAccountSettingFragmentViewModel.Companion.getFactory();
            case 12:
                return FreeSwitchCallForwardViewModel.Companion.getFactory();
            // Ids 12 and 13 both return the FreeSwitchCallForwardViewModel factory, so either id
            // yields the same factory.
            case 13:
                return FreeSwitchCallForwardViewModel.Companion.getFactory();
            case 14:
                return FreeSwitchForgetPasswordFragmentViewModel.Companion.getFactory();
            case 15:
                return FreeSwitchLoginFragmentViewModel.Companion.getFactory();
            case 16:
                return FreeSwitchPasswordChangeFragmentViewModel.Companion.getFactory();
            // Like 12 and 13, ids 16 and 17 share the password-change factory, and ids 15 and 18
            // share the login factory.
            case 17:
                return FreeSwitchPasswordChangeFragmentViewModel.Companion.getFactory();
            case 18:
                return FreeSwitchLoginFragmentViewModel.Companion.getFactory();
            case 27:
                return EnterpriseAccountFragmentViewModel.Companion.getFactory();
            case 28:
                return ChatRoomBackgroundFragmentViewModel.Companion.getFactory();
            // Returns what case 28 returns, so removing case 28 would not change its result. A new
            // id needs its own case above this line, or it quietly receives the chat room
            // background factory.
            default:
                return ChatRoomBackgroundFragmentViewModel.Companion.getFactory();
        }
    }
}
