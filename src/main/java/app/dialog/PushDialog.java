/*
 * Shows an incoming-message alert as a dialog whose views, ids and texts are set through its
 * public fields by the code that builds it. loadAvatar puts a placeholder in the avatar view and
 * starts a ThumbnailLoadTask, using the view's tag to tie the view to one user or group so that
 * stale results are dropped. Button clicks go through DialogButtonListener, and both those and the
 * back key report to the ContactSyncCallback in callback, so callback must be set before the user
 * can close the dialog. The other lifecycle overrides only log, tagged with msgId.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.messaging.ContactSyncCallback;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;

import java.lang.ref.WeakReference;

import app.util.AppUtils;

public final class PushDialog extends Dialog {
    public boolean isFromGcm;
    public ContactSyncCallback callback;
    public boolean isHidden;
    public String msgId;
    public boolean isPreview;
    public TextView appNameView;
    public Button negativeButton;
    public DialogButtonListener negativeListener;
    public Button positiveButton;
    public DialogButtonListener positiveListener;
    public ImageView avatarView;
    public TextView hiddenTextView;
    public TextView messageView;
    public String nickname;
    public String alertText;
    public ImageView iconView;
    public String userId;
    public String groupId;
    public String destination;
    public TextView timeView;
    public TextView titleView;

    public PushDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Does nothing until avatarView is assigned. The tag key is groupId when it is non-empty, else
     * userId; ThumbnailLoadTask.onPostExecute builds the same key and draws only while the tag
     * still matches, so both rules must change together.
     */
    public final void loadAvatar() {
        ImageView imageView = this.avatarView;
        if (imageView != null) {
            // The group icon is used when AppUtils.isBlank reports groupId as not blank, the
            // default person photo otherwise.
            int placeholderRes = (!AppUtils.isBlank(this.groupId)) ? R.drawable.chat_icon_groupchat : R.drawable.friends_headshot_bear_nophoto;
            String avatarKey = TextUtils.isEmpty(this.groupId) ? this.userId : this.groupId;
            String shownKey = (String) imageView.getTag();
            // Skip reloading when the view already shows this entry
            if (shownKey == null || !shownKey.equals(avatarKey)) {
                // The tag is set before the task starts, so a result that arrives after the view
                // has been re-keyed is dropped.
                imageView.setTag(avatarKey);
                imageView.setImageResource(placeholderRes);
                Context context = getContext();
                ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask();
                // Weak references let the context and view be collected while the decode runs; the
                // task then returns or draws nothing.
                thumbnailLoadTask.contextRef = new WeakReference(context);
                thumbnailLoadTask.viewRef = new WeakReference(imageView);
                // The order is userId then groupId, which doInBackground reads as params[0] and
                // params[1].
                thumbnailLoadTask.execute(new String[]{this.userId, this.groupId});
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug("PushDialog", "onBackPressed");
        super.onBackPressed();
        // Back is reported with the same onError(0, null) as the negative button, after super has
        // handled the key.
        this.callback.onError(0, null);
    }

    @Override
    public void onDetachedFromWindow() {
        LogUtil.debug("PushDialog", this.msgId + " onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onStop() {
        LogUtil.debug("PushDialog", this.msgId + " onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.debug("PushDialog", this.msgId + " hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
