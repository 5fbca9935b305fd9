/*
 * Shows a non-cancelable profile card for one subject picked from the arguments: a member by user
 * id, a phone-book number, a group, or an enterprise address-book entry. onCreate resolves that
 * subject into the matching fields and starts a worker HandlerThread. onCreateDialog inflates the
 * layout, and bindViews wires the listeners and runs the bind and refresh methods; these toggle
 * shared views, so later calls override earlier ones. Member re-queries and enterprise-contact
 * preloading run on the worker handler and post results to UiHandler, which re-runs the refresh
 * methods on the main thread. Most buttons dismiss the card, then navigate, dial or start a call.
 */
package com.ixvinix.talrenor.ui.friend.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.makeramen.roundedimageview.RoundedImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.c.a.StatusTextFormatter;
import com.ixvinix.talrenor.e.PermissionRequest;
import app.account.ChatRoomManager;
import app.account.AccountManager2;
import com.ixvinix.talrenor.e.i.FriendDbManager;
import app.account.GroupManager;
import com.ixvinix.talrenor.e.p.Analytics;
import com.ixvinix.talrenor.manager.call.CallManager;
import app.chat.CelebrityInfo;
import app.chat.Member;
import com.ixvinix.talrenor.f.c.FriendDetail;
import com.ixvinix.talrenor.f.c.PhoneBookContact;
import com.ixvinix.talrenor.g.CallPreferences;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import callbacks.PermissionRequester;
import crypto.StringUtils;
import com.ixvinix.talrenor.h.p.BitmapDecoder;
import com.ixvinix.talrenor.h.r.BackupFileWriter;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookSearchFragment;
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo;
import com.ixvinix.talrenor.ui.friend.component.ToastTextView;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * 聯絡人名片 Dialog
 */
public class MemberInfoDialogFragment extends DialogFragment {
    private static final String TAG = "MemberInfoDialogFragment";

    /**
     * Argument keys read in onCreate. Only the first of user id, msisdn9, group id and address
     * book that is present (checked in that order) picks the subject. The enterprise account is
     * read only with the user id or address-book keys, and the fans flag is read whenever
     * arguments exist.
     */
    public static final String BUNDLE_KEY_USER_ID = "bundle_key_user_id";
    public static final String BUNDLE_KEY_MSISDN9 = "bundle_key_msisdn9";
    public static final String BUNDLE_KEY_GROUP_ID = "bundle_key_group_id";
    public static final String BUNDLE_KEY_ENTERPRISE_ACCOUNT = "bundle_key_enterprise_account";
    public static final String BUNDLE_KEY_IS_FANS = "bundle_key_is_fans";
    public static final String BUNDLE_KEY_ADDRESS_BOOK = "bundle_key_address_book";

    //ui handler
    private static final int WHAT_LEAVE_GROUP_SUCCESS = 0;
    /**
     * Codes for messages sent to UiHandler. Their values 0 and 1 overlap with the worker codes
     * below, so they are kept apart only by being sent to different Handler instances.
     */
    private static final int WHAT_HIDE_LOADING = 1;
    private static final int WHAT_UPDATE_USER_VIEWS = 2; //update user info to views
    private static final int WHAT_UPDATE_EXTENSION_BUTTON = 3;  //show or hide the enterprise switch button

    //worker handler
    private static final int WHAT_REQUEST_USERINFO = 0;
    /**
     * Codes handled by the worker handler built in initWorkers. WHAT_INIT_VIEWS is posted once at
     * the end of bindViews.
     */
    private static final int WHAT_INIT_VIEWS = 1;    //load the enterprise details of the user
    /**
     * Source values travel in Message.arg1 of WHAT_REQUEST_USERINFO. The worker treats only
     * SOURCE_NULL specially: it hides the loading dialog without querying. Sources 4 and 5 both
     * run the query, and every retry is re-posted with SOURCE_ADD_FRIEND.
     */
    private static final int REQUEST_USERINFO_SOURCE_NULL = 0;
    private static final int REQUEST_USERINFO_SOURCE_ADD_FRIEND = 4;
    private static final int REQUEST_USERINFO_SOURCE_NO_MSISDN9 = 5;
    
    /**
     * Header backgrounds. refreshUserViews picks one of indices 0 to 6 at random for
     * non-enterprise members. bindGroupInfo uses index 7 for enterprise groups, and
     * bindCelebrityInfo uses index 8 for enterprise accounts.
     */
    private final int[] backgroundResIds = new int[] {
            R.drawable.pic01,
            R.drawable.pic02,
            R.drawable.pic03,
            R.drawable.pic04,
            R.drawable.pic05,
            R.drawable.pic06,
            R.drawable.pic07,
            R.drawable.pic08, //企業帳號
            R.drawable.pic09,
        };

    /**
     * Taken from BUNDLE_KEY_IS_FANS. It switches chat to the fans user id, block checks to
     * isFansBlocked, the unblock API to the fans variant, and enables updateFansLayout.
     */
    private boolean isFans;
    /**
     * Created in initWorkers during onCreate, before bindViews posts to workerHandler. onDestroy
     * clears both queues and quits the thread.
     */
    private UiHandler uiHandler;
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Last bitmap delivered by HeadShotLoadTask.onPostExecute for the round head shot.
     */
    private Bitmap headShotBitmap;

    private RoundedImageView infoHeadShot;
    private LinearLayout memberInfoLayout;
    private LinearLayout contactInfoLayout;
    private LinearLayout groupInfoLayout;
    private RelativeLayout celebrityInfoLayout;
    private LinearLayout info2Layout;
    private RelativeLayout infoLayout;
    private RelativeLayout celeTypeInfoLayout;
    private LinearLayout memberFunctionLayout;
    private LinearLayout celebrityChatFunctionLayout;
    private RelativeLayout unBlockLayout;

    //member
    private Button chatButton;
    private Button voipButton;
    private Button addFriendButton;
    private Button conferenceButton;
    private Button shareAudioButton;
    private ImageButton closeButton;
    private Button unblockButton;
    private TextView operatorTextView;
    private RelativeLayout phoneLayout;
    private TextView phoneInfo;
    private Button callTransferButton;
    private RelativeLayout extensionLayout;
    private TextView extensionInfo;
    private Button extensionButton;
    private RelativeLayout emailLayout;
    private TextView emailInfo;
    private Button callOutButton;
    
    //group
    private LinearLayout groupFunctionLayout;
    private Button groupChatButton;
    private Button groupBulletinButton;
    private Button groupMemberButton;
    private Button groupEditButton;

    //fans
    private Button fansChatButton;

    //celebrity
    private TextView celeTypeName;
    private ImageView celeTypeImage;
    private TextView celeFanCount;
    private TextView celeStatus;
    private ImageView celeFanImage;
    
    private TextView bigNameTextView;
    private TextView smallNameTextView;
    private TextView infoStatus;
    private TextView infoLastSeen;
    private ImageView topBackgroundView;
    private TextView groupNum;

    private TextView departmentInfo;
    private RelativeLayout departmentInfoLayout;

    //ToastTextView
    private ToastTextView toastTextView;
    /**
     * Enterprise details of userInfo, filled lazily by getSelectedContact only when no enterprise
     * account was given; currentIndex points into it.
     */
    private List<FriendDetail> userInfoList;

    /**
     * Passed to the unblock API tasks and, when it is a Fragment, used as the host for
     * BigHeadShotFragment. It stays null when the no-argument constructor was used.
     */
    private ApiCallback resultCallback;
    private ProgressDialog progressDialog;
    private Member userInfo;
    private String enterpriseAccount;
    private GroupObject groupObject;
    private AddressBookObject addressBookObject;
    private PhoneBookContact contactPerson;
    /**
     * Set in onAttach. The worker handler drops every message while this is still null.
     */
    private Activity activity;
    private HeadShotLoadTask headShotTask;
    private int originalOrientation; //父Activity螢幕方向
    /**
     * Position in userInfoList of the enterprise detail being shown. nextContactClickListener
     * advances it and wraps to 0.
     */
    private int currentIndex = 0;

    //view style
    private LinearLayout enterpriseFunctionLayout; //企業帳號button layout
    private Button enterpriseChatButton;
    private Button enterpriseAddressBookButton;
    private Button celebrityChatButton;

