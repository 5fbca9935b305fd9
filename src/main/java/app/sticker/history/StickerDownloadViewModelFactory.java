/*
 * View model factory for the sticker download screen. create ignores the requested class and
 * always returns a new StickerDownloadFragmentViewModel, built from the DAO helper for the
 * fragment's context and a ChatDispatcher constructed with 1.
 */
package app.sticker.history;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.chat2.ChatDispatcher;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.viewmodel.StickerDownloadFragmentViewModel;

public final class StickerDownloadViewModelFactory implements ViewModelProvider.Factory {
    public final StickerDownloadFragment fragment;

    public StickerDownloadViewModelFactory(StickerDownloadFragment stickerDownloadFragment) {
        this.fragment = stickerDownloadFragment;
    }

    @Override
    public final ViewModel create(Class cls) {
        StickerDownloadFragment stickerDownloadFragment = this.fragment;
        // requireContext throws IllegalStateException when the fragment is not attached, so the
        // view model must be requested while it is attached.
        return new StickerDownloadFragmentViewModel(MessagePlusLegacyDaoHelper.getInstance(stickerDownloadFragment.requireContext()), new ChatDispatcher(1));
    }
}
