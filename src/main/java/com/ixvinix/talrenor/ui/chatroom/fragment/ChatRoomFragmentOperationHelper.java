/*
 * Gathers the chat room screen's actions into one helper that the chat room fragment calls,
 * passing itself in as the first argument. These actions open feature screens and dialogs, send
 * text, stickers, images and files, play voice and sticker messages, share, copy and delete
 * messages, and start calls and conferences. Most methods read the current chat room, its peer
 * member or the retained activity from that fragment, pack values into a Bundle and hand it to
 * FragmentNavigator, which opens the target in R.id.fragmentArea. Many message actions first look
 * the message up through ChatMessageManager by its transaction id and stop when nothing is found.
 * Between calls the helper keeps only a little state: the message id chosen by prepareMessageMenu
 * and used by handleMenuItem, the two block dialogs, and a touch delegate built on first use.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.ixvinix.talrenor.MPlusApplication;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.audio.AudioPlayer;
import com.ixvinix.talrenor.common.content.ChatHistoryBackup;
import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.manager.StickerFileCleaner;
import com.ixvinix.talrenor.manager.call.CallManager;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.manager.chat.callback.SendResultCallback;
import com.ixvinix.talrenor.manager.chat.sender.ChatSender;
import com.ixvinix.talrenor.manager.message.ChatMessageManager;
import app.account.AccountManager2;
import com.ixvinix.talrenor.manager.promotion.PromotionManager;
import app.chat.Message2;
import app.chat.ChatRoom;
import app.chat.Member;
import com.ixvinix.talrenor.model.content.ContentEntry;
import com.ixvinix.talrenor.model.content.KeyPadTab;
import com.ixvinix.talrenor.model.content.StickerItem;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import crypto.StringUtils;
import files.FileUtils;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment;
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment;
import com.ixvinix.talrenor.ui.chatlist.fragment.PinCodeFragment;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.MessageMapping;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessor;
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.ChatRoomMemberAddBlockDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.ChatRoomMemberUnblockDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.QuoteSendDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterAndGiftViewerFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.LetterEditorFragment;
import com.ixvinix.talrenor.ui.chatroom.letter.fragment.OnLetterEditFinishListener;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnVideoSelectListener;
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookSearchFragment;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseDialogFragment;
import com.ixvinix.talrenor.ui.friend.fragment.MemberInfoDialogFragment;
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment;
import com.ixvinix.talrenor.ui.keypad.PetPhraseEditFragment;
import com.ixvinix.talrenor.ui.location.fragment.OnShareLocationFinishListener;
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment;
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment;
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeDetailsFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeRedeemDialogFragment;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment;
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment;
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;
import com.ixvinix.talrenor.ui.voip.component.VoipUser;
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores no fragment reference of its own; every method receives the fragment as a parameter, so
 * the only state that survives between calls is held in the fields of this class.
 */
public class ChatRoomFragmentOperationHelper {

    /**
     * Transaction id of the message whose popup menu prepareMessageMenu last prepared, read from
     * the tapped view's tag. handleMenuItem uses it for delete, resend and redial, and clears it
     * after delete and resend. prepareContextMenu sets it to null, so an adapter context menu
     * never acts on an older popup selection.
     */
    private String selectedMessageId;
    /**
     * Last unblock dialog created. showUnblockDialog uses it to skip opening a second one while
     * this one is still showing, and dismissUnblockDialog uses it to close it.
     */
    private ChatRoomMemberUnblockDialogFragment unblockDialog;
    /**
     * Last add-block dialog created. showAddBlockDialog checks it so that repeated requests while
     * it is showing do not stack up a second dialog.
     */
    private ChatRoomMemberAddBlockDialogFragment addBlockDialog;

