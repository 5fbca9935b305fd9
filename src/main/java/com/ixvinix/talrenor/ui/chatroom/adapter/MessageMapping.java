/*
 * Sorts each chat-history Message2 into one of 65 integer view types, then maps a view type to the
 * ViewProcessor that binds it and to the layout resource it inflates. getViewType makes the
 * decision: getViewProcessor calls it and looks the result up in the static viewProcessors table,
 * and typeToLayoutId turns the same ids into layout ids. The table is shared static state.
 * registerViewProcessors builds it once, either up front or on demand from getViewProcessor, and
 * releaseProcessors drops it. A lookup after a release rebuilds the table with new processor
 * instances.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter;

import android.text.TextUtils;
import android.util.SparseArray;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.AudioFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.AudioFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.BulletinFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.BulletinFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.CaseFunctionFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ChatFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ChatFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ConferenceChange;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ConferenceInviteFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ConferenceInviteFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.EnterOrLeave;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.EnterpriseInviteFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.FileFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.FileFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.GiftFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.GiftFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.GroupAuthFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.GroupChangeLeader;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.GroupInviteFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.InfoPushFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.LetterFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.LetterFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.LocationFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.LocationFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.MeetChange;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.MeetFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.OriginalPhotoFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.OriginalPhotoFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.PhotoFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.PhotoFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.QnrFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RecallMessage;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RedEnvelopeChange;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RedEnvelopeFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RedEnvelopeFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RtcChange;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RtcInviteFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RtcInviteFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.StickerFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.StickerFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.TransferChange;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.TransferFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.TransferFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VcCallFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VcCallFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VideoFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VideoFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessor;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VoipFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.VoipFromUser;
import com.ixvinix.talrenor.ui.chatroom.component.QuoteMsgHelper;

import app.chat.Message2;

import app.util.AppUtils;

/**
 * Has only static members. Each view-type id below is a key into viewProcessors and an input to
 * typeToLayoutId, so a new id needs a branch in getViewType and a put in registerViewProcessors.
 * It also needs a branch in typeToLayoutId unless the fallback other-user chat layout suits it.
 */
