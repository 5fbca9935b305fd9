/*
 * Shows one chat room's messages and drives its input bar, pads, panels and message actions,
 * handing most work to two view models and a set of helpers. Results of ChatRoomFragmentViewModel
 * and ChatRoomFragmentMessageViewModel arrive as LiveData and go to numbered cases of
 * ChatRoomStateCallback. Room events (101 to 123) run through myHandler and list refreshes (102)
 * through messageHandler, both on the main looper. While resumed, the screen is MessageManager's
 * chatRoomFragment, receives the "FriendsListMPlus" local broadcasts and gets
 * AttachmentDownloader's callbacks; onPause undoes each of these. Every refresh marks the shown
 * received messages read, sends a read receipt and places the unread bar after the last message
 * seen before the pause.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvinix.talrenor.dao.main.ChatRoomDao;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.preference.FansPreferences;
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloadRequest;
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecordScreen;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelOperationHelper;
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentDownloader;
import com.ixvinix.talrenor.ui.chatroom.component.BottomFunctionBar;
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomContextMenu;
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomFragmentOperationHelper;
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomStyleHelper;
import com.ixvinix.talrenor.ui.chatroom.component.ChatTransformationMethod;
import com.ixvinix.talrenor.ui.chatroom.component.CustomLinkMovementMethod;
import com.ixvinix.talrenor.ui.chatroom.component.HighlightWindow;
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu;
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenuItem;
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper;
import com.ixvinix.talrenor.ui.chatroom.component.VoipDialBottomBar;
import com.ixvinix.talrenor.ui.chatroom.component.vo.EnterpriseSettings;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject;
import com.ixvinix.talrenor.ui.chatroom.component.vo.RtcInviteObject;
import com.ixvinix.talrenor.ui.chatroom.component.vo.VcInviteObject;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnVideoSelectListener;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration;
import com.ixvinix.talrenor.ui.location.component.OnShareLocationFinishListener;
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow;
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener;
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener;
import com.talrenor.R;
import com.talrenor.databinding.FragmentChatRoomBinding;
import com.talrenor.databinding.ViewChatroomHeaderBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sticker.StickerItem;
import sticker.StickerSet;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.account.MessageLoadState;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.Message2;
import app.chat.image.MessageManager;
import app.chat.notify.ChatNotifyHelper;
import app.chatroom.callback.ChatRoomClickListener;
import app.chatroom.callback.ChatRoomInputListener;
import app.chatroom.callback.ChatRoomLifecycleCollector;
import app.chatroom.callback.ChatRoomStateCallback;
import app.chatroom.callback.ChatRoomTask;
import app.chatroom.callback.ChatTouchListener;
import app.chatroom.callback.DialogClickHandler;
import app.chatroom.history.ApiCallback;
import app.notify.NotifyListener;
import app.ui.dialog3.FragmentArgsKt;
import app.util.AppUtils;
import app.util.CommonUtils2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * The chat screen of one chat room. It is opened by the chat list, a friend's profile and other
 * screens through CommonUtils2/FragmentNavigator into R.id.fragmentArea of MessagePlus, with the
 * room given by one of "chat_room_id", "user_id", "group_id" or "group_chat_user_ids".
 *
 * Most of its work is done by its helpers: ChatRoomFragmentViewModel (loading the room, delete,
 * recall, leave), ChatRoomFragmentMessageViewModel (paging the messages),
 * ChatRoomFragmentOperationHelper (sending and opening messages), ChatRoomSettingPanelHelper
 * (the setting panel) and the listeners of app.chatroom.callback.
 */
