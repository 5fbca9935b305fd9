/*
 * Shows an incoming push message in a dialog that can appear over the lock screen and wake the
 * display, then reports the user's choice through an ApiCallback. The constructor only inflates
 * the layout and finds the views. setData must follow, because it stores every field and then runs
 * initialView, which reads them. initialView shows either the avatar, sender name and message, or
 * hiddenTextView alone; loadImage loads the avatar in the background. The view button reports
 * onSuccess; the close button, the X image and the back key report onError(0, null).
 */
package com.ixvinix.talrenor.global.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.text.format.MessageTextFormatter;
import app.account.GroupManager;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.LogUtil;
import util.TimeUtils;
import com.ixvinix.talrenor.util.CommonUtil;
import app.util.CommonUtils2;
import ui.ViewUtils;
import com.ixvinix.talrenor.util.file.FilePathUtil;
import com.ixvinix.talrenor.util.image.BitmapUtil;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import java.io.File;
import java.lang.ref.WeakReference;

public class PushDialog extends Dialog {

    /**
     * Starts true; only when setData passes false does initialView overwrite appNameView with the
     * app_name string followed by a period.
     */
    private boolean showAppName = true;

    private TextView appNameView;
    private Button viewButton;
    private Button closeButton;
    private TextView timeView;
    private ImageView imageView;
    private TextView nameView;
    private TextView messageView;
    private TextView hiddenTextView;
    /**
     * This field and the ones through callback are assigned only in setData, so they stay null or
     * false until it runs.
     */
    private String messageKey;
    private String senderId;
    private String groupId;
    private String displayName;
    private ApiCallback callback;
    private String pushKey;
    private String domain;
    private boolean showImage;
    private boolean isGroup;
    private BitmapLoadTask loadTask;
    private ImageView closeImageView;

