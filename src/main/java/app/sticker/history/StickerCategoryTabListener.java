/*
 * Tab listener that switches a sticker download list to the category attached to the selected tab.
 * Selecting a tab writes its category id into the fragment, resets the list adapter and the search
 * box, then sends a message to the fragment's worker handler. Reselecting or leaving a tab only
 * reads its text and has no effect.
 */
package app.sticker.history;

import com.google.android.material.tabs.TabLayout;
import com.ixvinix.talrenor.ui.sticker.adapter.StickerDownloadListAdapter;
import com.ixvinix.talrenor.ui.sticker.component.CategoryInfo;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;

public final class StickerCategoryTabListener implements TabLayout.OnTabSelectedListener {
    public final StickerDownloadListFragment fragment;

    public StickerCategoryTabListener(StickerDownloadListFragment stickerDownloadListFragment) {
        this.fragment = stickerDownloadListFragment;
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabReselected(TabLayout.Tab tab) {
        CharSequence text = tab.getText();
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabSelected(TabLayout.Tab tab) {
        CharSequence text = tab.getText();
        // The tag must be a CategoryInfo or null; a tab without a tag is ignored and the current
        // category stays in place.
        CategoryInfo categoryInfo = (CategoryInfo) tab.getTag();
        if (categoryInfo == null) {
            return;
        }
        String categoryId = categoryInfo.categoryId;
        StickerDownloadListFragment stickerDownloadListFragment = this.fragment;
        stickerDownloadListFragment.categoryId = categoryId;
        StickerDownloadListAdapter stickerDownloadListAdapter = stickerDownloadListFragment.stickerAdapter;
        // Clearing the data and notifying before switchCategory empties the list of the old
        // category. When the adapter does not exist yet, this step is skipped.
        if (stickerDownloadListAdapter != null) {
            stickerDownloadListAdapter.setData(null);
            stickerDownloadListAdapter.notifyDataSetChanged();
            stickerDownloadListAdapter.switchCategory();
            stickerDownloadListFragment.binding.searchEditor.setText(null);
        }
        // Message 102 is sent whether or not the adapter exists, and always after categoryId has
        // been updated.
        stickerDownloadListFragment.workerHandler.sendEmptyMessage(102);
    }

    @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
    public final void onTabUnselected(TabLayout.Tab tab) {
        CharSequence text = tab.getText();
    }
}