public class MessageMapping {
    /**
     * A USER_ id is returned for messages whose fromId begins with the current user id, and the
     * matching OTHER_ id for every other sender. The numbers only have to be distinct, because
     * they serve as SparseArray keys and layout switches.
     */
    public static final int VIEW_TYPE_USER_CHAT = 1;
    public static final int VIEW_TYPE_OTHER_CHAT = 2;
    public static final int VIEW_TYPE_USER_STICKER = 3;
    public static final int VIEW_TYPE_OTHER_STICKER = 4;
    public static final int VIEW_TYPE_USER_IMAGE = 5;
    public static final int VIEW_TYPE_OTHER_IMAGE = 6;
    public static final int VIEW_TYPE_USER_GIFT = 7;
    public static final int VIEW_TYPE_OTHER_GIFT = 8;
    public static final int VIEW_TYPE_USER_LOCATION = 9;
    public static final int VIEW_TYPE_OTHER_LOCATION = 10;
    public static final int VIEW_TYPE_USER_LETTER = 11;
    public static final int VIEW_TYPE_OTHER_LETTER = 12;
    public static final int VIEW_TYPE_USER_AUDIO = 13;
    public static final int VIEW_TYPE_OTHER_AUDIO = 14;
    public static final int VIEW_TYPE_USER_VOIP = 15;
    public static final int VIEW_TYPE_OTHER_VOIP = 16;
    /**
     * Ids 17 to 22 have no sender variant: getViewType picks them from the message content alone,
     * and the three invite or auth kinds among them share one layout.
     */
    public static final int VIEW_TYPE_ENTER_LEAVE = 17;
    public static final int VIEW_TYPE_INFOPUSH = 18;
    public static final int VIEW_TYPE_GROUP_INVITE = 19;
    public static final int VIEW_TYPE_GROUP_AUTH = 20;
    public static final int VIEW_TYPE_ENTERPRISE_INVITE = 21;
    public static final int VIEW_TYPE_GROUP_CHANGE = 22;
    public static final int VIEW_TYPE_USER_FILE = 23;
    public static final int VIEW_TYPE_OTHER_FILE = 24;
    public static final int VIEW_TYPE_USER_BULLETIN = 25;
    public static final int VIEW_TYPE_OTHER_BULLETIN = 26;
    public static final int VIEW_TYPE_USER_VIDEO = 27;
    public static final int VIEW_TYPE_OTHER_VIDEO = 28;
    public static final int VIEW_TYPE_USER_ORIGINAL_IMAGE = 29;
    public static final int VIEW_TYPE_OTHER_ORIGINAL_IMAGE = 30;
    public static final int VIEW_TYPE_USER_VC_INVITE = 31;
    public static final int VIEW_TYPE_OTHER_VC_INVITE = 32;
    /**
     * The conference, call and envelope change ids have no sender split; one processor and one
     * layout serve both directions.
     */
    public static final int VIEW_TYPE_VC_CHANGE = 33;
    public static final int VIEW_TYPE_USER_VC_CALL = 34;
    public static final int VIEW_TYPE_OTHER_VC_CALL = 35;
    public static final int VIEW_TYPE_USER_RC_INVITE = 36;
    public static final int VIEW_TYPE_OTHER_RC_INVITE = 37;
    public static final int VIEW_TYPE_RC_CHANGE = 38;
    public static final int VIEW_TYPE_USER_RED_ENVELOPE = 39;
    public static final int VIEW_TYPE_OTHER_RED_ENVELOPE = 40;
    public static final int VIEW_TYPE_USER_TRANSFER = 41;
    public static final int VIEW_TYPE_OTHER_TRANSFER = 42;
    public static final int VIEW_TYPE_RED_ENVELOPE_CHANGE = 43;
    public static final int VIEW_TYPE_TRANSFER_CHANGE = 44;
    /**
     * QNR and RECALL_MESSAGE are returned no matter who sent the message or whether it quotes
     * another.
     */
    public static final int VIEW_TYPE_QNR = 45;
    public static final int VIEW_TYPE_RECALL_MESSAGE = 46;
    public static final int VIEW_TYPE_OTHER_MEET = 47;
    public static final int VIEW_TYPE_MEET_CHANGE = 48;
    /**
     * Ids 49 to 64 are the quoted variants. getViewType returns one in place of the plain id when
     * the message carries a quoted message id, and each is bound by a separate instance of the
     * plain type's processor class and inflates the plain type's layout.
     */
    public static final int VIEW_TYPE_USER_CHAT_WITH_QUOTE = 49;
    public static final int VIEW_TYPE_OTHER_CHAT_WITH_QUOTE = 50;
    public static final int VIEW_TYPE_USER_STICKER_WITH_QUOTE = 51;
    public static final int VIEW_TYPE_OTHER_STICKER_WITH_QUOTE = 52;
    public static final int VIEW_TYPE_USER_IMAGE_WITH_QUOTE = 53;
    public static final int VIEW_TYPE_OTHER_IMAGE_WITH_QUOTE = 54;
    public static final int VIEW_TYPE_USER_FILE_WITH_QUOTE = 55;
    public static final int VIEW_TYPE_OTHER_FILE_WITH_QUOTE = 56;
    public static final int VIEW_TYPE_USER_ORIGINAL_IMAGE_WITH_QUOTE = 57;
    public static final int VIEW_TYPE_OTHER_ORIGINAL_IMAGE_WITH_QUOTE = 58;
    public static final int VIEW_TYPE_USER_AUDIO_WITH_QUOTE = 59;
    public static final int VIEW_TYPE_OTHER_AUDIO_WITH_QUOTE = 60;
    public static final int VIEW_TYPE_USER_LOCATION_WITH_QUOTE = 61;
    public static final int VIEW_TYPE_OTHER_LOCATION_WITH_QUOTE = 62;
    public static final int VIEW_TYPE_USER_VIDEO_WITH_QUOTE = 63;
    public static final int VIEW_TYPE_OTHER_VIDEO_WITH_QUOTE = 64;
    /**
     * Highest id in use; ids run from 1 to 65 with no gaps, so 0 is never produced.
     */
    public static final int VIEW_TYPE_CASE_FUNCTION = 65;