    /**
     * Keeps the callback that unblock results and the group-leave notice are reported to.
     */
    public MemberInfoDialogFragment(ApiCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * When the framework recreates the fragment it uses this constructor, so resultCallback is
     * null in that case.
     */
    public MemberInfoDialogFragment() {
    }

    /**
     * Asks for RECORD_AUDIO and, once granted, opens the audio recorder for this group or member.
     * A group takes precedence over a member. If the ChatRoomFragment already found by its
     * class-name tag shows the same room, its recorder is opened directly; otherwise a new chat
     * room is shown with send_button_type 3.
     */
    private final View.OnClickListener recordAudioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionRequester.request((FragmentActivity)activity, Manifest.permission.RECORD_AUDIO, activity.getString(R.string.permission_microphone_tip), new PermissionRequest.PermissionCallback() {
                @Override
                public void onRequestSuccess(List<String> permissions, boolean isAllGranted) {
                    // The card is dismissed before navigating; the state-loss variant avoids an
                    // exception if the host state was already saved when the permission result
                    // arrives.
                    dismissAllowingStateLoss();
                    FragmentManager chatFragmentManager = getFragmentManager();
                    ChatRoomFragment chatFragment = null;
                    if (chatFragmentManager != null) {
                        chatFragment = (ChatRoomFragment) chatFragmentManager.findFragmentByTag(ChatRoomFragment.class.getName());
                    }
                    if (groupObject != null) {
                        final String groupId = groupObject.getGroupId();
                        Bundle bundle = new Bundle();
                        bundle.putString("group_id", groupId);
                        bundle.putBoolean("request_from_inside", true);
                        bundle.putInt("send_button_type", 3);
                        // Reusing the existing chat fragment for the same group avoids opening a
                        // second room for it.
                        if (chatFragment != null && groupId.equals(chatFragment.getGroupId())) {
                            chatFragment.openAudioRecorder();
                        } else {
                            // Otherwise a fresh chat room is opened through showFragmentWithMode
                            // with mode 1, the same call chatClickListener uses for a room that is
                            // not yet showing.
                            FragmentNavigator.showFragmentWithMode(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
                        }
                    } else if (userInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", userInfo.getUserId());
                        bundle.putBoolean("request_from_inside", true);
                        bundle.putInt("send_button_type", 3);
                        // getCurrentChatRoom may be null, so it is checked before its user id is
                        // compared with the member shown.
                        if (chatFragment != null && chatFragment.getCurrentChatRoom() != null
                                && userInfo.getUserId().equals(chatFragment.getCurrentChatRoom().getUserId())) {
                            chatFragment.openAudioRecorder();
                        } else {
                            FragmentNavigator.showFragmentWithMode(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
                        }
                    }
                }

                @Override
                public void onRequestFailed(List<String> failPermission) {

                }

                @Override
                public void onGotoSetPermission() {

                }
            });
        }
    };

    /**
     * Cycles through the member's enterprise details: with three entries, currentIndex goes 0, 1,
     * 2, then wraps to 0. It relies on userInfoList having been filled by getSelectedContact
     * during the first refreshUserViews. The views are redrawn without a new background or head
     * shot, the call buttons are recomputed for the new account, and that account's name is
     * flashed for 3000 ms.
     */
    private final View.OnClickListener nextContactClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (currentIndex < userInfoList.size()-1) {
                currentIndex++;
            } else {
                currentIndex = 0;
            }
            refreshUserViews(false, false);
            updateExtensionButtons();

            FriendDetail friendDetail = getSelectedContact();
            if (friendDetail != null) {
                // The enterprise account id is looked up as a member to obtain its display name;
                // the worker preloaded these in WHAT_INIT_VIEWS. Nothing is shown if the lookup
                // fails.
                Member friend = ChatRoomManager.getInstance().getFriend(activity, friendDetail.getEnterpriseAccount());
                if (friend != null) {
                    toastTextView.showToastText(friend.getName(), 3000);
                }
            }
        }
    };

    /**
     * Calls the number currently shown in phoneInfo through callPstn. A confirmation is asked
     * while CallPreferences.isConfirmEnterpriseCall is true. The neutral button turns that
     * preference off and then calls; cancel does nothing.
     */
    private final OnClickListener pstnCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The number is read from the displayed text, not from the view tag, so whatever
            // refreshUserViews or the bind methods wrote last is used.
            final String phone = phoneInfo.getText().toString().trim();
            final CallPreferences callPrefs = CallPreferences.getInstance(activity);
            if (callPrefs.isConfirmEnterpriseCall()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.MessagePlusMessage)
                       .setMessage(R.string.alert_enterprise_call);
                builder.setPositiveButton(R.string.telcall_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPstn(phone);
                    }
                });
                builder.setNeutralButton(R.string.doNotConfirmAgain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPrefs.setConfirmEnterpriseCall(false);
                        callPstn(phone);
                    }
                });
                builder.setNegativeButton(R.string.cancel, null)
                       .create()
                       .show();
            } else {
                callPstn(phone);
            }
        }
    };

    /**
     * Same confirm pattern as the PSTN call, gated by isConfirmExtensionCall and ending in
     * callByExtension. Choosing "do not confirm again" turns the prompt off for later taps.
     */
    private final OnClickListener extensionCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            final CallPreferences callPrefs = CallPreferences.getInstance(activity);
            if (callPrefs.isConfirmExtensionCall()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.MessagePlusMessage)
                       .setMessage(R.string.alert_extension_call);
                builder.setPositiveButton(R.string.telcall_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callByExtension();
                    }
                });
                builder.setNeutralButton(R.string.doNotConfirmAgain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPrefs.setConfirmExtensionCall(false);
                        callByExtension();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null)
                       .create()
                       .show();
            }
            else {
                callByExtension();
            }
        }
    };

    /**
     * Closes the card and opens the VoIP dial screen for the shown member's user id. It
     * dereferences userInfo without a null check.
     */
    private final OnClickListener voipDialClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
            Bundle voipBundle = new Bundle();
            voipBundle.putString("BUNDLE_E_USER_ID", userInfo.getUserId());
            FragmentNavigator.showFragment(getFragmentManager(), VoipDialFragment.class, R.id.fragmentArea, voipBundle);
        }
    };

    /**
     * Shared by the member, group, fans, enterprise and celebrity chat buttons. A group wins over
     * a member. If the ChatRoomFragment found by tag already shows that room, plain showFragment
     * is used; otherwise showFragmentWithMode with mode 1. Any exception is logged rather than
     * thrown.
     */
    private final OnClickListener chatClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissAllowingStateLoss();
                
                ChatRoomFragment destChatRoomFragment = null;
                FragmentManager chatFragmentManager = getFragmentManager();
                if (chatFragmentManager != null) {
                    destChatRoomFragment  = (ChatRoomFragment)chatFragmentManager.findFragmentByTag(ChatRoomFragment.class.getName());
                }

                if (groupObject != null) {
                    final String groupId = groupObject.getGroupId();
                    final Bundle bundle = new Bundle();
                    bundle.putString("group_id", groupId);
                    bundle.putBoolean("request_from_inside", true);
                    if (destChatRoomFragment != null && groupId.equals(destChatRoomFragment.getGroupId())) {
                        FragmentNavigator.showFragment(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle);
                    } else {
                        FragmentNavigator.showFragmentWithMode(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
                    }
                } else if (userInfo != null) {
                    String userId;
                    final Bundle bundle = new Bundle();
                    // For fans the peer id is converted with Member.toFansUserId and back_to_mode
                    // 3 is sent instead of request_from_inside. The converted id is also the one
                    // compared with the open chat room.
                    if(isFans) {
                        userId = Member.toFansUserId(userInfo.getUserId());
                        bundle.putInt("back_to_mode", 3);
                    } else {
                        userId = userInfo.getUserId();
                        bundle.putBoolean("request_from_inside", true);
                    }
                    
                    bundle.putString("user_id", userId);
                    if (destChatRoomFragment != null && destChatRoomFragment.getCurrentChatRoom() != null
                            && userId.equals(destChatRoomFragment.getCurrentChatRoom().getUserId())) {
                        FragmentNavigator.showFragment(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle);
                    } else {
                        FragmentNavigator.showFragmentWithMode(getFragmentManager(), ChatRoomFragment.class, R.id.fragmentArea, bundle, 1);
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };
    
    /**
     * Only friends get this action; for anyone else the tap is ignored and the card stays open. It
     * opens the enterprise address-book search keyed by the member's user id.
     */
    private final OnClickListener addressBookClickListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                if (userInfo == null || !userInfo.isFriend()) {
                    return;
                }
                dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_enterprise_userId", userInfo.getUserId());
                FragmentNavigator.showFragment(getFragmentManager(), EnterpriseAddressBookSearchFragment.class, R.id.fragmentArea, bundle);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Starts the unblock API only when the member is currently blocked in the relevant sense: the
     * fans block uses ServiceCircleApiProcessor with "unblockFans", the normal block uses the
     * default processor with "unBlock". Results go to resultCallback. The card is dismissed
     * whether or not a request was started, but not when the fragment is detached.
     */
    private final OnClickListener unblockClickListener = new OnClickListener() {
        public void onClick(View v) {
            try {
                if (isDetached()) {
                    return;
                }
                if (isFans) {
                    if (userInfo.isFansBlocked()) {
                        // call api
                        new ApiAsyncTask(activity, ServiceCircleApiProcessor.class, activity.getResources().getString(R.string.proccessing), resultCallback, true, userInfo.getUserId()).execute(new String[] {"unblockFans"});
                    }
                } else {
                    if (userInfo.isBlocked() == true) {
                        // call api
                        new ApiAsyncTask(activity, activity.getResources().getString(R.string.proccessing),
                                resultCallback, true, userInfo.getUserId()).execute(new String[] {"unBlock"});
                    }
                }
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    private final OnClickListener closeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Opens the system dialer prefilled with the number stored in the view's tag; ACTION_DIAL does
     * not place the call itself. If AppPreferences2 says no confirmation is needed, it dials at
     * once and leaves the card open. Otherwise both confirming buttons dismiss the card after
     * dialing.
     */
    private final View.OnClickListener dialPhoneClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            try {
                final String phone = (String) v.getTag();
                if (AppPreferences2.isPhoneCallNoConfirm()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLogger.logException(e);
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(R.string.alert_phone_call);
                    builder.setPositiveButton(R.string.telcall_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppLogger.logException(e);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
                    // Stores the no-confirm choice before dialing, so later taps skip this dialog.
                    builder.setNeutralButton(R.string.doNotConfirmAgain, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                AppPreferences2.setPhoneCallNoConfirm(true);
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppLogger.logException(e);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Dials an extension through FragmentNavigator.dial after turning each '#' into ',', a pause
     * character for dialers: "0212345#678" becomes "0212345,678". An empty or missing tag does
     * nothing. Confirmation follows AppPreferences2.isExtensionDialNoConfirm, and every dialing
     * path dismisses the card.
     */
    private final View.OnClickListener extensionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                String extension = (String) v.getTag();
                if (!TextUtils.isEmpty(extension)) {
                    String tel = extension.replace("#", String.valueOf(','));
                    if (AppPreferences2.isExtensionDialNoConfirm()) {
                        FragmentNavigator.dial((FragmentActivity)activity, tel);
                        dismissAllowingStateLoss();
                    } else {
                        final String phone = tel;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.MessagePlusMessage);
                        builder.setMessage(R.string.alert_phone_call);
                        builder.setPositiveButton(R.string.telcall_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                FragmentNavigator.dial((FragmentActivity)activity, phone);
                                dismissAllowingStateLoss();
                            }
                        });
                        builder.setNeutralButton(R.string.doNotConfirmAgain, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppPreferences2.setExtensionDialNoConfirm(true);
                                FragmentNavigator.dial((FragmentActivity)activity, phone);
                                dismissAllowingStateLoss();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Opens the large head-shot view for the member or, failing that, the group. It returns
     * without dismissing when there is no fragment manager or no subject. The big view is added on
     * top of resultCallback when that is a Fragment, and with a null parent otherwise.
     */
    private final OnClickListener headShotClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                FragmentManager chatFragmentManager = getFragmentManager();
                if (chatFragmentManager == null) {
                    return;
                }

                if (userInfo == null && groupObject == null) {
                    return;
                }

                dismissAllowingStateLoss();
                
                BigHeadShotFragment bigHeadShotFragment = new BigHeadShotFragment();
                Bundle bundle = new Bundle();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.getUserId());
                } else if (groupObject != null) {
                    bundle.putString("groupId", groupObject.getGroupId());
                }
                FragmentNavigator.addFragment(chatFragmentManager, resultCallback instanceof Fragment ? (Fragment)resultCallback : null, bigHeadShotFragment, R.id.fragmentArea, bundle);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Starts a direction-1 VoIP call on the enterprise account from the arguments, with no
     * extension; startVoipCall dismisses the card.
     */
    private final OnClickListener voipCallClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                startVoipCall(1, enterpriseAccount, null);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Hands the address stored in the view's tag to BackupFileWriter.sendEmail, then closes the
     * card.
     */
    private final OnClickListener emailClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String address = (String) v.getTag();
                BackupFileWriter.sendEmail(activity, address);
                dismissAllowingStateLoss();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Requests getUserInformation with the argument "<userId>,add" through a progress-showing
     * ApiAsyncTask. On success userInfo is re-read from the local friend store and a redraw is
     * posted to uiHandler rather than done in the callback. The card stays open either way.
     */
    private final OnClickListener addFriendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                    return;
                }
                ApiCallback apiCallback = new ApiCallback() {

                    @Override
                    public void onSuccess(final Object result, byte[] responseBody) {
                        // The re-read member replaces the field before WHAT_UPDATE_USER_VIEWS
                        // makes UiHandler rebuild the member views, head shot, block layout and
                        // call buttons.
                        userInfo = ChatRoomManager.getInstance().getFriend(activity, userInfo.getUserId());
                        Message message = Message.obtain(uiHandler, WHAT_UPDATE_USER_VIEWS);
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(int errorCode, Object result) {
                        // The error result is expected to be a list whose first item is the API
                        // method name; only a getUserInformation failure raises the non-cancelable
                        // alert.
                        ArrayList<String> apiList = (ArrayList<String>) result;
                        String methodName = apiList.get(0);
                        if (methodName.equals("getUserInformation")) {
                            String errorString = activity.getString(R.string.addfailed);
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setCancelable(false);
                            builder.setTitle(R.string.MessagePlusMessage);
                            builder.setMessage(errorString);
                            builder.setPositiveButton(activity.getString(R.string.confirm), null);
                            builder.create();
                            builder.show();
                        }
                    }

                    @Override
                    public void doInBackground(Integer percent, Object result) {

                    }

                };
                ApiAsyncTask uaTask = new ApiAsyncTask(activity, UserInfoApiProcessor.class, activity.getString(R.string.proccessing), apiCallback, true,
                        userInfo.getUserId() + ",add");
                uaTask.execute(new String[] {"getUserInformation"});
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * Closes the card, then starts a video call depending on how many accounts
     * getVideoCallAccounts returns. With none, nothing more happens. With exactly one,
     * VideoCallFragment opens directly as the caller on that account. With more than one,
     * EnterpriseAccountsChooserFragment lets the user pick, in "VideoCall" mode.
     */
    private final View.OnClickListener videoCallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                    return;
                }
                dismissAllowingStateLoss();
                List<String> activeAccounts = AccountManager2.getInstance().getVideoCallAccounts(activity);
                int accountCount = activeAccounts.size();
                String peerUserId = userInfo.getUserId();
                if (accountCount > 0) {
                    if (accountCount > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_peer_user_id", peerUserId);
                        bundle.putString("bundle_key_rtc_mode", "VideoCall");
                        FragmentNavigator.showFragment(getFragmentManager(), EnterpriseAccountsChooserFragment.class, R.id.fragmentArea, bundle);
                    } else {
                        String activeAccountUserId = activeAccounts.get(0);
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_key_peer_user_id", peerUserId);
                        bundle.putString("bundle_key_ea_user_id", activeAccountUserId);
                        bundle.putBoolean("bundle_key_is_caller", true);
                        FragmentNavigator.showFragment(getFragmentManager(), VideoCallFragment.class, R.id.fragmentArea, bundle);
                    }
                }
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * The card is dismissed before the member check, so a tap with no valid member still closes
     * it. Otherwise it opens the custom nickname screen for that user id.
     */
    private final View.OnClickListener nickNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissAllowingStateLoss();
                if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_USER_ID", userInfo.getUserId());
                FragmentNavigator.showFragment(getFragmentManager(), CustomNickNameSetFragment.class, R.id.fragmentArea, bundle);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };

    /**
     * The group comes from the view tag set in bindGroupInfo. The group owner gets
     * GroupManagerFragment and anyone else GroupInfoFragment; both receive the serialized group
     * under "GroupsObject". This matches the management or information label chosen in
     * bindGroupInfo.
     */
    private final View.OnClickListener groupManageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final GroupObject currentGroup = (GroupObject)v.getTag();
            if (currentGroup != null) {
                dismissAllowingStateLoss();
                //判斷是否為建立群組者        
                String ownerId = currentGroup.getGroupUserId();
                if (ownerId.equals(AppPreferences2.getMyUserId())) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GroupsObject", currentGroup);
                    FragmentNavigator.showFragment(getFragmentManager(), GroupManagerFragment.class, R.id.fragmentArea, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GroupsObject", currentGroup);
                    FragmentNavigator.showFragment(getFragmentManager(), GroupInfoFragment.class, R.id.fragmentArea, bundle);
                }
            }
        }
    };

    /**
     * Opens the member list of the group taken from the tag set in bindGroupInfo, passing its id
     * under "groupID"; a missing tag leaves the card open.
     */
    private final View.OnClickListener groupMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GroupObject currentGroup = (GroupObject)v.getTag();
            if (currentGroup != null) {
                dismissAllowingStateLoss();
                Bundle args = new Bundle();
                args.putString("groupID", currentGroup.getGroupId());
                FragmentNavigator.showFragment(getFragmentManager(), GroupMemberFragment.class, R.id.fragmentArea, args);
            }
        }
    };

    /**
     * Unlike the other group buttons this reads the groupObject field rather than a tag, and it is
     * wired only in bindGroupInfo. It opens the bulletin list keyed by "bundle_key_target_id".
     */
    private final View.OnClickListener bulletinClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                if (groupObject == null) {
                    return;
                }
                String groupId = groupObject.getGroupId();
                dismissAllowingStateLoss();
                //goto bulletin list
                Bundle arguments = new Bundle();
                arguments.putString("bundle_key_target_id", groupId);
                FragmentNavigator.showFragment(getFragmentManager(), BulletinListFragment.class, R.id.fragmentArea, arguments);
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    };
    
    
    /**
     * Starts a direction-2 call. When an enterprise detail is selected, its own account and
     * extension are used. Otherwise the displayed extension text is split on '#': "1234#567" gives
     * extension "567" on the argument account, while text without '#' gives a null extension.
     */
    private void callByExtension() {
        try {
            FriendDetail friendDetail = getSelectedContact();
            if (friendDetail != null) {
                startVoipCall(2, friendDetail.getEnterpriseAccount(), friendDetail.getExtension());
            } else {
                String[] extension = extensionInfo.getText().toString().split("#");
                if (extension.length > 1) {
                    startVoipCall(2, enterpriseAccount, extension[1]);
                } else {
                    startVoipCall(2, enterpriseAccount, null);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Routes a PSTN call according to how many accounts getPstnCallAccounts returns. With none,
     * nothing happens and the card stays open. With exactly one, the call starts directly as
     * direction 3. With several, a direction-3 VoipUser built from the member, the address-book
     * entry or, as a fallback, the phone-book contact gets the number and is passed to the account
     * chooser.
     */
    private void callPstn(final String phone) {
        try {
            List<String> activeAccounts = AccountManager2.getInstance().getPstnCallAccounts(activity);
            int accountCount = activeAccounts.size();
            if (accountCount > 0) {
                if (accountCount > 1) {
                    VoipUser voipUser = VoipUser.create(3, userInfo, addressBookObject);
                    if (voipUser == null && contactPerson != null) {
                        voipUser = VoipUser.createByContactPerson(contactPerson.getName(), contactPerson.getMsisdn());
                    }
                    voipUser.setPstnNumber(phone);

                    dismissAllowingStateLoss();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bundle_key_voip_user", voipUser);
                    FragmentNavigator.showFragment(getFragmentManager(), EnterpriseAccountsChooserFragment.class, R.id.fragmentArea, bundle);
                } else {
                    startVoipCall(3, activeAccounts.get(0), phone);
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Builds the peer from the member and address-book entry, falling back to the phone-book
     * contact. The extension argument is stored as the PSTN number. It closes the card with
     * dismiss() before CallManager starts the call.
     */
    private void startVoipCall(int callDirection, String enterpriseAccount, String extension) {
        VoipUser voipUser = VoipUser.create(callDirection, userInfo, addressBookObject);
        if (voipUser == null && contactPerson != null) {
            voipUser = VoipUser.createByContactPerson(contactPerson.getName(), contactPerson.getMsisdn());
        }
        voipUser.setEnterpriseAccountId(enterpriseAccount);
        voipUser.setPstnNumber(extension);

        dismiss();
        CallManager.getInstance().startCall(activity, voipUser);
    }

    /**
     * Picks the enterprise detail to display. It returns null with no member. When an enterprise
     * account was passed, that account's detail is returned whatever currentIndex is. Otherwise
     * the list is loaded once and the entry at currentIndex is returned, or null when the list is
     * empty (index 0 on size 0).
     */
    private FriendDetail getSelectedContact() {
        if (userInfo == null) {
            return null;
        }
        FriendDetail friendDetail = null;
        if (!TextUtils.isEmpty(enterpriseAccount)) {
            friendDetail = userInfo.getFriendDetail(enterpriseAccount);
        } else {
            if (userInfoList == null) {
                userInfoList = userInfo.getFriendDetails();
            }
            if (currentIndex < userInfoList.size()) {
                friendDetail = userInfoList.get(currentIndex);
            }
        }
        return friendDetail;
    }

    /**
     * Finds every view, attaches the listeners, then binds in a fixed order: member, celebrity,
     * phone contact, address book, group, block state, call buttons. Later steps hide sections
     * that earlier ones showed, so moving a call changes what stays visible. The worker is then
     * asked to decide on the enterprise switch button, and customer-service accounts finally lose
     * both info layouts.
     */
    private void bindViews(Dialog dialog) {
        infoHeadShot = (RoundedImageView) dialog.findViewById(R.id.infoHeadShot);
        memberInfoLayout = (LinearLayout) dialog.findViewById(R.id.memberInfoLayout);
        contactInfoLayout = (LinearLayout) dialog.findViewById(R.id.contactInfoLayout);
        groupInfoLayout = (LinearLayout) dialog.findViewById(R.id.groupInfoLayout);
        celebrityInfoLayout = (RelativeLayout) dialog.findViewById(R.id.celebrityInfoLayout);
        info2Layout = (LinearLayout) dialog.findViewById(R.id.info2Layout);
        infoLayout = (RelativeLayout) dialog.findViewById(R.id.infoLayout);
        celeTypeInfoLayout = (RelativeLayout) dialog.findViewById(R.id.celeTypeInfoLayout);
        memberFunctionLayout = (LinearLayout) dialog.findViewById(R.id.memberFunctionLayout);
        celebrityChatFunctionLayout = (LinearLayout) dialog.findViewById(R.id.celebrityChatFunctionLayout);
        unBlockLayout = (RelativeLayout) dialog.findViewById(R.id.unBlockLayout);
        enterpriseFunctionLayout = (LinearLayout) dialog.findViewById(R.id.enterpriseFunctionLayout);
        enterpriseChatButton = (Button)dialog.findViewById(R.id.enterpriseChatButton);
        enterpriseAddressBookButton = (Button)dialog.findViewById(R.id.enterpriseAddressBookButton);
        celebrityChatButton = (Button)dialog.findViewById(R.id.celebrityChatButton);
        phoneLayout = (RelativeLayout) dialog.findViewById(R.id.phoneLayout);
        operatorTextView = (TextView) dialog.findViewById(R.id.operatorTextView);
        phoneInfo = (TextView) dialog.findViewById(R.id.phoneInfo);
        callTransferButton = (Button) dialog.findViewById(R.id.callTransferBtn);
        emailLayout = (RelativeLayout) dialog.findViewById(R.id.emailLayout);
        extensionLayout = (RelativeLayout) dialog.findViewById(R.id.extensionLayout);
        extensionButton = (Button) dialog.findViewById(R.id.extensionBtn);
        chatButton = (Button) dialog.findViewById(R.id.chatButton);
        groupChatButton = (Button) dialog.findViewById(R.id.groupChatButton);
        fansChatButton = (Button) dialog.findViewById(R.id.fansChatButton);
        voipButton = (Button)dialog.findViewById(R.id.voipButton);
        addFriendButton = (Button)dialog.findViewById(R.id.addFriendBt);
        conferenceButton = (Button)dialog.findViewById(R.id.conferenceButton);
        closeButton = (ImageButton)dialog.findViewById(R.id.closeBt);
        unblockButton = (Button) dialog.findViewById(R.id.unBlockBt);
        callOutButton = (Button) dialog.findViewById(R.id.callOutBtn);
        groupFunctionLayout= (LinearLayout) dialog.findViewById(R.id.groupFunctionLayout);
        groupBulletinButton= (Button) dialog.findViewById(R.id.group_dialog_bulletin_button);
        groupMemberButton= (Button) dialog.findViewById(R.id.group_dialog_member_button);
        groupEditButton= (Button) dialog.findViewById(R.id.group_dialog_edit);
        
        bigNameTextView = (TextView) dialog.findViewById(R.id.bigNameTextView);
        smallNameTextView = (TextView) dialog.findViewById(R.id.smallNameTextView);
        infoStatus = (TextView) dialog.findViewById(R.id.infoStatus);
        infoLastSeen = (TextView) dialog.findViewById(R.id.infoLastSeen);
         
        celeTypeName = (TextView) dialog.findViewById(R.id.celeTypeName);
        celeTypeImage = (ImageView) dialog.findViewById(R.id.celeTypeImage);
        celeFanCount = (TextView) dialog.findViewById(R.id.celeFanCount);
        celeStatus = (TextView) dialog.findViewById(R.id.celeStatus);
        celeFanImage = (ImageView) dialog.findViewById(R.id.celeFanImage);
        
        topBackgroundView = (ImageView) dialog.findViewById(R.id.topBackground);
        groupNum = (TextView) dialog.findViewById(R.id.groupNum);

        extensionInfo = (TextView) dialog.findViewById(R.id.extensionInfo);
        emailInfo = (TextView) dialog.findViewById(R.id.emailInfo);
        departmentInfo = (TextView) dialog.findViewById(R.id.departmentInfo);
        departmentInfoLayout = (RelativeLayout) dialog.findViewById(R.id.departmentInfoLayout);
        
        // The contact switcher: tapping it runs nextContactClickListener, and the worker shows it
        // only when a member has more than one enterprise detail.
        toastTextView = (ToastTextView) dialog.findViewById(R.id.changeEnterpriseButton);
        shareAudioButton = (Button) dialog.findViewById(R.id.shareAudioButton);

        extensionInfo.setOnClickListener(extensionClickListener);
        emailInfo.setOnClickListener(emailClickListener);
        groupEditButton.setOnClickListener(groupManageClickListener);
        groupMemberButton.setOnClickListener(groupMemberClickListener);
        chatButton.setOnClickListener(chatClickListener);
        groupChatButton.setOnClickListener(chatClickListener);
        fansChatButton.setOnClickListener(chatClickListener);
        enterpriseChatButton.setOnClickListener(chatClickListener);
        enterpriseAddressBookButton.setOnClickListener(addressBookClickListener);
        celebrityChatButton.setOnClickListener(chatClickListener);
        voipButton.setOnClickListener(voipCallClickListener);
        addFriendButton.setOnClickListener(addFriendClickListener);
        conferenceButton.setOnClickListener(videoCallClickListener);
        phoneInfo.setOnClickListener(dialPhoneClickListener);

        closeButton.setOnClickListener(closeClickListener);
        infoHeadShot.setOnClickListener(headShotClickListener);
        unblockButton.setOnClickListener(unblockClickListener);
        callTransferButton.setOnClickListener(pstnCallClickListener);
        extensionButton.setOnClickListener(extensionCallClickListener);
        callOutButton.setOnClickListener(voipDialClickListener);
        toastTextView.setOnClickListener(nextContactClickListener);
        shareAudioButton.setOnClickListener(recordAudioClickListener);

        // The first draw picks a random header background and starts loading the head shot; later
        // redraws pass false for one or both of these.
        refreshUserViews(true, true);
        bindCelebrityInfo();
        bindContactInfo();
        bindUserInfo(true);
        bindGroupInfo();
        updateBlockLayout();
        updateExtensionButtons();
        // Needs workerHandler, so initWorkers must already have run in onCreate.
        workerHandler.sendEmptyMessage(WHAT_INIT_VIEWS);

        //默認客服系統 隱藏一些資料
        if (userInfo != null && userInfo.isCustomerService()) {
            infoLayout.setVisibility(View.GONE);
            info2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * UiHandler uses the no-argument Handler constructor, so it binds to the calling thread's
     * looper; onCreate runs on the main thread, so UI messages are handled there. The worker
     * handler runs on its own HandlerThread for network and database lookups.
     */
    private void initWorkers() {
        uiHandler = new UiHandler(this);

        workerThread = new HandlerThread("member_info_dialog_worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive before onAttach has set the activity are dropped.
                if (activity == null) {
                    return;
                }
                int what = msg.what;
                if (what == WHAT_REQUEST_USERINFO) {
                    String userId = (String)msg.obj;
                    // SOURCE_NULL means there is nothing to fetch, so only the loading dialog is
                    // closed.
                    if (msg.arg1 == REQUEST_USERINFO_SOURCE_NULL) {
                        //hide progress bar
                        Message message = Message.obtain(uiHandler, WHAT_HIDE_LOADING);
                        uiHandler.sendMessage(message);
                        return;
                    }
                    ArrayList<String> inputArray = new ArrayList<>();
                    // The query takes a list of entries; the user id is sent with a leading comma,
                    // for example ",u1" for id "u1".
                    inputArray.add("," + userId);
                    ArrayList<String> outputArray = new ArrayList<>();
                    // A result of 0 counts as success, after which the local store decides whether
                    // the member now exists.
                    int result = UserInfoApiProcessor.queryMembers(activity, inputArray, outputArray);
                    if (result == 0) {
                        //check if exist userinfo in local db
                        final boolean found = ChatRoomManager.getInstance().hasFriend(activity, userId);
                        if (found) {
                            //get user info from local db
                            userInfo = ChatRoomManager.getInstance().getFriend(activity, userId);
                            //notify UI to refresh
                            Message msgFinishRquest = Message.obtain(uiHandler, WHAT_UPDATE_USER_VIEWS);
                            uiHandler.sendMessage(msgFinishRquest);
                        } else {
                            //hide progress bar
                            Message msgFinishRquest = Message.obtain(uiHandler, WHAT_HIDE_LOADING);
                            uiHandler.sendMessage(msgFinishRquest);
                        }
                    } else {
                        //query members API failed, retry later
                        Message msgRetry = Message.obtain(workerHandler, WHAT_REQUEST_USERINFO, REQUEST_USERINFO_SOURCE_ADD_FRIEND, 0, userId);
                        if (workerThread.isAlive()) {
                            workerHandler.sendMessageDelayed(msgRetry, 500);
                        }
                    }
                } else if (what == WHAT_INIT_VIEWS){
                    // Only when no enterprise account was fixed: each detail's account is looked
                    // up once so the switcher toast finds it quickly. The switcher is shown for
                    // more than one detail (two give VISIBLE, one gives GONE) and hidden in every
                    // other case.
                    if (userInfo != null && TextUtils.isEmpty(enterpriseAccount)) {
                        List<FriendDetail> friendDetailList = userInfo.getFriendDetails();
                        // preload the friend data of each enterprise account
                        for (FriendDetail friendDetail : friendDetailList) {
                            ChatRoomManager.getInstance().getFriend(activity, friendDetail.getEnterpriseAccount());
                        }
                        uiHandler.obtainMessage(WHAT_UPDATE_EXTENSION_BUTTON, friendDetailList.size() > 1 ? View.VISIBLE : View.GONE, 0).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(WHAT_UPDATE_EXTENSION_BUTTON, View.GONE, 0).sendToTarget();
                    }
                }
            }
        };
    }

    /**
     * 綁定企業通訊錄聯絡人資料
     */
    private void bindUserInfo(boolean isCreate) {
        // Only for address-book subjects. An entry without a user id, or one that is the current
        // user, gets disabled actions. Otherwise the actions depend on whether the member is known
        // locally and on the video-call flag. isCreate is true only from bindViews, so the redraw
        // UiHandler triggers with false never posts another query.
        if (addressBookObject == null) {
            return;
        }

        memberInfoLayout.setVisibility(View.GONE);
        operatorTextView.setVisibility(View.GONE);
        contactInfoLayout.setVisibility(View.VISIBLE);

        bigNameTextView.setText(addressBookObject.getName());

        // No linked account: messaging, VoIP and video are disabled, and add-friend is shown but
        // disabled.
        if (TextUtils.isEmpty(addressBookObject.getUserId())) {
            chatButton.setEnabled(false);
            voipButton.setEnabled(false);
            addFriendButton.setEnabled(false);
            addFriendButton.setVisibility(View.VISIBLE);
            conferenceButton.setEnabled(false);
            conferenceButton.setVisibility(View.GONE);
            shareAudioButton.setVisibility(View.GONE);
        }
        else if (AppPreferences2.getMyUserId().equals(addressBookObject.getUserId())) {
            chatButton.setEnabled(false);
            voipButton.setEnabled(false);
            addFriendButton.setEnabled(false);
            conferenceButton.setEnabled(false);
            shareAudioButton.setEnabled(false);
            conferenceButton.setVisibility(View.GONE);
            shareAudioButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            if (userInfo != null) {
                voipButton.setEnabled(true);
                chatButton.setEnabled(true);
                smallNameTextView.setVisibility(View.VISIBLE);
                smallNameTextView.setText(userInfo.getDisplayName());

                // A flag of "Y" shows an enabled video button, "S" shows it disabled, and any
                // other value falls back to friendship: friends get audio sharing, non-friends get
                // add-friend.
                String accountType= AccountManager2.getInstance().getVideoCallFlag(activity);
                if("Y".equals(accountType)){
                    conferenceButton.setVisibility(View.VISIBLE);
                    conferenceButton.setEnabled(true);
                    addFriendButton.setVisibility(View.GONE);
                    shareAudioButton.setVisibility(View.GONE);
                } else if("S".equals(accountType)){
                    conferenceButton.setVisibility(View.VISIBLE);
                    conferenceButton.setEnabled(false);
                    addFriendButton.setVisibility(View.GONE);
                    shareAudioButton.setVisibility(View.GONE);
                } else {
                    if (userInfo.isFriend()) {
                        shareAudioButton.setVisibility(View.VISIBLE);
                        shareAudioButton.setEnabled(true);
                        addFriendButton.setVisibility(View.GONE);
                        conferenceButton.setVisibility(View.GONE);
                    } else {
                        addFriendButton.setVisibility(View.VISIBLE);
                        addFriendButton.setEnabled(true);
                        conferenceButton.setVisibility(View.GONE);
                        shareAudioButton.setVisibility(View.GONE);
                        // A known member who is not yet a friend is re-queried once, on first
                        // creation, to pick up the latest relation.
                        if (isCreate) {
                            showLoading(true);
                            Message message = Message.obtain(workerHandler, WHAT_REQUEST_USERINFO, REQUEST_USERINFO_SOURCE_NO_MSISDN9, 0, addressBookObject.getUserId());
                            workerHandler.sendMessage(message);
                        }
                    }
                }
            } else {
                // The member is not in the local store yet, so the worker queries the server. The
                // loading dialog stays up until it posts WHAT_HIDE_LOADING or
                // WHAT_UPDATE_USER_VIEWS.
                if (isCreate) {
                    showLoading(true);
                    //check local db for userinfo
                    Message message = Message.obtain(workerHandler, WHAT_REQUEST_USERINFO, REQUEST_USERINFO_SOURCE_NO_MSISDN9, 0, addressBookObject.getUserId());
                    workerHandler.sendMessage(message);
                }
            }
        }

        if (TextUtils.isEmpty(addressBookObject.getDepartment())) {
            departmentInfoLayout.setVisibility(View.GONE);
        } else {
            departmentInfoLayout.setVisibility(View.VISIBLE);
            departmentInfo.setText(addressBookObject.getDepartment());
        }

        // ext
        if (TextUtils.isEmpty(addressBookObject.getExtension())) {
            extensionLayout.setVisibility(View.GONE);
        } else {
            extensionLayout.setVisibility(View.VISIBLE);
            extensionInfo.setVisibility(View.VISIBLE);
            extensionInfo.setText(addressBookObject.getExtension());
            extensionInfo.setTag(addressBookObject.getExtension());
        }
        // email
        if (TextUtils.isEmpty(addressBookObject.getEmail())) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailInfo.setVisibility(View.VISIBLE);
            emailInfo.setText(addressBookObject.getEmail());
            emailInfo.setTag(addressBookObject.getEmail());
        }
        // phone
        String phone = null;
        // Formats the number only when isShowMsisdn allows it. "+886" gets a leading "0" instead
        // of a prefix, so msisdn "912345678" becomes "0912345678". Another code loses its plus and
        // gains a dash: "+44" gives "44-912345678". A code without a plus is kept as is, and an
        // empty code leaves the phone null and its row hidden.
        String countryCode = addressBookObject.getCountryCode();
        if (addressBookObject.isShowMsisdn()) {
             if ("+886".equals(countryCode)) {
                phone = "0" + addressBookObject.getMsisdn();
            } else if (!TextUtils.isEmpty(addressBookObject.getCountryCode())) {
                if (addressBookObject.getCountryCode().startsWith("+") && addressBookObject.getCountryCode().length() > 1) {
                    phone = addressBookObject.getCountryCode().substring(1) + "-" + addressBookObject.getMsisdn(); 
                } else {
                    phone = countryCode + "-" + addressBookObject.getMsisdn(); 
                }
            }
        }
        // The tag is what dialPhoneClickListener dials, so text and tag are always set together.
        if (TextUtils.isEmpty(phone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneInfo.setText(phone);
            phoneInfo.setTag(phone);
        }
    }

    /**
     * Chooses isFansBlocked or isBlocked according to isFans. A blocked member sees only the
     * unblock section, with status, functions, info layouts and fans chat hidden. When not
     * blocked, only the unblock section is hidden; other sections keep whatever earlier binds gave
     * them.
     */
    private void updateBlockLayout() {
    	if(userInfo!=null){
            if (((isFans && userInfo.isFansBlocked()) || (!isFans && userInfo.isBlocked() == true))) {
                unBlockLayout.setVisibility(View.VISIBLE);
                infoStatus.setVisibility(View.GONE);
                memberFunctionLayout.setVisibility(View.GONE);
                info2Layout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                fansChatButton.setVisibility(View.GONE);
            } else {
                unBlockLayout.setVisibility(View.GONE);
            }
    	}

    }

    /**
     * Celebrity and customer-service accounts replace the member and contact sections with the
     * celebrity ones. Enterprise accounts get the enterprise buttons, header background 8 and a
     * flag icon. Others get the celebrity chat button unless blocked. Anyone else has the
     * celebrity sections hidden.
     */
    private void bindCelebrityInfo(){
        if(userInfo!=null && (userInfo.isCelebrity() || userInfo.isCustomerService())){
            memberInfoLayout.setVisibility(View.GONE);
            memberFunctionLayout.setVisibility(View.GONE);
            celebrityInfoLayout.setVisibility(View.VISIBLE);
            celeTypeInfoLayout.setVisibility(View.VISIBLE);
            contactInfoLayout.setVisibility(View.GONE);
            if(userInfo.isEnterprise()){
                //企業帳號
                enterpriseFunctionLayout.setVisibility(View.VISIBLE);
                celebrityChatFunctionLayout.setVisibility(View.GONE);
                info2Layout.setVisibility(View.GONE);
                topBackgroundView.setImageResource(backgroundResIds[8]);
                celeTypeImage.setImageResource(R.drawable.icon_flag);
                updateEnterpriseButtons();
            }else{
                if (!userInfo.isBlocked()) {
                    celebrityChatFunctionLayout.setVisibility(View.VISIBLE);
                }
                info2Layout.setVisibility(View.VISIBLE);
            }
            bigNameTextView.setText(userInfo.getName());
            
            CelebrityInfo item = userInfo.getCelebrityInfo();
            if(item!=null){
                if(!TextUtils.isEmpty(item.getStatus())){
                    celeStatus.setText(item.getStatus());
                }else{
                    celeStatus.setText(null);
                }
                
                // If either the category or the category type is empty, category and subcategory
                // are joined with no separator: "Music" and "Pop" give "MusicPop". When both are
                // present the text is "type/category", and the subcategory is ignored.
                boolean category1IsNull=TextUtils.isEmpty(item.getCategory());
                boolean category2IsNull=TextUtils.isEmpty(item.getSubCategory());
                boolean categoryTypeIsNull= TextUtils.isEmpty(item.getCategoryType());
                String categoryString="";
                if(category1IsNull || categoryTypeIsNull){
                    if(!category1IsNull){
                        categoryString=categoryString+item.getCategory();
                    }
                    if(!category2IsNull){
                        categoryString= categoryString+item.getSubCategory();
                    }
                    celeTypeName.setText(categoryString);
                }else{
                    categoryString=item.getCategoryType()+"/"+item.getCategory();
                    celeTypeName.setText(categoryString);
                }
                        
                // A fan count of 0 hides both the count and its icon. Otherwise the text is the
                // localized label, a colon, the number and a fixed suffix, for example
                // "label:25人".
                if(item.getFanCount()==0){
                    celeFanCount.setVisibility(View.GONE);
                    celeFanImage.setVisibility(View.GONE);
                }else{
                    String cquarystring=activity.getString(R.string.fanceCount)+":"+item.getFanCount()+"人";
                    celeFanCount.setText(cquarystring);
                    celeFanCount.setVisibility(View.VISIBLE);
                    celeFanImage.setVisibility(View.VISIBLE);
                }
            }
        }else{
            celebrityInfoLayout.setVisibility(View.GONE);
            celeTypeInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only for a phone-book contact that has no matching member: it shows the contact's name,
     * operator tag and phone, hides the enterprise rows, and shows add-friend disabled. When a
     * member was found, refreshUserViews has already drawn it and this does nothing.
     */
    private void bindContactInfo() {
        if (contactPerson == null) {
            return;
        }
        
        if (userInfo == null) {
            contactInfoLayout.setVisibility(View.VISIBLE);
            departmentInfoLayout.setVisibility(View.GONE);
            extensionLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            
            bigNameTextView.setText(contactPerson.getName());

            String phone = contactPerson.getPhone();
            bindOperatorTag(contactPerson.getOperatorType());
            addFriendButton.setVisibility(View.VISIBLE);
            addFriendButton.setEnabled(false);
            // phone
            if (TextUtils.isEmpty(phone)) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                phoneInfo.setText(phone);
                phoneInfo.setTag(phone);
                //自己加自己為好友
                if(phone.endsWith(AppPreferences2.getMyMsisdn())){
                    addFriendButton.setVisibility(View.VISIBLE);
                    addFriendButton.setEnabled(false);
                }
            }
        }
    }

    //更新粉絲頁部分
    private void updateFansLayout()
    {
        // Runs at the end of each refreshUserViews, but only in fans mode with a member. It hides
        // the member functions and contact rows, shows the fans chat button, and shows the fans
        // status in place of the normal status, or hides the whole member info section when that
        // status is empty.
        if (!isFans) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        memberFunctionLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        extensionLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        fansChatButton.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(userInfo.getFansInfo().getStatus())) {
            memberInfoLayout.setVisibility(View.VISIBLE);
            infoLastSeen.setVisibility(View.GONE);
            //狀態
            infoStatus.setText(userInfo.getFansInfo().getStatus());
        } else {
            memberInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a group it only hides the group buttons. With one, it replaces the member sections
     * with group info, uses background 7 for enterprise groups, and shows the enterprise account's
     * name as subtitle when that account resolves to a member. The member count is capped with
     * Math.min at DynamicData.MAX_GROUP_MEMBERS, so a larger count shows the cap itself.
     */
    private void bindGroupInfo() {
        if (groupObject == null) {
            groupFunctionLayout.setVisibility(View.GONE);
        } else {
            if(groupObject.isEnterprise()){
                topBackgroundView.setImageResource(backgroundResIds[7]);
            }
            memberFunctionLayout.setVisibility(View.GONE);
            memberInfoLayout.setVisibility(View.GONE);
            info2Layout.setVisibility(View.GONE);
            groupInfoLayout.setVisibility(View.VISIBLE);
            groupFunctionLayout.setVisibility(View.VISIBLE);
            
            bigNameTextView.setText(groupObject.getGroupName());

            if (!TextUtils.isEmpty(groupObject.getEnterpriseAccount())) {
                Member friend = ChatRoomManager.getInstance().getFriend(activity, groupObject.getEnterpriseAccount());
                if (friend != null) {
                    smallNameTextView.setText(friend.getName());
                    smallNameTextView.setVisibility(View.VISIBLE);
                }
            }

            //群組人數
            groupNum.setVisibility(View.VISIBLE);            
            String groupNumString = Math.min(groupObject.getUsernum(), DynamicData.MAX_GROUP_MEMBERS) + " "
                    + activity.getString(R.string.group_dialog_member);
            groupNum.setText(groupNumString);
            
            // The icon loads asynchronously only when the group has an icon URL; otherwise the
            // default group-chat picture is set at once.
            if (!TextUtils.isEmpty(groupObject.getGroupIconUrl())) {
                headShotTask = new HeadShotLoadTask(activity, this);
                headShotTask.execute(new FriendListAdapterVo(groupObject));
            } else {
                infoHeadShot.setImageResource(R.drawable.chat_icon_groupchat);
            }

            // These tags are where groupMemberClickListener and groupManageClickListener read the
            // group from.
            groupMemberButton.setTag(groupObject);
            groupEditButton.setTag(groupObject);
            groupBulletinButton.setOnClickListener(bulletinClickListener);
            // The label matches the branch groupManageClickListener takes for the same owner
            // check.
            if (groupObject.getGroupUserId().equals(AppPreferences2.getMyUserId())) {
                groupEditButton.setText(R.string.management);
            } else {
                groupEditButton.setText(R.string.information);
            }
        }
    }

    /**
     * With no member, every member section and action is switched off. Otherwise the first
     * argument asks for a new random background (non-enterprise only) and the second for a
     * head-shot reload. The phone is the member's msisdn when shown, else the selected enterprise
     * detail's phone. Without a selected detail, the status and last-seen view is drawn; with one,
     * the detail's name, department, extension and email are drawn. It ends with the nickname
     * edit, video-flag buttons and fans layout.
     */
    private void refreshUserViews(boolean isChangeBackgound, boolean isResetHeadShot) {
        if (userInfo == null) {
            memberInfoLayout.setVisibility(View.GONE);
            unBlockLayout.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            conferenceButton.setVisibility(View.GONE);
            info2Layout.setVisibility(View.GONE);
            chatButton.setEnabled(false);
            voipButton.setEnabled(false);
            addFriendButton.setEnabled(false);
            conferenceButton.setEnabled(false);
            return;
        }

        if(!userInfo.isEnterprise() && isChangeBackgound){
            // nextInt(7) yields 0 to 6, so indices 7 and 8, reserved for enterprise headers, are
            // never picked at random.
            int index=new SecureRandom().nextInt(7);
            topBackgroundView.setImageResource(backgroundResIds[index]);
        }

        if (isResetHeadShot) {
            // A head-shot version of 0 or less means no picture, so the placeholder is set without
            // starting a task.
            if (userInfo.getHeadShotVersion() > 0) {
                headShotTask = new HeadShotLoadTask(activity, this);
                headShotTask.execute(new FriendListAdapterVo(userInfo));
            } else {
                infoHeadShot.setImageResource(R.drawable.info_nophoto);
            }
        }

        FriendDetail selectedFriendDetail = getSelectedContact();
        String phone = null;
        if (userInfo.isShowMsisdn()) {
            phone = userInfo.getMsisdn();
        } else if (selectedFriendDetail != null) {
            phone = selectedFriendDetail.getPhone();
        }
        // The operator tag appears only when some phone number is displayed.
        bindOperatorTag(!TextUtils.isEmpty(phone) ? userInfo.getOperatorType() : null);
        if (selectedFriendDetail == null) {
            bigNameTextView.setText(userInfo.getDisplayName());
            
            contactInfoLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            departmentInfoLayout.setVisibility(View.GONE);
            extensionLayout.setVisibility(View.GONE);
            
            // Status and last-seen text are written only when non-empty, so on a redraw an earlier
            // text remains if the new value is empty.
            if (!TextUtils.isEmpty(userInfo.getStatus())) {
                infoStatus.setText(StatusTextFormatter.format(activity,userInfo.getStatus()));
            }
            if (!TextUtils.isEmpty(NetworkUtils.getLastSeenText(activity.getResources(), userInfo.getLastSeenTime(), 1, userInfo.getLastSeenType()))) {
                infoLastSeen.setText(NetworkUtils.getLastSeenText(activity.getResources(), userInfo.getLastSeenTime(), 1, userInfo.getLastSeenType()));
            }
            if (TextUtils.isEmpty(phone)) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                phoneInfo.setText(phone);
                phoneInfo.setTag(phone);
            }

        } else {
            bigNameTextView.setText(selectedFriendDetail.getName());
            smallNameTextView.setText(userInfo.getDisplayName());
            smallNameTextView.setVisibility(View.VISIBLE);

            memberInfoLayout.setVisibility(View.GONE);
            contactInfoLayout.setVisibility(View.VISIBLE);
            // phone
            if (TextUtils.isEmpty(phone)) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                phoneInfo.setText(phone);
                phoneInfo.setTag(phone);
            }

            //department
            if(TextUtils.isEmpty(selectedFriendDetail.getDepartment())){
            	departmentInfoLayout.setVisibility(View.GONE);
            }else{
            	departmentInfoLayout.setVisibility(View.VISIBLE);
                departmentInfo.setText(selectedFriendDetail.getDepartment());
            }
            
            if (TextUtils.isEmpty(selectedFriendDetail.getExtension())) {
                extensionLayout.setVisibility(View.GONE);
            } else {
                extensionLayout.setVisibility(View.VISIBLE);
                extensionInfo.setVisibility(View.VISIBLE);
                extensionInfo.setText(selectedFriendDetail.getExtension());
                extensionInfo.setTag(selectedFriendDetail.getExtension());
            }
            if (TextUtils.isEmpty(selectedFriendDetail.getEmail())) {
                emailLayout.setVisibility(View.GONE);
            } else {
                emailLayout.setVisibility(View.VISIBLE);
                emailInfo.setVisibility(View.VISIBLE);
                emailInfo.setText(selectedFriendDetail.getEmail());
                emailInfo.setTag(selectedFriendDetail.getEmail());
            }
        }

        // Only plain friends, not fans, celebrities or customer service, can rename. The edit icon
        // goes on the big name when the member's own name is shown, and on the small name when an
        // enterprise name occupies the big one.
        if (!isFans && userInfo.isFriend() && !userInfo.isCelebrity() && !userInfo.isCustomerService()) {
            if (selectedFriendDetail == null) {
                bigNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_btn_edit_big, 0);
                bigNameTextView.setOnClickListener(nickNameClickListener);
            } else {
                smallNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.profile_btn_edit_small, 0);
                smallNameTextView.setOnClickListener(nickNameClickListener);
            }
        }

        // Same video-flag rule as bindUserInfo, except that the "Y" and "S" branches here leave
        // the audio-share button as it was.
        String accountType = AccountManager2.getInstance().getVideoCallFlag(activity);
        if ("Y".equals(accountType)) {
            conferenceButton.setVisibility(View.VISIBLE);
            conferenceButton.setEnabled(true);
            addFriendButton.setVisibility(View.GONE);
        } else if ("S".equals(accountType)) {
            conferenceButton.setVisibility(View.VISIBLE);
            conferenceButton.setEnabled(false);
            addFriendButton.setVisibility(View.GONE);
        } else {
            if (userInfo.isFriend()) {
                shareAudioButton.setVisibility(View.VISIBLE);
                addFriendButton.setVisibility(View.GONE);
                conferenceButton.setVisibility(View.GONE);
            } else {
                addFriendButton.setVisibility(View.VISIBLE);
                conferenceButton.setVisibility(View.GONE);
                shareAudioButton.setVisibility(View.GONE);
            }
        }

        updateFansLayout();
    }

    /**
     * A null operator type, or one StringUtils has no name for, hides the tag. Otherwise the tag
     * gets that operator's background and name.
     */
    private void bindOperatorTag(Integer operatorType) {
        if (operatorType == null) {
            operatorTextView.setVisibility(View.GONE);
        } else {
            String nickName = StringUtils.getOperatorName(activity, operatorType);
            int bgId = StringUtils.getOperatorBackground(operatorType);
            if (nickName == null) {
                operatorTextView.setVisibility(View.GONE);
            } else {
                operatorTextView.setVisibility(View.VISIBLE);
                operatorTextView.setBackgroundResource(bgId);
                operatorTextView.setText(nickName);
            }
        }
    }

    /**
     * The account used is the argument's, unless an enterprise detail is selected, whose account
     * then wins. Both call buttons are hidden when the card shows the current user, either as an
     * address-book entry or as a contact whose phone ends with the user's own msisdn. With an
     * added account the extension button follows hideExt and the PSTN button is shown, enabled
     * only when PSTN calls are enabled. Without one, only the PSTN button may appear, and only
     * when PSTN calls are enabled.
     */
    private void updateExtensionButtons() {
        FriendDetail selectedFriendDetail = getSelectedContact();
        String enterpriseAccount = this.enterpriseAccount;
        if (selectedFriendDetail != null) {
            enterpriseAccount = selectedFriendDetail.getEnterpriseAccount();
        }

        if (addressBookObject != null && AppPreferences2.getMyUserId().equals(addressBookObject.getUserId())) {
            extensionButton.setVisibility(View.GONE);
            callTransferButton.setVisibility(View.GONE);
            return;
        }
        if (contactPerson != null && !TextUtils.isEmpty(contactPerson.getPhone()) && contactPerson.getPhone().endsWith(AppPreferences2.getMyMsisdn())) {
            extensionButton.setVisibility(View.GONE);
            callTransferButton.setVisibility(View.GONE);
            return;
        }

        // && binds tighter than ||, so this is true when either the address-book entry or the
        // selected detail asks to hide the extension button.
        boolean hideExt = addressBookObject != null && addressBookObject.isHideExtensionButton() || selectedFriendDetail != null && selectedFriendDetail.isHideExtensionButton();
        if (!TextUtils.isEmpty(enterpriseAccount) && AccountManager2.getInstance(activity).isAdded(enterpriseAccount)) {
            if (hideExt) {
                extensionButton.setVisibility(View.GONE);
            } else {
                extensionButton.setVisibility(View.VISIBLE);
            }
            callTransferButton.setVisibility(View.VISIBLE);
            callTransferButton.setEnabled(AccountManager2.getInstance().isPstnCallEnabled(activity));
        } else {
            extensionButton.setVisibility(View.GONE);
            if (AccountManager2.getInstance().isPstnCallEnabled(activity)) {
                callTransferButton.setVisibility(View.VISIBLE);
            } else {
                callTransferButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress dialog is created once, made cancelable, and reused on later calls. Hiding is a
     * no-op unless it is showing. Errors such as a window that has gone away are logged instead of
     * thrown.
     */
    private void showLoading(boolean show){
        try {
            if (show) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading), true);
                    progressDialog.setCancelable(true);
                }
                progressDialog.show();
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Handles three of the four added/blocked combinations; an account that is both added and
     * blocked keeps the layout as inflated. An account neither added nor blocked gets 10 dp
     * margins, loses the call-out and address-book buttons, and its chat button becomes a plain 16
     * sp button without icons. Blocked but not added hides call-out and restyles the address-book
     * button. Added and not blocked hides the address-book button.
     */
    private void updateEnterpriseButtons() {
        if(userInfo==null){
            return ;
        }
        
        boolean isAdded = AccountManager2.getInstance(activity).isAdded(userInfo.getUserId());
        boolean isBlocked = AccountManager2.getInstance(activity).isBlocked(userInfo.getUserId());
        AccountManager2.getInstance(activity).isDeleted(userInfo.getUserId());
        if (!isAdded && !isBlocked) {
            LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) enterpriseFunctionLayout.getLayoutParams();
            // Each margin is 10 dp converted to pixels for the current display density.
            linear.leftMargin = (int) FragmentNavigator.dpToPx(10, activity);
            linear.rightMargin = (int) FragmentNavigator.dpToPx(10, activity);
            linear.topMargin = (int) FragmentNavigator.dpToPx(10, activity);
            linear.bottomMargin = (int) FragmentNavigator.dpToPx(10, activity);
            enterpriseFunctionLayout.setLayoutParams(linear);
            callOutButton.setVisibility(View.GONE);
            enterpriseAddressBookButton.setVisibility(View.GONE);
            enterpriseChatButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            enterpriseChatButton.setBackgroundResource(R.drawable.yes_btn_bg);
            enterpriseChatButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (!isAdded && isBlocked) {
            callOutButton.setVisibility(View.GONE);
            enterpriseAddressBookButton.setBackgroundResource(R.drawable.profile_btn_bg1);
        } else if (isAdded && !isBlocked) {
            enterpriseAddressBookButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context activity) {
        AppLogger.trace(TAG, "onAttach");
        super.onAttach(activity);
        // The context is cast to Activity, so the host must be an Activity; every later use of the
        // activity field relies on this.
        this.activity = (Activity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.trace(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Recorded before onResume forces portrait, so onDestroy can restore the host's own
        // setting.
        originalOrientation = activity.getRequestedOrientation();

        // Must run before onCreateDialog, because bindViews posts to workerHandler.
        initWorkers();

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(BUNDLE_KEY_USER_ID)) {
                String userId = arguments.getString(BUNDLE_KEY_USER_ID);
                userInfo = ChatRoomManager.getInstance().getFriend(activity, userId);
                enterpriseAccount = arguments.getString(BUNDLE_KEY_ENTERPRISE_ACCOUNT);
            } else if (arguments.containsKey(BUNDLE_KEY_MSISDN9)) {
                String msisdn9 = arguments.getString(BUNDLE_KEY_MSISDN9);
                // A phone-book number resolves both a member, if one has that msisdn9, and the
                // phone-book contact; either may be null.
                userInfo = ChatRoomManager.getInstance().getFriendByMsisdn9(activity, msisdn9);
                contactPerson = FriendDbManager.getInstance().getContact(activity, msisdn9);
            } else if (arguments.containsKey(BUNDLE_KEY_GROUP_ID)) {
                String groupId = arguments.getString(BUNDLE_KEY_GROUP_ID);
                groupObject = GroupManager.getInstance().getGroup(activity, groupId);
            } else if (arguments.containsKey(BUNDLE_KEY_ADDRESS_BOOK)) {
                // The parcelable entry is required here, since its user id is read at once. A
                // phone-book contact is looked up only when a local member was found.
                addressBookObject = arguments.getParcelable(BUNDLE_KEY_ADDRESS_BOOK);
                userInfo = ChatRoomManager.getInstance().getFriend(activity, addressBookObject.getUserId());
                enterpriseAccount = arguments.getString(BUNDLE_KEY_ENTERPRISE_ACCOUNT);
                if (userInfo != null) {
                    contactPerson = FriendDbManager.getInstance().getContact(activity, userInfo.getMsisdn());
                }
            }

            // Defaults to false, so only callers that set the flag get the fans behaviour.
            isFans = arguments.getBoolean(BUNDLE_KEY_IS_FANS, false);
        }
    }

    /**
     * A plain Dialog with the card style is built around the inflated layout. It is not
     * cancelable, so back presses do not close it, and closing goes through the buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppLogger.trace(TAG, "onCreateDialog");

        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_dialog_userinfo, null);
        Dialog dialog = new Dialog(activity, R.style.UserInfoDialog);
        dialog.setContentView(view);
        dialog.setCancelable(false);

        bindViews(dialog);

        return dialog;
    }

    @Override
    public void onDestroy() {
        AppLogger.trace(TAG, "onDestroy");

        // The saved orientation is put back, replacing the portrait lock set in onResume.
        activity.setRequestedOrientation(originalOrientation);

        if (headShotBitmap != null && !headShotBitmap.isRecycled()) {
            headShotBitmap.isRecycled();
        }

        // Cancelling stops the download from delivering a bitmap to a destroyed card.
        if (headShotTask != null) {
            headShotTask.cancel(true);
        }

        // Pending work, including a 500 ms retry, is removed before the thread quits, which ends
        // the retry loop.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread  != null) {
            workerThread.quit();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (toastTextView != null) {
            toastTextView.release();
        }

        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger.debug(TAG, "onHiddenChanged " + hidden);
    }

    @Override
    public void onPause() {
        AppLogger.trace(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.trace(TAG, "onResume");
        super.onResume();
        // Locks the host activity to portrait while the dialog is resumed; onDestroy restores the
        // value captured in onCreate.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Records a page view under the class's simple name each time the card resumes.
        Analytics.getInstance().track("page", getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        AppLogger.trace(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.trace(TAG, "onStop");
        super.onStop();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        AppLogger.trace(TAG, "show");
        return super.show(transaction, tag);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed card alive. Messages
     * are dropped once the fragment is gone or no longer added.
     */
    static class UiHandler extends Handler {
        WeakReference<MemberInfoDialogFragment> fragmentRef;
        public UiHandler(MemberInfoDialogFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MemberInfoDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            int what = msg.what;
            if (what == WHAT_UPDATE_USER_VIEWS) {
                // Redraws with a fresh head shot but keeps the background, then rebinds the
                // address-book entry with isCreate false so no new query is sent. It then updates
                // block state, closes the loading dialog and recomputes the call buttons.
                fragment.refreshUserViews(false, true);
                fragment.bindUserInfo(false);
                fragment.updateBlockLayout();
                fragment.showLoading(false);
                fragment.updateExtensionButtons();
            } else if (what == WHAT_HIDE_LOADING) {
                //hide progress bar
                fragment.showLoading(false);
            } else if (what == WHAT_UPDATE_EXTENSION_BUTTON) {
                // arg1 carries a View visibility constant, VISIBLE or GONE, chosen by the worker.
                fragment.toastTextView.setVisibility(msg.arg1);
            } else if (what == WHAT_LEAVE_GROUP_SUCCESS) {
                // obj must be a Boolean; true selects the delete message and false the leave
                // message. resultCallback is told through onSuccess with the marker string "delete
                // groupSuccessHandler".
                boolean isDelete = (boolean)msg.obj;
                fragment.showLoading(false);
                fragment.dismissAllowingStateLoss();
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add("delete groupSuccessHandler");
                fragment.resultCallback.onSuccess(arrayList, null);
                if (isDelete) {
                    Toast.makeText(fragment.activity,fragment.activity.getString(R.string.group_delete_confirm_msg), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(fragment.activity,
                            fragment.activity.getString(R.string.group_leave_confirm_msg), Toast.LENGTH_LONG).show();
                }
                
            }
        }
    }

    /**
     * Loads a member or group head shot off the main thread. Weak references let the context and
     * the card be collected while a download runs.
     */
    static class HeadShotLoadTask extends AsyncTask<FriendListAdapterVo, Void, Bitmap> {
        private final WeakReference<Context> contextRef;
        private final WeakReference<MemberInfoDialogFragment> fragmentRef;
        private int placeholderWidth = -1;

        public HeadShotLoadTask(Context context, MemberInfoDialogFragment fragment) {
            contextRef = new WeakReference<>(context);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(FriendListAdapterVo... params) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // The placeholder's width is read with inJustDecodeBounds, which decodes no pixels,
            // and later serves as the target width for downloaded images.
            if (placeholderWidth == -1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(context.getResources(), R.drawable.info_nophoto, options);
                placeholderWidth = options.outWidth;
            }

            FriendListAdapterVo vo = params[0];

            if (vo.isNull()) {
                return null;
            }

            String headShotPath = vo.getOriHeadShotPath(context);
            File cacheFile = new File(headShotPath);
            // An empty path, a missing file or a zero-length file all mean there is no usable
            // cache. The stale file is removed and the image downloaded again; only a non-empty
            // result is decoded, scaled to the placeholder width. A cached file is decoded without
            // scaling.
            if (TextUtils.isEmpty(headShotPath) || !cacheFile.exists() || cacheFile.length() <= 0) {
                ImageFileUtil.deleteFileAtPath(headShotPath);
                ImageFileUtil.downloadFileWithRedirects(vo.getOriHeadShotUrl(context), headShotPath);
                cacheFile = new File(headShotPath);
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    return BitmapDecoder.decodeScaled(headShotPath, placeholderWidth);
                } else {
                    return null;
                }
            } else {
                return BitmapDecoder.decode(headShotPath);
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If the card was collected the result is dropped. Otherwise a null bitmap (no
            // context, empty item or failed download) falls back to the no-photo placeholder.
            MemberInfoDialogFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            if (bitmap != null) {
                fragment.headShotBitmap = bitmap;
                fragment.infoHeadShot.setImageBitmap(fragment.headShotBitmap);
            } else {
                fragment.infoHeadShot.setImageResource(R.drawable.info_nophoto);
            }
        }
    }
}
