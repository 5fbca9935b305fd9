package app.chatroom.callback;

import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.MediaCollectionFragment;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerFragment;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel.ChatRoomPhotoViewerPagerFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.EmojiReactionSummaryViewModel;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAccountFragmentViewModel;
import com.ixvinix.talrenor.ui.gift.fragment.GiftViewerFragment;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel;
import com.ixvinix.talrenor.ui.home.viewmodel.HomePageFragmentViewModel;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.ChatRoomBackgroundFragmentViewModel;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardSettingFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchForgetPasswordFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchLoginFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchPasswordChangeFragment;
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchPasswordExpiredFragment;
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
    public final int id;

    public ViewModelFactoryProvider(int i) {
        this.id = i;
    }

    @Override // functions.Function0
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // Reading a fragment Companion into an unused local only forces that class to
                // load; the returned factory does not depend on it.
                EmojiReactionSummaryBottomSheetDialogFragment.Companion companion = EmojiReactionSummaryBottomSheetDialogFragment.Companion;
                return EmojiReactionSummaryViewModel.Companion.getFactory();
            case 1:
                MediaCollectionFragment.Companion companion2 = MediaCollectionFragment.Companion;
                return DocumentMediaFragmentViewModel.Companion.getFactory();
            case 2:
                return HomePageFragmentViewModel.Companion.getFactory();
            case 8:
                ChatRoomPhotoViewerFragment.Companion companion3 = ChatRoomPhotoViewerFragment.Companion;
                return ChatRoomPhotoViewerFragmentViewModel.Companion.getFactory();
            case 9:
                ChatRoomPhotoViewerPagerFragment.Companion companion4 = ChatRoomPhotoViewerPagerFragment.Companion;
                return ChatRoomPhotoViewerPagerFragmentViewModel.Companion.getFactory();
            case 10:
                GiftViewerFragment.Companion companion5 = GiftViewerFragment.Companion;
                return GiftViewerFragmentViewModel.Companion.getFactory();
            case 11:
                FreeSwitchAccountSettingFragment.Companion companion6 = FreeSwitchAccountSettingFragment.Companion;
                return FreeSwitchAccountSettingFragmentViewModel.Companion.getFactory();
            case 12:
                FreeSwitchCallForwardFragment.Companion companion7 = FreeSwitchCallForwardFragment.Companion;
                // Ids 12 and 13 return the same factory, so both call-forward screens get the same
                // kind of view model.
                return FreeSwitchCallForwardViewModel.Companion.getFactory();
            case 13:
                FreeSwitchCallForwardSettingFragment.Companion companion8 = FreeSwitchCallForwardSettingFragment.Companion;
                return FreeSwitchCallForwardViewModel.Companion.getFactory();
            case 14:
                FreeSwitchForgetPasswordFragment.Companion companion9 = FreeSwitchForgetPasswordFragment.Companion;
                return FreeSwitchForgetPasswordFragmentViewModel.Companion.getFactory();
            case 15:
                FreeSwitchLoginFragment.Companion companion10 = FreeSwitchLoginFragment.Companion;
                return FreeSwitchLoginFragmentViewModel.Companion.getFactory();
            case 16:
                FreeSwitchPasswordChangeFragment.Companion companion11 = FreeSwitchPasswordChangeFragment.Companion;
                return FreeSwitchPasswordChangeFragmentViewModel.Companion.getFactory();
            case 17:
                FreeSwitchPasswordExpiredFragment.Companion companion12 = FreeSwitchPasswordExpiredFragment.Companion;
                // Ids 17 and 18 both stand for the password-expired screen, but 17 yields the
                // password-change factory and 18 the login factory; keep the ids apart when
                // rewiring.
                return FreeSwitchPasswordChangeFragmentViewModel.Companion.getFactory();
            case 18:
                FreeSwitchPasswordExpiredFragment.Companion companion13 = FreeSwitchPasswordExpiredFragment.Companion;
                return FreeSwitchLoginFragmentViewModel.Companion.getFactory();
            case 27:
                return EnterpriseAccountFragmentViewModel.Companion.getFactory();
            case 28:
                ChatRoomBackgroundPreviewPagerFragment.Companion companion14 = ChatRoomBackgroundPreviewPagerFragment.Companion;
                return ChatRoomBackgroundFragmentViewModel.Companion.getFactory();
            default:
                ChatRoomBackgroundSettingFragment.Companion companion15 = ChatRoomBackgroundSettingFragment.Companion;
                return ChatRoomBackgroundFragmentViewModel.Companion.getFactory();
        }
    }
}
