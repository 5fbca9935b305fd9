/*
 * Dialog click listener for the chat settings screen that works in two stages. An instance made
 * with the two-argument constructor has caseId 0, and its click opens a confirmation dialog. That
 * dialog's positive button carries a second instance with caseId 2, whose click asks the
 * fragment's view model to start reverting messages with the stored context. caseId 1 takes the
 * same revert path as 2.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.dialog.DialogHelper;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment;

public final class ChatSettingDialogClickListener implements DialogInterface.OnClickListener {
    public final int caseId;
    public final Context context;
    public final ChatSettingFragment fragment;

    /**
     * Always sets caseId 0, so a click here asks for confirmation first and never reverts at once.
     */
    public ChatSettingDialogClickListener(Context context, ChatSettingFragment fragment) {
        caseId = 0;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int caseId = this.caseId;
        Context context = this.context;
        ChatSettingFragment fragment = this.fragment;
        switch (caseId) {
            case 0:
                {
                    // Ask for confirmation before reverting the system chat history.
                    AlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(context, true);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.system_history_alert);
                    // Putting the fragment first selects the three-argument constructor, so this
                    // confirm button reverts directly instead of looping back to case 0.
                    builder.setPositiveButton(R.string.confirm, new ChatSettingDialogClickListener(fragment, context, 2));
                    // A null listener lets cancel just close the dialog with no revert.
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create();
                    builder.show();
                    return;
                }
            case 1:
                {
                    fragment.getVm().startRevertMessage(context);
                    return;
                }
            default:
                {
                    fragment.getVm().startRevertMessage(context);
                    return;
                }
        }
    }

    public ChatSettingDialogClickListener(ChatSettingFragment fragment, Context context, int caseId) {
        this.caseId = caseId;
        this.fragment = fragment;
        this.context = context;
    }
}