    /**
     * One past the highest id declared above, 65.
     */
    public static final int VIEW_TOTAL_COUNT = 66;

    /**
     * Raw SparseArray keyed by view-type id, holding ViewProcessor values. It is null until
     * registerViewProcessors runs and null again after releaseProcessors, so read it through
     * getViewProcessor, which fills it first.
     */
    public static SparseArray viewProcessors;

    /**
     * Returns the view-type id for msg by testing conditions in a fixed order, and the first match
     * wins: enter/leave status, then recall, sticker flag, binary letter, and finally the type
     * string, with plain chat as the fallback. Most kinds then branch on sender (mine) and, for
     * chat, sticker, image, video, original image, location, audio and file, on whether a quote is
     * attached.
     */
    public static int getViewType(Message2 msg) {
        // The enter/leave status is a string flag on the binary field, not a boolean, so it is
        // tested by its first character below.
        String dataStatus = msg.binaryField.isEnterOrLeave;
        // Any non-blank value not starting with "N" marks an enter/leave notice: "Y" yields 17,
        // while "N", "No" or a blank value fall through. This test runs before the sender check
        // and the recall check, so such a message is never shown as recalled or split by sender.
        if(!AppUtils.isBlank(dataStatus) && !dataStatus.startsWith("N")) {
            return VIEW_TYPE_ENTER_LEAVE;
        }

        // Ownership is a prefix match of the sender id against the stored user id, not an equality
        // test, so a fromId that extends the user id with a suffix still counts as the user's own.
        final boolean mine = msg.fromId.startsWith(AppPreferences2.getUserId());
        // A message counts as quoting another only when QuoteMsgHelper yields a non-empty
        // transaction id; null and "" both mean no quote.
        final boolean hasQuote = !TextUtils.isEmpty(QuoteMsgHelper.getQuoteMsgTxId(msg));

        // Recall wins over every content type, so a recalled image or file shows the recall row,
        // not its original layout.
        if (msg.isRecall()) {
            return VIEW_TYPE_RECALL_MESSAGE;
        } else if (msg.binaryField.isSticker) {
            // The sticker flag is checked before the type string, so a sticker is classified by
            // the flag whatever its type field says.
            if (!hasQuote) return mine ? VIEW_TYPE_USER_STICKER : VIEW_TYPE_OTHER_STICKER;
            else return mine ? VIEW_TYPE_USER_STICKER_WITH_QUOTE : VIEW_TYPE_OTHER_STICKER_WITH_QUOTE;
        } else if (msg.isBinaryAvailable()) {
            // A message with binary content available becomes a letter before its type string is
            // read. Letters ignore hasQuote, so a quoted letter still gets 11 or 12.
            return mine ? VIEW_TYPE_USER_LETTER : VIEW_TYPE_OTHER_LETTER;
        }

        // Type strings are compared exactly, with the constant on the left, so a null type matches
        // none of them and ends at the chat fallback.
        if ("@image?".equals(msg.type)) {
            if (!hasQuote) return mine ? VIEW_TYPE_USER_IMAGE : VIEW_TYPE_OTHER_IMAGE;
            else return mine ? VIEW_TYPE_USER_IMAGE_WITH_QUOTE : VIEW_TYPE_OTHER_IMAGE_WITH_QUOTE;
        } else if ("@video?".equals(msg.type)) {
            if (!hasQuote) return mine ? VIEW_TYPE_USER_VIDEO : VIEW_TYPE_OTHER_VIDEO;
            else return mine ? VIEW_TYPE_USER_VIDEO_WITH_QUOTE : VIEW_TYPE_OTHER_VIDEO_WITH_QUOTE;
        } else if ("@oriimage?".equals(msg.type)) {
            if (!hasQuote) return mine ? VIEW_TYPE_USER_ORIGINAL_IMAGE : VIEW_TYPE_OTHER_ORIGINAL_IMAGE;
            else return mine ? VIEW_TYPE_USER_ORIGINAL_IMAGE_WITH_QUOTE : VIEW_TYPE_OTHER_ORIGINAL_IMAGE_WITH_QUOTE;
        } else if ("@gift?".equals(msg.type)) {
            // Gift has no quoted variant; a quoted gift still maps to 7 or 8.
            return mine ? VIEW_TYPE_USER_GIFT : VIEW_TYPE_OTHER_GIFT;
        } else if ("@location?".equals(msg.type)) {
            if (!hasQuote) return mine ? VIEW_TYPE_USER_LOCATION : VIEW_TYPE_OTHER_LOCATION;
            else return mine ? VIEW_TYPE_USER_LOCATION_WITH_QUOTE : VIEW_TYPE_OTHER_LOCATION_WITH_QUOTE;
        } else if ("@audio?".equals(msg.type)) {
            if (!hasQuote) return mine ? VIEW_TYPE_USER_AUDIO : VIEW_TYPE_OTHER_AUDIO;
            else return mine ? VIEW_TYPE_USER_AUDIO_WITH_QUOTE : VIEW_TYPE_OTHER_AUDIO_WITH_QUOTE;
        } else if ("@msgbox?".equals(msg.type)) {
            // Info pushes ignore both sender and quote; every "@msgbox?" message maps to 18.
            return VIEW_TYPE_INFOPUSH;
        } else if ("@voip?".equals(msg.type)) {
            // VoIP splits by sender only; any quote is ignored.
            return mine ? VIEW_TYPE_USER_VOIP : VIEW_TYPE_OTHER_VOIP;
        } else if ("@ginvite?".equals(msg.type)) {
            // Group invite, group auth and enterprise invite ignore the sender, and typeToLayoutId
            // sends all three to the same ginvite layout.
            return VIEW_TYPE_GROUP_INVITE;
        } else if ("@gauth?".equals(msg.type)) {
            return VIEW_TYPE_GROUP_AUTH;
        } else if ("@einvite?".equals(msg.type)) {
            return VIEW_TYPE_ENTERPRISE_INVITE;
        } else {
            // The remaining type strings continue the same exact-match chain; nesting them in this
            // else changes nothing about order or result.
            if ("@gchange?".equals(msg.type)) {
                // Group change notices ignore sender and quote.
                return VIEW_TYPE_GROUP_CHANGE;
            } else if ("@vcinvite?".equals(msg.type)) {
                // Conference and RTC invites and calls split by sender only; their change notices,
                // like the one on the next branch, ignore the sender.
                return mine ? VIEW_TYPE_USER_VC_INVITE : VIEW_TYPE_OTHER_VC_INVITE;
            } else if ("@vcchange?".equals(msg.type)) {
                return VIEW_TYPE_VC_CHANGE;
            } else if ("@vccall?".equals(msg.type)) {
                return mine ? VIEW_TYPE_USER_VC_CALL : VIEW_TYPE_OTHER_VC_CALL;
            } else if ("@rcinvite?".equals(msg.type)) {
                return mine ? VIEW_TYPE_USER_RC_INVITE : VIEW_TYPE_OTHER_RC_INVITE;
            } else if ("@rcchange?".equals(msg.type)) {
                return VIEW_TYPE_RC_CHANGE;
            } else if ("@file?".equals(msg.type)) {
                // File is the last type in this chain with quoted variants: a quoted file from the
                // user gives 55, and an unquoted one from someone else gives 24.
                if (!hasQuote) return mine ? VIEW_TYPE_USER_FILE : VIEW_TYPE_OTHER_FILE;
                else return mine ? VIEW_TYPE_USER_FILE_WITH_QUOTE : VIEW_TYPE_OTHER_FILE_WITH_QUOTE;
            } else if ("@gbulletin".equals(msg.type)||"@bulletin".equals(msg.type)) {
                // Two bulletin type strings, both without the trailing "?" the other types use,
                // map to the same pair of ids; the quote is ignored.
                return mine ? VIEW_TYPE_USER_BULLETIN : VIEW_TYPE_OTHER_BULLETIN;
            } else if ("@redenv?".equals(msg.type)) {
                // Red envelopes and transfers split by sender only, while their change notices on
                // the branches below are shared by both directions.
                return mine ? VIEW_TYPE_USER_RED_ENVELOPE : VIEW_TYPE_OTHER_RED_ENVELOPE;
            } else if ("@transfer?".equals(msg.type)) {
                return mine ? VIEW_TYPE_USER_TRANSFER : VIEW_TYPE_OTHER_TRANSFER;
            } else if ("@redenvch?".equals(msg.type)) {
                return VIEW_TYPE_RED_ENVELOPE_CHANGE;
            } else if ("@transch?".equals(msg.type)) {
                return VIEW_TYPE_TRANSFER_CHANGE;
            } else if ("@qnr?".equals(msg.type)) {
                return VIEW_TYPE_QNR;
            } else if ("@meet?".equals(msg.type)) {
                // Both meet branches ignore the sender, so a meet message the user sent still maps
                // to 47.
                return VIEW_TYPE_OTHER_MEET;
            }else if ("@meetchange?".equals(msg.type)){
                return VIEW_TYPE_MEET_CHANGE;
            } else if ("@casefunction?".equals(msg.type)){
                // Case-function messages map to 65 whoever sent them.
                return VIEW_TYPE_CASE_FUNCTION;
            } else {
                // Every unmatched type, including null and unknown strings, is treated as text
                // chat. For example, a message with type "text" from the current user and a quoted
                // id maps to 49, and the same message from someone else without a quote maps to 2.
                if (!hasQuote) return mine ? VIEW_TYPE_USER_CHAT : VIEW_TYPE_OTHER_CHAT;
                else return mine ? VIEW_TYPE_USER_CHAT_WITH_QUOTE : VIEW_TYPE_OTHER_CHAT_WITH_QUOTE;
            }
        }
    }

