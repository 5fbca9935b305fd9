/*
 * Shows an enterprise contact's invitation as a non-cancelable dialog with the head picture, the
 * name, a status text with optional agreement text, and buttons to accept, refuse or close.
 * onCreate resolves the enterprise Member from the user id in the arguments, then onCreateDialog
 * inflates the layout and bindViews fills and wires the views. Accept and refuse call
 * AddressBookApi.replyEnterpriseInvite. Their callbacks update local data and post a Message to
 * InviteHandler, which hides the progress dialog, dismisses this fragment, shows the result and
 * broadcasts a friend-list refresh. Portrait is forced in onResume, and the orientation captured
 * in onCreate is restored in onDestroy.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.makeramen.roundedimageview.RoundedImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.api.AddressBookApi;
import com.ixvinix.talrenor.api.FriendApiHelper;
import com.ixvinix.talrenor.api.JsonApiCallback;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.chat.backup.ChatHistoryBackup;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.dao.main.CelebrityDao;
import app.chat.Member;
import app.account.AccountManager2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.executor.ImageLoader;
import files.FileUtils;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseDialogFragment extends DialogFragment {
    /**
     * Argument key holding the enterprise user id. onCreate looks the Member up only when this key
     * is present, so enterprise stays null without it and each click listener returns early.
     */
    public static final String BUNDLE_KEY_ENTERPRISE_USERID = "bundle_key_enterprise_userid";

    private Activity activity;
    private Member enterprise;
    private String userId;

    private RoundedImageView headImage;
    private TextView statusText;
    private TextView nameText;
    private CheckBox agreementCheckBox;
    private Button refuseButton;
    private Button addButton;
    private Button closeButton;

    /**
     * Created in onCreate on the main thread, so the API callbacks report results through it and
     * the UI work in handleMessage runs on that thread.
     */
    private InviteHandler handler;
    /**
     * Created lazily on the first showProgress(true) and reused for later requests.
     */
    private ProgressDialog progressDialog;


    /**
     * Orientation the activity requested before this dialog forced portrait in onResume; onDestroy
     * puts it back.
     */
    private int originalOrientation;

    /**
     * With true, the dialog is built once (ProgressDialog.show already displays it) and shown
     * again on reuse; it is cancelable, so the user can back out while the request runs. With
     * false, it is dismissed only if it exists and is showing. Any exception, such as a window
     * already gone, is only logged.
     */
    private void showProgress(boolean isShowing) {
        try {
            if (isShowing) {
                if (progressDialog == null) {
                    String msg = activity.getString(R.string.loading);
                    progressDialog = ProgressDialog.show(activity, null, msg, true);
                    progressDialog.setCancelable(true);
                }
                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }
    /**
     * Logs and delegates; the returned int is whatever super.show returns for the committed
     * transaction.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        AppLogger.debug("EnterpriseDialogFragment", "show");
        int i = super.show(transaction, tag);
        return i;
    }
    /**
     * Keeps the add button's enabled state equal to the agreement checkbox, so accepting needs the
     * box ticked whenever it is shown.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            addButton.setEnabled(checked);
        }
    };
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enterprise == null) {
                return;
            }
            // The dialog is dismissed before the full-size head picture fragment is placed into
            // fragmentArea with the enterprise's userId.
            dismissAllowingStateLoss();
            Bundle bundle = new Bundle();
            bundle.putString("userId", enterprise.getUserId());
            FragmentNavigator.showFragment(getFragmentManager(), BigHeadShotFragment.class, R.id.fragmentArea, bundle);
        }
    };
    /**
     * Sends an accept reply. On success the local friend record, default messages and welcome chat
     * history are written before the result is posted; on error a what=2 message carries the
     * accept-failure text.
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enterprise == null) {
                return;
            }
            showProgress(true);
            AddressBookApi api = new AddressBookApi(activity);
            api.setCallback(new JsonApiCallback() {
                @Override
                public void onError(String errorMessage) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 2;
                    msg.obj = activity.getString(R.string.enterprise_invite_accept_err);
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String apiName, JSONObject response) {
                    try {
                        // Marks the enterprise locally with friend type "E" once the server has
                        // accepted.
                        ChatRoomManager.getInstance().updateFriendType(activity, enterprise, "E");

                        // Collects welcomeMsg entries first, then alertMsg entries, in response
                        // order. Each element is cast to String, and an exception anywhere in this
                        // block goes to the catch at the end.
                        ArrayList<String> msgs = new ArrayList<>();
                        JSONArray welcomeMsg = response.optJSONArray("welcomeMsg");
                        if(null != welcomeMsg){
                            for(int i = 0; i < welcomeMsg.length(); i++){
                                msgs.add((String)welcomeMsg.get(i));
                            }
                        }

                        JSONArray alertMsg = response.optJSONArray("alertMsg");
                        if(null != alertMsg) {
                            for(int i = 0; i < alertMsg.length(); i++){
                                msgs.add((String)alertMsg.get(i));
                            }
                        }

                        // Joins defMsg with a comma after every element, then drops the last comma
                        // and prefixes the user id. Example: defMsg ["a","b"] for user U1 gives
                        // "a,b," then "a,b" then "U1,a,b", which is saved.
                        StringBuilder defMsgBuilder = new StringBuilder();
                        JSONArray defMsg = response.optJSONArray("defMsg");
                        if(null != defMsg && defMsg.length() > 0) {
                            for(int i = 0; i < defMsg.length(); i++){
                                defMsgBuilder.append(defMsg.get(i));
                                defMsgBuilder.append(",");
                            }
                        }
                        // A missing or empty defMsg leaves the builder empty, so nothing is saved
                        // and the substring never runs on an empty string.
                        if(!TextUtils.isEmpty(defMsgBuilder.toString())) {
                            StringBuilder defMsgSB = new StringBuilder(defMsgBuilder.substring(0, defMsgBuilder.length()-1));

                            defMsgSB.insert(0, enterprise.getUserId() + ",");
                            CelebrityDao.getInstance().saveDefaultMessages(activity, enterprise.getUserId(), defMsgSB.toString());
                        }



                        // Timestamp in whole seconds, passed as the second array element.
                        long currTime = System.currentTimeMillis() / 1000;

                        // The array handed to ChatHistoryBackup begins with the user id and the
                        // timestamp, followed by the messages. Example: welcome ["hi"] and alert
                        // ["note"] at time T give ["U1","T","hi","note"].
                        msgs.add(0, enterprise.getUserId());
                        msgs.add(1, currTime + "");
                        String[] msgsArr = msgs.toArray(new String[]{});
                        ChatHistoryBackup.insertWelcomeMessages(activity, msgsArr, enterprise.getName(), enterprise.getAccountType(), enterprise.getHeadPictureId());



                        // The result is posted before the follow-up refreshes start, so the dialog
                        // is dismissed and the success alert shown without waiting on them.
                        android.os.Message msg = new android.os.Message();
                        msg.what = 0;
                        msg.obj = activity.getString(R.string.enterprise_invite_accept);
                        handler.sendMessage(msg);

                        // Refreshes enterprise info, the friend list and a sync after accepting,
                        // so other screens pick up the new enterprise.
                        UserInfoApiProcessor.queryFriendEnterpriseInfos(activity);

                        FriendApiHelper.refreshFriendList(activity);

                        NetworkUtils.requestSync(activity, true, 102, 0);

                    } catch (Exception e) {
                        AppLogger.logException("EnterpriseDialogFragment", e);
                    }

                }
            });
            // The callback is set before the request is sent so the response is never missed.
            api.replyEnterpriseInvite(enterprise.getUserId(), true);
        }
    };
    /**
     * Asks for confirmation first; the reject request is sent only from the positive button, and
     * Cancel just closes the confirmation.
     */
    private View.OnClickListener refuseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enterprise == null) {
                return;
            }

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.tip_reject_join_enterprise)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showProgress(true);
                            AddressBookApi api = new AddressBookApi(activity);
                            api.setCallback(new JsonApiCallback() {
                                @Override
                                public void onError(String errorMessage) {
                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 2;
                                    msg.obj = activity.getString(R.string.enterprise_invite_refuse_err);
                                    handler.sendMessage(msg);
                                }
                                @Override
                                public void onSuccess(String apiName, JSONObject response) {
                                    // Only after the server confirms the refusal is the enterprise
                                    // removed from the local friend list.
                                    ChatRoomManager.getInstance().removeFriend(activity, enterprise.getUserId());

                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = activity.getString(R.string.enterprise_invite_refuse);
                                    handler.sendMessage(msg);
                                }
                            });
                            api.replyEnterpriseInvite(enterprise.getUserId(), false);
                            // The confirmation closes at once; the progress dialog covers the wait
                            // until InviteHandler hides it.
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();


        }
    };

    /**
     * Looks up and wires every view, then builds the status text and loads the head picture. All
     * of it sits in one try, so an exception logs and leaves any later views unfilled.
     */
    private void bindViews(View views) {
        try {
            headImage = views.findViewById(R.id.bigHead);
            statusText = views.findViewById(R.id.infoStatus);
            nameText = views.findViewById(R.id.celeInfoName);
            agreementCheckBox = views.findViewById(R.id.agreementCheckBox);
            addButton = views.findViewById(R.id.enterprise_dialog_add_btn);
            refuseButton = views.findViewById(R.id.enterprise_dialog_dis_btn);
            closeButton = views.findViewById(R.id.dialog_button_close);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                }
            });

            // Adds the underline flag while keeping the button's existing paint flags.
            refuseButton.setPaintFlags(refuseButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            headImage.setOnClickListener(headClickListener);
            agreementCheckBox.setOnCheckedChangeListener(checkedListener);
            addButton.setOnClickListener(acceptListener);
            refuseButton.setOnClickListener(refuseListener);

            nameText.setText(enterprise.getName());

            // A null status gives an empty prefix rather than the text "null".
            String statusStr = enterprise.getStatus() != null ? enterprise.getStatus().getStatusMessage() : "";

            String userId = enterprise.getUserId();
            String content = AccountManager2.getInstance(activity).getAgreementText(userId);

            View agreeTextView = views.findViewById(R.id.agreeText);

            String tmp;
            // Empty agreement text hides the checkbox and its label and puts only two newlines
            // before the alert text. Otherwise the agreement sits between blank lines. Example:
            // status "Hello" and agreement "Terms" give "Hello\n\nTerms\n\n" followed by the alert
            // string.
            if(TextUtils.isEmpty(content)) {
                tmp = "\n\n";

                agreementCheckBox.setVisibility(View.GONE);

                agreeTextView.setVisibility(View.GONE);
            } else {
                tmp = "\n\n" + content + "\n\n";

                agreementCheckBox.setVisibility(View.VISIBLE);

                agreeTextView.setVisibility(View.VISIBLE);
            }
            statusStr += tmp;
            statusStr += activity.getString(R.string.enterprise_alert_msg);

            statusText.setText(statusStr);

            // A head picture already saved locally is shown from its file; otherwise it is fetched
            // from the URL built from the picture id and user id, with the same placeholder either
            // way.
            String headPictureFilePath = FileUtils.getHeadPictureFilePath(activity, enterprise.getUserId());
            if (ImageFileUtil.fileExists(headPictureFilePath)) {
                String imageUri = "file://" + headPictureFilePath;
                ImageLoader.getInstance().displayImage(imageUri, headImage, R.drawable.friends_headshot_bear_nophoto);
            } else {
                String headPictureLink = NetworkUtils.getHeadPictureUrl(enterprise.getHeadPictureId(), enterprise.getUserId());
                ImageLoader.getInstance().displayImage(headPictureLink, headImage, R.drawable.friends_headshot_bear_nophoto);
            }

            // Sets the first enabled state from the checkbox only when the agreement is shown;
            // when it is hidden the add button keeps the state from the layout.
            if(agreementCheckBox.getVisibility() == View.VISIBLE){
                addButton.setEnabled(agreementCheckBox.isChecked());
            }
        } catch (Exception e) {
            AppLogger.printException(e);
        }
    }

    /**
     * Plain alert titled with the app name whose confirm button just closes it.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setPositiveButton(activity.getString(R.string.confirm), null);
        builder.create().show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("EnterpriseDialogFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("EnterpriseDialogFragment", "onAttach");
        super.onAttach(context);
        // Stored as an Activity because strings, dialogs, APIs and orientation calls all use it.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.debug("EnterpriseDialogFragment", "onCreate");
        super.onCreate(savedInstanceState);
        handler = new InviteHandler(this);
        // Captured here, before onResume requests portrait, so the pre-dialog value is saved.
        originalOrientation = activity.getRequestedOrientation();

        // getArguments is used without a null check, so this fragment has to be created with an
        // arguments bundle.
        Bundle bundle = getArguments();

        if (bundle.containsKey(BUNDLE_KEY_ENTERPRISE_USERID)) {
            userId = bundle.getString(BUNDLE_KEY_ENTERPRISE_USERID);
            enterprise = ChatRoomManager.getInstance().getFriend(activity, userId);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.debug("EnterpriseDialogFragment", "onCreateDialog");
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.fragment_dialog_enterprise, null);


        // Back and outside touches do not dismiss the dialog, so it closes only through the close
        // button, the head picture, or a result from InviteHandler.
        Dialog dialog = new Dialog(activity, R.style.UserInfoDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        bindViews(view);

        return dialog;
    }

    @Override
    public void onDestroy() {
        AppLogger.debug("EnterpriseDialogFragment", "onDestroy");
        // Restores the orientation captured in onCreate before the fragment is torn down.
        activity.setRequestedOrientation(originalOrientation);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.debug("EnterpriseDialogFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        AppLogger.debug("EnterpriseDialogFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        AppLogger.debug("EnterpriseDialogFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.debug("EnterpriseDialogFragment", "onResume");
        super.onResume();
        // Requested on every resume, since the activity may have changed orientation while the
        // fragment was paused.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        AppLogger.debug("EnterpriseDialogFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.debug("EnterpriseDialogFragment", "onStop");
        super.onStop();
    }

    // Message what: 0 = invite accepted, 1 = invite refused, 2 = request failed
    private static class InviteHandler extends Handler {
        /**
         * Weak, so a pending message doesn't keep a destroyed fragment alive; if the fragment has
         * been collected, the message is dropped.
         */
        private WeakReference<EnterpriseDialogFragment> fragmentWeakReference;

        InviteHandler(EnterpriseDialogFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EnterpriseDialogFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            try {
                // Each result first hides the progress dialog and dismisses this fragment,
                // allowing state loss since the result can arrive after state is saved.
                fragment.showProgress(false);
                fragment.dismissAllowingStateLoss();

                if (msg.what == 0) {
                    fragment.showMessage((String) (msg.obj != null ? msg.obj : ""));

                    // The accept and refuse outcomes send the same local broadcast with the extra
                    // set to 2, so the friend list reloads either way.
                    Intent intentFriendTab2 = new Intent("action_friend_list_broadcast_receiver");
                    intentFriendTab2.putExtra("bundle_key_friend_list", 2);
                    LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(intentFriendTab2);


                } else if (msg.what == 1) {
                    fragment.showMessage((String) (msg.obj != null ? msg.obj : ""));
                    Intent intentFriendTab2 = new Intent("action_friend_list_broadcast_receiver");
                    intentFriendTab2.putExtra("bundle_key_friend_list", 2);
                    LocalBroadcastManager.getInstance(fragment.activity).sendBroadcast(intentFriendTab2);
                } else if (msg.what == 2) {
                    // Server-error text is used only when the failure message carries no text of
                    // its own.
                    String message = fragment.activity.getString(R.string.serverError);
                    fragment.showMessage((String) (msg.obj != null ? msg.obj : message));
                }
            } catch (Exception e) {
                AppLogger.logException("EnterpriseDialogFragment", e);
            }
        }
    }

}
