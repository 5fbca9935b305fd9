/*
 * A dialog click listener that, whichever button was pressed and whatever the mode, starts a call
 * for the stored message through CallHelper in the stored activity.
 */
package app.voip;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import app.chat.Message2;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final FragmentActivity activity;
    public final Message2 callback;

    /**
     * The activity and message are kept so the call can be started when the click arrives; mode
     * only picks the switch branch.
     */
    public DialogActionListener(FragmentActivity activity, Message2 message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.callback = message;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                CallHelper.INSTANCE.startCallFromMessage(activity, callback);
                break;
            default:
                CallHelper.INSTANCE.startCallFromMessage(activity, callback);
                break;
        }
    }

}