    /**
     * Classifies msg, then returns the processor registered for that id. Every id getViewType can
     * return has an entry, so the result is non-null once the table is built.
     */
    public static ViewProcessor getViewProcessor(Message2 msg) {
        int type = getViewType(msg);
        // Lazy build: callers do not have to call registerViewProcessors first, and a call after
        // releaseProcessors rebuilds the table.
        if (viewProcessors == null) registerViewProcessors();
        // The cast is needed because the table is a raw SparseArray, so get returns Object.
        return (ViewProcessor) viewProcessors.get(type);
    }

    /**
     * Fills the table with one new processor per view-type id, 65 puts in all. The ids with quoted
     * variants each get their own instance of the same class as the plain id.
     */
    public static void registerViewProcessors() {
        // Returns at once if the table exists, so repeated calls keep the current processor
        // instances rather than replacing them.
        if (viewProcessors != null) return;

        // The table is assigned before the puts; code reading viewProcessors in between would see
        // a partly filled table.
        viewProcessors = new SparseArray();
        viewProcessors.put(VIEW_TYPE_USER_CHAT, new ChatFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_CHAT, new ChatFromOther());
        // A separate ChatFromUser instance serves the quoted id, so state held by one instance is
        // not shared between quoted and plain rows.
        viewProcessors.put(VIEW_TYPE_USER_CHAT_WITH_QUOTE, new ChatFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_CHAT_WITH_QUOTE, new ChatFromOther());
        viewProcessors.put(VIEW_TYPE_USER_IMAGE, new PhotoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_IMAGE, new PhotoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_IMAGE_WITH_QUOTE, new PhotoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_IMAGE_WITH_QUOTE, new PhotoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_ORIGINAL_IMAGE, new OriginalPhotoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_ORIGINAL_IMAGE, new OriginalPhotoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_ORIGINAL_IMAGE_WITH_QUOTE, new OriginalPhotoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_ORIGINAL_IMAGE_WITH_QUOTE, new OriginalPhotoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_FILE, new FileFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_FILE, new FileFromOther());
        viewProcessors.put(VIEW_TYPE_USER_FILE_WITH_QUOTE, new FileFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_FILE_WITH_QUOTE, new FileFromOther());
        viewProcessors.put(VIEW_TYPE_USER_STICKER, new StickerFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_STICKER, new StickerFromOther());
        viewProcessors.put(VIEW_TYPE_USER_STICKER_WITH_QUOTE, new StickerFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_STICKER_WITH_QUOTE, new StickerFromOther());
        viewProcessors.put(VIEW_TYPE_USER_AUDIO, new AudioFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_AUDIO, new AudioFromOther());
        viewProcessors.put(VIEW_TYPE_USER_AUDIO_WITH_QUOTE, new AudioFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_AUDIO_WITH_QUOTE, new AudioFromOther());
        viewProcessors.put(VIEW_TYPE_USER_GIFT, new GiftFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_GIFT, new GiftFromOther());
        viewProcessors.put(VIEW_TYPE_USER_VOIP, new VoipFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_VOIP, new VoipFromOther());
        viewProcessors.put(VIEW_TYPE_USER_LOCATION, new LocationFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_LOCATION, new LocationFromOther());
        viewProcessors.put(VIEW_TYPE_USER_LOCATION_WITH_QUOTE, new LocationFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_LOCATION_WITH_QUOTE, new LocationFromOther());
        viewProcessors.put(VIEW_TYPE_USER_VIDEO, new VideoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_VIDEO, new VideoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_VIDEO_WITH_QUOTE, new VideoFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_VIDEO_WITH_QUOTE, new VideoFromOther());
        viewProcessors.put(VIEW_TYPE_USER_LETTER, new LetterFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_LETTER, new LetterFromOther());
        // The system and notice ids below each get a single processor, since getViewType never
        // splits them by sender.
        viewProcessors.put(VIEW_TYPE_ENTER_LEAVE, new EnterOrLeave());
        viewProcessors.put(VIEW_TYPE_INFOPUSH, new InfoPushFromOther());
        viewProcessors.put(VIEW_TYPE_GROUP_INVITE, new GroupInviteFromOther());
        viewProcessors.put(VIEW_TYPE_GROUP_AUTH, new GroupAuthFromOther());
        viewProcessors.put(VIEW_TYPE_ENTERPRISE_INVITE, new EnterpriseInviteFromOther());
        // Group change notices are bound by GroupChangeLeader.
        viewProcessors.put(VIEW_TYPE_GROUP_CHANGE, new GroupChangeLeader());
        viewProcessors.put(VIEW_TYPE_USER_BULLETIN, new BulletinFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_BULLETIN, new BulletinFromOther());
        viewProcessors.put(VIEW_TYPE_USER_VC_INVITE, new ConferenceInviteFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_VC_INVITE, new ConferenceInviteFromOther());
        viewProcessors.put(VIEW_TYPE_VC_CHANGE, new ConferenceChange());
        viewProcessors.put(VIEW_TYPE_USER_VC_CALL, new VcCallFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_VC_CALL, new VcCallFromOther());
        viewProcessors.put(VIEW_TYPE_USER_RC_INVITE, new RtcInviteFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_RC_INVITE, new RtcInviteFromOther());
        viewProcessors.put(VIEW_TYPE_RC_CHANGE, new RtcChange());
        viewProcessors.put(VIEW_TYPE_USER_RED_ENVELOPE, new RedEnvelopeFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_RED_ENVELOPE, new RedEnvelopeFromOther());
        viewProcessors.put(VIEW_TYPE_USER_TRANSFER, new TransferFromUser());
        viewProcessors.put(VIEW_TYPE_OTHER_TRANSFER, new TransferFromOther());
        viewProcessors.put(VIEW_TYPE_RED_ENVELOPE_CHANGE, new RedEnvelopeChange());
        viewProcessors.put(VIEW_TYPE_TRANSFER_CHANGE, new TransferChange());
        viewProcessors.put(VIEW_TYPE_QNR, new QnrFromOther());
        viewProcessors.put(VIEW_TYPE_RECALL_MESSAGE, new RecallMessage());
        viewProcessors.put(VIEW_TYPE_OTHER_MEET, new MeetFromOther());
        viewProcessors.put(VIEW_TYPE_MEET_CHANGE, new MeetChange());
        // Last of the 65 puts; each id from 1 to 65 now has an entry, and none is missing.
        viewProcessors.put(VIEW_TYPE_CASE_FUNCTION, new CaseFunctionFromOther());
    }

