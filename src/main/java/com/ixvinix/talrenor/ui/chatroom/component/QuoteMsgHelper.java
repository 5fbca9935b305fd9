/*
 * Works out which message a chat message quotes and finds it. The quoted id comes from oriMsgTxId,
 * or from qnrMessageId when oriMsgTxId is empty. fetchQuoteMsgList loads the missing quoted
 * messages for a batch from MessageDao and puts them in MessageManager's cache. getQuoteMsg reads
 * only that cache, so it finds a quoted message only after that message has been fetched and
 * cached. getQuoteSenderNickName turns the quoted message, or the raw quote string, into a display
 * name.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ixvinix.talrenor.dao.main.MessageDao;

import app.account.MemberManager;
import app.account.MessageManager;
import app.chat.Member;
import app.chat.Message2;

import java.util.ArrayList;
import java.util.List;

public class QuoteMsgHelper {

    @WorkerThread
    public static void fetchQuoteMsg(Context context, String chatroomId, Message2 msg) {
        // A null message returns at once, with no lookup.
        if(msg == null){
            return;
        }
        String qTxId = getQuoteMsgTxId(msg);
        if (!TextUtils.isEmpty(qTxId)) {
            @SuppressWarnings("unused")
            Message2 qMsg = MessageManager.getInstance().findMessageByTxId(context, chatroomId, qTxId);
        }
    }

    @WorkerThread
    public static void fetchQuoteMsgList(Context context, String chatroomId, List<Message2> msgList) {
        if(msgList == null || msgList.size() == 0) {
            return;
        }
        long startTime = System.currentTimeMillis();
        StringBuilder qMsgTxIdInBuilder = new StringBuilder();
        List<String> qMsgTxIdList = new ArrayList<>();
        for (Message2 msg : msgList) {
            String qTxId = getQuoteMsgTxId(msg);
            // A message is collected only if it quotes something and getQuoteMsg finds nothing for
            // it, which includes a cached quote that was recalled. For example, with three
            // messages (one that quotes nothing, one whose quote is cached, one whose quote is
            // not), only the third id is collected.
            if (!TextUtils.isEmpty(qTxId) && getQuoteMsg(msg) == null) {
                // The comma goes only between entries. The escaped list is used here only to test
                // whether any id was collected; the query gets the plain qMsgTxIdList.
                if(!TextUtils.isEmpty(qMsgTxIdInBuilder)){
                    qMsgTxIdInBuilder.append(",");
                }
                DatabaseUtils.appendEscapedSQLString(qMsgTxIdInBuilder, qTxId);
                qMsgTxIdList.add(qTxId);
            }
        }
        if(!TextUtils.isEmpty(qMsgTxIdInBuilder)){
            MessageManager messageManager = MessageManager.getInstance();
            String qMsgTxIds = qMsgTxIdInBuilder.toString();
            long queryStartTime = System.currentTimeMillis();
            // An empty chatroomId skips the query, so nothing gets cached for that room.
            if (!TextUtils.isEmpty(chatroomId) && !TextUtils.isEmpty(qMsgTxIds)) {
                List<Message2> qMsgList = MessageDao.getInstance().getMessageByRoomIdAndInTxIds(context, chatroomId, qMsgTxIdList);
                if (qMsgList.size() > 0) {
                    // 將查到的引用訊息放入快取
                    for (Message2 qMsg : qMsgList) {
                        // The key is the room id plus the quoted message's own txId, the same pair
                        // getQuoteMsg looks up.
                        messageManager.cacheMessage(chatroomId, qMsg.txId, qMsg);
                    }
                }
            }
        }
    }

    @Nullable
    public static Message2 getQuoteMsg(Message2 msg) {
        String qTxId = getQuoteMsgTxId(msg);
        // msg must not be null, because msg.chatRoomId is read here. A recalled quoted message is
        // reported as absent.
        Message2 qMsg = MessageManager.getInstance().getCachedMessage(msg.chatRoomId, qTxId);
        if (qMsg != null && !qMsg.isRecall()) {
            return qMsg;
        }
        return null;
    }

    @Nullable
    public static String getQuoteMsgTxId(Message2 msg) {
        // oriMsgTxId wins when both ids are set. With oriMsgTxId "" and qnrMessageId "q1", the
        // result is "q1"; when both are empty, the result is null.
        String qMsgTxId = msg.oriMsgTxId;
        String quoteMsgTxIdInMsg = msg.qnrMessageId;

        String qTxId = null;
        if (!TextUtils.isEmpty(qMsgTxId)) {
            qTxId = msg.oriMsgTxId;
        } else if (!TextUtils.isEmpty(quoteMsgTxIdInMsg)) {
            qTxId = quoteMsgTxIdInMsg;
        }
        return qTxId;
    }

    /**
     * The sender id is the first 8 characters of the quoted message's fromId, or characters 8 to
     * 15 of quoteMessage when there is no message. Any exception, such as a null or too-short
     * quoteMessage, returns "".
     */
    public static @NonNull String getQuoteSenderNickName(Context context, String groupId, String quoteMessage, @Nullable Message2 quoteMsg) {
        String senderId = null;
        String quoteSenderName = "";
        try {
            if (quoteMsg != null) {
                String fromOldId = quoteMsg.fromId;
                // A fromId shorter than 8 characters leaves senderId null, so the result stays "".
                if (!TextUtils.isEmpty(fromOldId) && fromOldId.length() >= 8) {
                    senderId = fromOldId.substring(0, 8);
                }
            } else {
                // For example, with quoteMessage "0123456789ABCDEFxyz", substring(8, 16) gives
                // "89ABCDEF".
                senderId = quoteMessage.substring(8, 16);
            }

            if (!TextUtils.isEmpty(senderId)) {
                Member senderInfo = MemberManager.getInstance().getCachedMember(context, senderId);
                if (senderInfo != null) {
                    // With a group id, the member's name for that group is used; without one, the
                    // general display name is used.
                    quoteSenderName = TextUtils.isEmpty(groupId) ?
                            senderInfo.getDisplayName() :
                            senderInfo.getDisplayNameFor(groupId);
                } else {
                    if (quoteMsg != null) {
                        String fromOldId = quoteMsg.fromId;
                        // Fallback when the member is not cached: the name is taken from between
                        // the first "[" and the next "]" in fromId. A "[" at index 0 is ignored
                        // because nameStart must be positive.
                        int nameStart = fromOldId.indexOf("[");
                        if (nameStart > 0) {
                            int nameEnd = fromOldId.indexOf("]", nameStart);
                            // This test fails only when indexOf returns -1, that is, when no "]"
                            // follows the "[". For fromId "abcdefgh[Amy]", nameStart is 8 and
                            // nameEnd is 12, which gives "Amy".
                            if (nameEnd > 0) {
                                quoteSenderName = fromOldId.substring(nameStart + 1, nameEnd);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return quoteSenderName;
    }

}
