/*
 * Shows a dialog with a celebrity member's profile, looked up by user id, and lets the user chat
 * with, add or unblock that celebrity. onCreate posts a loading state and sends a query message to
 * a private HandlerThread. The worker calls UserInfoApiProcessor.queryMembers and retries on
 * failure, then reports one of four outcome codes to FragmentHandler on the main thread. Outcome 1
 * makes refreshInfo fill the views and start PhotoLoadTask for the headshot. The chat and unblock
 * buttons run ApiAsyncTask requests whose replies arrive in apiCallback, which opens
 * ChatRoomFragment or chains an add after an unblock. The celebrity field is written on the worker
 * thread and read on the main thread, and onDestroy stops the worker, the handlers and the photo
 * task.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.makeramen.roundedimageview.RoundedImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.model.friend.CelebrityInfo;
import app.chat.Member;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.image.BitmapDecoder;
import files.FileUtils;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Create it through getInstance so the user id argument is present; without that argument onCreate
 * starts neither the loading view nor the query.
 */
public class AddCelebrityInfoDialogFragment
        extends DialogFragment {
    private static final String TAG = "AddCelebrityInfoDialogFragment";
    /**
     * Key under which getInstance stores the user id and onCreate reads it back.
     */
    private static final String ARG_KEY_USER_ID = "bundle_key_user_id";
    private RoundedImageView headShotView;
    private Button chatButton, cancelButton;
    private View separationLine;
    private TextView nameView, typeView, fanCountView, statusView;
    private RelativeLayout celebrityLayout, infoLayout;
    private ImageView fanImageView;
    private LinearLayout loadingLayout, celebrityChatFunctionLayout;
    /**
     * Host set in onAttach. It is used for resources, alerts and API calls, including from the
     * worker thread and from the photo task's background thread.
     */
    private Activity activity;
    /**
     * Last headshot decoded by PhotoLoadTask, kept so the fragment still references the bitmap
     * drawn by headShotView.
     */
    private Bitmap photoBitmap;
    /**
     * The worker thread runs blocking member queries off the main thread, mWorkerHandler feeds it,
     * and uiHandler carries outcomes back to the main thread.
     */
    private HandlerThread workerThread;
    public Handler mWorkerHandler;
    private FragmentHandler uiHandler;
    private PhotoLoadTask photoLoadTask;
    /**
     * Written on the worker thread after each query and read on the main thread when
     * FragmentHandler message 1 calls refreshInfo. It may be null, which every click handler
     * except unblock checks first.
     */
    private Member celebrity;
    /**
     * A chat-ready celebrity opens the chat room directly; otherwise a getUserInformation add
     * request is sent, and apiCallback.onSuccess opens the chat room when it succeeds.
     */
    private View.OnClickListener chatClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (celebrity == null) {
                            return;
                        } else if (celebrity.isChatReady()) {
                            // Dismiss before navigating so the dialog does not stay above the chat
                            // room; the bundle keys and request code 1 match those used in
                            // apiCallback.onSuccess.
                            dismissAllowingStateLoss();
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", celebrity.getUserId());
                            bundle.putInt("back_to_mode", 1);
                            bundle.putBoolean("request_from_inside", true);
                            FragmentNavigator.navigateToForResult(
                                    getFragmentManager(),
                                    ChatRoomFragment.class,
                                    R.id.fragmentArea,
                                    bundle,
                                    1);
                        } else {
                            // The request parameter is userId,add, name; for id u1 and name Ann it
                            // is u1,add, Ann. onSuccess splits list.get(1) on commas and uses only
                            // the first field.
                            new ApiAsyncTask(
                                    activity,
                                    UserInfoApiProcessor.class,
                                    activity.getResources().getString(
                                            R.string.proccessing), apiCallback,
                                    false,
                                    new StringBuilder()
                                            .append(celebrity.getUserId())
                                            .append(",").append("add").append(", ")
                                            .append(celebrity.getName())
                                            .toString())
                                    .execute(new Object[][]{new String[]{"getUserInformation"}});
                        }
                    } catch (Exception ex) {
                        AppLogger.logError(ex);
                    }
                }
            };


    /**
     * Installed on the chat button by refreshInfo only while the celebrity is blocked; the reply
     * reaches the unBlock branches of apiCallback, which reopen the chat room and then request an
     * add.
     */
    private View.OnClickListener unblockClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (celebrity.isBlocked()) {
                            if (isDetached()) {
                                return;
                            }
                            new ApiAsyncTask(activity, activity
                                    .getResources().getString(R.string.proccessing),
                                    apiCallback, false, celebrity.getUserId())
                                    .execute(new Object[][]{new String[]{"unBlock"}});
                        }
                    } catch (Exception ex) {
                        AppLogger.logError(ex);
                    }
                }
            };


    /**
     * Cancel button handler. The dialog is made non-cancelable in onCreateDialog, so this closes
     * it without starting another action.
     */
    private View.OnClickListener mCameraOptionButtonHandler =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        dismissAllowingStateLoss();
                    } catch (Exception ex) {
                        AppLogger.logError(ex);
                    }
                }
            };


    /**
     * Replaces the dialog with BigHeadShotFragment for the same user. Its bundle key is userId,
     * not the user_id key that ChatRoomFragment receives.
     */
    private View.OnClickListener headShotClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        if (celebrity == null) {
                            return;
                        }
                        dismissAllowingStateLoss();
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", celebrity.getUserId());
                        FragmentNavigator.navigateTo(getFragmentManager(),
                                BigHeadShotFragment.class,
                                R.id.fragmentArea,
                                bundle);

                        dismissAllowingStateLoss();
                    } catch (Exception e) {
                        AppLogger.logError(e);
                    }
                }
            };


    public final int retryCount = 3;
    /**
     * Shared by the add and unblock requests. Each method branches on list.get(0) against the same
     * action names passed to execute, so a new action needs a branch in each method.
     */
    private ApiCallback apiCallback = new ApiCallback() {

        @Override
        public void doInBackground(Integer resultCode, Object msg) {
            // Result code 0 is handled per action; any other code is only logged as a warning.
            if (resultCode.intValue() == 0) {
                ArrayList list = (ArrayList) msg;
                if (((String) list.get(0)).equals("getUserInformation")) {
                    String[] strAry = ((String) list.get(1)).split(",");
                    String userId = strAry[0];
                    String userMode = strAry[1];
                } else if (((String) list.get(0)).equals("unBlock")) {
                    // For unBlock, list.get(1) is the user id itself rather than a comma-joined
                    // string; the chat room for that id is reopened through ChatRoomManager.
                    String userId = (String) list.get(1);
                    ChatRoomManager.getInstance().openChatRoom(activity, userId, false);
                }
            } else {
                AppLogger.logWarning(TAG,
                        new StringBuilder()
                                .append("resultCode ")
                                .append(resultCode)
                                .toString());
            }
        }


        @Override
        public void onError(int status, Object msg) {
            ArrayList list = (ArrayList) msg;
            if (((String) list.get(0)).equals("getUserInformation")) {
                String message = activity.getString(R.string.addfailed);
                // Status 620 with exactly three list elements replaces the generic add-failure
                // text with the third element; any other status or size keeps addfailed.
                if ((status == 620) && (list.size() == 3)) {
                    message = (String) list.get(2);
                }
                // Non-cancelable alert whose confirm button has no listener, so tapping it only
                // closes the alert.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(message);
                builder.setPositiveButton(activity.getString(R.string.confirm), null);
                builder.create();
                builder.show();
            } else if (((String) list.get(0)).equals("unBlock")) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.unblockfailed);
                builder.setPositiveButton(activity.getString(R.string.confirm), null);
                builder.create();
                builder.show();
            }
        }


        @Override
        public void onSuccess(Object msg, byte[] objectStream) {
            ArrayList list = (ArrayList) msg;
            if (((String) list.get(0)).equals("getUserInformation")) {
                // Only the first comma field is used, so u1,add, Ann yields u1.
                String[] strAry = ((String) list.get(1)).split(",");
                String userId = strAry[0];
                // Same navigation as the chat-ready path: dismiss, then open ChatRoomFragment for
                // result with request code 1.
                dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putInt("back_to_mode", 1);
                bundle.putBoolean("request_from_inside", true);
                FragmentNavigator.navigateToForResult(
                        getFragmentManager(),
                        ChatRoomFragment.class,
                        R.id.fragmentArea,
                        bundle,
                        1);

                dismissAllowingStateLoss();
            } else if (((String) list.get(0)).equals("unBlock")) {
                String userId = (String) list.get(1);
                // A successful unblock chains an add request with userId,add (no name) and the
                // boolean argument true. Its success comes back into this method and opens the
                // chat room.
                new ApiAsyncTask(activity, UserInfoApiProcessor.class, activity
                        .getResources().getString(R.string.proccessing),
                        apiCallback, true, new StringBuilder()
                        .append(userId).append(",").append("add")
                        .toString()).execute(new Object[][]{new String[]{"getUserInformation"}});
            }
        }

    };

    /**
     * Builds the dialog with the user id as its only argument.
     */
    public static AddCelebrityInfoDialogFragment getInstance(String userId) {
        AddCelebrityInfoDialogFragment frag = new AddCelebrityInfoDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_USER_ID, userId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Reverse of showLoading. The chat button is enabled only in this state, so it cannot be
     * tapped while data loads.
     */
    private void showInfoLayout() {
        loadingLayout.setVisibility(View.GONE);
        celebrityLayout.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        chatButton.setEnabled(true);
    }

    /**
     * Must run after setContentView, since every view is looked up on the dialog. The final
     * refreshInfo fills the views from any friend that onCreate found already cached.
     */
    private void bindViews(Dialog dialog) {
        headShotView = (RoundedImageView) dialog.findViewById(R.id.infoHeadShot);
        celebrityChatFunctionLayout = (LinearLayout) dialog.findViewById(R.id.celebrityChatFunctionLayout);
        chatButton = (Button) dialog.findViewById(R.id.celebrityChatButton);
        cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        separationLine = dialog.findViewById(R.id.separationLine);
        celebrityLayout = (RelativeLayout) dialog.findViewById(R.id.celebrityLayout);
        infoLayout = (RelativeLayout) dialog.findViewById(R.id.infoLayout);
        nameView = (TextView) dialog.findViewById(R.id.celeInfoName);
        typeView = (TextView) dialog.findViewById(R.id.celeTypeName);
        fanCountView = (TextView) dialog.findViewById(R.id.celeFanCount);
        statusView = (TextView) dialog.findViewById(R.id.celeinfoStatus);
        fanImageView = (ImageView) dialog.findViewById(R.id.celeFanImage);
        loadingLayout = (LinearLayout) dialog.findViewById(R.id.celebrityInfoLoadingLayout);

        // refreshInfo may replace this listener with the unblock listener.
        chatButton.setOnClickListener(chatClickListener);
        cancelButton.setOnClickListener(mCameraOptionButtonHandler);
        headShotView.setOnClickListener(headShotClickListener);

        refreshInfo();
    }

    /**
     * Creates the worker looper and the handler that runs query message 1 on it. onCreate calls
     * this before posting to mWorkerHandler, and onDestroy quits the thread.
     */
    private void startWorker() {
        workerThread = new HandlerThread("add_celebrity_info_dialog_worker");
        workerThread.start();
        mWorkerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Returns without reporting anything if no host was ever attached.
                if (AddCelebrityInfoDialogFragment.this.activity == null) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        String id = (String) msg.obj;
                        // arg1 holds the number of remaining query attempts
                        int s = msg.arg1;
                        if (s == 0) {
                            Message message = Message.obtain(uiHandler, 4);
                            uiHandler.sendMessage(message);
                            return;
                        }
                        // The query entry is a comma followed by the id, so id u1 becomes ,u1.
                        String userid = "," + id;
                        ArrayList<String> members = new ArrayList();
                        members.add(userid);
                        ArrayList<String> uis = new ArrayList();
                        // queryMembers blocks this worker thread; a return of 0 is treated as
                        // success, and the friend cache is checked afterwards.
                        int ret = UserInfoApiProcessor.queryMembers(activity, members, uis);
                        if (ret == 0) {
                            // On success the member must be a cached friend that is a celebrity
                            // and not deleted to show the info with message 1; anything else sends
                            // message 3, which shows an error alert and dismisses.
                            if (ChatRoomManager.getInstance().hasFriend(activity, id)) {
                                celebrity = ChatRoomManager.getInstance().getFriend(activity, id);
                                if (celebrity.isCelebrity() && !celebrity.isDeleted()) {
                                    Message.obtain(uiHandler, 1).sendToTarget();
                                    break;
                                }
                            }
                            Message.obtain(uiHandler, 3).sendToTarget();
                        } else {
                            // On failure, a cached member that is not a celebrity or is deleted
                            // ends at once with message 3; otherwise the query is retried.
                            if (ChatRoomManager.getInstance().hasFriend(activity, id)) {
                                celebrity = ChatRoomManager.getInstance().getFriend(activity, id);
                                if (!celebrity.isCelebrity() || celebrity.isDeleted()) {
                                    Message.obtain(uiHandler, 3).sendToTarget();
                                    break;
                                }
                            }
                            // Retry trace: onCreate starts at 3, so failures send 2, then 1, then
                            // 0, and the message carrying 0 sends message 4. At most three queries
                            // run, 500 ms apart.
                            Message msgRetry = Message.obtain(mWorkerHandler, 1, s - 1, 0, id);
                            mWorkerHandler.sendMessageDelayed(msgRetry, 500L);
                        }
                }
            }
        };
    }

    /**
     * Fills the dialog from celebrity on the main thread, called from bindViews and
     * FragmentHandler message 1. A member that is absent, not a celebrity or hidden gets the
     * profile section hidden instead.
     */
    private void refreshInfo() {
        if ((celebrity != null) && (celebrity.isCelebrity()) && (!celebrity.isHidden())) {
            AppPreferences2.setAllowRefresh(false);
            // Each call starts a new PhotoLoadTask and keeps only the latest one in photoLoadTask,
            // which is the one onDestroy cancels.
            photoLoadTask = new PhotoLoadTask(this);
            photoLoadTask.execute(new Member[]{celebrity});
            celebrityChatFunctionLayout.setVisibility(View.VISIBLE);
            // Reset to the chat listener first, so a button that earlier showed unblock reverts
            // once the celebrity is no longer blocked.
            chatButton.setOnClickListener(chatClickListener);
            // Blocked takes precedence over chat-ready: the button unblocks; otherwise it chats
            // when ready and adds when not.
            if (this.celebrity.isBlocked()) {
                chatButton.setOnClickListener(unblockClickListener);
                chatButton.setText(activity.getString(R.string.unblockCelebrity));
            } else if (this.celebrity.isChatReady()) {
                chatButton.setText(activity.getString(R.string.chatWithCelebrity));
            } else {
                chatButton.setText(activity.getString(R.string.addCelebrity));
            }
            celebrityLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            nameView.setText(celebrity.getName());
            typeView.setVisibility(View.VISIBLE);
            CelebrityInfo celebrityInfo = celebrity.getInfo();
            if (celebrityInfo != null) {
                boolean isCityNull = TextUtils.isEmpty(celebrityInfo.getCity());
                boolean isJobNull = TextUtils.isEmpty(celebrityInfo.getJob());
                String str1;
                // With both city and job present the text is region/city, so region R and city C
                // give R/C. With only one present that value alone is shown, and with neither the
                // text is empty.
                if ((!isCityNull) && (!isJobNull)) {
                    str1 = new StringBuilder()
                            .append(celebrityInfo.getRegion())
                            .append("/").append(celebrityInfo.getCity())
                            .toString();
                    typeView.setText(str1);
                } else {
                    str1 = "";
                    if (!isCityNull) {
                        str1 = celebrityInfo.getCity();
                    }
                    if (!isJobNull) {
                        str1 = str1 + celebrityInfo.getJob();
                    }
                    typeView.setText(str1);
                }
                // A zero count hides the fan row. Otherwise a count of 120 shows the label, a
                // colon and 120人, and the separation line is anchored below the fan image.
                if (celebrityInfo.getFanCount() != 0) {
                    String fancountString = activity.getString(R.string.fanceCount) + ":" +
                            celebrityInfo.getFanCount() + "人";
                    fanCountView.setText(fancountString);
                    fanCountView.setVisibility(View.VISIBLE);
                    fanImageView.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams separationLineParam =
                            (RelativeLayout.LayoutParams) separationLine.getLayoutParams();
                    separationLineParam.addRule(RelativeLayout.BELOW, R.id.celeFanImage);
                    separationLine.setLayoutParams(separationLineParam);
                } else {
                    fanCountView.setVisibility(View.GONE);
                    fanImageView.setVisibility(View.GONE);
                }
                // Empty status text clears any text left from an earlier call.
                if (!TextUtils.isEmpty(celebrityInfo.getStatusText())) {
                    statusView.setText(celebrityInfo.getStatusText());
                } else {
                    statusView.setText(null);
                }
            }
        } else {
            // Taken before the first query completes when no cached celebrity exists, and
            // afterwards if the member no longer qualifies.
            celebrityLayout.setVisibility(View.GONE);
            celebrityChatFunctionLayout.setEnabled(false);
        }
    }

    /**
     * Shown through FragmentHandler message 2, which onCreate posts before the first query.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        celebrityLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        chatButton.setEnabled(false);
    }

    /**
     * Built on the activity rather than this dialog, so FragmentHandler can dismiss the fragment
     * right after showing it and the alert stays up.
     */
    private void showAlertDialog(int resourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name)
                .setMessage(resourceId)
                .setPositiveButton(R.string.confirm, null);
        builder.show();
    }

    /**
     * Only adds a debug log before the normal show.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        AppLogger.logDebug(TAG, "show");
        return super.show(transaction, tag);
    }

    /**
     * Does nothing once the fragment's state has been saved, so a dismissal from a callback
     * arriving after onSaveInstanceState leaves the dialog in place.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (isStateSaved()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * The context is cast to Activity, so a host that is not an Activity throws here.
     */
    @Override
    public void onAttach(Context context) {
        AppLogger.logDebug(TAG, "onAttach");
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // uiHandler and the worker must exist before the messages below are posted.
        uiHandler = new FragmentHandler(this);
        startWorker();
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(ARG_KEY_USER_ID)) {
                String userId = args.getString(ARG_KEY_USER_ID);
                // Cached friend data, if any, lets bindViews render at once while the worker
                // refreshes it.
                celebrity = ChatRoomManager.getInstance().getFriend(activity, userId);
                Message msg = Message.obtain(uiHandler, 2);
                uiHandler.sendMessage(msg);
                // Starts the query with arg1 set to 3 attempts and obj set to the user id.
                msg = Message.obtain(mWorkerHandler, 1, 3, 0, userId);
                mWorkerHandler.sendMessage(msg);
            }
        }
        // Requests portrait orientation, value 1, on the host activity.
        activity.setRequestedOrientation(1);
    }

    /**
     * The dialog is not cancelable, so the back key and outside touches do not close it. bindViews
     * wires the views and runs refreshInfo before the dialog is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.logDebug(TAG, "onCreateDialog");
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_add_celebrity_dialog_userinfo, null);
        Dialog dialog = new Dialog(activity, R.style.UserInfoDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        bindViews(dialog);
        return dialog;
    }

    /**
     * Cancels the photo task so its onPostExecute is skipped, drops queued worker and UI messages,
     * and quits the worker looper so pending retries never run. A query already running still
     * finishes, and its outcome message is dropped unless the fragment is still added.
     */
    @Override
    public void onDestroy() {
        AppLogger.logDebug(TAG, "onDestroy");
        if ((photoBitmap != null) && (!photoBitmap.isRecycled())) {
            photoBitmap.isRecycled();
        }
        if (photoLoadTask != null) {
            photoLoadTask.cancel(true);
        }
        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quit();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        AppLogger.logDebug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        AppLogger.logDebug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStart() {
        AppLogger.logDebug(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.logDebug(TAG, "onStop");
        super.onStop();
    }


    /**
     * Created in onCreate on the main thread, so its messages run there. The weak reference lets
     * the fragment be collected while messages wait. Codes: 1 refresh and show info, 2 loading, 3
     * and 4 show info plus an alert, then dismiss.
     */
    static class FragmentHandler
            extends Handler {

        private WeakReference<AddCelebrityInfoDialogFragment> fragmentRef;


        FragmentHandler(AddCelebrityInfoDialogFragment instance) {
            fragmentRef = new WeakReference(instance);
        }


        @Override
        public void handleMessage(Message msg) {
            AddCelebrityInfoDialogFragment fragment = (AddCelebrityInfoDialogFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Messages that arrive after the fragment is removed are dropped, since the view
            // updates need an attached dialog.
            if (!fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // showInfoLayout runs in finally so the loading view is hidden even if
                    // refreshInfo throws.
                    try {
                        fragment.refreshInfo();
                    } catch (Exception e) {
                        AppLogger.logError(e);
                    } finally {
                        fragment.showInfoLayout();
                    }
                    break;
                case 2:
                    fragment.showLoading();
                    break;
                case 3:
                    fragment.showInfoLayout();
                    fragment.showAlertDialog(R.string.add_on_tool_error_msg);
                    fragment.dismissAllowingStateLoss();
                    break;
                case 4:
                    fragment.showInfoLayout();
                    fragment.showAlertDialog(R.string.call_api_failed_msg);
                    fragment.dismissAllowingStateLoss();
            }

        }
    }


    /**
     * Loads the headshot on a background thread, downloading it to the headshot path when it is
     * missing, and hands the bitmap or a placeholder to headShotView.
     */
    static class PhotoLoadTask
            extends AsyncTask<Member, Void, Bitmap> {

        private WeakReference<AddCelebrityInfoDialogFragment> fragmentRef;

        /**
         * Width of the placeholder drawable. It is read once per task and used as the target width
         * for freshly downloaded headshots.
         */
        private int imageWidth = -1;

        PhotoLoadTask(AddCelebrityInfoDialogFragment instance) {
            fragmentRef = new WeakReference(instance);
        }

        @Override
        protected Bitmap doInBackground(Member... friends) {
            AddCelebrityInfoDialogFragment fragment = (AddCelebrityInfoDialogFragment) fragmentRef.get();
            if (fragment == null) {
                return null;
            }
            if (imageWidth == -1) {
                // inJustDecodeBounds reads only the dimensions, so no pixel data is allocated.
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(fragment.activity.getResources(), R.drawable.info_nophoto, options);
                imageWidth = options.outWidth;
            }
            Member friend = friends[0];
            String filePath = FileUtils.getHeadShotPath(fragment.activity, friend.getUserId());
            // A null path returns null, and onPostExecute then shows the placeholder.
            if (filePath == null) {
                return null;
            }
            File headShotIs = new File(filePath);
            // A missing or empty file is downloaded first; if the download leaves no non-empty
            // file, the result is null.
            if ((TextUtils.isEmpty(filePath)) || (!headShotIs.exists()) || (headShotIs.length() <= 0L)) {
                ImageFileUtil.downloadFileWithRedirects(
                        NetworkUtils.buildHeadShotUrl(
                                friend.getHeadShotUrl(),
                                friend.getUserId()), filePath);
                File checkIsHeadShotExist = new File(filePath);
                if ((!checkIsHeadShotExist.exists()) || (checkIsHeadShotExist.length() <= 0L)) {
                    return null;
                }
                // Only a freshly downloaded file is decoded scaled to imageWidth; a file already
                // on disk is decoded with decodeFile.
                return BitmapDecoder.decodeFileScaled(filePath, imageWidth);
            }
            return BitmapDecoder.decodeFile(filePath);
        }


        /**
         * Runs on the main thread only if the task was not cancelled. A bitmap is stored in
         * photoBitmap and wrapped in SecureBitmapDrawable, and null falls back to the placeholder.
         */
        @Override
        protected void onPostExecute(Bitmap photoBmp) {
            AddCelebrityInfoDialogFragment fragment = (AddCelebrityInfoDialogFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (fragment.headShotView != null) {
                if (photoBmp != null) {
                    fragment.photoBitmap = photoBmp;
                    fragment.headShotView.setImageDrawable(
                            new SecureBitmapDrawable(
                                    fragment.activity.getResources(),
                                    fragment.photoBitmap));
                } else {
                    fragment.headShotView.setImageResource(R.drawable.info_nophoto);
                }
            }
        }


    }


}
