/*
 * Click handler for the media collection screen. Action 0 navigates back. Any other action checks
 * the view model's selection mode: if a selectable mode is active, it flags the view model to run
 * the pending action; otherwise it opens the document image bottom sheet, where the user picks a
 * mode.
 */
package app.chatroom.callback;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentImageBottomSheetDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.MediaCollectionFragment;

/**
 * 媒體集合點擊監聽器
 */
public final class MediaCollectionClickListener implements View.OnClickListener {

    /**
     * 0 means back; every other value is the action button.
     */
    public final int action;
    public final MediaCollectionFragment fragment;

    public MediaCollectionClickListener(MediaCollectionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int index = this.action;
        MediaCollectionFragment fragment = this.fragment;

        switch (index) {
            case 0:
                try {
                    fragment.navigateBack();
                } catch (Exception e) {
                }
                return;

            default:
                try {

                    // The mode is read from LiveData-style state and may be null before anything
                    // has been chosen.
                    SelectMode selectMode = fragment.getViewModel().getSelectMode().getValue();

                    // A null mode counts as not selectable, so the first tap opens the sheet
                    // instead of executing.
                    if (selectMode != null && selectMode.isSelectable()) {
                        fragment.getViewModel().setExecuteAction(true);
                    } else {
                        // The tag lookup must use the same string passed to show(), otherwise
                        // repeated taps would stack duplicate sheets.
                        Fragment frag = fragment.getChildFragmentManager()
                                .findFragmentByTag("DocumentImageBottomSheetDialogFragment");

                        // Only show the bottom sheet if it is not already shown
                        if (frag == null) {
                            new DocumentImageBottomSheetDialogFragment().show(
                                fragment.getChildFragmentManager(),
                                "DocumentImageBottomSheetDialogFragment"
                            );
                        }
                    }
                } catch (Exception e) {
                }
                return;
        }
    }
}
