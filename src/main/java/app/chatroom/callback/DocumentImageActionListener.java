/*
 * Handles taps on the document image bottom sheet's options by setting the sheet's view model to a
 * selection mode and closing the sheet. Action 0 selects for delete, 1 selects for share, and any
 * other value selects for save.
 */
package app.chatroom.callback;

import android.view.View;

import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentImageBottomSheetDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel;

/**
 * 文件圖片操作監聽器
 * 處理文件圖片的保存、分享和刪除操作
 */
public final class DocumentImageActionListener implements View.OnClickListener {

    /**
     * This value is fixed per instance. Every value other than 0 and 1 maps to Save, so a new
     * option needs its own case above default.
     */
    public final int action;
    public final DocumentImageBottomSheetDialogFragment fragment;

    public DocumentImageActionListener(DocumentImageBottomSheetDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int index = this.action;
        DocumentImageBottomSheetDialogFragment fragment = this.fragment;

        switch (index) {
            case 0:
                DocumentImageBottomSheetDialogFragment.Companion companion =
                        DocumentImageBottomSheetDialogFragment.Companion;

                // The mode is set before dismiss(), so it is already recorded when the sheet
                // closes.
                fragment.viewModel.getValue().setSelectMode(SelectMode.Delete);

                fragment.dismiss();
                return;

            case 1:
                DocumentImageBottomSheetDialogFragment.Companion shareCompanion =
                        DocumentImageBottomSheetDialogFragment.Companion;

                // Same sequence as the delete branch; only the mode value differs.
                fragment.viewModel.getValue().setSelectMode(SelectMode.Share);

                fragment.dismiss();
                return;

            default:
                DocumentImageBottomSheetDialogFragment.Companion saveCompanion =
                        DocumentImageBottomSheetDialogFragment.Companion;

                // The default branch also catches unexpected action codes, which then behave as
                // Save.
                fragment.viewModel.getValue().setSelectMode(SelectMode.Save);

                fragment.dismiss();
                return;
        }
    }
}
