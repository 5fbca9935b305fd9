/*
 * Handles a tap on the search editor's drawable by showing the text cursor and opening the soft
 * keyboard on the editor; the int argument passed by SearchEditor is ignored.
 */
package app.sticker.history;

import com.ixvinix.talrenor.ui.friend.component.SearchEditor;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import app.util.CommonUtils2;

public final class SearchDrawableClickListener implements SearchEditor.DrawableClickListener {
    public final StickerDownloadListFragment fragment;

    public SearchDrawableClickListener(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override
    public final void onClick(int i) {
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        stickerDownloadListFragment.binding.searchEditor.setCursorVisible(true);
        // Both calls read the fragment's binding, so this must fire only while the fragment's view
        // exists.
        CommonUtils2.showSoftKeyboard(stickerDownloadListFragment.hostActivity, stickerDownloadListFragment.binding.searchEditor);
    }
}