    /**
     * Empties and drops the table. Processors already handed out stay usable by their holders, but
     * the next getViewProcessor builds new instances.
     */
    public static void releaseProcessors() {
        if (viewProcessors != null) {
            viewProcessors.clear();
            // Nulling the field, not just clearing it, is what makes the next getViewProcessor or
            // registerViewProcessors call rebuild the table; a cleared but non-null table would
            // pass both null checks and return null for every id.
            viewProcessors = null;
        }
    }

    /**
     * Maps a view-type id to the layout inflated for it. A quoted id shares its plain id's layout,
     * so quoted and plain rows differ only in what their processors bind. For example, 55 and 23
     * both give the from_me_file layout.
     */
    public static int typeToLayoutId(int type) {
        // Branches run through user-sent ids first, then other-sender ids, then sender-neutral
        // notices. The order does not change the result, because each id is tested by equality in
        // exactly one branch, apart from the final fallback.
        if (VIEW_TYPE_USER_STICKER == type || VIEW_TYPE_USER_STICKER_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_sticker;
        else if (VIEW_TYPE_USER_CHAT == type || VIEW_TYPE_USER_CHAT_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_chat;
        else if (VIEW_TYPE_USER_IMAGE == type || VIEW_TYPE_USER_IMAGE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_image;
        else if (VIEW_TYPE_USER_VIDEO == type || VIEW_TYPE_USER_VIDEO_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_video;
        else if (VIEW_TYPE_USER_ORIGINAL_IMAGE == type || VIEW_TYPE_USER_ORIGINAL_IMAGE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_original_image;
        else if (VIEW_TYPE_USER_GIFT == type)
            return R.layout.adapter_chat_history_from_me_gift;
        else if (VIEW_TYPE_USER_LOCATION == type || VIEW_TYPE_USER_LOCATION_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_location;
        else if (VIEW_TYPE_USER_LETTER == type)
            return R.layout.adapter_chat_history_from_me_letter;
        else if (VIEW_TYPE_USER_AUDIO == type || VIEW_TYPE_USER_AUDIO_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_audio;
        else if (VIEW_TYPE_USER_VOIP == type)
            return R.layout.adapter_chat_history_from_me_voip;
        else if(VIEW_TYPE_USER_FILE == type || VIEW_TYPE_USER_FILE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_me_file;
        else if(VIEW_TYPE_USER_BULLETIN == type)
            return R.layout.adapter_chat_history_from_me_bulletin;
        else if(VIEW_TYPE_USER_VC_INVITE == type)
            return R.layout.adapter_chat_history_from_me_vcinvite;
        else if(VIEW_TYPE_USER_VC_CALL == type)
            return R.layout.adapter_chat_history_from_me_vc_call;
        else if(VIEW_TYPE_USER_RC_INVITE == type)
            return R.layout.adapter_chat_history_from_me_rcinvite;
        else if(VIEW_TYPE_USER_RED_ENVELOPE == type)
            return R.layout.adapter_chat_history_from_me_red_envelope;
        else if(VIEW_TYPE_USER_TRANSFER == type)
            return R.layout.adapter_chat_history_from_me_transfer;
        else if (VIEW_TYPE_OTHER_STICKER == type || VIEW_TYPE_OTHER_STICKER_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_sticker;
        else if (VIEW_TYPE_OTHER_CHAT == type)
            return R.layout.adapter_chat_history_from_him_chat;
        else if (VIEW_TYPE_OTHER_IMAGE == type || VIEW_TYPE_OTHER_IMAGE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_image;
        else if (VIEW_TYPE_OTHER_VIDEO == type || VIEW_TYPE_OTHER_VIDEO_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_video;
        else if (VIEW_TYPE_OTHER_ORIGINAL_IMAGE == type || VIEW_TYPE_OTHER_ORIGINAL_IMAGE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_original_image;
        else if (VIEW_TYPE_OTHER_GIFT == type)
            return R.layout.adapter_chat_history_from_him_gift;
        else if (VIEW_TYPE_OTHER_LOCATION == type || VIEW_TYPE_OTHER_LOCATION_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_location;
        else if (VIEW_TYPE_OTHER_LETTER == type)
            return R.layout.adapter_chat_history_from_him_letter;
        else if (VIEW_TYPE_OTHER_AUDIO == type || VIEW_TYPE_OTHER_AUDIO_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_audio;
        else if (VIEW_TYPE_INFOPUSH == type)
            return R.layout.adapter_chat_history_from_him_infopush;
        else if (VIEW_TYPE_OTHER_VOIP == type)
            return R.layout.adapter_chat_history_from_him_voip;
        else if (VIEW_TYPE_GROUP_INVITE == type)
            return R.layout.adapter_chat_history_from_him_ginvite;
        else if (VIEW_TYPE_GROUP_AUTH == type)
            return R.layout.adapter_chat_history_from_him_ginvite;
        else if (VIEW_TYPE_ENTERPRISE_INVITE == type)
            return R.layout.adapter_chat_history_from_him_ginvite;
        else if (VIEW_TYPE_OTHER_FILE == type || VIEW_TYPE_OTHER_FILE_WITH_QUOTE == type)
            return R.layout.adapter_chat_history_from_him_file;
        else if (VIEW_TYPE_OTHER_BULLETIN == type)
            return R.layout.adapter_chat_history_from_him_bulletin;
        else if (VIEW_TYPE_OTHER_VC_INVITE == type)
            return R.layout.adapter_chat_history_from_him_vcinvite;
        else if (VIEW_TYPE_OTHER_VC_CALL == type)
            return R.layout.adapter_chat_history_from_him_vc_call;
        else if (VIEW_TYPE_OTHER_RC_INVITE == type)
            return R.layout.adapter_chat_history_from_him_rcinvite;
        else if (VIEW_TYPE_OTHER_RED_ENVELOPE == type)
            return R.layout.adapter_chat_history_from_him_red_envelope;
        else if (VIEW_TYPE_OTHER_TRANSFER == type)
            return R.layout.adapter_chat_history_from_him_transfer;
        else if (VIEW_TYPE_ENTER_LEAVE == type)
            return R.layout.adapter_chat_history_member_enter_leave;
        else if (VIEW_TYPE_GROUP_CHANGE == type)
            return R.layout.adapter_chat_history_group_change;
        else if (VIEW_TYPE_VC_CHANGE == type)
            return R.layout.adapter_chat_history_conference_change;
        else if (VIEW_TYPE_RC_CHANGE == type)
            return R.layout.adapter_chat_history_rc_change;
        else if (VIEW_TYPE_RED_ENVELOPE_CHANGE == type)
            return R.layout.adapter_chat_history_red_envelope_change;
        else if (VIEW_TYPE_TRANSFER_CHANGE == type)
            return R.layout.adapter_chat_history_transfer_change;
        else if (VIEW_TYPE_QNR == type)
            return R.layout.adapter_chat_history_qnr;
        else if (VIEW_TYPE_RECALL_MESSAGE == type)
            return R.layout.adapter_chat_history_recall_message;
        else if (VIEW_TYPE_OTHER_MEET == type)
            return R.layout.adapter_chat_history_from_him_meet;
        else if (VIEW_TYPE_MEET_CHANGE == type)
            return R.layout.adapter_chat_history_meet_change;
        else if (VIEW_TYPE_CASE_FUNCTION == type)
            return R.layout.adapter_chat_history_case_function;
        // Any type without a branch above, including OTHER_CHAT_WITH_QUOTE and unknown ids, gets
        // the other-user chat layout.
        return R.layout.adapter_chat_history_from_him_chat;
    }

}