    public PushDialog(Activity context) {
        super(context, R.style.PopPushDialog);
        setContentView(R.layout.dialog_pushnotification);
        // The flags let the dialog show above the keyguard and turn the screen on; the null check
        // guards against a dialog without a window.
        if (getWindow() != null) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        try {
            appNameView = (TextView) findViewById(R.id.appName);
            viewButton = (Button) findViewById(R.id.view);
            closeButton = (Button) findViewById(R.id.close);
            timeView = (TextView) findViewById(R.id.time);
            imageView = (ImageView) findViewById(com.facebook.login.R.id.image);
            nameView = (TextView) findViewById(R.id.name);
            messageView = (TextView) findViewById(R.id.message);
            hiddenTextView = (TextView) findViewById(R.id.hiddenText);
            closeImageView = (ImageView) findViewById(R.id.closeDialog);

        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Fills the views from the fields setData stored; an exception anywhere is logged and every
     * step after it is skipped, including attaching the click listeners.
     */
    private void initialView() {
        LogUtil.debug("PushDialog", pushKey + " initialView " + groupId + " " + senderId);
        try {

            if (!showAppName) {
                //後面加  .
                String appName = getContext().getString(R.string.app_name) + ".";
                appNameView.setText(appName);
            }

            // Shows the time the dialog is filled, not a time carried by the push.
            timeView.setText(CommonUtil.formatTime(getContext().getResources(), TimeUtils.getCurrentTime(), 4, 1));

            // The details are hidden behind hiddenTextView when the sender is the current user,
            // isGroup is true, or showImage is false, so isGroup true with showImage true still
            // hides them; INVISIBLE keeps their layout space.
            if (AppPreferences2.getMyUserId().equals(senderId) || isGroup || !showImage) {
                ViewUtils.setVisibility(View.INVISIBLE, imageView);
                ViewUtils.setVisibility(View.INVISIBLE, nameView);
                ViewUtils.setVisibility(View.INVISIBLE, messageView);
                ViewUtils.setVisibility(View.VISIBLE, hiddenTextView);

            } else {
                ViewUtils.setVisibility(View.VISIBLE, imageView);
                ViewUtils.setVisibility(View.VISIBLE, nameView);
                ViewUtils.setVisibility(View.VISIBLE, messageView);
                ViewUtils.setVisibility(View.INVISIBLE, hiddenTextView);
                loadImage();

            }

            // With displayName "A" and domain "d" the name reads "A@d"; an empty domain leaves
            // just "A", and an empty name removes the view from the layout.
            if (!CommonUtil.isNullOrEmpty(displayName)) {
                String name = (TextUtils.isEmpty(domain)) ? displayName : displayName + "@" + domain;
                nameView.setText(name);
            } else {
                nameView.setVisibility(View.GONE);
            }

            messageView.setText(MessageTextFormatter.format(getContext(), messageKey));
            hiddenTextView.setText(MessageTextFormatter.format(getContext(), messageKey));

            // 點 VIEW 返回 + 執行
            viewButton.setOnClickListener(viewClickListener);

            // 點 X 返回 - 執行
            closeImageView.setOnClickListener(closeClickListener);

            //點關閉 返回 - 執行
            closeButton.setOnClickListener(closeClickListener);

        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }

    /**
     * The tag records whose avatar the view shows: groupId when set, else senderId. A load starts
     * only when the tag differs, so a repeat for sender "u1" keeps the image, while "u2" resets
     * the default and starts a task.
     */
    private void loadImage() {
        if (imageView != null) {

            int defaultAvatar = CommonUtil.isNullOrEmpty(groupId) ? R.drawable.friends_headshot_bear_nophoto : R.drawable.chat_icon_groupchat;
            String defaultTag = !TextUtils.isEmpty(groupId) ? groupId : senderId;

            String tag = (String) imageView.getTag();

            if (tag == null || !tag.equals(defaultTag)) {
                imageView.setTag(defaultTag);
                imageView.setImageResource(defaultAvatar);
                loadTask = new BitmapLoadTask(getContext(), imageView);
                // Order matters: doInBackground reads params[0] as the user and params[1] as the
                // group.
                loadTask.execute(senderId, groupId);
            }
        }
    }

    /**
     * Cancels through Dialog, then reports onError(0, null) like the close buttons; callback must
     * already be set by setData.
     */
    @Override
    public void onBackPressed() {
        LogUtil.debug("PushDialog", "onBackPressed");
        super.onBackPressed();
        callback.onError(0, null);
    }

    /**
     * This and the next two overrides only log the event with pushKey before deferring to Dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        LogUtil.debug("PushDialog", pushKey + " onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        LogUtil.debug("PushDialog", pushKey + " onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.debug("PushDialog", pushKey + " hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Stores all fields before calling initialView, which depends on them; calling again refills
     * the views and reattaches the listeners.
     */
    public void setData(String messageKey, String senderId, String groupId, String displayName, String pushKey, String domain, boolean isGroup, boolean showImage, boolean showAppName, ApiCallback callback) {
        this.messageKey = messageKey;
        this.senderId = senderId;
        this.groupId = groupId;
        this.displayName = displayName;
        this.pushKey = pushKey;
        this.domain = domain;
        this.isGroup = isGroup;
        this.showImage = showImage;
        this.showAppName = showAppName;
        this.callback = callback;
        initialView();
    }

    // 點 VIEW 返回 + 執行
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before calling onSuccess(null, null), so the dialog is already closing
            // when the callback runs.
            dismiss();
            callback.onSuccess(null, null);
        }
    };

    // 點 X 返回 - 執行
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the X image and the close button, giving the same result as the back key.
            dismiss();
            callback.onError(0, null);
        }
    };

    /**
     * Holds only weak references, so a pending load keeps neither the context nor the view from
     * being collected; each is checked for null before use.
     */
    private static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<Context> contextRef;
        private WeakReference<ImageView> viewRef;
        private String userId;
        private String groupId;

        BitmapLoadTask(Context context, ImageView view) {
            this.contextRef = new WeakReference<>(context);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // Decodes only the bounds of the default avatar, allocating no pixels, so its width
            // becomes reqSize, e.g. 120 for a 120-pixel-wide image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.friends_headshot_bear_nophoto, options);
            int reqSize = options.outWidth;
            userId = params[0];
            String filePath;
            groupId = params[1];

            if (TextUtils.isEmpty(groupId)) {
                filePath = FilePathUtil.getUserAvatarPath(context, userId);
            } else {
                // A group unknown to GroupManager, like a missing or zero-length file below,
                // yields null and leaves the default image.
                GroupObject groupObject = GroupManager.getInstance().getGroup(context, groupId);
                if (groupObject == null) {
                    return null;
                }
                filePath = FilePathUtil.getGroupAvatarPath(context, groupObject.getGroupId());
            }
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }

            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                return BitmapUtil.decodeBitmap(filePath, reqSize);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Applies the bitmap only while its tag still names the id this task loaded; if the
            // dialog was refilled for "u2" during a "u1" load, the stale result is dropped.
            ImageView imageView = viewRef.get();
            if (bitmap != null && imageView != null) {
                String tag = (String) imageView.getTag();
                String defaultTag = TextUtils.isEmpty(groupId) ? userId : groupId;
                if (!TextUtils.isEmpty(tag) && tag.equals(defaultTag)) {
                    imageView.setImageDrawable(new SecureBitmapDrawable(bitmap));
                }
            }
        }
    }
}