    /**
     * Chooses the next screen by how many enterprise accounts the user holds. More than one opens
     * the account chooser, which receives the invite mode and room id. Exactly one goes straight
     * to the participant invite screen, with that account as the caller id. None shows the
     * no-permission alert. For example, an account list of [A] opens ParticipantsInviteFragment
     * with bundle_key_ea_user_id set to A.
     */
    void startConferenceInvite(ChatRoomFragment fragment, String inviteMode) {
        ChatRoom chatRoom = fragment.getCurrentChatRoom();
        List<String> enterpriseAccounts = AccountManager2.getInstance().getAccounts(fragment.getRetainActivity());
        int size = enterpriseAccounts.size();
        // A size of zero is the only case that reaches the alert; any positive count leads to a
        // screen.
        if (size > 0) {
            if (size > 1) {
                // 有兩顆以上號碼時，需要先選號通訊薄
                Bundle data = new Bundle();
                // The chooser is given the mode under bundle_key_rtc_mode, while the invite screen
                // below gets it under bundle_key_mode. The two key names are not interchangeable.
                data.putString("bundle_key_rtc_mode", inviteMode);
                data.putString("bundle_key_cha_room_id", chatRoom.getChatRoomId());
                FragmentNavigator.openByClass(fragment.getFragmentManager(), EnterpriseAccountsChooserFragment.class, R.id.fragmentArea,
                        data);
            } else {
                // With a single account there is nothing to choose, so that entry is passed on
                // directly as the caller's enterprise id.
                String phoneNumber = enterpriseAccounts.get(0);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_mode", inviteMode);
                bundle.putString("bundle_key_cha_room_id", chatRoom.getChatRoomId());
                bundle.putString("bundle_key_ea_user_id", phoneNumber);
                FragmentNavigator.openByClass(fragment.getFragmentManager(), ParticipantsInviteFragment.class, R.id.fragmentArea,
                        bundle);
            }

        } else {
            fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.video_conference_no_permission));
        }
    }

    /**
     * Shows the transfer detail screen for one transfer id. It passes the chat fragment to
     * addOnTop along with the container, in the same way the other detail viewers in this class
     * do.
     */
    void openPaymentDetail(ChatRoomFragment fragment, String txId) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TRANSFER_ID", txId);
        FragmentNavigator.addOnTop(fragment.getFragmentManager(), fragment, new PaymentDetailFragment(), R.id.fragmentArea, bundle);
    }

    /**
     * Copies the entry's id, text and type into plain bundle strings. The edit screen therefore
     * works from these three values and never receives the ContentEntry object itself.
     */
    void openPetPhraseEdit(ChatRoomFragment fragment, ContentEntry item) {
        Bundle data = new Bundle();
        data.putString("content_id", item.contentId);
        data.putString("content_text", item.contentText);
        data.putString("content_type", item.contentType);
        FragmentNavigator.openByClass(fragment.getFragmentManager(), PetPhraseEditFragment.class, R.id.fragmentArea, data);
    }

    /**
     * Builds the album chooser's options from the room. Rooms that send group messages get
     * share_type 1 with show_function off; all others get share_type 2 with it on. Watermarking is
     * forced when the fragment demands it, or when an enterprise room has the image option
     * enabled. Original size is the default only when the fragment does not force a watermark and
     * the image option is enabled.
     */
    void openPhotoChooser(ChatRoomFragment fragment, OnPhotoSelectListener listener) {
        boolean isSendGroupMsg = fragment.getCurrentChatRoom().isSendGroupMsg();
        int sharType = 2;
        boolean showFunction = true;

        if (isSendGroupMsg) {
            sharType = 1;
            showFunction = false;
        }

        // Because && binds tighter than ||, this reads as isForceWatermark() || (enterprise room
        // && image option enabled).
        boolean forceWatermark = fragment.isForceWatermark()
                || fragment.isEnterpriseChatRoom() && fragment.getCurrentChatRoom().isImageOptionEnabled();
        // Depends only on the fragment's watermark flag and the image option, not on the
        // enterprise check. Both flags can therefore be true together. Example: with the fragment
        // flag off, an enterprise room and the image option on, force_watermark is false || (true
        // && true) = true, and force_original is !false && true = true.
        boolean forceOriginal = !fragment.isForceWatermark() && fragment.getCurrentChatRoom().isImageOptionEnabled();

        // 限定只顯示圖片
        Bundle data = new Bundle();
        data.putInt("bundle_key_media_type", 1);
        data.putInt("share_type", sharType);
        data.putBoolean("show_function", showFunction); // 支援單傳或分享
        data.putBoolean("force_watermark", forceWatermark);
        data.putBoolean("force_original", forceOriginal); // 預設模式是否是原圖

        data.putString("chatroom_id", fragment.getCurrentChatRoom().getChatRoomId());

        // The listener is set on the instance itself, not put in the Bundle. openInstance shows
        // this configured object, whereas openByClass is given only a class and could not carry
        // the listener.
        AlbumChooserFragment photoChooserFragment = new AlbumChooserFragment();
        photoChooserFragment.setPhotoListener(listener);
        FragmentNavigator.openInstance(fragment.getFragmentManager(), photoChooserFragment, R.id.fragmentArea, data);
    }

    /**
     * Returns at once on a null or empty txId. Otherwise it runs the rest through runOnUiThread,
     * which executes immediately when already on the main thread and posts the work when called
     * from another thread.
     */
    void openPhotoViewer(ChatRoomFragment fragment, String txId) {
        if (TextUtils.isEmpty(txId)) {
            return;
        }

        fragment.getRetainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle extra = new Bundle();
                extra.putString("txid", txId);
                extra.putString("chat_room_id", fragment.getCurrentChatRoom().getChatRoomId());
                // The fragment manager is read inside the Runnable, at the moment it runs. It is
                // null once the fragment is no longer attached, and in that case the viewer is not
                // opened.
                FragmentManager fm = fragment.getFragmentManager();
                if (fm == null) {
                    return;
                }
                ChatRoomPhotoViewerPagerFragment fragmentView = new ChatRoomPhotoViewerPagerFragment();
                FragmentNavigator.addOnTop(fm, fragment, fragmentView, R.id.fragmentArea, extra);
            }
        });
    }

    /**
     * Records the calling fragment's tag under from_fragment, so the pin code screen receives the
     * tag of the fragment that opened it.
     */
    void openPinCode(ChatRoomFragment fragment) {
        Bundle data = new Bundle();
        data.putString("from_fragment", fragment.getTag());
        FragmentNavigator.openByClass(fragment.getFragmentManager(), PinCodeFragment.class, R.id.fragmentArea, data);
    }

    /**
     * Only a null txId is rejected here. An empty string still opens the reply screen, unlike
     * openPhotoViewer and openVideoPlayer, which also reject empty ids.
     */
    void openQnrReply(ChatRoomFragment fragment, String txId) {
        if (txId == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("BUNDLE_KEY_TX_ID", txId);
        data.putString("BUNDLE_KEY_CHAT_ROOM_ID", fragment.getCurrentChatRoom().getChatRoomId());
        // The bundle is built before this check, so when there is no fragment manager the bundle
        // is simply dropped and nothing is shown.
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        QnrReplyFragment qnrReplyFragment = new QnrReplyFragment();

        FragmentNavigator.addOnTop(fm, fragment, qnrReplyFragment, R.id.fragmentArea, data);
    }

    /**
     * Opens the red envelope details for one transfer id, placed on top of the chat fragment in
     * the same way as the payment detail screen.
     */
    void openRedEnvelopeDetails(ChatRoomFragment fragment, String txId) {
        Bundle extras = new Bundle();
        extras.putString("BUNDLE_KEY_TRANSFER_ID", txId);

        RedEnvelopeDetailsFragment fragmentView = new RedEnvelopeDetailsFragment();

        FragmentNavigator.addOnTop(fragment.getFragmentManager(), fragment, fragmentView, R.id.fragmentArea, extras);
    }

    /**
     * The redeem result is stored as a Parcelable under bundle_key_transfer_result, so the dialog
     * gets the result itself rather than an id it would have to look up.
     */
    void showRedEnvelopeRedeem(ChatRoomFragment fragment, TransferRedeemResult transferRedeemResult) {
        Bundle extras = new Bundle();
        extras.putParcelable("bundle_key_transfer_result", transferRedeemResult);

        final RedEnvelopeRedeemDialogFragment dialogFragment = new RedEnvelopeRedeemDialogFragment();
        FragmentNavigator.showDialog(fragment.getFragmentManager(), dialogFragment, extras, true);
    }

    /**
     * Passes only the room's peer user id. The caller's listener is attached to the instance and
     * receives the shared location when the screen finishes.
     */
    void openShareLocation(ChatRoomFragment fragment, OnShareLocationFinishListener listener) {
        Bundle data = new Bundle();
        data.putString("user_id", fragment.getCurrentChatRoom().getPeerUserId());

        ShareLocationFragment shareLocationFragment = new ShareLocationFragment();
        shareLocationFragment.setListener(listener);
        FragmentNavigator.openInstance(fragment.getFragmentManager(), shareLocationFragment, R.id.fragmentArea, data);
    }

    /**
     * Opens the sticker shop list with a null Bundle. Everything it needs from the chat room
     * arrives through the listener set on the instance.
     */
    void openStickerDownloadList(ChatRoomFragment fragment, OnStickerDownloadListener listener) {
        StickerDownloadListFragment addStickerFragment = new StickerDownloadListFragment();
        addStickerFragment.setListener(listener);
        FragmentNavigator.openInstance(fragment.getFragmentManager(), addStickerFragment, R.id.fragmentArea, null);
    }

    /**
     * The sticker package and the listener are set through one setter on the instance. Because the
     * Bundle passed is null, this detail screen gets its data only from that setter.
     */
    void openStickerDownload(ChatRoomFragment fragment, KeyPadTab sticker, OnStickerDownloadListener listener) {
        final StickerDownloadFragment addStickerDetailsFragment = new StickerDownloadFragment();
        addStickerDetailsFragment.setListenerAndSticker(listener, sticker);
        FragmentNavigator.addOnTop(fragment.getFragmentManager(), fragment, addStickerDetailsFragment, R.id.fragmentArea,
                null);
    }

    /**
     * Checks the fragment manager before building the bundle, so a detached fragment neither reads
     * the room nor creates the screen.
     */
    void openUnreadMembers(ChatRoomFragment fragment, String txId) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putString("bundle_key_chat_room_id", fragment.getCurrentChatRoom().getChatRoomId());
        data.putString("bundle_key_tx_id", txId);
        // The enterprise group account travels with the room and message ids. Unread members can
        // then be resolved for the account this room belongs to.
        data.putString("bundle_key_enterprise_account", fragment.getEnterpriseGroupAccount());

        UnreadMemberFragment queryUnreadMsgFragment = new UnreadMemberFragment();
        FragmentNavigator.addOnTop(fm, fragment, queryUnreadMsgFragment, R.id.fragmentArea, data);
    }

    /**
     * Reuses the album chooser from openPhotoChooser with a different media type value. share_type
     * is fixed at 1 for every room, and no watermark or original-size options are set.
     */
    void openVideoChooser(ChatRoomFragment fragment, OnVideoSelectListener listener) {
        Bundle data = new Bundle();
        data.putInt("share_type", 1);
        data.putInt("bundle_key_media_type", 3);
        data.putString("chatroom_id", fragment.getCurrentChatRoom().getChatRoomId());
        AlbumChooserFragment videoChooserFragment = new AlbumChooserFragment();
        videoChooserFragment.setVideoListener(listener);
        FragmentNavigator.openInstance(fragment.getFragmentManager(), videoChooserFragment, R.id.fragmentArea, data);
    }

    /**
     * Follows the same account-count rule as startConferenceInvite, but keys the call by the
     * room's peer user id instead of the room id. When exactly one account exists, the call screen
     * is marked with this side as the caller.
     */
    void startVideoCall(ChatRoomFragment fragment, String inviteMode) {
        String peerUserId = fragment.getCurrentChatRoom().getPeerUserId();
        List<String> enterpriseAccounts = AccountManager2.getInstance().getAccounts(fragment.getRetainActivity());
        int size = enterpriseAccounts.size();

        if (size > 0) {
            if (size > 1) {
                // 有兩顆以上號碼時，需要先選號通訊薄
                Bundle data = new Bundle();
                data.putString("bundle_key_rtc_mode", inviteMode);
                data.putString("bundle_key_peer_user_id", peerUserId);

                FragmentNavigator.openByClass(fragment.getFragmentManager(), EnterpriseAccountsChooserFragment.class, R.id.fragmentArea,
                        data);
            } else {
                String phoneNumber = enterpriseAccounts.get(0);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_peer_user_id", peerUserId);
                bundle.putString("bundle_key_ea_user_id", phoneNumber);
                // Set only on the single-account path. When the chooser is shown instead, it
                // receives just the mode and the peer id.
                bundle.putBoolean("bundle_key_is_caller", true);
                FragmentNavigator.openByClass(fragment.getFragmentManager(), VideoCallFragment.class, R.id.fragmentArea, bundle);
            }
        } else {
            fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.video_call_no_permission));
        }
    }

    /**
     * Toggles or switches voice playback for one message. If a clip is already playing and it is
     * this message, the player's playing id is set to the empty string and the message's play
     * state is reset, but play is not called. If another clip is playing, this message is reset,
     * recorded as the playing id and played. When nothing is playing, the message is recorded and
     * played. Any exception, including one from the lookup, is logged and swallowed.
     */
    void playVoiceMessage(ChatRoomFragment fragment, AudioPlayer.AudioPlaybackListener listener, String txId) {
        Message2 msg;
        try {
            msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);
            if (msg == null) {
                return;
            }
            if (AudioPlayer.getInstance().isPlaying()) {
                if (msg.getTxId().equals(AudioPlayer.getInstance().getPlayingTxId())) {
                    // 語音播放項目與指定中項目相同，停止指定中的語音檔案播放
                    AudioPlayer.getInstance().setPlayingTxId("");
                    msg.resetPlayState();
                } else {
                    // 語音播放項目與指定中項目不同，停止指定中的檔案播放，
                    // 改播被選取語音檔案
                    msg.resetPlayState();
                    AudioPlayer.getInstance().setPlayingTxId(msg.getTxId());
                    AudioPlayer.getInstance().play(fragment.getRetainActivity(), msg, listener);
                }
            } else {
                // The playing id is recorded before play is called. The isPlaying branch above
                // compares against this id on the next tap.
                AudioPlayer.getInstance().setPlayingTxId(msg.getTxId());
                AudioPlayer.getInstance().play(fragment.getRetainActivity(), msg, listener);
            }
        } catch (Exception erro) {
            AppLogger.logError(erro);
        }
    }

    /**
     * Both branches record the sticker in the chat history backup and run the sticker file cleaner
     * when the message asks for cleanup. Only content that parses into more than one entry is also
     * animated.
     */
    void playStickerAnimation(ChatRoomFragment fragment, String txId, StickerImageView stickerImageView) {
        Message2 msg;
        try {
            msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);
            if (msg == null) {
                return;
            }

            ArrayList<ContentEntry> contentEntries = ContentTextFormatter.parseContentEntries(fragment.getRetainActivity(), msg.getContent());

            // A result of zero or one content entry means there is nothing to animate, so only the
            // recording and cleanup are done.
            if (contentEntries.size() <= 1) {
                ChatHistoryBackup.recordSticker(fragment.getRetainActivity(), msg.getContent(), fragment.getCurrentChatRoom().getChatRoomId());
                if (msg.needsStickerCleanup()) {
                    StickerFileCleaner.clean(fragment.getRetainActivity(), msg.getContent());
                }
            } else {
                ChatHistoryBackup.recordSticker(fragment.getRetainActivity(), msg.getContent(), fragment.getCurrentChatRoom().getChatRoomId());
                if (msg.needsStickerCleanup()) {
                    StickerFileCleaner.clean(fragment.getRetainActivity(), msg.getContent());
                }
                // While an animation is already running, further calls leave it alone instead of
                // restarting it.
                if (!stickerImageView.isAnimationPlaying()) {
                    stickerImageView.playAnimation(msg.getContent(), contentEntries);
                }
            }
        } catch (Exception erro) {
            AppLogger.logError(erro);
        }
    }

    /**
     * Like openPhotoViewer, but it runs directly on the calling thread instead of through
     * runOnUiThread. An empty txId or a detached fragment opens nothing.
     */
    void openVideoPlayer(ChatRoomFragment fragment, String txId) {
        if (TextUtils.isEmpty(txId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_txid", txId);
        bundle.putString("bundle_key_chatRoomId", fragment.getCurrentChatRoom().getChatRoomId());

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        FragmentNavigator.addOnTop(fm, fragment, videoPlayerFragment, R.id.fragmentArea, bundle);
    }

    /**
     * Checks the preconditions in a fixed order before calling: the network must be up, the phone
     * must not be in a cellular call, and the room must exist, be p2p and have a peer id. Each
     * failed check either shows an alert or returns without one. With a txId, the message decides
     * the route; without one, an ordinary call to the peer member starts. Any exception along the
     * way is logged.
     */
    void startVoipCall(ChatRoomFragment fragment, String txId) {
        try {
            if (!NetworkUtils.isNetworkAvailable(fragment.getRetainActivity())) {
                fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.noNetwork));
                return;
            }

            // Starts as idle, so a device without a telephony service is treated as not being in a
            // call.
            int state = TelephonyManager.CALL_STATE_IDLE;

            TelephonyManager manager = (TelephonyManager) fragment.getRetainActivity().getSystemService(Context.TELEPHONY_SERVICE);

            if (manager != null) {
                state = manager.getCallState();
            }

            // Any non-idle state, whether ringing or off-hook, blocks the VoIP call with an alert.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.voip_gsm_incall_message));
                return;
            }
            ChatRoom chatRoom = fragment.getCurrentChatRoom();

            // These three guards return silently, with no alert, for a missing room, a group room
            // or a room without a peer id.
            if (chatRoom == null) {
                return;
            }

            if (!chatRoom.isP2p()) {
                return;
            }

            if (TextUtils.isEmpty(chatRoom.getPeerUserId())) {
                return;
            }

            if (txId != null) {
                Activity activity = fragment.getRetainActivity();

                // Looked up by txId alone through getMessageByTxId, not by the current room as the
                // other lookups in this class do.
                Message2 msg = ChatMessageManager.getInstance().getMessageByTxId(activity, txId);
                int callType = CallManager.getInstance().getCallType(msg);
                boolean isHideLastNumber = CallManager.getInstance().isHiddenNumber(msg);
                boolean isEnterprisePbxAudioCall = CallManager.getInstance().canMakePbxAudioCall(activity, msg);

                // The value from getCallType picks the route. A value of 3 checks the
                // hidden-number flag and then call-out permission. A value of 2 checks the
                // hidden-number flag and then PBX permission. Any other value falls through to an
                // ordinary call to the peer member.
                if (callType == 3) {
                    if (isHideLastNumber) {
                        fragment.showAlertDialog(activity.getString(R.string.MessagePlusMessage), activity.getString(R.string.alert_anonymous_call), activity.getString(R.string.confirm));
                    } else {
                        AccountManager2 enterpriseManager = AccountManager2.getInstance(activity);
                        // The call-out permission check uses the user id of the member that
                        // getP2pMember returns.
                        String myEUserId = fragment.getP2pMember().getUserId();

                        if (enterpriseManager.canCallOut(myEUserId)) {
                            CallManager.getInstance().makeVoipCall(activity, msg);
                        } else {
                            fragment.showAlertDialog(activity.getString(R.string.MessagePlusMessage), activity.getString(R.string.voip_no_call_out_permission), activity.getString(R.string.confirm));
                        }
                    }
                } else if (callType == 2) {
                    if (isHideLastNumber) {
                        fragment.showAlertDialog(activity.getString(R.string.MessagePlusMessage), activity.getString(R.string.alert_anonymous_call), activity.getString(R.string.confirm));
                    } else if (isEnterprisePbxAudioCall) {
                        CallManager.getInstance().makePbxCall(activity, msg);
                    } else {
                        fragment.showAlertDialog(activity.getString(R.string.voip_no_call_pbx_permission));
                    }
                } else {
                    // A null peer member ends the call attempt with no alert, both here and in the
                    // branch that runs without a txId.
                    Member p2pMember = fragment.getP2pMember();

                    if (p2pMember != null) {
                        VoipUser voipUser = VoipUser.create(1, p2pMember, null);
                        CallManager.getInstance().startCall(fragment.getRetainActivity(), voipUser);
                    }
                }
            } else {
                Member p2pMember = fragment.getP2pMember();

                if (p2pMember != null) {
                    VoipUser voipUser = VoipUser.create(1, p2pMember, null);
                    CallManager.getInstance().startCall(fragment.getRetainActivity(), voipUser);
                }
            }
        } catch (Exception oe) {
            AppLogger.logError(oe);
        }
    }

    /**
     * Resends a stored message by its transaction id within the current room, through
     * ChatRoomManager rather than ChatSender.
     */
    void sendDataMessage(ChatRoomFragment fragment, String txId) {
        ChatRoomManager.getInstance().sendMessage(fragment.getRetainActivity(), txId, fragment.getCurrentChatRoom().getChatRoomId());
    }

    /**
     * Resolves the sticker package behind a message, logging a warning and returning null at each
     * dead end. The message must exist, be a sticker, and have either content or a promote set id.
     * The set id is then chosen, the first package stored for that set is loaded, a missing
     * product id is filled in, and the package's permanent and available flags are updated from
     * the message's expiry date.
     */
    KeyPadTab getStickerForMessage(ChatRoomFragment fragment, String txId) {
        Message2 msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);

        KeyPadTab stickerPackageInfo = null;
        if (msg == null) {
            String reason = "msg is null";
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return null;
        } else if (!msg.isSticker()) {
            String reason = "msg " + msg + " is not sticker";
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return null;
        } else if (TextUtils.isEmpty(msg.getContent()) && TextUtils.isEmpty(msg.getPromoteSetId())) {
            String reason = "msg " + msg + " no text no PromoteSet";
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return null;
        }

        String promoteSetId = null;
        String stickerText = msg.getPromoteSetId();

        // A non-blank promote set id on the message takes precedence. The content is parsed only
        // when that id is blank, and a null or empty parse result ends the lookup.
        if (NetworkUtils.isBlank(stickerText)) {
            ArrayList<ContentEntry> ceList = ContentTextFormatter.parseContentEntries(fragment.getRetainActivity(), msg.getContent());

            if (ceList != null && ceList.size() > 0) {
                // Only the first parsed entry decides the set; any later entries in the content
                // are ignored.
                ContentEntry firstCe = ceList.get(0);
                promoteSetId = firstCe.promoteSetId;
            } else {
                String reason = "sticker content " + msg.getContent() + " fail";
                AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
                return null;
            }
        } else {
            promoteSetId = stickerText;
        }

        // Catches the case where the first content entry itself carries an empty promote set id.
        if (TextUtils.isEmpty(promoteSetId)) {
            String reason = "msg " + msg + " \u6307\u5b9a\u7684\u5716\u8cbc\u7d44\u627e\u4e0d\u5230";
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return null;
        }

        // Several packages may come back for one set id; only the first is used and returned.
        ArrayList<KeyPadTab> stickerlist = MessagePlusLegacyDaoHelper.getInstance(fragment.getRetainActivity()).loadStickerlist(fragment.getRetainActivity(), promoteSetId);
        if (stickerlist != null && stickerlist.size() > 0) {
            stickerPackageInfo = stickerlist.get(0);

            // The product id is taken from the first sticker item of the set for the current user.
            // If there are no items, the whole lookup returns null instead of a package without a
            // product id.
            if (NetworkUtils.isBlank(stickerPackageInfo.productId)) {
                ArrayList<StickerItem> itemArray = PromotionManager.getInstance().getStickerItems(fragment.getRetainActivity(), "sticker", promoteSetId, AppPreferences2.getUserId());
                if (itemArray == null || itemArray.size() == 0) {
                    return null;
                }
                stickerPackageInfo.productId = itemArray.get(0).productId;
            }

            String expiredDate = msg.getExpireTime();
            // Only the first eight characters of the expiry time are compared. Shorter or empty
            // values leave the package flags exactly as loaded, and so does a package that does
            // not support promotion.
            if (!TextUtils.isEmpty(expiredDate) && expiredDate.length() >= 8) {
                expiredDate = expiredDate.substring(0, 8);  //expire_time
                if (stickerPackageInfo.supportsPromote) {
                    // Example: an expiry time beginning with 99999999 sets both permanent and
                    // available, and saves the promote state for the set as (true, true).
                    if (Member.isPermanentDate(expiredDate) || "99999999".equals(expiredDate)) { //permanent
                        stickerPackageInfo.permanent = true;
                        stickerPackageInfo.available = true;
                        PromotionManager.getInstance().setPromoteState(fragment.getRetainActivity(), promoteSetId, true, true);
                    } else if (!NetworkUtils.isBlank(stickerText)) {
                        stickerPackageInfo.available = true;
                        PromotionManager.getInstance().setPromoteState(fragment.getRetainActivity(), promoteSetId, false, true);
                    } else {
                        stickerPackageInfo.available = false;
                        stickerPackageInfo.permanent = false;
                    }
                }
            }

        } else {
            String reason = "no stickrSetData for msg " + msg;
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return null;
        }

        return stickerPackageInfo;
    }

    /**
     * Sends intentServiceId as the message body through the p2p send path, whatever the room type.
     * A SendResultCallback built from the txId, sender type and source is attached. A null
     * sendTxId skips the send entirely.
     */
    void sendMessageWithCallback(ChatRoomFragment fragment, String intentServiceId, String sendTxId, String senderType, String source) {
        if (sendTxId == null) {
            return;
        }

        ChatRoom target = fragment.getCurrentChatRoom();
        Member other = fragment.getP2pMember();

        SendResultCallback sendResultCallback = new SendResultCallback(sendTxId, senderType, source);

        ChatSender.sendP2pMessage(fragment.getRetainActivity(), target, other, false, intentServiceId, null, false, sendResultCallback);
    }

    /**
     * Sends raw input text through ChatSender.sendText, passing the room's clique flag so the
     * sender can tell clique rooms apart.
     */
    void sendPlainMessage(ChatRoomFragment fragment, String inputText) {
        ChatSender.sendText(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), inputText, false);
    }

    /**
     * Sends the text with no message id, so sendChat picks the p2p or group path and chatType is
     * used only on the group path.
     */
    void sendChatText(ChatRoomFragment fragment, String inputText, String chatType) {
        sendChat(fragment, null, inputText, chatType);
    }

    /**
     * A null uri does nothing. Files larger than 40,960,000 bytes, or of size zero, get an alert
     * and are not sent. Any other file asks for confirmation with its name shown, and is sent only
     * when the positive button is pressed. For example, a 50,000,000-byte file shows the size
     * alert, while a file of exactly 40,960,000 bytes passes, because the test is strictly
     * greater-than.
     */
    void sendFileWithConfirm(ChatRoomFragment fragment, Uri dataUri) {
        if (dataUri != null) {
            long fileSize = ImageFileUtil.getUriFileSize(fragment.getRetainActivity(), dataUri);
            if (fileSize > 40960000) {
                fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.send_file_exceed_size));
                return;
            } else if (fileSize == 0) {
                fragment.showAlertDialog(fragment.getRetainActivity().getString(R.string.send_file_zero_size));

                return;
            }
            String fileName = ImageFileUtil.getUriFileName(fragment.getRetainActivity(), dataUri);
            String messageDescription = fragment.getRetainActivity().getString(R.string.file_sned_confirm_message);
            // Fills the file name into the localized confirmation template.
            messageDescription = String.format(messageDescription, fileName);

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getRetainActivity());
            builder.setCancelable(true);
            builder.setTitle(R.string.app_name);
            builder.setMessage(messageDescription);

            // The room and clique flag are read when the button is pressed, not when the dialog is
            // built.
            builder.setPositiveButton(R.string.confirm, (arg0, arg1) -> {
                ChatSender.sendFile(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), dataUri);
            });
            // A null listener on the negative button means cancel only closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();

        }
    }

    /**
     * Sends all chosen image uris in one ChatSender call, with the trailing flag set to false.
     */
    void sendImageUris(ChatRoomFragment fragment, ArrayList<Uri> uris) {
        ChatSender.sendImages(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), uris, false);
    }

    /**
     * Stamps the entry's updateTime with the current epoch milliseconds as a string and stores it
     * through PromotionManager on a new named thread, so the caller's thread does not wait. The
     * passed entry object is changed in place, and failures are only logged.
     */
    void addToFavorite(ChatRoomFragment fragment, ContentEntry contentEntry) {
        new Thread("addContentToFavoriteThread") {
            @Override
            public void run() {
                try {
                    contentEntry.updateTime = "" + System.currentTimeMillis();
                    PromotionManager.getInstance().addFavorite(fragment.getRetainActivity(), contentEntry);
                } catch (Exception iex) {
                    AppLogger.logError(iex);
                }
            }
        }.start();
    }

    /**
     * Same arguments as sendPlainMessage, but goes through ChatSender.sendDirectText.
     */
    void sendDirectMessage(ChatRoomFragment fragment, String inputText) {
        ChatSender.sendDirectText(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), inputText, false);
    }

    /**
     * Returns true after showing the unblock dialog when the room is p2p and its peer is blocked,
     * so the caller can stop its own action. It returns false for a null room, a group room, a
     * null member or a peer that is not blocked.
     */
    boolean handleBlockedPeer(ChatRoomFragment fragment, ApiCallback apiCallback) {
        ChatRoom chatRoom = fragment.getCurrentChatRoom();
        if (chatRoom != null && chatRoom.isP2p()) {
            Member p2pMember = fragment.getP2pMember();

            if (p2pMember != null && p2pMember.isBlocked()) {
                showUnblockDialog(fragment, p2pMember.getUserId(), apiCallback);
                return true;
            }
        }
        return false;
    }

    /**
     * Sends text together with a data path in one call, so the two go out as one message.
     */
    void sendPathMessage(ChatRoomFragment fragment, String inputText, String dataPath) {
        ChatSender.sendTextWithPath(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), inputText, dataPath, false);
    }

    /**
     * Any count other than zero is treated as having new messages.
     */
    boolean hasNewMessages(ChatRoomFragment fragment) {
        if (fragment.getCurrentChatRoom().getNewMessageCount() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Sends several file uris at once. is_view_once is passed straight through to
     * ChatSender.sendFiles.
     */
    void sendMultipleFiles(ChatRoomFragment fragment, List<Uri> dataUri, boolean is_view_once) {
        ChatSender.sendFiles(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), dataUri, is_view_once);
    }

    /**
     * Uses dismissAllowingStateLoss, which does not throw when called after the host has saved its
     * state, so this can run late in the fragment's lifecycle.
     */
    void dismissUnblockDialog() {
        if (unblockDialog != null && unblockDialog.isShowing()) {
            unblockDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Hands the dialog the fragment and this helper instance, so the dialog's actions run against
     * the same helper and its fields. The quoted message reaches it only as a txId in the Bundle.
     */
    void showQuoteSendDialog(ChatRoomFragment fragment, String txId) {
        final QuoteSendDialogFragment dialogFragment = new QuoteSendDialogFragment();
        dialogFragment.setChatRoomFragmentAndHelper(fragment, this);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_TXID", txId);
        FragmentNavigator.showDialog(fragment.getFragmentManager(), dialogFragment, bundle, true);
    }

    /**
     * Picks the text to copy in order of precedence: the promote text when a promote set id is
     * present, else the assigned sticker text when an assigned sticker id exists, else the raw
     * content. An empty result copies nothing.
     */
    void copyMessageText(ChatRoomFragment fragment, Message2 msg) {
        String copyText = "";

        if (!NetworkUtils.isBlank(msg.getPromoteSetId())) {
            copyText = msg.getPromoteText();
        } else {
            if (!TextUtils.isEmpty(msg.getAssignedStickerId())) {
                // 指定圖貼會有此欄位
                copyText = msg.getAssignedStickerText();
            } else {
                copyText = msg.getContent();
            }
        }

        if (!TextUtils.isEmpty(copyText)) {
            FragmentNavigator.copyToClipboard(fragment.getRetainActivity(), copyText);
        }
    }

    /**
     * Makes sure the sticker is loaded before it is sent, then sends its text through the p2p or
     * group path. The flag slot that sendChat fills with false is set to true here. Any failure,
     * including the activity cast below, is logged.
     */
    void sendStickerMessage(ChatRoomFragment fragment, ContentEntry item) {
        ChatRoom myChatRoom;

        try {
            myChatRoom = fragment.getCurrentChatRoom();

            StickerModel stickerModel = StickerModel.getViewModel((MessagePlus) fragment.getRetainActivity());

            // Loads the sticker by its text into local storage only when the sticker view model's
            // normal map does not already hold it.
            if (!stickerModel.getStickerNormal().containsKey(item.contentText)) {
                MessagePlusLegacyDaoHelper helper = MessagePlusLegacyDaoHelper.getInstance(fragment.getRetainActivity());
                helper.loadStickerByText(fragment.getRetainActivity(), item.contentText, true);
            }

            if (myChatRoom.isP2p()) {
                Member otherFriend = fragment.getP2pMember();
                ChatSender.sendP2pMessage(fragment.getRetainActivity(), myChatRoom, otherFriend, true, item.contentText, null, false, null);
            } else {
                ChatSender.sendGroupMessage(fragment.getRetainActivity(), myChatRoom, fragment.isCliqueTypeChatRoom(), true, item.contentText, null, false, null);
            }
        } catch (Exception oe) {
            AppLogger.logError(oe);
        }
    }

    /**
     * Deletes in a fixed order. First, any pending upload for each id is cancelled. Then the
     * messages are removed through ChatMessageManager, and finally through ChatRoomManager, for
     * the peer in p2p rooms or the group otherwise. A null room or an empty list stops before
     * anything is cancelled.
     */
    void deleteMessages(ChatRoomFragment fragment, List<String> txIds) {
        ChatRoom chatRoom = fragment.getCurrentChatRoom();
        if (chatRoom == null) {
            return;
        }

        if (txIds.isEmpty()) {
            return;
        }

        for (String txId : txIds) {
            fragment.cancelUploadMsg(txId);
        }

        // step 1 delete ui message object
        ChatMessageManager.getInstance().deleteMessages(fragment.getRetainActivity(), chatRoom, txIds);

        // step 2 delete cache data
        String target = "";

        if (chatRoom.isP2p()) {
            target = chatRoom.getPeerUserId();
        } else {
            target = chatRoom.getGroupId();
        }
        // Joins the ids for the cache delete; for example, ids [a, b] become "a,b".
        String txIdsString = TextUtils.join(",", txIds);
        ChatRoomManager.getInstance().deleteMessages(fragment.getActivity(), target, txIdsString);
    }

    /**
     * A selection index of 1 opens a red envelope: the p2p screen keyed by room id, or the
     * multi-member screen keyed by group id. Any other index opens the payment screen. A null room
     * does nothing.
     */
    void openRedEnvelopeOrPayment(ChatRoomFragment fragment, int selectionIndex) {
        ChatRoom chatRoom = fragment.getCurrentChatRoom();

        if (chatRoom != null) {
            if (1 == selectionIndex) {
                if (chatRoom.isP2p()) {
                    Bundle extras = new Bundle();
                    extras.putString("BUNDLE_KEY_CHAT_ROOM_ID", chatRoom.getChatRoomId());

                    FragmentNavigator.openByClass(fragment.getFragmentManager(), P2PRedEnvelopeFragment.class, R.id.fragmentArea, extras);
                } else {
                    Bundle extras = new Bundle();
                    extras.putString("BUNDLE_KEY_GROUP_ID", chatRoom.getGroupId());

                    FragmentNavigator.openByClass(fragment.getFragmentManager(), MultiRedEnvelopeFragment.class, R.id.fragmentArea, extras);
                }

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_chat_room_id", chatRoom.getChatRoomId());
                FragmentNavigator.openByClass(fragment.getFragmentManager(), PaymentFragment.class, R.id.fragmentArea, bundle);
            }

        }
    }

    /**
     * The id list is copied into a new ArrayList because putStringArrayList accepts only that
     * type. Any List the caller passes therefore works.
     */
    void forwardMessages(ChatRoomFragment fragment, List<String> txIds) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("forward_msg_src_msg_ids", new ArrayList<String>(txIds));
        bundle.putString("forward_msg_src_chat_room", fragment.getCurrentChatRoom().getChatRoomId());
        FragmentNavigator.openByClass(fragment.getFragmentManager(), ForwardMessageChooserFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Sends a single file uri as media. is_view_once is passed straight through to
     * ChatSender.sendMediaFile.
     */
    void sendFileUri(ChatRoomFragment fragment, Uri dataUri, boolean is_view_once) {
        ChatSender.sendMediaFile(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), fragment.isCliqueTypeChatRoom(), dataUri, is_view_once);
    }

    /**
     * Builds the touch delegate on the first touch, bound to the activity and the edit text passed
     * in at that time. Later calls reuse the same delegate even if a different EditText is passed.
     */
    void handleTouchEvent(ChatRoomFragment fragment, EditText inputEditText, MotionEvent event) {
        if (touchDelegate == null) {
            ChatRoomTouchListener listener = new ChatRoomTouchListener(fragment.getRetainActivity(), inputEditText);
            touchDelegate = new TouchDelegate(fragment.getRetainActivity(), listener, false);
        }

        touchDelegate.onTouchEvent(event);
    }

    /**
     * Null until the first handleTouchEvent call, then kept for the life of this helper.
     */
    private TouchDelegate touchDelegate;

    /**
     * Static, so it holds only the activity and edit text it is given. Every callback returns true
     * to consume the gesture, and only a single tap does anything: it shows the soft keyboard for
     * the input field.
     */
    private static class ChatRoomTouchListener implements TouchDelegate.OnTouchListener {

        private Activity activity;
        private EditText editText;

        ChatRoomTouchListener(Activity activity, EditText editText) {
            this.activity = activity;
            this.editText = editText;
        }

        @Override
        public boolean onDown(MotionEvent event, float x, float y) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Tapping the message area brings up the keyboard for the stored input field.
            FragmentNavigator.showSoftInput(activity, editText);
            return true;
        }

        @Override
        public boolean onDoubleClick(MotionEvent event, float x, float y) {
            return true;
        }

        @Override
        public boolean onMove(MotionEvent event, float x, float y) {
            return true;
        }

        @Override
        public boolean onMoveUp(MotionEvent e, boolean isVerticalFling) {
            return true;
        }

        @Override
        public boolean onFlingUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onPinchToZoom(MotionEvent event, float[] distance, float deltaScale) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onBeginPinchToZoom(MotionEvent event, float[] distance) {
            return true;
        }

        @Override
        public void onEndPinchToZoom() {
            // do nothing
        }
    }

    /**
     * Shares a message according to its type string. Chat, group chat and location messages are
     * shared as plain text, with location content first converted to readable location text.
     * Image, original image and file messages are shared as streams from their local file, and
     * only when that file exists. Video is opened for viewing, not sent. Only
     * ActivityNotFoundException is caught, and it produces a toast.
     */
    void shareMessage(ChatRoomFragment fragment, String txId) {
        try {
            Message2 msg;
            msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);
            if (msg == null) {
                return;
            }

            // share text(含網址及地圖)
            String type = msg.getMessageType();
            // This send intent serves every branch except video, which builds its own view intent.
            Intent intent = new Intent(Intent.ACTION_SEND);

            if ("@chat?".equals(type) || "@gchat?".equals(type) || "@location?".equals(type)) {

                String shareText = msg.getContent();

                if ("@location?".equals(type)) {
                    shareText = ContentTextFormatter.toLocationText(shareText);
                }

                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");
                fragment.startActivity(intent);

            } else if ("@image?".equals(type)) {
                String filePath = null;

                // Enterprise rooms resolve media paths by the peer member's user id; other rooms
                // use the per-kind path helper for the message.
                if (fragment.isEnterpriseChatRoom()) {

                    filePath = FileUtils.getEnterpriseFilePath(fragment.getRetainActivity(), fragment.getP2pMember().getUserId(), txId, msg.getFileName());

                } else {
                    filePath = FileUtils.getImageFilePath(fragment.getRetainActivity(), txId, msg.getFileName());
                }

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                File attachedFile = new File(filePath);

                if (attachedFile.exists()) {
                    Uri shareFileUri = FileUtils.getFileUri(fragment.getRetainActivity(), attachedFile);
                    intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    // Plain images are always labelled image/jpeg, while original images below use
                    // the message's own mime type.
                    intent.setType("image/jpeg");
                    fragment.startActivity(intent);
                }

            } else if ("@video?".equals(type)) {
                Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                File attachedFile = new File(ContentTextFormatter.getVideoFilePath(msg.getFileName()));
                Uri shareFileUri = null;
                // A local copy is preferred. Without one, a remote path becomes a URL under the
                // server base URL. If neither exists, the uri stays null and the viewer is still
                // started with only the mime type.
                if (attachedFile.exists()) {
                    shareFileUri = FileUtils.getFileUri(fragment.getRetainActivity(), attachedFile);
                } else {
                    if (!TextUtils.isEmpty(msg.getRemotePath())) {
                        shareFileUri = Uri.parse(ServerUrls.getBaseUrl() + msg.getRemotePath());
                    }
                }
                videoIntent.setDataAndType(shareFileUri, msg.getMimeType());
                fragment.startActivity(videoIntent);
            } else if ("@oriimage?".equals(type)) {
                String filePath = null;

                if (fragment.isEnterpriseChatRoom()) {

                    filePath = FileUtils.getEnterpriseFilePath(fragment.getRetainActivity(), fragment.getP2pMember().getUserId(), txId, msg.getFileName());

                } else {
                    filePath = FileUtils.getOriginalImageFilePath(fragment.getRetainActivity(), txId, msg.getFileName());
                }

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                File attachedFile = new File(filePath);

                if (attachedFile.exists()) {
                    Uri shareFileUri = FileUtils.getFileUri(fragment.getRetainActivity(), attachedFile);
                    intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    intent.setType(msg.getMimeType());
                    fragment.startActivity(intent);
                }

            } else if ("@file?".equals(type)) {
                String filePath = null;

                if (fragment.isEnterpriseChatRoom()) {

                    filePath = FileUtils.getEnterpriseFilePath(fragment.getRetainActivity(), fragment.getP2pMember().getUserId(), txId, msg.getFileName());

                } else {
                    filePath = FileUtils.getAttachmentFilePath(fragment.getRetainActivity(), txId, msg.getFileName());
                }

                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                String mimeType = msg.getMimeType();

                // A stored mime type is kept only if MimeTypeMap recognizes it. Otherwise it is
                // derived from the file name's extension; for example, a blank type on report.pdf
                // falls back to the type FileUtils maps for pdf.
                if (TextUtils.isEmpty(mimeType) || !MimeTypeMap.getSingleton().hasMimeType(mimeType)) {
                    mimeType = FileUtils.mimeTypeFromExtension(FileUtils.getExtension(msg.getFileName()));
                }

                File attachedFile = new File(filePath);

                if (attachedFile.exists()) {
                    Uri shareFileUri = FileUtils.getFileUri(fragment.getRetainActivity(), attachedFile);
                    intent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                    intent.setType(mimeType);
                    fragment.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException one) {
            AppLogger.logError(one);
            Toast.makeText(fragment.getRetainActivity(), R.string.share_message_activity_not_found_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds and shows a new add-block dialog only when none is showing, storing it in the field
     * so that later calls see it.
     */
    void showAddBlockDialog(ChatRoomFragment fragment, String memberId, ApiCallback apiCallback) {
        if (addBlockDialog == null || !addBlockDialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id_to_add_block", memberId);
            bundle.putString("bundle_key_enterprise_account", fragment.getEnterpriseGroupAccount());

            addBlockDialog = new ChatRoomMemberAddBlockDialogFragment();
            addBlockDialog.setListener(apiCallback);
            FragmentNavigator.showDialog(fragment.getFragmentManager(), addBlockDialog, bundle, true);
        }
    }

    /**
     * Opens the enterprise info dialog for a single enterprise user id.
     */
    void showEnterpriseDialog(ChatRoomFragment fragment, String enterpriseAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_enterprise_userid", enterpriseAccount);

        EnterpriseDialogFragment enterpriseDialogFragment = new EnterpriseDialogFragment();
        FragmentNavigator.showDialog(fragment.getFragmentManager(), enterpriseDialogFragment, bundle, true);
    }

    /**
     * Clears the popup selection, then lets the message's view processor remove the items it does
     * not support. If there is no processor, or it does not support long press, the whole menu is
     * emptied.
     */
    void prepareContextMenu(ChatRoomFragment fragment, ChatRoomAdapter adapter, Menu menu, AdapterView.AdapterContextMenuInfo contextMenuInfo, Message2 msg) {

        selectedMessageId = null;

        ViewProcessor processor = MessageMapping.getViewProcessor(msg);
        if (processor != null && processor.isSupportContextMenu()) {    // 可以長按
            processor.excludeMenuItem(fragment.getRetainActivity(), menu, msg, adapter);
        } else {
            menu.clear();
        }
    }

    /**
     * Reuses the user_id_to_add_block key that the add-block dialog also receives, adding the room
     * id. The dialog is created only when no earlier one is still showing.
     */
    void showUnblockDialog(ChatRoomFragment fragment, String memberId, ApiCallback apiCallback) {
        if (unblockDialog == null || !unblockDialog.isShowing()) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id_to_add_block", memberId);
            bundle.putString("chat_room_id", fragment.getCurrentChatRoom().getChatRoomId());

            unblockDialog = new ChatRoomMemberUnblockDialogFragment();
            unblockDialog.setListener(apiCallback);
            FragmentNavigator.showDialog(fragment.getFragmentManager(), unblockDialog, bundle, true);
        }
    }

    /**
     * Reads the message id from the view's tag and empties the menu when the tag is empty or the
     * message cannot be found. Copy, download, forward, share, quote and recall are always
     * removed. A VoIP message keeps only redial, a video call message keeps only video redial, and
     * any other message keeps delete plus resend. Resend is dropped when the message is still
     * sending or has no resend content.
     */
    void prepareMessageMenu(ChatRoomFragment fragment, Menu menu, View v) {
        selectedMessageId = (String) v.getTag();

        if (TextUtils.isEmpty(selectedMessageId)) {
            menu.clear();
            return;
        }

        Message2 msg = ChatMessageManager.getInstance().getMessage(fragment.getActivity(), fragment.getCurrentChatRoom(), selectedMessageId);

        if (msg == null) {
            menu.clear();
            return;
        }

        menu.removeItem(R.id.menu_copy);
        menu.removeItem(R.id.menu_download_recommend);
        menu.removeItem(R.id.menu_forward);
        menu.removeItem(R.id.menu_share);
        menu.removeItem(R.id.menu_quote);
        menu.removeItem(R.id.menu_recall);

        if ("@voip?".equals(msg.getMessageType())) {
            menu.removeItem(R.id.menu_redial_video_call);
            menu.removeItem(R.id.menu_resend);
            menu.removeItem(R.id.menu_delete);

        } else if ("@vccall?".equals(msg.getMessageType())) {
            menu.removeItem(R.id.menu_redial);
            menu.removeItem(R.id.menu_resend);
            menu.removeItem(R.id.menu_delete);
        } else {
            menu.removeItem(R.id.menu_redial);
            menu.removeItem(R.id.menu_redial_video_call);

            // Example: a text message still being sent loses resend here and keeps delete as the
            // only one of the items named above.
            if (ChatRoomManager.getInstance().isSending(msg.getTxId()) || TextUtils.isEmpty(msg.getResendContent())) {
                menu.removeItem(R.id.menu_resend);
            }
        }
    }

    /**
     * Does nothing unless the fragment exists and is resumed. Fan rooms send the user id converted
     * by Member.toFansUserId with the fan flag set. Other rooms send the plain id together with
     * the group id and the enterprise account.
     */
    void showMemberInfoDialog(ChatRoomFragment fragment, String userId, ApiCallback operationCallback) {
        if (fragment == null || !fragment.isResumed()) {
            return;
        }

        ChatRoom chatRoom = fragment.getCurrentChatRoom();
        Bundle bundle = new Bundle();
        if (chatRoom.isFansChatRoom()) {
            bundle.putString("bundle_key_user_id", Member.toFansUserId(userId));
            bundle.putBoolean("bundle_key_is_fans", true);
        } else {
            bundle.putString("bundle_key_user_id", userId);
            bundle.putString("bundle_key_group_id", fragment.getGroupId());
            bundle.putString("bundle_key_enterprise_account", fragment.getEnterpriseGroupAccount());
        }

        final MemberInfoDialogFragment dialogFragment = new MemberInfoDialogFragment(operationCallback);
        FragmentNavigator.showDialog(fragment.getFragmentManager(), dialogFragment, bundle, true);
    }

    /**
     * Looks up the message at the adapter position and lets its view processor handle the item. It
     * returns false when the adapter or message is null, when there is no processor, or when the
     * processor does not handle the item.
     */
    boolean handleContextItemSelected(ChatRoomFragment fragment, ChatRoomAdapter adapter, MenuItem item, AdapterView.AdapterContextMenuInfo contextMenuInfo, final int position) {
        boolean isHandled = false;

        if (adapter == null) {
            return isHandled;
        }

        final Message2 msg = (Message2) adapter.getItem(position);

        if (msg == null) {
            return isHandled;
        }
        final ViewProcessor processor = MessageMapping.getViewProcessor(msg);
        if (processor != null && processor.onContextItemSelected(adapter, msg, item.getItemId(), position)) {
            isHandled = true;
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /**
     * An isGsm value of exactly "V" opens the loop conference; any other value opens the
     * audio-record conference. Both bundles are identical: the enterprise account goes under the
     * peer user id key, and isPbx goes under bundle_key_is_record.
     */
    void openLoopConference(ChatRoomFragment fragment, String mode, String roomId, String callServerDomain, String enterpriseAccount, String eUserId, int gsmTime, String isPbx, String isGsm, String recordFileRemark) {
        if ("V".equals(isGsm)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_peer_user_id", enterpriseAccount);
            bundle.putString("bundle_key_ea_user_id", eUserId);
            bundle.putString("bundle_key_room_id", roomId);
            bundle.putString("bundle_key_module", mode);
            bundle.putString("bundle_key_server_domain", callServerDomain);
            bundle.putInt("bundle_key_life_time", gsmTime);
            bundle.putString("bundle_key_is_record", isPbx);
            bundle.putString("bundle_key_record_file_remark", recordFileRemark);
            FragmentNavigator.openByClass(fragment.getFragmentManager(), LoopConferenceFragment.class, R.id.fragmentArea, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_peer_user_id", enterpriseAccount);
            bundle.putString("bundle_key_ea_user_id", eUserId);
            bundle.putString("bundle_key_room_id", roomId);
            bundle.putString("bundle_key_module", mode);
            bundle.putString("bundle_key_server_domain", callServerDomain);
            bundle.putInt("bundle_key_life_time", gsmTime);
            bundle.putString("bundle_key_is_record", isPbx);
            bundle.putString("bundle_key_record_file_remark", recordFileRemark);
            FragmentNavigator.openByClass(fragment.getFragmentManager(), AudioRecordConferenceFragment.class, R.id.fragmentArea, bundle);
        }
    }

    /**
     * Delete wraps the single selected id in a list for fragment.deleteMessages, and resend passes
     * it to fragment.reSend; both then clear it. Redial passes the id but keeps it, and video
     * redial does not use it. The result is true for every item, including ones not matched here.
     */
    boolean handleMenuItem(ChatRoomFragment fragment, MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            // 刪除此筆訊息
            List<String> txIds = new ArrayList<>();
            txIds.add(selectedMessageId);
            fragment.deleteMessages(txIds);
            selectedMessageId = null;

        } else if (item.getItemId() == R.id.menu_resend) {
            // 觸發重傳
            fragment.reSend(selectedMessageId);
            selectedMessageId = null;

        } else if (item.getItemId() == R.id.menu_redial) {
            fragment.reDial(selectedMessageId);
        } else if (item.getItemId() == R.id.menu_redial_video_call) {
            fragment.reDialVideoCall();
        }

        return true;
    }

    /**
     * Like the other conference openers, but keyed by chat room id as well, with the fragment's
     * enterprise group account added as the display account.
     */
    void openMultiMemberConference(ChatRoomFragment fragment, String mode, String roomId, String callServerDomain, String chatRoomId, String enterpriseAccount, int gsmTime, String isPbx) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_module", mode);
        bundle.putString("bundle_key_ea_user_id", enterpriseAccount);
        bundle.putString("bundle_key_room_id", roomId);
        bundle.putString("bundle_key_chatroom_id", chatRoomId);
        bundle.putString("bundle_key_server_domain", callServerDomain);
        bundle.putInt("bundle_key_life_time", gsmTime);
        bundle.putString("bundle_key_is_record", isPbx);
        bundle.putString("BUNDLE_KEY_DISPLAY_EA_USER_ID", fragment.getEnterpriseGroupAccount());

        FragmentNavigator.openByClass(fragment.getFragmentManager(), MultiMemberConferenceFragment.class, R.id.fragmentArea, bundle);
    }

    void openUrlInBrowser(ChatRoomFragment fragment, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // scheme is lower-cased, the rest of the link is kept as is
            String prefix = "";
            if (!TextUtils.isEmpty(link)) {
                int index = link.indexOf("://");
                if (index > 0) {
                    prefix = link.substring(0, index).toLowerCase();

                    link = link.substring(index);
                }
            }

            link = prefix + link;

            intent.setData(Uri.parse(link));
            fragment.startActivity(intent);
        } catch (Exception ex) {
            AppLogger.logError(ex);
        }
    }

    /**
     * Opens the two-party conference with the enterprise account under the peer user id key and
     * the caller's own id under bundle_key_ea_user_id.
     */
    void openP2pConference(ChatRoomFragment fragment, String roomId, String callServerDomain, String enterpriseAccount, String eUserId, int gsmTime, String isPbx, String recordFileRemark) {

        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_peer_user_id", enterpriseAccount);
        bundle.putString("bundle_key_ea_user_id", eUserId);
        bundle.putString("bundle_key_room_id", roomId);
        bundle.putString("bundle_key_server_domain", callServerDomain);
        bundle.putInt("bundle_key_life_time", gsmTime);
        bundle.putString("bundle_key_is_record", isPbx);
        bundle.putString("bundle_key_record_file_remark", recordFileRemark);
        FragmentNavigator.openByClass(fragment.getFragmentManager(), P2pConferenceFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Opens one bulletin by its target, numeric id and last edit time.
     */
    void openBulletinInfo(ChatRoomFragment fragment, String targetId, int messageId, String lastEditTime) {
        final Bundle bundle = new Bundle();
        bundle.putString("bundle_key_target_id", targetId);
        bundle.putInt("bundle_key_bulletin_id", messageId);
        bundle.putString("bundle_key_bulletin_update_time", lastEditTime);

        FragmentNavigator.openByClass(fragment.getFragmentManager(), BulletinInfoPagerFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Launches the image pick intent with request code 1002. The fragment's activity result
     * handling must use the same code to receive the chosen image. Launch failures are only
     * logged.
     */
    void openImagePicker(ChatRoomFragment fragment) {
        try {
            fragment.startActivityForResult(FragmentNavigator.createPickImageIntent(), 1002);
        } catch (Exception ae) {
            AppLogger.logError(ae);
        }
    }

    /**
     * Opens the bulletin list for one target id.
     */
    void openBulletinList(ChatRoomFragment fragment, String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_target_id", targetId);
        FragmentNavigator.openByClass(fragment.getFragmentManager(), BulletinListFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Stores a newly created photo path in the fragment's mTakePhotoPath field and passes the same
     * path to startCamera with request code 1001, so the fragment keeps the path that was given to
     * the camera launch.
     */
    void takePhoto(ChatRoomFragment fragment) {
        fragment.mTakePhotoPath = FileUtils.createPhotoPath(fragment.getRetainActivity());
        FragmentNavigator.startCamera(fragment.getActivity(), fragment, 1001, fragment.mTakePhotoPath);
    }

    /**
     * Does nothing unless the fragment exists and is resumed. It then opens the dialer keyed by
     * the peer member's user id.
     */
    void openVoipDial(ChatRoomFragment fragment) {
        if (fragment != null && fragment.isResumed()) {
            String userId = fragment.getP2pMember().getUserId();
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_E_USER_ID", userId);
            FragmentNavigator.openByClass(fragment.getFragmentManager(), VoipDialFragment.class, R.id.fragmentArea, bundle);
        }
    }

    /**
     * Opens the video recorder with the caller's listener set on the instance, since no Bundle is
     * passed.
     */
    void openVideoRecorder(ChatRoomFragment fragment, OnVideoSelectListener listener) {
        VideoRecordFragment videoRecordFragment = new VideoRecordFragment();
        videoRecordFragment.setListener(listener);
        FragmentNavigator.openInstance(fragment.getFragmentManager(), videoRecordFragment, R.id.fragmentArea, null);
    }

    /**
     * Chooses the screen from two permissions. With both, the mode chooser opens. With invite
     * only, the address book search opens with select type 1. With record only, the record remark
     * input opens in "Self" mode. With neither, nothing happens. The peer id goes under
     * bundle_key_ea_user_id for the chooser but under bundle_key_enterprise_userId for the other
     * two.
     */
    void openConferenceOptions(ChatRoomFragment fragment, boolean canInvite, boolean canRecord) {
        String peerUserId = fragment.getCurrentChatRoom().getPeerUserId();
        Bundle bundle = new Bundle();
        if (canInvite && canRecord) {
            bundle.putString("bundle_key_ea_user_id", peerUserId);
            FragmentNavigator.openByClass(fragment.getFragmentManager(), ConferenceModeChooserFragment.class, R.id.fragmentArea, bundle);
        } else if (canInvite) {
            bundle.putString("bundle_key_enterprise_userId", peerUserId);
            bundle.putInt("bundle_key_is_select_type", 1);
            FragmentNavigator.openByClass(fragment.getFragmentManager(), EnterpriseAddressBookSearchFragment.class, R.id.fragmentArea, bundle);
        } else if (canRecord) {
            bundle.putString("bundle_key_enterprise_userId", peerUserId);
            bundle.putString("bundle_key_mode", "Self");
            FragmentNavigator.openByClass(fragment.getFragmentManager(), RecordFileRemarkInputFragment.class, R.id.fragmentArea, bundle);
        }
    }

    /**
     * Needs a found message with a non-empty coupon id and an attached fragment. It opens the same
     * viewer that openLetterViewer uses, with a different view_type value and the coupon id added.
     */
    void openGiftViewer(ChatRoomFragment fragment, String txId) {
        Message2 msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);
        if (msg == null) {
            return;
        }

        String couponId = msg.getCouponId();
        if (TextUtils.isEmpty(couponId)) {
            return;
        }

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("view_type", 65793);
        extra.putString("txId", msg.getTxId());
        extra.putString("coupon_id", couponId);
        FragmentNavigator.addOnTop(fm, fragment, new LetterAndGiftViewerFragment(), R.id.fragmentArea, extra);
    }

    /**
     * Empty content or a null room sends nothing. P2p rooms pass the message id to sendP2pMessage
     * with no stream type; group rooms pass the clique flag and put streamType in the last slot.
     */
    public void sendChat(ChatRoomFragment fragment, String msgId, String content, String streamType) {
        ChatRoom chatRoom = fragment.getCurrentChatRoom();
        if (TextUtils.isEmpty(content) || chatRoom == null) {
            return;
        }
        if (chatRoom.isP2p()) {
            Member contact = fragment.getP2pMember();
            ChatSender.sendP2pMessage(fragment.getRetainActivity(), chatRoom, contact, false, content, msgId, false, null);
        } else {
            ChatSender.sendGroupMessage(fragment.getRetainActivity(), chatRoom, fragment.isCliqueTypeChatRoom(), false, content, msgId, false, streamType);
        }
    }

    /**
     * Compares the trimmed text length against 1500. Above that, it replaces the field's filters
     * with a length cap of 2500 plus the span between the first two values from findEmojiRange.
     * Example: a range of [10, 30] gives 30 - 10 + 2500 = 2520. At 1500 or below, the existing
     * filters stay as they are.
     */
    public void setInputTextLimit(EditText editText) {
        if (editText == null) {
            return;
        }

        String inputText = editText.getText().toString();
        inputText = inputText.trim();
        int fContentBytes = inputText.length();
        if (fContentBytes > 1500) {
            final int index = 1;
            final int[] emojiIntexs = ContentTextFormatter.findEmojiRange(editText.getText());
            final int totalLength = 2500;
            final int secondLength = emojiIntexs[index] - emojiIntexs[0] + totalLength;

            // setFilters replaces every filter already on the field with this single length
            // filter.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(secondLength)});
        }
    }

    /**
     * Opens a stored attachment with a viewer chosen by the user when the file is present locally.
     * Otherwise it sets the message's download state to "N" and asks the fragment to post a
     * download request for it. The mime type falls back to the file extension in the same way as
     * in shareMessage.
     */
    void openAttachment(ChatRoomFragment fragment, String msgId) {
        String mimeType = "";

        Message2 msgData = ChatMessageManager.getInstance().getMessageByTxId(fragment.getActivity(), msgId);
        String src = msgData.getFileName();

        mimeType = msgData.getMimeType();

        if (TextUtils.isEmpty(mimeType) || !MimeTypeMap.getSingleton().hasMimeType(mimeType)) {
            mimeType = FileUtils.mimeTypeFromExtension(FileUtils.getExtension(src));
        }

        String filePath = null;

        if (fragment.isEnterpriseChatRoom()) {

            filePath = FileUtils.getEnterpriseFilePath(fragment.getRetainActivity(), fragment.getP2pMember().getUserId(), msgId, src);

        } else {
            filePath = FileUtils.getAttachmentFilePath(fragment.getRetainActivity(), msgId, src);
        }

        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File attachedFile = new File(filePath);

        if (attachedFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri shareFileUri = FileUtils.getFileUri(fragment.getActivity(), attachedFile);
            intent.setDataAndType(shareFileUri, mimeType);
            // Lets the receiving viewer read the file uri it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // While the app is not in the foreground, the chooser is not shown and the call ends
            // silently.
            if (MPlusApplication.isInForeground()) {
                fragment.getRetainActivity().startActivity(Intent.createChooser(intent, null));
            }
        } else {
            ChatMessageManager.getInstance().setDownloadState(fragment.getActivity(), msgData.getChatRoomId(), msgId, "N");

            fragment.postDownloadAttachRequest(msgId);
        }
    }

    /**
     * A null fragment or fragment manager opens nothing. The letter is identified only by its txId
     * and the viewer's view_type value.
     */
    void openLetterViewer(ChatRoomFragment fragment, String txId) {
        if (fragment == null) {
            return;
        }

        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        Bundle extra = new Bundle();
        extra.putInt("view_type", 65792);
        extra.putString("txId", txId);
        FragmentNavigator.addOnTop(fm, fragment, new LetterAndGiftViewerFragment(), R.id.fragmentArea, extra);
    }

    /**
     * Requires a peer member. If the peer has no operator id or uses the user's own operator, the
     * gift list opens directly. Otherwise the list opens only after consent: directly when the
     * stored gift consent is "Y", or through a dialog that cannot be cancelled, where agreeing
     * opens the list. This code does not store the consent.
     */
    void openGiftList(ChatRoomFragment fragment) {
        Context context = fragment.getRetainActivity();
        Member friend = fragment.getP2pMember();

        if (friend != null) {

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_USER_ID", friend.getUserId());
            bundle.putString("BUNDLE_KEY_USER_NAME", friend.getName());
            bundle.putString("BUNDLE_KEY_MSISDN", friend.getMsisdn());

            if (friend.getOperatorId() == null || StringUtils.isOwnOperator(friend.getOperatorId())) {
                FragmentNavigator.openByClass(fragment.getFragmentManager(), GiftListFragment.class, R.id.fragmentArea, bundle);
                return;
            }

            if (!AppPreferences2.getGiftConsent().equals("Y")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setTitle(R.string.app_name);
                builder.setMessage(context.getString(R.string.memberNotInOperatorId));
                builder.setPositiveButton(context.getString(R.string.agree), (dialogInterface, which) -> {
                    FragmentNavigator.openByClass(fragment.getFragmentManager(), GiftListFragment.class, R.id.fragmentArea, bundle);
                });

                builder.setNegativeButton(context.getString(R.string.didNotAgree), null);
                builder.create();
                builder.show();
            } else {
                FragmentNavigator.openByClass(fragment.getFragmentManager(), GiftListFragment.class, R.id.fragmentArea, bundle);
            }
        }

    }

    /**
     * The group id string is stored with putSerializable under the groupID key.
     */
    void openGroupLeaderAudit(ChatRoomFragment fragment, String data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupID", data);
        FragmentNavigator.openByClass(fragment.getFragmentManager(), GroupLeaderAuditFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Passes the whole group object as a Serializable under the data key.
     */
    void openGroupApply(ChatRoomFragment fragment, GroupObject object) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", object);
        FragmentNavigator.openByClass(fragment.getFragmentManager(), GroupApplyAddFragment.class, R.id.fragmentArea, bundle);
    }

    /**
     * Opens the letter editor in R.id.messagePlusArea instead of R.id.fragmentArea, placed on top
     * of the chat fragment, with the caller's listener on the instance.
     */
    void openLetterEditor(ChatRoomFragment fragment, OnLetterEditFinishListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("chat_room_id", fragment.getCurrentChatRoom().getChatRoomId());

        LetterEditorFragment letterEditorFragment = new LetterEditorFragment();
        letterEditorFragment.setListener(listener);

        FragmentNavigator.addOnTop(fragment.getFragmentManager(), fragment, letterEditorFragment, R.id.messagePlusArea,
                bundle);
    }

    /**
     * Link type "2" with an http or https link goes to the external browser. Every other case
     * opens the in-app web view, with flag 1 for type "1" and flag 3 otherwise. For example, type
     * "2" with a link that does not start with http goes to the web view with flag 3. The prefix
     * test is case-sensitive.
     */
    void openWebLink(ChatRoomFragment fragment, String link, String title, String webLinkType, boolean browserTypeStatus) {
        if (TextUtils.isEmpty(link)) {
            return;
        }

        if ("2".equals(webLinkType) &&
                (link.startsWith("https://") || link.startsWith("http://"))) {
            openUrlInBrowser(fragment, link);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_title", title);
            bundle.putString("bundle_key_url", link);

            int flagType;

            if ("1".equals(webLinkType)) {
                flagType = 1;
            } else {
                flagType = 3;
            }
            bundle.putInt("bundle_key_webview_open_link_type", flagType);

            FragmentManager fm = fragment.getFragmentManager();
            if (fm == null) {
                return;
            }

            // True places the web view on top of the chat fragment; false opens it by class.
            if (browserTypeStatus) {
                WebViewFragment webViewFragment = new WebViewFragment();
                FragmentNavigator.addOnTop(fm, fragment, webViewFragment, R.id.fragmentArea, bundle);
            } else {
                FragmentNavigator.openByClass(fm, WebViewFragment.class, R.id.fragmentArea, bundle);
            }
        }
    }

    /**
     * Expects the content as "latitude,longitude", for example "1.5,2.25", which gives latitude
     * 1.5 and longitude 2.25. Fewer than two parts, or a part that does not parse as a number, is
     * logged and opens nothing. Parts after the second are ignored.
     */
    void openLocationViewer(ChatRoomFragment fragment, String txId) {
        String locationString = "";

        Message2 msg = ChatMessageManager.getInstance().getMessage(fragment.getRetainActivity(), fragment.getCurrentChatRoom(), txId);
        if (msg == null) {
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", "msg is null");
            return;
        }
        locationString = msg.getContent();

        if (TextUtils.isEmpty(locationString)) {
            String reason = "there is no location info";
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", reason);
            return;
        }
        double latitude = 0.0;
        double longitude = 0.0;

        String[] latLong = locationString.split(",");
        if (latLong.length < 2) {
            AppLogger.logWarning("ChatRoomFragmentOperationHelper", "there is no location info");
            return;
        }
        try {
            latitude = Double.parseDouble(latLong[0]);
            longitude = Double.parseDouble(latLong[1]);
        } catch (NumberFormatException nfe) {
            AppLogger.logError(nfe);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putDouble("bundle_key_latitude", latitude);
        bundle.putDouble("bundle_key_longitude", longitude);

        // Checked only after parsing, so a detached fragment still parses the coordinates but
        // shows nothing.
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }

        ViewLocationFragment viewLocationFragment = new ViewLocationFragment();
        FragmentNavigator.addOnTop(fm, fragment, viewLocationFragment, R.id.fragmentArea, bundle);
    }
}