public class ChatRoomFragment extends MemoryDumpFragment implements NotifyListener,
        AttachmentDownloader.OnDownloadAttachmentListener {

    /** Stands in for the Kotlin companion the callers name; it holds nothing. */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Callers reach it as ChatRoomFragment.Companion, the way Kotlin code names a companion
     * object.
     */
    public static final Companion Companion = new Companion();

    /** True while a chat room screen is resumed; MessageManager then skips its notification. */
    public static boolean isCurrentFragment;

    /**
     * Set in onCreateView and set to null in onDestroyView; code that can run after the view is
     * gone checks it for null first.
     */
    public FragmentChatRoomBinding binding;
    /**
     * The list's header row. It is added to chatHistory as a header, so list position 0 is this
     * row and not a message, which the scroll listener relies on.
     */
    public ViewChatroomHeaderBinding headerBinding;

    /**
     * Null until the room is known, and most methods return early while it is. onChatRoomReady and
     * onFavoriteClicked use it without a check, so they must only run once it is set.
     */
    public ChatRoom chatRoom;
    /** Redeems this room's red envelopes and transfers; made on the first one. */
    public SoltaRelOperationHelper payHelper;
    /**
     * The peer of a one-to-one room; apiResultListener reads it again after a fans block or
     * unblock.
     */
    public Member p2pMember;
    public GroupObject groupObject;
    /**
     * Starts as new EnterpriseSettings(false), so the enterprise getters further down can be
     * called before the room's settings are loaded.
     */
    public EnterpriseSettings enterpriseSettings = new EnterpriseSettings(false);
    public boolean isCPBXCallFirst;
    public boolean isDefaultCallVoip;
    public boolean isCallPending;

    /** Set once the newest messages are in the list, so "bottom" jumps instead of loading. */
    public boolean hasLoadedState;
    /** A page before or after is loading (the list's drags start no other); cleared when a load finishes. */
    public boolean isGroupChat;
    /** The last unread count shown in the title badge. */
    public int sendButtonType;
    public String draftText;
    public MessageSearchResult messageSearchResult;
    /** The message being quoted by the next send, null when no quote is shown. */
    public Message2 chatRoomInfo;
    /** Deleted user ids, loaded by ChatRoomStatusLoader. */
    public java.util.Collection<String> selectedItems;
    /** Whether the add-friend / block panel is shown for a peer who is not a friend. */
    public boolean isMessageSyncPending;
    public boolean isPortrait = true;
    /**
     * onActivityResult sends the file at this path as a picture when request code 1001 comes back.
     */
    public String mTakePhotoPath;
    /** The last message shown before the screen was left, and the first one after it. */
    private String lastSeenTxId;
    /**
     * Set by markUnreadBar and compared by isShowUnreadBar for each row; it keeps its value until
     * markUnreadBar finds another message.
     */
    private String unreadBarTxId;

    /**
     * Both listeners go with every page load. onCreate marks beforeLoadListener with isLoadBefore,
     * and afterLoadListener keeps the default, so the two can be told apart.
     */
    public final MessageLoadState beforeLoadListener = new MessageLoadState();
    public final MessageLoadState afterLoadListener = new MessageLoadState();

    /**
     * Carries room events to handleRoomMessage, plus posted tasks such as ChatRoomTask and the
     * downloader callbacks; onDestroyView clears its queue.
     */
    public final Handler myHandler = new Handler(Looper.getMainLooper(), this::handleRoomMessage);
    /**
     * Carries only 102 list refreshes to handleListMessage. Because it is on the main looper,
     * notices from any thread touch the list on the main thread.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper(), this::handleListMessage);
    /**
     * The "FriendsListMPlus" notices while the room shows: 202, a room's message was sent or refused;
     * 203, a room's message changed (a reaction); 115, a group was closed and its room emptied
     * (GroupManager.updateGroupStatus); 211, this room's members changed (a join or leave: its row
     * and the title's count).
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which matches no case, so the broadcast is ignored.
            int type = intent.getIntExtra("MessageType", 0);
            // onSendChangeNotify checks the room id itself, so a notice for another room is
            // dropped there. For this room the list is refreshed and keeps its position.
            if (type == 203 || type == 202 || type == 115) {
                onSendChangeNotify(intent.getStringExtra("msg"));
            } else if (type == 211 && isShowingRoom(intent.getStringExtra("msg"))) {
                onSendChangeNotify(intent.getStringExtra("msg"));
                updateTitle();
            }
        }
    };

    /**
     * Created with the fragment and kept when the view is recreated, unlike the view helpers
     * below, which onDestroyView releases.
     */
    public final ChatRoomFragmentOperationHelper operationHelper = new ChatRoomFragmentOperationHelper();
    public ChatRoomSettingPanelHelper settingPanelHelper;
    public ChatRoomSendButtonChanger sendButtonChanger;
    public ChatRoomAdapter chatRoomAdapter;
    public TagMemberHelper tagMemberHelper;
    public MediaMenu mediaMenu;
    public KeyPadWindow keyPadWindow;
    public VoipDialBottomBar voipDialBottomBar;
    public HighlightWindow highlightWindow;
    public ChatRoomQueryFragment chatRoomQueryFragment;
    private ChatRoomStyleHelper styleHelper;
    private ChatRoomContextMenu contextMenu;
    public BottomFunctionBar bottomFunctionBar;
    public AudioRecordScreen audioRecordScreen;
    private ProgressDialog progressDialog;

    /**
     * Two cases of ChatRoomInputListener, 1 and 0, serve the VoIP dial bar's buttons; case 0 is
     * also used for the input box and for window insets.
     */
    public final VoipDialBottomBar.OnVoipButtonClickListener listenerThree = new ChatRoomInputListener(this, 1);
    public final VoipDialBottomBar.OnVoipButtonClickListener backAction = new ChatRoomInputListener(this, 0);

    // Bubble and text styles of the list, set by ChatRoomStyleHelper and read by the adapter.
    public int mAdapterItemTextColor;
    public int mAdapterItemFontSize;
    public int mAdapterAudioMeTxtFontSize;
    public int mAdapterAudioHimTxtFontSize;
    public int mAdapterUnreadStatusTextColor;
    public int mAdapterHimNameTextColor;
    public int mAdapterHighLightTextColor;
    public int mAdapterFileNameColor;
    public int mAdapterFileSizeColor;
    public int mAdapterInfoPushTextFontSize;
    public int mAdapterInfoPushBelowTextFontSize;
    public int mAdapterFromHimBackground;
    public int mAdapterFromMeBackground;
    public int mAdapterFromHimNoPaddingBackground;
    public int mAdapterFromMeNoPaddingBackground;

    /**
     * Created in onCreate and scoped to this fragment, so they outlive a destroyed view and their
     * LiveData reaches the next view's observers.
     */
    private ChatRoomFragmentViewModel chatRoomViewModel;
    private ChatRoomFragmentMessageViewModel chatRoomMessageViewModel;

    /** Results of the API calls started from this screen (block, add friend, ...). */
    public final ApiCallback apiResultListener = new ApiCallback() {
        @Override
        public void doInBackground(int status, ArrayList list) {
            // The peer's block and the room's hidden state are stored here too, as the friend
            // pages store a block and the hidden-chat setting an un-hiding.
            String method = String.valueOf(list.get(0));
            if ("block".equals(method) || "unBlock".equals(method)) {
                // getRetainActivity calls requireActivity, which throws IllegalStateException if
                // the fragment is no longer attached when the result comes.
                MemberManager.getInstance().setBlocked(getRetainActivity(), String.valueOf(list.get(1)), "block".equals(method));
            } else if ("blockFans".equals(method) || "unblockFans".equals(method)) {
                // a fans room's fan (and the account), as the fan's page stores an unblock
                String[] fans = String.valueOf(list.get(1)).split(",");
                // fans[0] is the fan's user id and fans[1] the account. An argument with no comma
                // has no fans[1], and the split then throws ArrayIndexOutOfBoundsException.
                // p2pMember is read again afterwards so the room holds the new fans flag.
                MemberManager.getInstance().updateFansFlag(getRetainActivity(), fans[0], fans[1], "blockFans".equals(method));
                p2pMember = MemberManager.getInstance().getMemberByUserId2(getRetainActivity(), fans[0]);
            } else if ("setPNHidden".equals(method)) {
                // The argument is the room id and the hidden value, separated by a comma. The
                // value is stored in the database and copied into the cached room when
                // ChatRoomManager has that room.
                String[] room = String.valueOf(list.get(1)).split(",");
                ChatRoomDao.getInstance().updateHiddenChat(getRetainActivity(), room[0], room[1]);
                ChatRoom hidden = ChatRoomManager.getInstance().getRoomById(getRetainActivity(), room[0]);
                if (hidden != null) {
                    hidden.hidden = room[1];
                }
            }
        }

        @Override
        public void onSuccess(ArrayList list) {
            // The peer's relation changed: load the room status again.
            if (chatRoom != null) {
                // 101 makes handleRoomMessage load the messages again (or jump to the search hit)
                // and ask again for the user info, the unread count and the bulletin badge.
                Message.obtain(myHandler, 101, chatRoom).sendToTarget();
            }
        }

        @Override
        public void onError(int status, ArrayList list) {
            // Shows the alert only when the list has a non-null second item, which holds the text
            // shown.
            if (list != null && list.size() > 1 && list.get(1) != null) {
                showAlertDialog(String.valueOf(list.get(1)));
            }
        }
    };

    /** A sticker set downloaded from the recommendation page shows in the list at once. */
    public final OnStickerDownloadListener stickerDownloadListener = new OnStickerDownloadListener() {
        @Override
        public void onComplete(androidx.fragment.app.Fragment fragment, StickerSet stickerSet) {
            // Every row is bound again, so rows that show stickers are drawn with the new set
            // present.
            refreshAdapter();
        }

        @Override
        public void onError(androidx.fragment.app.Fragment fragment, int error) {
            // Only the no-network error is shown, and only while a context exists; other errors
            // pass silently.
            if (error == ERROR_NO_NETWORK && getContext() != null) {
                showAlertDialog(getString(R.string.noNetwork));
            }
        }

        @Override
        public void onProgress(androidx.fragment.app.Fragment fragment, int count) {
        }

        @Override
        public void onStart(androidx.fragment.app.Fragment fragment, int total) {
        }
    };

    public final MediaMenu.OnMediaMenuClickListener mediaMenuClickListener = new MediaMenu.OnMediaMenuClickListener() {
        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
            // The menu closed on its own, so the reference is dropped and dismissMediaMenu and
            // onBackPressed find no menu.
            mediaMenu = null;
        }

        /** mediaType is the id of the MediaMenuItem tapped. */
        @Override
        public void onMediaMenuClick(View view, int mediaType) {
            // The menu closes whatever item was tapped, and no item acts while the room is still
            // unknown.
            dismissMediaMenu();
            ChatRoom room = chatRoom;
            if (room == null) {
                return;
            }
            if (mediaType == MediaMenuItem.PHOTO_ALBUM.getId()) {
                // The last argument tells the chooser whether a quote is pending when the album
                // opens.
                operationHelper.openPhotoAlbumChooser(ChatRoomFragment.this, photoSelectListener, chatRoomInfo != null);
            } else if (mediaType == MediaMenuItem.AUDIO.getId()) {
                openAudioRecorder();
            } else if (mediaType == MediaMenuItem.TAKE_PHOTO.getId()) {
                operationHelper.takePhoto(ChatRoomFragment.this);
            } else if (mediaType == MediaMenuItem.GIFT.getId()) {
                operationHelper.openGiftList(ChatRoomFragment.this);
            } else if (mediaType == MediaMenuItem.LOCATION.getId()) {
                operationHelper.openShareLocation(ChatRoomFragment.this, shareLocationListener);
            } else if (mediaType == MediaMenuItem.STICKER.getId()) {
                // The sticker item opens the pad on its sticker tab instead of opening a new page.
                toggleKeyPad(true);
            } else if (mediaType == MediaMenuItem.VIDEO_ALBUM.getId()) {
                operationHelper.openVideoAlbumChooser(ChatRoomFragment.this, videoSelectListener);
            } else if (mediaType == MediaMenuItem.TAKE_VIDEO.getId()) {
                operationHelper.takeVideo(ChatRoomFragment.this, videoSelectListener);
            } else if (mediaType == MediaMenuItem.TAKE_FILE.getId()) {
                operationHelper.takeFile(ChatRoomFragment.this);
            } else if (mediaType == MediaMenuItem.P2P_CONFERENCE.getId()) {
                // The conference mode chooser gets the enterprise's two RTC flags, isRtc and
                // isRtcSelf.
                operationHelper.openConferenceModeChooser(ChatRoomFragment.this, enterpriseSettings.isRtc(),
                        enterpriseSettings.isRtcSelf());
            } else if (mediaType == MediaMenuItem.CONFERENCE.getId()) {
                operationHelper.openMultiConference(ChatRoomFragment.this, "Conference");
            } else if (mediaType == MediaMenuItem.VIDEO_CALL.getId()) {
                operationHelper.openVideoCall(ChatRoomFragment.this, "VideoCall");
            } else if (mediaType == MediaMenuItem.DIAL_PAD.getId()) {
                operationHelper.openDialPadPage(ChatRoomFragment.this);
            } else if (mediaType == MediaMenuItem.PULL_CALL.getId()) {
                // Pulling a call needs the one-to-one peer; in rooms without one the item does
                // nothing.
                if (p2pMember != null) {
                    operationHelper.pullCall(ChatRoomFragment.this, p2pMember);
                }
            } else if (mediaType == MediaMenuItem.MEET.getId()) {
                // The meeting is created for the enterprise account, which is null in rooms
                // without one, together with the room id.
                operationHelper.createMeet(ChatRoomFragment.this, getEnterpriseGroupAccount(), room.id);
            } else if (mediaType == MediaMenuItem.RED_ENVELOPE.getId()) {
                // 1 picks a red envelope and 2 a payment, the same numbers that redeemTransfer's
                // type uses.
                operationHelper.openRedEnvelopeOrPayment(ChatRoomFragment.this, 1);
            } else if (mediaType == MediaMenuItem.PAYMENT.getId()) {
                operationHelper.openRedEnvelopeOrPayment(ChatRoomFragment.this, 2);
            }
        }
    };

    /** Pictures chosen in the album: sent as they are, unscaled, or with a watermark. */
    private final OnPhotoSelectListener photoSelectListener = (items, isOriginal, isWatermark, compressRate) -> {
        // Only the items' uris are sent. A watermark takes precedence over the original-size
        // choice: with isWatermark and isOriginal both true, the pictures go through
        // sendWatermarkImages with compressRate.
        ArrayList<android.net.Uri> uris = new ArrayList<>();
        for (MediaItem item : items) {
            uris.add(item.uri);
        }
        // The quoted message's txId, or null when no quote bar shows. The quote is cleared after
        // the send so the next message does not quote again.
        String quoted = chatRoomInfo != null ? chatRoomInfo.txId : null;
        if (isWatermark) {
            operationHelper.sendWatermarkImages(this, uris, compressRate, quoted);
        } else if (isOriginal) {
            operationHelper.sendOriginalImages(this, uris, quoted);
        } else {
            operationHelper.sendImages(this, uris, quoted);
        }
        hideQuoteSendLayout();
        // back to the room, past the album and its preview
        CommonUtils2.popBackStackByName(getParentFragmentManager(), ChatRoomFragment.class.getName());
    };

    /**
     * Each chosen video is sent as its own message, all of them quoting the same message, and the
     * quote is cleared only after the last one.
     */
    private final OnVideoSelectListener videoSelectListener = paths -> {
        String quoted = chatRoomInfo != null ? chatRoomInfo.txId : null;
        for (String path : paths) {
            operationHelper.sendVideo(this, android.net.Uri.fromFile(new java.io.File(path)), false, quoted);
        }
        hideQuoteSendLayout();
    };

    /** A shared location is sent as its map picture, saved to the cache, with its text. */
    private final OnShareLocationFinishListener shareLocationListener = new OnShareLocationFinishListener() {
        @Override
        public void onShareLocationFinish(android.graphics.Bitmap locationBitmap, String locationText) {
            Context context = getContext();
            if (context == null || locationBitmap == null) {
                return;
            }
            // The file name carries the current time in milliseconds, so repeated shares write
            // separate files in the cache directory.
            java.io.File file = new java.io.File(context.getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the file.
                locationBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                // A write failure sends nothing and leaves the quote bar showing.
                return;
            }
            operationHelper.sendLocation(ChatRoomFragment.this, file.getAbsolutePath(), locationText,
                    chatRoomInfo != null ? chatRoomInfo.txId : null);
            hideQuoteSendLayout();
        }

        @Override
        public boolean onShareLocationCanceled() {
            return false;
        }
    };

    /** 1001: the photo taken into mTakePhotoPath; 1002: the file picked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, and results that come before the room is known, send nothing.
        if (resultCode != android.app.Activity.RESULT_OK || chatRoom == null) {
            return;
        }
        String quoted = chatRoomInfo != null ? chatRoomInfo.txId : null;
        // 1001 needs mTakePhotoPath to be set. The photo is sent through sendImages, the same call
        // used for album pictures chosen without the original-size option.
        if (requestCode == 1001 && mTakePhotoPath != null) {
            ArrayList<android.net.Uri> uris = new ArrayList<>();
            uris.add(android.net.Uri.fromFile(new java.io.File(mTakePhotoPath)));
            operationHelper.sendImages(this, uris, quoted);
            hideQuoteSendLayout();
        } else if (requestCode == 1002 && data != null) {
            // data.getData() is the picked file's uri; a result with no intent sends nothing.
            operationHelper.sendFile(this, data.getData(), quoted);
            hideQuoteSendLayout();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes both view models to the fragment; their factories come
        // from the view models' companions.
        chatRoomViewModel = new ViewModelProvider(this, ChatRoomFragmentViewModel.Companion.getFactory())
                .get(ChatRoomFragmentViewModel.class);
        chatRoomMessageViewModel = new ViewModelProvider(this, ChatRoomFragmentMessageViewModel.Companion.getFactory())
                .get(ChatRoomFragmentMessageViewModel.class);
        Bundle args = getArguments();
        if (args != null) {
            // A search hit to jump to. When it is set, event 101 loads the messages around the hit
            // instead of the newest page.
            messageSearchResult = args.getParcelable("search_result");
        }
        // Marks the listener used for pages older than those already loaded.
        beforeLoadListener.isLoadBefore = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentChatRoomBinding.inflate(inflater, container, false);
        // chatHistory is passed only so the header gets list layout params; attachToRoot is false
        // and addHeaderView adds it.
        headerBinding = ViewChatroomHeaderBinding.inflate(inflater, binding.chatHistory, false);
        // The header is added here, before onViewCreated sets the adapter. Null data and
        // isSelectable false keep the header from being selected like a message.
        binding.chatHistory.addHeaderView(headerBinding.getRoot(), null, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        // A tapped link of a message opens as the preview's tap opens it (openBrowser).
        chatRoomAdapter = new ChatRoomAdapter(this, requireContext(), new CustomLinkMovementMethod(),
                new ChatTransformationMethod(url -> { openBrowser(url); return kotlin.Unit.INSTANCE; }));
        binding.chatHistory.setAdapter(chatRoomAdapter);
        // Case 0 of ChatTouchListener receives the list's touches.
        binding.chatHistory.setOnTouchListener(new ChatTouchListener(this, 0));
        // A drag that stops at the list's top loads the page before; at its end, after a jump to a message, the page after.
        binding.chatHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a scroll that has come to rest can start a load, and isGroupChat blocks a
                // second load while one is running.
                if (scrollState != SCROLL_STATE_IDLE || isGroupChat) {
                    return;
                }
                // Position 0 is the header row, so this case fires when the header shows, that is,
                // when the list is scrolled to its top.
                if (view.getFirstVisiblePosition() == 0) {
                    isGroupChat = true;
                    chatRoomMessageViewModel.loadBeforeMessages(requireContext(), chatRoom, beforeLoadListener);
                } else if (!hasLoadedState && view.getLastVisiblePosition() == view.getCount() - 1) {
                    isGroupChat = true;
                    chatRoomMessageViewModel.loadAfterMessages(requireContext(), chatRoom, afterLoadListener);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Title bar
        binding.titleBar.btnBack.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_BACK));
        binding.titleBar.btnQuery.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_QUERY_FRAGMENT));
        binding.titleBar.btnSetting.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_CHAT_ROOM_SETTING));

        // Input bar
        binding.bottomBar.btnSend.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SEND_MESSAGE));
        binding.bottomBar.btnAttach.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_MEDIA_MENU));
        binding.bottomBar.btnEmoticon.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_KEY_PAD));
        binding.bottomBar.btnVoice.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_VOICE_RECORD));
        binding.bottomBar.btnCall.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_VOIP_DIAL));
        binding.keyPadLayout.btSticker.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_CHANGE_KEY_PAD));
        binding.keyPadLayout.btEmoji.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_CHANGE_KEY_PAD));
        // The emoji pad types into the input box.
        binding.keyPadLayout.emojiView.attach(this, binding.bottomBar.edit);
        // The same case 0 of ChatRoomInputListener also serves as the inset listener and as
        // backAction.
        binding.bottomBar.edit.setOnKeyBoardInputListener(new ChatRoomInputListener(this, 0));
        operationHelper.setInputTextLimit(binding.bottomBar.edit);

        // Quote bar, hints and the add / block panel of a peer who is not a friend
        binding.quoteSendLayout.closeButton.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_HIDE_QUOTE));
        binding.quoteSendLayout.getRoot().setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_TAG_MEMBER));
        binding.chatroomLastMsgHintPanel.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_LOAD_LATEST));
        binding.tvMsgDateHint.setOnClickListener(new ChatRoomClickListener(this, -1));
        binding.btnAddUser.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_P2P_PROFILE));
        binding.btnBlockUser.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_BLOCK_ACCOUNT));
        binding.answeringHrLayout.setOnClickListener(new ChatRoomClickListener(this, ChatRoomClickListener.ACTION_SHOW_ANSWERING_MACHINE));
        // The quote bar starts hidden; quoteMsg shows it and hideQuoteSendLayout hides it again.
        binding.quoteSendLayout.getRoot().setVisibility(View.GONE);
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new ChatRoomInputListener(this, 0));

        // The changer is wired to the input box and the three bottom buttons. Its starting type
        // comes from "send_button_type" and is -1 when the argument is missing. It handles long
        // clicks on each button and the send button's layout passes, and onDestroyView releases
        // it.
        sendButtonChanger = new ChatRoomSendButtonChanger();
        sendButtonChanger.activity = requireActivity();
        sendButtonChanger.chatRoomFragment = this;
        sendButtonChanger.inputEditText = binding.bottomBar.edit;
        sendButtonChanger.sendButton = binding.bottomBar.btnSend;
        sendButtonChanger.voiceButton = binding.bottomBar.btnVoice;
        sendButtonChanger.callButton = binding.bottomBar.btnCall;
        sendButtonChanger.currentType = getArguments() != null ? getArguments().getInt("send_button_type", -1) : -1;
        binding.bottomBar.btnSend.setOnLongClickListener(sendButtonChanger);
        binding.bottomBar.btnVoice.setOnLongClickListener(sendButtonChanger);
        binding.bottomBar.btnCall.setOnLongClickListener(sendButtonChanger);
        binding.bottomBar.btnSend.getViewTreeObserver().addOnGlobalLayoutListener(sendButtonChanger);
        // inputTextWatcher switches the button type when text is typed or cleared.
        binding.bottomBar.edit.addTextChangedListener(inputTextWatcher);

        tagMemberHelper = new TagMemberHelper(requireContext(), binding.tagUserListView, binding.bottomBar.edit);
        tagMemberHelper.init();

        // Without the argument the normal style is used. The style is applied now and again in
        // onChatRoomReady, once the room is known.
        boolean isServiceCircleStyle = getArguments() != null && getArguments().getBoolean("is_service_circle_style", false);
        styleHelper = new ChatRoomStyleHelper(this, binding.ivBackground, binding.animationBackgroundView, isServiceCircleStyle);
        styleHelper.setChatRoomStyle();

        // The observers are registered before initChatRoomData runs, so its answer has a receiver
        // in case 5.
        observeViewModels();
        // The collector runs in the view lifecycle's scope, so it is cancelled when the view is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new ChatRoomLifecycleCollector(this).collect(continuation));

        // chatRoom can still be null here; the arguments name the room, and an empty Bundle is
        // passed when there are none.
        chatRoomViewModel.initChatRoomData(requireContext(), chatRoom, getArguments() != null ? getArguments() : new Bundle());
    }

    /** Each result of the view models goes to the ChatRoomStateCallback case of the same number. */
    private void observeViewModels() {
        // Every observer uses the view lifecycle owner, so observers stop with the view and each
        // new view registers its own.
        ChatRoomFragmentViewModel vm = chatRoomViewModel;
        ChatRoomFragmentMessageViewModel mvm = chatRoomMessageViewModel;
        androidx.lifecycle.LifecycleOwner owner = getViewLifecycleOwner();
        // Cases 2 to 4 are the message view model's results; cases from 5 on come from the room
        // view model.
        mvm.getMessageResult().observe(owner, new ChatRoomStateCallback(this, 2)::invoke);
        mvm.getFirstMessageBySendTimeDay().observe(owner, new ChatRoomStateCallback(this, 3)::invoke);
        mvm.getRevertMessageStatus().observe(owner, new ChatRoomStateCallback(this, 4)::invoke);
        vm.getInitChatRoomResult().observe(owner, new ChatRoomStateCallback(this, 5)::invoke);
        vm.getDissolveGroup().observe(owner, new ChatRoomStateCallback(this, 6)::invoke);
        vm.getDeleteMessage().observe(owner, new ChatRoomStateCallback(this, 7)::invoke);
        vm.getRecallMessage().observe(owner, new ChatRoomStateCallback(this, 8)::invoke);
        vm.getCelebrityCaseProcessResult().observe(owner, new ChatRoomStateCallback(this, 9)::invoke);
        vm.getEmojiReaction().observe(owner, new ChatRoomStateCallback(this, 10)::invoke);
        vm.getSyncGroupMembersResult().observe(owner, new ChatRoomStateCallback(this, 11)::invoke);
        vm.getQueryUserInfoResult().observe(owner, new ChatRoomStateCallback(this, 12)::invoke);
        vm.getUnReadCount().observe(owner, new ChatRoomStateCallback(this, 13)::invoke);
        // the back button's count (13), the other rooms' unread, is asked again as the chat tab's total changes
        com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils.getChatRoomUnReadCountLiveData().observe(owner, total -> {
            // The count is only asked for once the room is known.
            if (chatRoom != null) vm.checkUnReadCount(requireContext(), chatRoom);
        });
        vm.getBulletinBadgeCount().observe(owner, new ChatRoomStateCallback(this, 14)::invoke);
        vm.getRecommendOrDownloadSticker().observe(owner, new ChatRoomStateCallback(this, 15)::invoke);
        vm.getBackupChatRoomMessage().observe(owner, new ChatRoomStateCallback(this, 16)::invoke);
        vm.getLeaveChatRoom().observe(owner, new ChatRoomStateCallback(this, 17)::invoke);
        vm.getClearChatRoomMessage().observe(owner, new ChatRoomStateCallback(this, 18)::invoke);
        vm.getLeaveGroup().observe(owner, new ChatRoomStateCallback(this, 19)::invoke);
        // The room's answer to joining a conference opens it with its signalling; a refusal shows why.
        vm.getJoinConferenceResult().observe(owner, parameter -> {
            // Only RESPONSE_CODE_SUCCESS opens the conference, and chatRoom must be set by then;
            // any other code shows the answer's text.
            if (ConferenceOperationHelper.RESPONSE_CODE_SUCCESS.equals(parameter.getResultCode())) {
                operationHelper.startMultiConference(this, parameter, chatRoom.id);
            } else {
                showAlertDialog(parameter.getText());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each step here has a matching step in onPause: the static flag, MessageManager's
        // reference, the receiver and the download listener.
        isCurrentFragment = true;
        MessageManager.getInstance().chatRoomFragment = this;
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(changeReceiver, new IntentFilter("FriendsListMPlus"));
        AttachmentDownloader.getInstance().setOnDownloadAttachmentListener(this);
        // The download thread is given the application context, not the activity.
        AttachmentDownloader.getInstance().startDownloadThread(requireContext().getApplicationContext());
        if (chatRoom != null) {
            // Marks this room as the current one; onDestroy clears the mark only while it still
            // names this room.
            ChatRoomPreferences.getInstance(requireContext()).setCurrentChatRoomId(chatRoom.id);
            // Messages that came while the screen was away are shown again.
            Message.obtain(messageHandler, 102, -1, 0).sendToTarget();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isCurrentFragment = false;
        MessageManager manager = MessageManager.getInstance();
        // Cleared only while it still points here, so another chat room screen that has taken the
        // slot in the meantime keeps it.
        if (manager.chatRoomFragment == this) {
            manager.chatRoomFragment = null;
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(changeReceiver);
        AttachmentDownloader.getInstance().removeOnDownloadAttachmentListener(this);
        if (chatRoom != null) {
            // The newest message at pause time; on the next refresh markUnreadBar puts the unread
            // bar after it.
            Message2 last = chatRoom.getLastMsg();
            lastSeenTxId = last != null ? last.txId : null;
        }
        if (binding != null) {
            // Closes the keyboard when the screen leaves.
            CommonUtils2.hideKeyboardForView(getContext(), binding.bottomBar.edit);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending room events, 102 refreshes and delayed tasks such as ChatRoomTask and
        // handleNoNetwork are dropped, so none of them runs against a view being torn down.
        myHandler.removeCallbacksAndMessages(null);
        messageHandler.removeCallbacksAndMessages(null);
        operationHelper.releaseTouchCloseIMEEvent();
        // Panels are closed while binding is still set, because they reach their views through it.
        hideAllFunctionPanel();
        // The pad stands in this view's container: it goes with the view.
        if (keyPadWindow != null) {
            keyPadWindow.dismiss();
            keyPadWindow = null;
        }
        dismissProgressDialog();
        if (audioRecordScreen != null) {
            audioRecordScreen.dismiss();
        }
        if (contextMenu != null) {
            contextMenu.dismiss();
            contextMenu = null;
        }
        if (settingPanelHelper != null) {
            settingPanelHelper.release();
            settingPanelHelper = null;
        }
        if (sendButtonChanger != null) {
            sendButtonChanger.release();
            sendButtonChanger = null;
        }
        if (tagMemberHelper != null) {
            tagMemberHelper.release();
            tagMemberHelper = null;
        }
        if (styleHelper != null) {
            styleHelper.release();
        }
        if (chatRoomAdapter != null) {
            chatRoomAdapter.release();
            chatRoomAdapter = null;
        }
        // The bindings are nulled only after every helper that used them has been released, and
        // before super runs.
        headerBinding = null;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // payHelper belongs to the fragment, not to the view, so it is released here and not in
        // onDestroyView.
        if (payHelper != null) payHelper.release();
        Context context = getContext();
        // Clears the current room id only when it still names this room; an id that another room
        // set in the meantime stays.
        if (context != null && chatRoom != null
                && chatRoom.id.equals(ChatRoomPreferences.getInstance(context).getCurrentChatRoomId())) {
            ChatRoomPreferences.getInstance(context).setCurrentChatRoomId(null);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Handlers
    // ---------------------------------------------------------------------------------------

    /**
     * 101 room ready (obj the room): load messages and members; 103 redraw the title;
     * 105 room fields assigned; 106 peer status (obj text, "status_visibility");
     * 109 no room: close; 112 no session; 123 alert obj, then close.
     */
    private boolean handleRoomMessage(Message msg) {
        // Events that arrive without a view or context are consumed and ignored.
        if (binding == null || getContext() == null) {
            return true;
        }
        switch (msg.what) {
            case 101: {
                ChatRoom room = (ChatRoom) msg.obj;
                if (room == null) {
                    return true;
                }
                // A search hit jumps to that message; otherwise the newest page loads through
                // beforeLoadListener.
                if (messageSearchResult != null) {
                    reachToMsg(messageSearchResult.getMsgId());
                } else {
                    chatRoomMessageViewModel.loadLatestMessages(requireContext(), room, beforeLoadListener);
                }
                // User info, the unread count and the bulletin badge are asked for again every
                // time 101 arrives.
                chatRoomViewModel.queryUserInfo(requireContext(), room, groupObject);
                chatRoomViewModel.checkUnReadCount(requireContext(), room);
                chatRoomViewModel.checkBulletinBadgeCount(groupObject, p2pMember);
                break;
            }
            case 103:
                updateTitle();
                break;
            case 105:
                onChatRoomReady();
                break;
            case 106: {
                // The status row is hidden when the bundle has no "status_visibility".
                boolean visible = msg.getData().getBoolean("status_visibility", false);
                binding.titleBar.status.setText((String) msg.obj);
                binding.titleBar.status.setVisibility(visible ? View.VISIBLE : View.GONE);
                break;
            }
            case 109:
                // 109 leaves the screen by popping the back stack.
                CommonUtils2.popBackStack(getParentFragmentManager());
                break;
            case 112:
                showAlertDialog(getString(R.string.sessionIdError));
                break;
            case 123:
                // 123 cannot be canceled; its confirm button runs case 1 of
                // ChatRoomDialogClickListener.
                new AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage((String) msg.obj)
                        .setPositiveButton(R.string.confirm, new app.chatroom.callback.ChatRoomDialogClickListener(this, 1))
                        .show();
                break;
        }
        return true;
    }

    /** 102 shows the room's messages again; arg1 is the row to show, -1 keeps the position. */
    private boolean handleListMessage(Message msg) {
        // A 102 that comes while no room is set is dropped.
        if (msg.what == 102 && chatRoom != null) {
            refreshData(msg.arg1, chatRoom);
        }
        return true;
    }

    /** Marks the first received message after lastSeenTxId, if any came in while the screen was away. */
    private void markUnreadBar(List<Message2> msgs) {
        if (lastSeenTxId == null) {
            return;
        }
        // The outer loop stops before the last message: if lastSeenTxId is the newest message,
        // nothing came after it and no bar is set. For example, with messages A, B (isLocal) and
        // C, and lastSeenTxId A, B is skipped and C gets the bar.
        for (int i = 0; i < msgs.size() - 1; i++) {
            if (lastSeenTxId.equals(msgs.get(i).txId)) {
                for (int j = i + 1; j < msgs.size(); j++) {
                    if (!msgs.get(j).binaryField.isLocal) {
                        unreadBarTxId = msgs.get(j).txId;
                        break;
                    }
                }
                break;
            }
        }
        // Cleared whether or not a match was found, so the bar is worked out only once after each
        // return to the screen.
        lastSeenTxId = null;
    }

    /** The room and its settings are known: the screen takes the room's state. */
    private void onChatRoomReady() {
        ChatRoom room = chatRoom;
        // Needs chatRoom to be set; its id is recorded as the current room.
        ChatRoomPreferences.getInstance(requireContext()).setCurrentChatRoomId(room.id);
        // The button type read from the arguments at creation is applied now that the room is
        // known.
        sendButtonChanger.initChatSendButtonTypeAndReturnFinalType(sendButtonChanger.currentType, this);
        // The panel helper is built once per view and set up again with the room each time the
        // room is ready.
        if (settingPanelHelper == null) {
            settingPanelHelper = new ChatRoomSettingPanelHelper(this, chatRoomViewModel,
                    binding.settingFunctionGridview, binding.chatroomMask, binding.titleBar.btnSetting,
                    apiResultListener);
        }
        settingPanelHelper.initPanel(room);
        if (styleHelper != null) {
            styleHelper.setChatRoomStyle();
        }
        updateTitle();
        updatePushState();
        // ChatRoomTask case 0 runs half a second later on myHandler; onDestroyView drops it if the
        // view goes first.
        myHandler.postDelayed(new ChatRoomTask(this, 0), 500);
    }

    /** Title, member count and the notice rows under the title. */
    private void updateTitle() {
        ChatRoom room = chatRoom;
        if (binding == null || room == null) {
            return;
        }
        binding.titleBar.title.setText(ChatNotifyHelper.getChatRoomTitle(requireContext(), room));
        // A room with a user id is one-to-one and shows no count. Other rooms show
        // getMemberCount() plus one, so a count of 4 shows as "(5)".
        if (room.hasUserId()) {
            binding.titleBar.memberCount.setVisibility(View.GONE);
        } else {
            binding.titleBar.memberCount.setVisibility(View.VISIBLE);
            binding.titleBar.memberCount.setText("(" + (room.getMemberCount() + 1) + ")");
        }
        // The add / block panel follows isMessageSyncPending. The answering-machine row shows only
        // when the peer has a non-empty description.
        binding.addBlockFriendPanel.setVisibility(isMessageSyncPending ? View.VISIBLE : View.GONE);
        boolean hasAnsweringMachine = p2pMember != null && !TextUtils.isEmpty(p2pMember.ansMachineDesc);
        binding.answeringHrLayout.setVisibility(hasAnsweringMachine ? View.VISIBLE : View.GONE);
        if (sendButtonChanger != null) {
            sendButtonChanger.initChatSendButtonTypeAndReturnFinalType(4, this);
        }
    }

    // ---------------------------------------------------------------------------------------
    // NotifyListener: sent, changed and received messages of MessageManager
    // ---------------------------------------------------------------------------------------

    @Override
    public void onSendNotify(String targetId, Message2 message) {
        // Integer.MAX_VALUE makes refreshData scroll to the end, so a new message shows at the
        // bottom.
        if (isShowingRoom(targetId)) {
            // A message just sent is shown at the end of the list.
            Message.obtain(messageHandler, 102, Integer.MAX_VALUE, 0).sendToTarget();
        }
    }

    @Override
    public void onSendChangeNotify(String targetId) {
        // -1 refreshes the list and keeps its position.
        if (isShowingRoom(targetId)) {
            Message.obtain(messageHandler, 102, -1, 0).sendToTarget();
        }
    }

    @Override
    public void onRecNotify(String targetId, Message2 message) {
        if (isShowingRoom(targetId)) {
            Message.obtain(messageHandler, 102, Integer.MAX_VALUE, 0).sendToTarget();
        }
    }

    private boolean isShowingRoom(String targetId) {
        // False until the room is known, so notices that come before then are ignored.
        return chatRoom != null && chatRoom.id.equals(targetId);
    }

    // ---------------------------------------------------------------------------------------
    // AttachmentDownloader.OnDownloadAttachmentListener
    // ---------------------------------------------------------------------------------------

    @Override
    public void onError(String chatRoomId, String txId) {
        if (isShowingRoom(chatRoomId)) {
            // Downloader callbacks are posted to myHandler, so the adapter and dialogs are touched
            // on the main thread.
            myHandler.post(() -> {
                refreshAdapter();
                if (getContext() != null) {
                    showAlertDialog(getString(R.string.file_has_expired));
                }
            });
        }
    }

    @Override
    public void onStartDownload(String chatRoomId, String txId) {
        if (isShowingRoom(chatRoomId)) {
            myHandler.post(this::refreshAdapter);
        }
    }

    @Override
    public void onDownloading(String chatRoomId, String txId, long downloadLength) {
        if (isShowingRoom(chatRoomId)) {
            myHandler.post(this::refreshAdapter);
        }
    }

    /** The action says what the download was for: view, share or save to external storage. */
    @Override
    public void onDownloadFinish(String chatRoomId, String txId, int action) {
        if (!isShowingRoom(chatRoomId)) {
            return;
        }
        myHandler.post(() -> {
            // The view can be gone by the time the posted task runs.
            if (binding == null) {
                return;
            }
            refreshAdapter();
            // The message is looked up by txId in this room. An unknown id skips the two view
            // actions, but share and save still run, since they use only the txId.
            Message2 msg = app.account.MessageManager.getInstance().findMessage(requireContext(), chatRoom, txId);
            // Only ACTION_VIEW looks at the type: "@audio?" and "@file?" act, and any other type
            // gets only the refresh above.
            if (action == AttachmentDownloader.ACTION_VIEW && msg != null && "@audio?".equals(msg.type)) {
                // a voice message is viewed by playing it
                playAudio(txId);
            } else if (action == AttachmentDownloader.ACTION_VIEW && msg != null && "@file?".equals(msg.type)) {
                // a file is viewed outside the app; a photo's row, bound again, opens the viewer
                operationHelper.openFile(this, txId);
            } else if (action == AttachmentDownloader.ACTION_SHARE) {
                operationHelper.shareMessageContent(this, txId);
            } else if (action == AttachmentDownloader.ACTION_SAVE_EXTERNAL) {
                operationHelper.saveFileToExternalFolder(this, txId);
            }
        });
    }

    @Override
    public void onNoContent(String chatRoomId, String txId) {
        if (isShowingRoom(chatRoomId)) {
            myHandler.post(() -> {
                refreshAdapter();
                if (getContext() != null) {
                    showAlertDialog(getString(R.string.message_expired));
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------
    // The list
    // ---------------------------------------------------------------------------------------

    /** Shows the room's loaded messages; scrollPos -1 keeps the position, past the end scrolls down. */
    public void refreshData(int scrollPos, ChatRoom room) {
        if (binding == null || chatRoomAdapter == null) {
            return;
        }
        // The room's loaded messages in list order. The unread bar and the read marks are worked
        // out before the adapter gets them.
        List<Message2> msgs = room.getMsgs();
        markUnreadBar(msgs);
        markShownRead(room, msgs);
        chatRoomAdapter.setData(msgs);
        chatRoomAdapter.notifyDataSetChanged();
        // getCount includes the header, so selecting it goes past the last message row and the
        // list ends at the bottom. -1 and other negative values leave the scroll as it is.
        if (scrollPos == Integer.MAX_VALUE) {
            binding.chatHistory.setSelection(binding.chatHistory.getCount());
        } else if (scrollPos >= 0) {
            binding.chatHistory.setSelection(scrollPos);
        }
    }

    /**
     * The room's unread received messages are read, those shown and those beyond its loaded pages
     * (history fetched in a new install): stored so, their senders told, the badges counted again (103).
     */
    private void markShownRead(ChatRoom room, List<Message2> msgs) {
        ArrayList<String> txIds = new ArrayList<>();
        for (Message2 msg : msgs) {
            // Only received messages still marked "N" are set to read in memory and collected. For
            // example, unread received tx1 and tx2 with a stored unread list [tx2, tx3] give tx1,
            // tx2, tx3 and the receipt "&reset=1,tx1,tx2,tx3,".
            if (!msg.binaryField.isLocal && "N".equals(msg.binaryField.isRead)) {
                msg.binaryField.isRead = "Y";
                msg.status = "@read?";
                txIds.add(msg.txId);
            }
        }
        // The room's unread ids that can lie beyond the loaded pages. removeAll drops the ids
        // already collected so none is sent twice; it works directly on the list the map returns.
        List<String> unread = app.account.MessageManager.getInstance().getUnReadMessageTxIdsGroupByChatRoom(requireContext()).get(room.id);
        if (unread != null) {
            unread.removeAll(txIds);
            txIds.addAll(unread);
        }
        if (!txIds.isEmpty()) {
            app.account.MessageManager.getInstance().markBatchMessageRead(requireContext(), room.id, txIds);
            MessageManager.getInstance().sendRoomRead(requireContext(), room.id, "&reset=1," + TextUtils.join(",", txIds) + ",");
            // the recount (103) sets the rooms that still have unread messages only
            com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils.clearBadgeCount(room.id);
            AppUtils.notifyFriendsList(requireContext(), 103, null, false);
        }
    }

    public void refreshAdapter() {
        if (chatRoomAdapter != null) {
            chatRoomAdapter.notifyDataSetChanged();
        }
    }

    public ChatRoomAdapter getAdapter() {
        return chatRoomAdapter;
    }

    /** Shows the message, loading the messages around it when it is not in the list. */
    public void reachToMsg(Message2 msg) {
        if (msg != null) {
            reachToMsg(msg.txId);
        }
    }

    public void reachToMsg(String msgId) {
        if (chatRoom == null || TextUtils.isEmpty(msgId)) {
            return;
        }
        // Cleared so the scroll listener can load pages after the found message, since the newest
        // page may not be loaded around it.
        hasLoadedState = false;
        chatRoomMessageViewModel.loadSpecificMessages(requireContext(), chatRoom, msgId,
                beforeLoadListener, afterLoadListener, false);
    }

    /** The txId of the message the list was asked to show (a search hit), or "". */
    public String getReachToMsgTxId() {
        return messageSearchResult != null && messageSearchResult.getMsgId() != null
                ? messageSearchResult.getMsgId() : "";
    }

    public String getQueryWord() {
        return messageSearchResult != null ? messageSearchResult.getQueryWords() : null;
    }

    /** The unread bar goes above the first message that came while the screen was away. */
    public boolean isShowUnreadBar(String txId) {
        // A null txId never matches.
        return txId != null && txId.equals(unreadBarTxId);
    }

    // ---------------------------------------------------------------------------------------
    // The room and its peer
    // ---------------------------------------------------------------------------------------

    public ChatRoom getCurrentChatRoom() {
        return chatRoom;
    }

    public Member getP2pMember() {
        return p2pMember;
    }

    public GroupObject getGroupObject() {
        return groupObject;
    }

    public String getGroupId() {
        return chatRoom != null ? chatRoom.groupId : null;
    }

    public ChatRoomFragmentViewModel getChatRoomViewModel() {
        return chatRoomViewModel;
    }

    public ChatRoomFragmentViewModel getViewModel() {
        // Returns the same view model as getChatRoomViewModel.
        return chatRoomViewModel;
    }

    public ChatRoomFragmentMessageViewModel getChatRoomMessageViewModel() {
        return chatRoomMessageViewModel;
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    public androidx.fragment.app.FragmentActivity getRetainActivity() {
        return requireActivity();
    }

    public String getCurrentInputText() {
        return binding != null ? binding.bottomBar.edit.getText().toString() : "";
    }

    /** A group with a GroupObject, as opposed to a chat room of several friends. */
    public boolean isCliqueTypeChatRoom() {
        return groupObject != null;
    }

    /** A one-to-one room with an enterprise account: a "Cel" room whose account (its member) is one. */
    public boolean isEnterpriseChatRoom() {
        return chatRoom != null && chatRoom.isCelebrityUser() && p2pMember != null && p2pMember.hasLiveCelebrity();
    }

    /** The enterprise account of the room: the group's, or the enterprise peer's id. */
    public String getEnterpriseGroupAccount() {
        // The group's enterprise account comes first; a one-to-one enterprise room gives the
        // peer's user id; any other room gives null, which callers pass on as it is.
        if (groupObject != null && !TextUtils.isEmpty(groupObject.getEnterpriseAccount())) {
            return groupObject.getEnterpriseAccount();
        }
        if (isEnterpriseChatRoom() && p2pMember != null) {
            return p2pMember.userId;
        }
        return null;
    }

    public boolean isHasEnterpriseAccount() {
        return enterpriseSettings.isHasEnterpriseAccount();
    }

    public boolean isEnterpriseEnableMeet() {
        return !TextUtils.isEmpty(enterpriseSettings.getEnableMeetUserId());
    }

    public boolean isForceWatermark() {
        return enterpriseSettings.isForceWatermark();
    }

    /**
     * Reads the same flag as isForceWatermark.
     */
    public boolean isHasWaterMark() {
        return enterpriseSettings.isForceWatermark();
    }

    public String getForceWatermarkUserId() {
        String userId = enterpriseSettings.getWatermarkUserId();
        return userId != null ? userId : "";
    }

    public boolean isTransFile() {
        return enterpriseSettings.isTransFile();
    }

    public boolean isOpenShare() {
        return enterpriseSettings.isOpenShare();
    }

    public boolean isMemberDeleted(String userId) {
        // A null id, or a set that has not been loaded, counts as not deleted.
        return selectedItems != null && userId != null && selectedItems.contains(userId);
    }

    public boolean isP2pMemberDeleted() {
        return chatRoom != null && chatRoom.hasUserId() && isMemberDeleted(chatRoom.userId);
    }

    /**
     * A fans room whose process type for today is "U" (saved by ChatNotifyHelper
     * .saveFansChatRoomType) takes no input.
     */
    public boolean isFansChatRoomProcessTypeU() {
        ChatRoom room = chatRoom;
        Context context = getContext();
        if (room == null || context == null || !room.isFavorite()) {
            return false;
        }
        // The key carries today's date in Locale.US digits. A "U" saved on an earlier day no
        // longer matches, so the room takes input again.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String key = "fans_chat_room_process_type_" + Member.fansKey(room.userId, today);
        return "U".equals(ChatRoomPreferences.getInstance(context).preferences.getString(key, null));
    }

    /**
     * True when the peer of the one-to-one room has been deleted: the room has no status to show
     * and only its title is redrawn.
     */
    public boolean checkChatRoomIsValidAndPostUIUpdateRequest(Context context, Member member, ChatRoom room) {
        // member must be non-null; a room without a user id always gives false.
        return room.hasUserId() && isMemberDeleted(member.userId);
    }

    /**
     * In the isolation mode of an enterprise, only that enterprise account, the system account
     * 99999999 and the enterprise's fans can be talked to; true for anyone else.
     */
    public boolean checkChatRoomMemberNotTheSameIsolationEa(Context context, Member member) {
        app.account.AccountManager2 accounts = app.account.AccountManager2.getInstance();
        // Without an isolation account nobody is restricted.
        if (!accounts.hasExitIsolationAccount(context)) {
            return false;
        }
        String isoUserId = accounts.getIsolationEnterpriseMember(context);
        // An empty isolation id restricts nobody. Otherwise a member is allowed when it is that
        // account, the system account, or a fan of that account.
        return !TextUtils.isEmpty(isoUserId) && !isoUserId.equals(member.userId)
                && !"99999999".equals(member.userId) && member.findFans(isoUserId) == null;
    }

    /** The add-friend / block panel is shown for a peer who is not a friend yet (not of the basic type) nor blocked. */
    public boolean isShowNonUserBlockOrAddOption(ChatRoom room, Member member) {
        return room.hasUserId() && !room.isFavorite() && !room.isCelebrityUser() && !member.isBasicType() && !member.isBlocked();
    }

    /** A blocked peer gets the unblock dialog instead of the action; true when it was shown. */
    public boolean checkP2pMemberIsBlockAndShowBlockDialog() {
        ChatRoom room = chatRoom;
        Member member = p2pMember;
        // Only one-to-one rooms that are not fans rooms and have a known peer are checked; for
        // others no dialog shows.
        if (room == null || member == null || !room.hasUserId() || room.isFavorite()) {
            return false;
        }
        if (member.isUnblocked()) {
            operationHelper.showMemberBlockedDialog(this, member.userId, apiResultListener);
            return true;
        }
        return false;
    }

    /** The bell icon of the title shows whether pushes of this room are turned off. */
    public void updatePushState() {
        ChatRoom room = chatRoom;
        if (binding == null || room == null) {
            return;
        }
        boolean isBlocked;
        // Fans rooms read FansPreferences by user, other one-to-one rooms use the per-user check,
        // and groups read the per-group setting.
        if (room.isFavorite()) {
            isBlocked = FansPreferences.getInstance(requireContext()).isBlockPush(room.userId);
        } else if (TextUtils.isEmpty(room.groupId)) {
            isBlocked = AppPreferences2.isPushBlockedCheck(room.userId);
        } else {
            isBlocked = AppPreferences2.isPushBlocked(room.groupId);
        }
        binding.titleBar.blockPushIcon.setVisibility(isBlocked ? View.VISIBLE : View.GONE);
    }

    /** Members of a group are loaded for the @mention list. */
    public void syncChatRoomMembers(ChatRoom room) {
        // Only rooms without a user id have members to mention.
        if (tagMemberHelper != null && !room.hasUserId()) {
            tagMemberHelper.syncChatRoomMembers(room, getEnterpriseGroupAccount());
        }
    }

    /** A group's members are synced with the server; the result comes back as syncGroupMembersResult. */
    public void refreshGroupStatus(ChatRoom room, GroupObject group) {
        if (group != null) {
            chatRoomViewModel.syncGroupMembers(requireContext(), room, group);
        }
    }

    /** After leaving the room the user goes back to where the room was opened from. */
    public void navigateToRoomDetail() {
        CommonUtils2.popBackStack(getParentFragmentManager());
    }

    public void updateRestoreMessageStatus() {
        if (binding != null) {
            binding.viewRetrieveMessage.progressLayout.setVisibility(View.GONE);
        }
    }

    public void setWaterMark() {
        if (binding == null) {
            return;
        }
        if (isForceWatermark()) {
            binding.maskView.setVisibility(View.VISIBLE);
            binding.maskView.applyWatermark(binding.chatHistory, getForceWatermarkUserId(), null);
        } else {
            binding.maskView.setVisibility(View.GONE);
        }
    }

    /** Keeps the room at the top of the chat list, or stops keeping it there. */
    public void onFavoriteClicked() {
        ChatRoom room = chatRoom;
        // Needs chatRoom to be set. The flag flips in memory and is stored under the peer's user
        // id or the group id.
        room.pinned = !room.pinned;
        com.ixvinix.talrenor.dao.main.ChatRoomDao.getInstance().updateChatRoomPin(requireContext(),
                room.hasUserId() ? room.userId : room.groupId, room.pinned);
    }

    // ---------------------------------------------------------------------------------------
    // Input, panels and the quote bar
    // ---------------------------------------------------------------------------------------

    /** Hides the key pad, the media menu, the dial bar and the setting and mention panels. */
    public void hideAllFunctionPanel() {
        // Closes each panel that is showing; the key pad goes last, after the setting and mention
        // panels.
        dismissMediaMenu();
        if (voipDialBottomBar != null) {
            voipDialBottomBar.dismiss();
        }
        if (settingPanelHelper != null && settingPanelHelper.isShowPanel()) {
            settingPanelHelper.hidePanel();
        }
        if (tagMemberHelper != null) {
            tagMemberHelper.hidePanel();
        }
        hideKeyPad();
    }

    /**
     * Closes the sticker / emoji pad if it shows; true when it did (the emoticon button then opens
     * the keyboard, else it shows the pad: ChatRoomClickListener).
     */
    public boolean hideKeyPadTabLayout() {
        if (binding == null) {
            return false;
        }
        boolean wasShown = binding.keyPadLayout.keyPadTabLayout.getVisibility() == View.VISIBLE;
        if (wasShown) {
            hideKeyPad();
        }
        return wasShown;
    }

    /**
     * Shows the pad under the input bar instead of the keyboard: on the sticker tab when asked (the
     * media menu's sticker item), else on the tab last chosen.
     */
    public void toggleKeyPad(boolean sticker) {
        if (binding == null) {
            return;
        }
        // A sticker request checks the sticker tab and unchecks emoji, so the branch below shows
        // the sticker pad.
        if (sticker) {
            binding.keyPadLayout.btEmoji.setChecked(false);
            binding.keyPadLayout.btSticker.setChecked(true);
        }
        // The soft keyboard is hidden so that the pad takes its place.
        CommonUtils2.hideKeyboardForView(getContext(), binding.bottomBar.edit);
        binding.keyPadLayout.keyPadTabLayout.setVisibility(View.VISIBLE);
        if (binding.keyPadLayout.btSticker.isChecked()) {
            showStickerKeyPad();
        } else {
            // Whenever the sticker tab is not checked, the emoji tab ends up checked and the emoji
            // view visible.
            binding.keyPadLayout.btEmoji.setChecked(true);
            binding.keyPadLayout.emojiView.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the sticker / emoji pad. */
    public void hideKeyPad() {
        if (binding == null) {
            return;
        }
        binding.keyPadLayout.keyPadTabLayout.setVisibility(View.GONE);
        binding.keyPadLayout.emojiView.setVisibility(View.GONE);
        // A built sticker pad is hidden, not dismissed, so showStickerKeyPad can show it again.
        if (keyPadWindow != null) {
            keyPadWindow.hiddenView();
        }
    }

    /** The sticker pad under the input bar; a sticker tapped in it is sent, quoting the quoted message. */
    public void showStickerKeyPad() {
        if (binding == null) {
            return;
        }
        binding.keyPadLayout.emojiView.setVisibility(View.GONE);
        // A pad that is built is shown again as hiddenView left it; show() builds a new one only.
        if (keyPadWindow != null && keyPadWindow.isShow()) {
            keyPadWindow.showView();
            return;
        }
        // A new window replaces the old reference. The pad uses attach mode 1, has no editable pet
        // phrases, uses the add icon for its more button (which opens the sticker download list)
        // and sends its events to keyPadEventListener.
        keyPadWindow = new KeyPadWindow();
        KeyPadConfiguration configuration = new KeyPadConfiguration.Builder(requireContext())
                .setKeyPadAttachMode(1)
                .setEnablePetPhraseEditable(false)
                .setMoreButtonIconResource(R.drawable.icon_btn_add)
                .setOnKeyPadEventListener(keyPadEventListener)
                .build();
        // The preview of a tapped sticker shows in the screen's own preview_panel.
        keyPadWindow.show(requireContext(), binding.keyPadLayout.bottomContainer, "OnlySticker", configuration, -1,
                null, binding.previewPanel.getRoot(), true);
    }

    /**
     * Typed text brings up Send (ChatRoomSendButtonChanger); emptied text gives back the type that
     * the button had before the typing.
     */
    private final TextWatcher inputTextWatcher = new TextWatcher() {
        // The button type to restore, taken when the text was empty just before a change; it is -1
        // until the first typing.
        private int typeBeforeText = -1;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Only a change that starts from empty text records the type, such as the first
            // character typed; later characters keep the type recorded then.
            if (s.length() == 0 && sendButtonChanger != null) {
                typeBeforeText = sendButtonChanger.getCurrentType(chatRoom);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (sendButtonChanger != null && chatRoom != null) {
                // After every change the changer gets the recorded type and works out the final
                // type from the text now in the box.
                sendButtonChanger.initChatSendButtonTypeAndReturnFinalType(typeBeforeText, ChatRoomFragment.this);
            }
        }
    };

    private final OnKeyPadEventListener keyPadEventListener = new OnKeyPadEventListener() {
        @Override
        public void onMoreButtonClick(KeyPadWindow window, View moreButton) {
            operationHelper.openStickerDownloadList(ChatRoomFragment.this, stickerDownloadListener);
        }

        @Override
        public void onStickerClick(KeyPadWindow window, StickerSet sticker, StickerItem item) {
            // A tapped sticker is sent at once, quoting the message in the quote bar if one is
            // set, and the quote is then cleared.
            operationHelper.sendSticker(ChatRoomFragment.this, item, chatRoomInfo != null ? chatRoomInfo.txId : null);
            hideQuoteSendLayout();
        }

        @Override
        public void onStickerTypeClick(KeyPadWindow window, StickerSet sticker) {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
        }
    };

    /** Closes the media menu; true when one was showing. */
    public boolean dismissMediaMenu() {
        if (mediaMenu != null && mediaMenu.isShow()) {
            mediaMenu.dismiss();
            mediaMenu = null;
            return true;
        }
        // The reference is dropped even when the menu was not showing, so a closed menu is never
        // kept.
        mediaMenu = null;
        return false;
    }

    public void refreshLayoutForOrientation() {
        isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public void handleNoNetwork() {
        if (binding == null) {
            return;
        }
        // waitUntilAppVisible decides: true hides the hint panel, false shows the no-network text
        // in it.
        if (AppUtils.waitUntilAppVisible(requireContext())) {
            binding.chatroomHintPanel.setVisibility(View.GONE);
        } else {
            binding.chatroomHintPanel.setText(R.string.noNetwork);
            binding.chatroomHintPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Quotes a message: the quote bar shows its sender and text, and the next message sent
     * carries its txId.
     */
    public void quoteMsg(Message2 msg, boolean showKeyboard, boolean requestFocus) {
        if (binding == null || msg == null) {
            return;
        }
        // chatRoomInfo is what every send reads for the quoted txId.
        chatRoomInfo = msg;
        String sender = QuoteMsgHelper.getQuoteSenderNickName(requireContext(), getGroupId(), msg.fromId, msg);
        binding.quoteSendLayout.quoteFromText.setText(sender);
        binding.quoteSendLayout.quoteMsgText.setText(ChatNotifyHelper.getMessagePreviewText(requireContext(), msg));
        // The preview image is always hidden here; only the sender and the preview text show.
        binding.quoteSendLayout.quotePreviewImage.setVisibility(View.GONE);
        binding.quoteSendLayout.getRoot().setVisibility(View.VISIBLE);
        if (requestFocus) {
            binding.bottomBar.edit.requestFocus();
        }
        if (showKeyboard) {
            // Panels are closed before the keyboard opens, so the pad and the keyboard do not show
            // at the same time.
            hideAllFunctionPanel();
            CommonUtils2.showSoftKeyboard(requireContext(), binding.bottomBar.edit);
        }
    }

    public void hideQuoteSendLayout() {
        chatRoomInfo = null;
        if (binding != null) {
            binding.quoteSendLayout.getRoot().setVisibility(View.GONE);
        }
    }

    /** The recorded voice message is sent, quoting the quoted message if any. */
    public void updateReply(String path) {
        // Called by the recorder with the recorded file's path.
        operationHelper.sendAudio(this, path, chatRoomInfo != null ? chatRoomInfo.txId : null);
        // The short pause lets the send start before the network state is checked.
        myHandler.postDelayed(this::handleNoNetwork, 100L);
    }

    /** The recorder opens over the room; what it records is sent (updateReply). */
    public void openAudioRecorder() {
        if (sendButtonChanger != null) {
            // The send button is set to type 3 before the recorder opens.
            sendButtonChanger.updateSendButtonVisibility(3, chatRoom);
        }
        hideAllFunctionPanel();
        if (binding == null) {
            return;
        }
        if (audioRecordScreen == null) {
            audioRecordScreen = new AudioRecordScreen(requireActivity());
        }
        // The recorder screen is reused; dismissing it before show keeps only one recorder on
        // screen.
        audioRecordScreen.dismiss();
        audioRecordScreen.show(binding.container, this::updateReply);
    }

    public void tagMember(String userId) {
        if (tagMemberHelper != null) {
            // The helper is told whether the user has been deleted and whether the room has that
            // user as a member.
            tagMemberHelper.tagMember(userId, isMemberDeleted(userId), chatRoom != null && chatRoom.hasMember(userId));
        }
    }

    // ---------------------------------------------------------------------------------------
    // Multi choice (delete / forward several messages)
    // ---------------------------------------------------------------------------------------

    /** Called by the adapter once it is in multi-choice mode: the confirm bar is shown. */
    public void openMultiChoiceMode() {
        if (binding == null || chatRoomAdapter == null) {
            return;
        }
        hideAllFunctionPanel();
        // A new bar for the adapter's choice type. Its confirm callback runs the action and its
        // dismiss callback leaves multi-choice mode.
        bottomFunctionBar = new BottomFunctionBar(requireContext(), chatRoomAdapter.getChoiceType());
        bottomFunctionBar.show(binding.container, type -> {
            ChatRoomAdapter adapter = chatRoomAdapter;
            if (adapter == null) {
                return;
            }
            // The selection is copied into a new list and the choice type read before
            // closeMultiChoiceMode, so closing cannot change them. An empty selection only closes
            // the mode.
            List<Message2> selected = new ArrayList<>(adapter.getSelectedMessageList());
            int choiceType = adapter.getChoiceType();
            adapter.closeMultiChoiceMode();
            if (selected.isEmpty()) {
                return;
            }
            // Delete asks for confirmation first in requestDeleteMessage; forward goes straight to
            // the operation helper.
            if (choiceType == ChatRoomAdapter.CHOICE_TYPE_DELETE) {
                requestDeleteMessage(selected);
            } else if (choiceType == ChatRoomAdapter.CHOICE_TYPE_FORWARD) {
                operationHelper.forward(this, selected);
            }
        }, () -> {
            // Leaving through the bar's dismiss closes multi-choice mode if it is still open.
            if (chatRoomAdapter != null && chatRoomAdapter.isMultiChoiceMode()) {
                chatRoomAdapter.closeMultiChoiceMode();
            }
        });
    }

    public void closeMultiChoiceMode() {
        BottomFunctionBar bar = bottomFunctionBar;
        // The field is cleared before dismiss, so anything reached from dismiss finds no bar.
        bottomFunctionBar = null;
        if (bar != null) {
            bar.dismiss();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Message actions of the list and its menus
    // ---------------------------------------------------------------------------------------

    public void openContextMenu(View view, String txId, boolean isLongClick) {
        if (contextMenu != null) {
            // Only one context menu shows at a time; onDestroyView dismisses the last one.
            contextMenu.dismiss();
        }
        contextMenu = new ChatRoomContextMenu(this, view, txId);
        contextMenu.show(true, true, isLongClick);
    }

    /** Asks before deleting the messages here and on the server. */
    public void requestDeleteMessage(List<Message2> msgList) {
        ChatRoom room = chatRoom;
        if (room == null || msgList == null || msgList.isEmpty()) {
            return;
        }
        // Deletion runs only when confirmed; the view model's getDeleteMessage LiveData feeds case
        // 7.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.deleteMessageConfirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) ->
                        chatRoomViewModel.deleteMessage(requireContext(), room, msgList))
                .show();
    }

    /** Asks before recalling the message for everyone. */
    public void reCall(String txId) {
        if (chatRoom == null) {
            return;
        }
        // Case 0 of DialogClickHandler gets the room and the txId and runs on confirm.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.recallMessageConfirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogClickHandler(this, chatRoom, txId, 0))
                .show();
    }

    public void emojiReaction(Message2 message, String emoji) {
        if (chatRoom != null) {
            // The last flag is true for rooms without a user id, that is, for group rooms.
            chatRoomViewModel.emojiReaction(requireContext(), chatRoom, message, emoji, !chatRoom.hasUserId());
        }
    }

    public void openEmojiReactionList(String txId) {
        if (chatRoom == null) {
            return;
        }
        EmojiReactionSummaryBottomSheetDialogFragment dialog = new EmojiReactionSummaryBottomSheetDialogFragment();
        // The sheet reads the room id, the message id and the enterprise account, which can be
        // null, from its arguments.
        Bundle bundle = new Bundle();
        bundle.putString(EmojiReactionSummaryBottomSheetDialogFragment.BUNDLE_KEY_CHATROOM_ID, chatRoom.id);
        bundle.putString(EmojiReactionSummaryBottomSheetDialogFragment.BUNDLE_KEY_MESSAGE_ID, txId);
        bundle.putString(EmojiReactionSummaryBottomSheetDialogFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, getEnterpriseGroupAccount());
        dialog.setArguments(bundle);
        dialog.show(getParentFragmentManager(), EmojiReactionSummaryBottomSheetDialogFragment.class.getName());
    }

    public void copyMessageText(Message2 msg) {
        operationHelper.copyMessageText(this, msg);
    }

    public void selectAndCopyText(Message2 msg, View targetView) {
        operationHelper.selectAndCopyText(this, targetView);
    }

    public void shareMessageContent(String txId) {
        operationHelper.shareMessageContent(this, txId);
    }

    public void saveFileToExternalFolder(String txId) {
        operationHelper.saveFileToExternalFolder(this, txId);
    }

    public void translate(String text) {
        operationHelper.translate(this, text);
    }

    public void reSend(String txId) {
        operationHelper.reSend(this, txId);
    }

    public void reDial(String txId) {
        operationHelper.reDialVoip(this, txId);
    }

    public void reDialVideoCall() {
        operationHelper.openVideoCall(this, "P2P");
    }

    public void playSticker(StickerImageView v, Message2 msg) {
        operationHelper.playSticker(this, msg, v);
    }

    public void playAudio(String txId) {
        operationHelper.playAudio(this, null, txId);
    }

    public void playVideo(String txId) {
        operationHelper.playVideo(this, txId);
    }

    public void openFile(String txId) {
        operationHelper.openFile(this, txId);
    }

    public void openLocation(String txId) {
        operationHelper.openLocation(this, txId);
    }

    public void openPhotoViewer(String txId) {
        operationHelper.openPhotoViewer(this, txId);
    }

    public void viewLetter(String txId) {
        operationHelper.viewLetter(this, txId);
    }

    public void viewGift(String txId) {
        operationHelper.viewGift(this, txId);
    }

    public void openUnreadMember(String txId) {
        operationHelper.openUnreadMember(this, txId);
    }

    public void openQnrReply(String txId) {
        operationHelper.openQnrReply(this, txId);
    }

    public void replyQnrAnswer(String text, String txId, String qnrId, String answer) {
        operationHelper.replyQnrAnswer(this, text, txId, qnrId, answer);
    }

    public void openPaymentDetail(String transactionId) {
        operationHelper.openPaymentDetail(this, transactionId);
    }

    public void openRedEnvelopeDetail(String transactionId) {
        operationHelper.openRedEnvelopeDetail(this, transactionId);
    }

    /** Redeems a red envelope (type 1) or transfer (type 2) message: walletCtrl is "messageId,transferId". */
    public void redeemTransfer(String walletCtrl, int type) {
        if (chatRoom == null) return;
        // Made on first use and kept for the fragment's life; onDestroy releases it.
        if (payHelper == null) payHelper = new SoltaRelOperationHelper(this);
        payHelper.redeemTransfer(walletCtrl, chatRoom);
    }

    public void showRedeemAlertDialog(String message, String transferId) {
        if (payHelper == null) payHelper = new SoltaRelOperationHelper(this);
        payHelper.showRedeemAlertDialog(message, transferId);
    }

    public void openGroupInvite(GroupObject group) {
        operationHelper.openGroupInvite(this, group);
    }

    public void openGroupAuth(String groupId) {
        operationHelper.openGroupAuth(this, groupId);
    }

    public void openBulletin(int bulletinId, String updateTime) {
        ChatRoom room = chatRoom;
        if (room != null) {
            operationHelper.openBulletinInfo(this, room.hasUserId() ? room.userId : room.groupId, bulletinId, updateTime);
        }
    }

    public void showMemberDialogInfo(String userId) {
        operationHelper.showMemberInfoDialog(this, userId);
    }

    public void showEnterpriseDialog(String userId) {
        operationHelper.showEnterpriseDialog(this, userId);
    }

    public void joinConference(VcInviteObject vcInviteObject) {
        chatRoomViewModel.joinConference(requireContext(), getGroupId(), vcInviteObject);
    }

    public void joinRtc(RtcInviteObject rtcInviteObject) {
        chatRoomViewModel.joinRtc(requireContext(), getGroupId(), rtcInviteObject);
    }

    /** The settings of a meeting a message invites to. */
    public void openMeetSettingsPage(com.ixvinix.talrenor.ui.chatroom.component.vo.MeetObject meetObject) {
        operationHelper.openMeetSettingPage(this, meetObject.getMeetId());
    }

    /** Joins the meeting of a message: its link at the meeting's domain opens, signed in. */
    public void startMeetConference(com.ixvinix.talrenor.ui.chatroom.component.vo.MeetObject meetObject) {
        String domain = meetObject.getMeetDomain();
        String base = domain.startsWith("http") ? domain : "https://" + domain;
        String url = (base.endsWith("/") ? base : base + "/") + meetObject.getMeetId();
        // The visibility callback does nothing.
        new com.ixvinix.talrenor.ui.meet.component.MeetLinkHelper(requireContext())
                .openMeetLink(requireContext(), url, visible -> kotlin.Unit.INSTANCE);
    }

    /** The confirm bar of the multi choice counts the messages chosen so far. */
    public void updateBottomFunctionSelectedItem() {
        if (bottomFunctionBar != null && chatRoomAdapter != null) {
            // Counts the adapter's current selection each time it is called.
            bottomFunctionBar.updateSelectedItem(chatRoomAdapter.getSelectedMessageList().size());
        }
    }

    /** The answer to a service case message ("F" solved, "P" a real person), sent for the case. */
    public void setCaseFunction(String txId, String action) {
        if (p2pMember != null) {
            // Needs the peer; the answer is sent with the message txId and the peer's user id.
            chatRoomViewModel.celebrityCaseProcess(requireContext(), txId, p2pMember.userId, action);
        }
    }

    /** Stops the upload of a file message that is still being sent. */
    public void cancelUploadMsg(String txId) {
        MessageManager.getInstance().cancelTask(txId);
    }

    /** A recommended sticker of a message: its set is looked up, then its download page opens. */
    public void recommendOrDownloadSticker(String txId) {
        if (chatRoom != null) {
            // The progress dialog is shown before the lookup starts.
            showProgressDialog();
            chatRoomViewModel.recommendOrDownloadSticker(requireContext(), chatRoom.id, txId);
        }
    }

    /**
     * Downloads an attachment for the action: AttachmentDownloader.ACTION_VIEW, ACTION_SHARE or
     * ACTION_SAVE_EXTERNAL; onDownloadFinish then carries the action out.
     */
    public void postDownloadAttachRequest(String txId, int action) {
        if (chatRoom == null || TextUtils.isEmpty(txId)) {
            return;
        }
        AttachmentDownloadRequest request = new AttachmentDownloadRequest();
        request.mChatRoom = chatRoom;
        request.mTxId = txId;
        request.action = action;
        AttachmentDownloader downloader = AttachmentDownloader.getInstance();
        // The thread is started before the task is queued, as onResume does.
        downloader.startDownloadThread(requireContext().getApplicationContext());
        downloader.addTask(request);
    }

    /** Links of messages open in the in-app web view (or outside for layout type "2"). */
    public void openLink(OpenLinkObject linkObject, boolean isAddFragment) {
        FragmentArgsKt.openChatLink(this, linkObject, isAddFragment);
    }

    public void openBrowser(String url) {
        FragmentArgsKt.openExternalUrl(this, url);
    }

    // ---------------------------------------------------------------------------------------
    // Back, dialogs and toasts
    // ---------------------------------------------------------------------------------------

    /** Closes what is open over the list first; true when something was closed. */
    public boolean onBackPressed() {
        // One layer closes per press, in this order: multi choice, setting panel, media menu, key
        // pad, query page.
        if (chatRoomAdapter != null && chatRoomAdapter.isMultiChoiceMode()) {
            chatRoomAdapter.closeMultiChoiceMode();
            return true;
        }
        if (settingPanelHelper != null && settingPanelHelper.isShowPanel()) {
            settingPanelHelper.hidePanel();
            return true;
        }
        if (dismissMediaMenu()) {
            return true;
        }
        if (binding != null && binding.keyPadLayout.keyPadTabLayout.getVisibility() == View.VISIBLE) {
            hideKeyPad();
            return true;
        }
        if (chatRoomQueryFragment != null && chatRoomQueryFragment.isAdded()) {
            dismissQueryFragment();
            return true;
        }
        // false lets the caller handle back itself.
        return false;
    }

    public void dismissQueryFragment() {
        ChatRoomQueryFragment queryFragment = chatRoomQueryFragment;
        chatRoomQueryFragment = null;
        if (queryFragment != null && queryFragment.isAdded()) {
            // commitAllowingStateLoss removes the page even after the state has been saved, where
            // commit would throw IllegalStateException.
            getParentFragmentManager().beginTransaction().remove(queryFragment).commitAllowingStateLoss();
        }
    }

    public void showAlertDialog(String message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    public void showAlertDialog(String title, String message, String button) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    public void showToast(String text) {
        Context context = getContext();
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgressDialog() {
        showProcessingDialog(false);
    }

    /** A modal "processing" dialog; cancelable tells whether back closes it. */
    public void showProcessingDialog(boolean cancelable) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // One dialog is made per fragment and reused. Its message is set once, its cancelable flag
        // on every call, and show runs only when it is not already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.proccessing));
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
