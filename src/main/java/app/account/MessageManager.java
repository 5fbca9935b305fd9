/*
 * Keeps the message table and an in-memory Message2 cache in step. Reads look in messageCache
 * first, keyed by chat room id and txId, and fall back to MessageDao, caching what they load. Most
 * writes go to the database through MessageDao and then change the cached object in place, so
 * every holder of that object sees the new state. Inserts and deletions also update the ChatRoom's
 * message list and its preview through ChatRoomManager. Deletions remove read-member and Open
 * Graph rows and pass the removed messages to a ChatRoomTask on the ServerCommandHandler executor.
 * Raw SQL queries on the message table count failed, unread and tagged messages, and two maps hold
 * a Y/N flag for each room.
 */
package app.account;

import android.content.Context;
import android.text.TextUtils;

import app.ads.ChatRoomAdsManager;
import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.Message2;
import app.chat.MessageAttachment;
import app.chat.RoomFlagUpdate;
import app.chatroom.listener2.ChatRoomTask;
import app.util.StringHelpers;
import com.ixvinix.talrenor.preference.AppPreferences2;
import app.server.command.ServerCommandHandler;
import ui.ViewUtils;
import app.util.AppUtils;

import android.database.Cursor;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable;
import com.ixvinix.talrenor.dbinfo.main.MessageTable;
import com.ixvinix.talrenor.dao.main.OpenGraphProtocolMessageDao;
import com.ixvinix.talrenor.dao.main.ReadMessageDao;
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Facade for message operations. Delegates all DB access to MessageDao.
 * Owns the message cache and message-related business logic.
 */
public final class MessageManager
{
  /**
   * The shared instance. getInstance creates it on first use, and every later call returns the
   * same object.
   */
  public static MessageManager instance;

  /** Message cache: key = chatRoomId-txId */
  public final ConcurrentHashMap messageCache = new ConcurrentHashMap<>();

  /** VoIP room flags: key = chatRoomId, value = "Y" or "N" */
  public final ConcurrentHashMap voipRoomFlags = new ConcurrentHashMap<>();

  /** General room flags: key = chatRoomId, value = "Y" or "N" */
  public final ConcurrentHashMap roomFlags = new ConcurrentHashMap<>();


  /** The replies to a questionnaire message (the questionnaire reply history), newest first. */
  public final List<Message2> getReplyHisroty(final Context context, final String qnrMessageId, final int limit)
  {
    // Passes the query straight to the DAO. Nothing read here goes into messageCache.
    return MessageDao.getInstance().getMessagesByQnrMessageId(context, qnrMessageId, limit);
  }

  public static MessageManager getInstance()
  {
    // The first check skips the lock once the instance exists. The second check, made inside the
    // lock, stops two threads that both saw null from each creating an instance.
    if (instance == null)
    {
      synchronized (MessageManager.class)
      {
        if (instance == null)
        {
          instance = new MessageManager();
        }
      }
    }
    return instance;
  }

  /**
   * Clears message cache and room flags.
   */
  public final void clearAll()
  {
    // Only the in-memory state is cleared. Stored rows stay, and later lookups reload and re-cache
    // them from the database.
    messageCache.clear();
    voipRoomFlags.clear();
    roomFlags.clear();
  }

  /**
   * Stores messages whose txId and chat room pair is not yet in the table.
   */
  public static void insertNewMessages(final Context context, final ArrayList list)
  {
    // Builds a quoted, comma-separated txId list for the DAO, with each single quote doubled. For
    // txIds a and b'c the result is 'a','b''c'.
    final StringBuilder builder = new StringBuilder();
    for (Message2 message : (ArrayList<Message2>) list)
    {
      builder.append("'");
      builder.append(String.valueOf(message.txId).replace("'", "''"));
      builder.append("',");
    }
    if (builder.length() > 0)
    {
      // Drops the trailing comma. With an empty list nothing was appended, so the DAO gets an
      // empty string.
      builder.delete(builder.length() - 1, builder.length());
    }
    final List existingKeys = MessageDao.getInstance()
            .getExistedMsgTxIdAndChatRoomIdListByTxIds(context, builder.toString());
    final ArrayList<Message2> newMessages = new ArrayList<>();
    for (Message2 message : (ArrayList<Message2>) list)
    {
      // The DAO returns keys in the form txId_chatRoomId, so the same txId stored in another room
      // does not block an insert into this room. Only stored rows are checked, not other entries
      // in the same list.
      if (!existingKeys.contains(message.txId + "_" + message.chatRoomId))
      {
        newMessages.add(message);
      }
    }
    MessageDao.getInstance().createMessageList(context, newMessages);
  }

  /**
   * Sets the room's flag to "Y" once the count reaches 25, otherwise "N".
   */
  public final void updateRoomFlag(final ChatRoom chatRoom, final RoomState state)
  {
    // Voip and non-voip rooms keep separate maps, so each room id has at most one entry per map.
    // With count 24 the flag is "N", and with 25 or more it is "Y".
    if (state.isVoip)
    {
      final String chatRoomId = chatRoom.id;
      voipRoomFlags.remove(chatRoomId);
      voipRoomFlags.put(chatRoom.id, state.count >= 25 ? "Y" : "N");
      return;
    }
    final String chatRoomId = chatRoom.id;
    roomFlags.remove(chatRoomId);
    roomFlags.put(chatRoom.id, state.count >= 25 ? "Y" : "N");
  }

  public final void createVoipMessage(final Context cx, final String txId,
                                      final String from, final String chatRoomName,
                                      final ChatRoom chatRoom,
                                      final boolean isUnsent, final String toId,
                                      final String messageId, final String text,
                                      final boolean isRead)
  {
    // findMessage checks the cache and then the database. A txId already stored for this room
    // makes this call do nothing.
    if (MessageManager.getInstance().findMessage(cx, chatRoom, txId) != null)
    {
      return;
    }
    final String msgType = "@voip?";
    final int msgSize = 1;
    final String msgStatus;
    final String readFlag;
    // A call created as read gets status @read? and read flag "Y". Otherwise it gets @sent? and
    // "N".
    if (isRead)
    {
      msgStatus = "@read?";
      readFlag = "Y";
    } else
    {
      msgStatus = "@sent?";
      readFlag = "N";
    }
    final BinaryField binaryField = new BinaryField(isUnsent, false, readFlag, "N", "N", false,
            "N", false, false);
    final String sendTimeStamp = AppUtils.getTcpSendTime();
    final String sendBy = AppPreferences2.getUserId();
    final String ownerId = AppPreferences2.getUserId();
    insertMessage(cx, txId, msgType, msgStatus, from, chatRoomName, text, msgSize, messageId,
            chatRoom, null, null, null, null, null, null, binaryField,
            // The caller (VoipTaskThread) hands the server's send time as toId and the record's
            // recipient (its "to") as chatRoomName: they take the class's send time and toId slots.
            new RoomFlagUpdate(null, toId, chatRoomName, sendBy, ownerId),
            new MessageAttachment(null, null, null, null, null, 0),
            new CelebrityField(null, null, null, null));
  }

  /**
   * Synchronized, so lookups and inserts from different threads cannot interleave. Returns null
   * when txId is empty, the room is null or the DAO reports a failed write. Otherwise it returns
   * the cached or newly built message.
   */
  public final synchronized Message2 insertMessage(final Context cx, final String txId, final String msgType,
                                     final String status, final String from,
                                     final String chatRoomName, final String text,
                                     final int msgKind, final String messageId,
                                     final ChatRoom chatRoom,
                                     final String replyId, final String audioToText,
                                     final String audioPlayed, final String audioFilePath,
                                     final String filePath, final String thumbPath,
                                     final BinaryField binaryField, final RoomFlagUpdate senderInfo,
                                     final MessageAttachment mediaField,
                                     final CelebrityField slydField)
  {
    if (TextUtils.isEmpty(txId) || chatRoom == null)
    {
      return null;
    }
    final String chatRoomId = chatRoom.id;
    // A cached hit returns early, so an existing txId in the room is never written twice (one insert
    // at a time: the chat socket's frames are handled side by side).
    final Message2 cachedMessage = getCachedMessage(chatRoomId, txId);
    if (cachedMessage != null)
    {
      return cachedMessage;
    }
    // A Message2 is built only when createMessage reports success, so nothing is cached for a row
    // that was not written.
    final Message2 newMessage = MessageDao.getInstance().createMessage(cx, txId, msgType,
        status, from, chatRoomName, text, msgKind, messageId, chatRoomId, replyId,
        audioToText, audioPlayed, audioFilePath, filePath, thumbPath,
        binaryField, senderInfo, mediaField, slydField) ?
            new Message2(txId, msgType, status, from, chatRoomName, text, chatRoomId, messageId,
                msgKind, false, replyId, audioToText, audioPlayed, audioFilePath, filePath,
                thumbPath, binaryField, senderInfo, mediaField, slydField) : null;
    if (newMessage != null)
    {
      // Caching and the preview update happen only when countUnreadMessage returns true. The new
      // message is still returned when that check fails, but later cache lookups will miss it.
      if (ChatRoomManager.getInstance().countUnreadMessage(cx, chatRoom, newMessage))
      {
        // Received messages whose tag map passes the ads-room check for the room's group mark the
        // room as tagging the user.
        if (!newMessage.binaryField.isLocal && ChatRoomAdsManager.isAdsChatRoom(newMessage.tagMap,
            chatRoom.groupId))
        {
          ChatRoomManager.getInstance().setTagMyself(cx, chatRoomId, true);
        }
        cacheMessage(chatRoomId, txId, newMessage);
        ChatRoomManager.getInstance().updateRoomPreview(cx, chatRoom, newMessage);
      }
      return newMessage;
    }
    return null;
  }

  public final void createLocalMessage(final Context cx, final ChatRoom chatRoom,
                                       final String txId, final String status,
                                       final String message, final String chatRoomName)
  {
    if (TextUtils.isEmpty(txId) || chatRoom == null)
    {
      return;
    }
    // An empty string is passed as type, status and sender. The status argument goes into the
    // BinaryField instead, and the caller's chatRoomName goes into the RoomFlagUpdate, while the
    // preview name comes from buildRoomName.
    final String msgType = "";
    final int msgSize = 0;
    final boolean isUnsent = true;
    final String isRead = "Y";
    final String toChatRoomName = chatRoom.buildRoomName(cx);
    final String ownerId = AppPreferences2.getUserId();
    final String sendTime = AppUtils.getTcpSendTime();
    final String sendBy = AppPreferences2.getUserId();
    insertMessage(cx, txId, msgType, msgType, msgType, toChatRoomName, message, msgSize, null,
        chatRoom, null, null, null, null, null, null,
        new BinaryField(isUnsent, false, isRead, status, "N", false, "N", false, false),
        new RoomFlagUpdate(null, chatRoomName, sendTime, sendBy, ownerId),
        new MessageAttachment(null, null, null, null, null, 0),
        new CelebrityField(null, null, null, null));
  }

  public final void deleteMessage(final Context cx, final ChatRoom chatRoom,
                                  final Message2 msg)
  {
    if (chatRoom == null || msg == null)
    {
      return;
    }
    final String chatRoomId = chatRoom.id;
    final String txId = msg.txId;
    // Counts the txId's rows in every room before deleting. After the delete, the row would
    // already be gone from the count.
    final int messageCountInTable = MessageDao.getInstance().getMessageCountByTxId(cx, txId);
    final int deletedMessageCount = MessageDao.getInstance()
            .deleteMessageByChatRoomIdAndTxId(cx, chatRoomId, txId);
    if (deletedMessageCount > 0)
    {
      // A count of one means this room held the only copy of the message, so the attachment is
      // handed to the command handler. When other rooms still hold the same txId, it is left
      // alone.
      if (messageCountInTable == 1)
      {
        ServerCommandHandler.getInstance().prepareAttachment(cx, chatRoom, msg);
      }
      removeCachedMessage(chatRoomId, txId);
      chatRoom.removeMsg(txId);
      VideoCallMessageHandler.getInstance();
      ReadMessageDao.getInstance().deleteMessageMemberByChatRoomIdAndMessageId(cx, chatRoomId, txId);
      OpenGraphManager.getInstance();
      OpenGraphProtocolMessageDao.getInstance().deleteOpenGraphProtocolInfoByTxId(cx, txId);
      // Clears the room's last-message fields before reloading the newest remaining row. The
      // preview then shows that row, or null when the room is empty.
      chatRoom.lastMsgType = 0;
      chatRoom.lastMsgTxId = null;
      chatRoom.lastMsgTime = null;
      final Message2 lastMessagesInChatroom = MessageDao.getInstance()
              .getLastMessageByChatRoom(cx, chatRoomId);
      ChatRoomManager.getInstance().updateRoomPreview(cx, chatRoom, lastMessagesInChatroom);
    }
  }

  /**
   * @param context        : 上下文
   * @param chatRoom       : 指定的聊天室
   * @param chatMessageIds : 刪除的訊息ID
   * @return 成功數
   */
  public final int deleteMessages(final Context context, final ChatRoom chatRoom,
                                  final ArrayList<String> chatMessageIds)
  {
    // Returns the number of rows deleted. It is 0 for a null room and 0 when the DAO lookup or
    // delete throws.
    int count = 0;
    if (chatRoom == null)
    {
      return count;
    }
    String chatRoomId;
    List<Message2> msgTxIds;
    try
    {
      chatRoomId = chatRoom.id;
      // Read before the delete so that ChatRoomTask still gets the messages after their rows are
      // gone.
      msgTxIds = MessageDao.getInstance()
              .getMessageTxIdByChatRoomIdAndTxIdsUniqueInTable(context, chatRoomId, chatMessageIds);
      count = MessageDao.getInstance()
              .deleteMessageByChatRoomIdAndTxIds(context, chatRoomId, chatMessageIds);
    } catch (Exception e)
    {
      return count;
    }
    // When nothing was deleted, the cache, the room and the related tables are left as they were.
    if (count <= 0)
    {
      return count;
    }
    // Exceptions during cleanup are swallowed. The delete count is still returned even if the
    // cache or preview was only partly updated.
    try
    {
      VideoCallMessageHandler.getInstance();
      ReadMessageDao.getInstance()
              .deleteMessageMemberByChatRoomIdAndMessageIds(context, chatRoomId, chatMessageIds);
      OpenGraphManager.getInstance();
      OpenGraphProtocolMessageDao.getInstance()
              .deleteOpenGraphProtocolInfoByTxIds(context, chatMessageIds);
      final ServerCommandHandler handler = ServerCommandHandler.getInstance();
      ((ExecutorService) handler.delegate)
              .execute(new ChatRoomTask(handler, msgTxIds, context, chatRoom));
      // Every requested id is dropped from the cache and from the room's list, including ids that
      // matched no row.
      for (String txId : chatMessageIds)
      {
        removeCachedMessage(chatRoomId, txId);
        chatRoom.removeMsg(txId);
      }
      chatRoom.lastMsgType = 0;
      chatRoom.lastMsgTxId = null;
      chatRoom.lastMsgTime = null;
      final Message2 lastMessagesInChatroom = MessageDao.getInstance()
              .getLastMessageByChatRoom(context, chatRoomId);
      ChatRoomManager.getInstance().updateRoomPreview(context, chatRoom, lastMessagesInChatroom);
      ChatRoomManager.getInstance().refreshChatRoom(context, chatRoomId);
    } catch (Exception e)
    {
    }
    return count;
  }

  /**
   * Deletes all messages of the chat room and returns the number of deleted rows.
   */
  public final int deleteChatRoomMessages(final Context cx, final ChatRoom chatRoom)
  {
    if (chatRoom == null)
    {
      return 0;
    }
    try
    {
      final String chatRoomId = chatRoom.id;
      // Collected before deleteMessageByChatRoom, for the same reason as in deleteMessages: the
      // task needs the messages after their rows are deleted.
      final List<Message2> messagesTxIds = MessageDao.getInstance()
              .getMessageTxIdByChatRoomIdAndUniqueInTable(cx, chatRoomId);
      final int successIds = MessageDao.getInstance().deleteMessageByChatRoom(cx, chatRoomId);
      if (successIds > 0)
      {
        // All cached entries with the room's key prefix are dropped, and both flag maps forget the
        // room.
        removeCachedRoom(chatRoomId);
        chatRoom.reset();
        voipRoomFlags.remove(chatRoomId);
        roomFlags.remove(chatRoomId);
        VideoCallMessageHandler.getInstance();
        ReadMessageDao.getInstance().deleteMessageMemberByChatRoomId(cx, chatRoomId);
        OpenGraphManager.getInstance();
        OpenGraphProtocolMessageDao.getInstance().deleteOpenGraphProtocolInfoByChatRoomId(cx, chatRoomId);
        // Follow-up work for the removed messages runs on the handler's executor
        final ServerCommandHandler handler = ServerCommandHandler.getInstance();
        ((ExecutorService) handler.delegate)
                .execute(new ChatRoomTask(handler, messagesTxIds, cx, chatRoom));
        return successIds;
      }
      return successIds;
    } catch (Exception e)
    {
      return 0;
    }
  }

  /**
   * Purges messages older than the given timestamp.
   */
  public final void purgeOldMessages(final Context context, final Long ms)
  {
    try
    {
      // The DAO groups messages with a timestamp before ms by room id. The 1000 is passed as its
      // limit, so one call may purge only part of the old messages.
      final Set<Map.Entry<String, List<Message2>>> set = MessageDao.getInstance()
          .getAllMessagesByTimeStamp(context, String.valueOf(ms), 1000).entrySet();
      for (Map.Entry<String, List<Message2>> mapEntry : set)
      {
        final String chatRoomId = mapEntry.getKey();
        final ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomById(context, chatRoomId);
        final ArrayList<String> txIds = new ArrayList<>();
        for (Message2 message : mapEntry.getValue())
        {
          txIds.add(message.txId);
        }
        // When the room id no longer matches a ChatRoom, the room is null, deleteMessages returns
        // 0 and this room is skipped without touching chatRoom.id.
        final int count = deleteMessages(context, chatRoom, txIds);
        if (count > 0)
        {
          // The server gets the deleted txIds as one comma-joined string. For txIds a, b and c it
          // gets "a,b,c".
          final String txIdsStr = TextUtils.join(",", txIds);
          app.chat.image.MessageManager.getInstance().sendDeleteMessage(context, chatRoom.id, txIdsStr);
          final Message2 lastMessage = getLastMessage(context, chatRoom);
          ChatRoomManager.getInstance().updateRoomPreview(context, chatRoom, lastMessage);
          txIds.size();
        }
      }
    } catch (Exception e)
    {
    }
  }

  public final Message2 getLastMessage(final Context cx, final ChatRoom chatRoom)
  {
    if (chatRoom == null)
    {
      return null;
    }
    final String roomId = chatRoom.id;
    final Message2 lastCachedMessage = chatRoom.getLastMsg();
    // The room's in-memory last message is used only when its txId equals lastMsgTxId. After a
    // delete resets lastMsgTxId to null, the database is always read again.
    if (!TextUtils.isEmpty(chatRoom.lastMsgTxId) && lastCachedMessage != null
            && chatRoom.lastMsgTxId.equals(lastCachedMessage.txId))
    {
      return lastCachedMessage;
    } else
    {
      final Message2 lastMessagesInChatroom = MessageDao.getInstance()
              .getLastMessageByChatRoom(cx, roomId);
      if (lastMessagesInChatroom != null)
      {
        final String txId = lastMessagesInChatroom.txId;
        if (ChatRoomManager.getInstance()
                .countUnreadMessage(cx, chatRoom, lastMessagesInChatroom) && roomId != null)
        {
          cacheMessage(roomId, txId, lastMessagesInChatroom);
        }
        // The result is read back from the cache. When countUnreadMessage returns false and the
        // row was never cached earlier, this returns null even though a row exists.
        return findCachedMessage(roomId, txId);
      } else
      {
        return null;
      }
    }
  }

  public final Message2 findMessage(final Context context, final ChatRoom chatRoom,
                                   final String txId)
  {
    if (chatRoom == null)
    {
      return null;
    }
    // A null room gives null. Any other room defers to findMessageByTxId, which also caches a
    // database hit.
    return findMessageByTxId(context, chatRoom.id, txId);
  }

  /**
   * Marks the room's local messages as read.
   */
  public static void markLocalMessageRead(final Context cx, final ChatRoom chatRoom,
                                          final Message2 message)
  {
    try
    {
      // A null room throws inside the try and is ignored. The in-memory messages are marked only
      // when at least one row changed.
      if (MessageDao.getInstance().updateLocalMessagesAsRead(cx, chatRoom.id) > 0)
      {
        chatRoom.markMsgsRead(message);
      }
    } catch (Exception e)
    {
    }
  }

  public final void recallMessage(final Context cx, final ChatRoom chatRoom,
                                  final String txId,
                                  final String text)
  {
    if (TextUtils.isEmpty(txId))
    {
      return;
    }
    // chatRoom is not checked for null, so callers must pass a room.
    final String chatRoomId = chatRoom.id;
    final String msgType = "@recall";
    // The database is updated first. The cached copy gets the recall type and text only when a row
    // changed, and the preview then gets that copy, which may be null if nothing was cached.
    if (MessageDao.getInstance()
            .updateMessageTypeAndText(cx, chatRoomId, txId, msgType, text) > 0)
    {
      final Message2 cachedMessage = findCachedMessage(chatRoom.id, txId);
      if (cachedMessage != null)
      {
        cachedMessage.type = msgType;
        cachedMessage.text = text;
      }
      ChatRoomManager.getInstance().updateRoomPreview(cx, chatRoom, cachedMessage);
    }
  }

  public final void updateAttachment(final Context cx, final String chatRoomId, final String txId,
                                     final String attachId, final long attachLength)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return;
    }
    // findMessageByTxId loads the row into the cache if it is missing, so the in-memory copy and
    // the database end up with the same values.
    final Message2 cachedMessage = findMessageByTxId(cx, chatRoomId, txId);
    if (cachedMessage != null)
    {
      // The length is cast to int for the cached field but stored in the database as a long.
      // Values above Integer.MAX_VALUE therefore differ between the two.
      cachedMessage.mediaField.fileSize = (int) attachLength;
      cachedMessage.mediaField.fileName = attachId;
    }
    MessageDao.getInstance()
            .updateMessageAttachFileNameAndAttachLength(cx, chatRoomId, txId, attachId,
                    attachLength);
  }

  public final void updateDownloadStatus(final Context cx, final String chatRoomId,
                                         final String txId,
                                         final String isDownloadOK)
  {
    if (TextUtils.isEmpty(chatRoomId) ||
            TextUtils.isEmpty(txId) ||
            TextUtils.isEmpty(isDownloadOK))
    {
      return;
    }
    // Only a message that is already cached is changed. A message that is not cached is updated in
    // the database alone.
    final Message2 cachedMessage = findCachedMessage(chatRoomId, txId);
    if (cachedMessage != null)
    {
      cachedMessage.binaryField.isDownloadOK = isDownloadOK;
    }
    MessageDao.getInstance()
            .updateMessageDownloadStatus(cx, chatRoomId, txId, isDownloadOK);
  }

  public final void updateEmojiReaction(final Context cx, final String chatRoomId,
                                        final String txId,
                                        final String emojiReactionList,
                                        final String selfEmoji,
                                        final long commonTime)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return;
    }
    final Message2 cachedMessage = findMessageByTxId(cx, chatRoomId, txId);
    if (cachedMessage != null)
    {
      // The reaction list string is parsed into tags that replace the cached message's tags.
      // commonTime is kept only on the cached copy and is not passed to the DAO.
      cachedMessage.replaceTags(ViewUtils.parseEmojiReactionList(emojiReactionList));
      cachedMessage.tagHolder.selfEmoji = selfEmoji;
      cachedMessage.tagHolder.updateTime = commonTime;
    }
    MessageDao.getInstance()
            .updateMessageEmojiReactionListAndSelfEmoji(cx, chatRoomId, txId, emojiReactionList,
                    selfEmoji);
  }

  public final void markBatchMessageRead(final Context cx, final String chatRoomId,
                                         final ArrayList<String> idList)
  {
    int status = 0;
    try
    {
      // An empty room id returns without any change. The DAO update itself uses only idList, and
      // the room id is used only for the cache lookups below.
      if (TextUtils.isEmpty(chatRoomId))
      {
        return;
      }
      status = MessageDao.getInstance().batchUpdateMessagesAsRead(cx, idList);
    } catch (Exception e)
    {
      status = 0;
    }
    // When the batch update changed rows or threw, status decides the next step. After an
    // exception status is 0 and the cached messages keep their old read state.
    if (status > 0)
    {
      Message2 message;
      for (String id : idList)
      {
        message = findCachedMessage(chatRoomId, id);
        if (message != null)
        {
          message.binaryField.isRead = "Y";
          message.status = "@read?";
        }
      }
    }
  }

  public final void markMessageRead(final Context cx, final ChatRoom chatRoom, final String txId,
                                    final String sendTime)
  {
    if (chatRoom == null || TextUtils.isEmpty(txId))
    {
      return;
    }
    final String chatRoomId = chatRoom.id;
    final String status = "@read?";
    String sendTimeToApply = sendTime;
    boolean allow = false;
    // A send time is used only if the stored row has none. When isMessageHasSentTime is true, the
    // value becomes null, so the existing time stays in the cache and the database.
    if (!AppUtils.isBlank(sendTimeToApply))
    {
      allow = MessageDao.getInstance().isMessageHasSentTime(cx, chatRoomId, txId);
      if (allow)
      {
        sendTimeToApply = null;
      }
    }
    int count = 0;
    final Message2 cachedMessage = findMessageByTxId(cx, chatRoomId, txId);
    if (cachedMessage != null)
    {
      // For rooms where hasUserId is false, the stored read-member rows give the read count. Once
      // that count reaches the message's toCount, the member rows are deleted. For other rooms
      // count stays 0.
      if (!chatRoom.hasUserId())
      {
        VideoCallMessageHandler.getInstance();
        count = ReadMessageDao.getInstance().getMessageMemberCountByChatRoomIdAndMessageId(cx,
                chatRoomId, txId);
        if (cachedMessage.toCount > 0 && count >= cachedMessage.toCount)
        {
          VideoCallMessageHandler.getInstance();
          ReadMessageDao.getInstance().deleteMessageMemberByChatRoomIdAndMessageId(cx, chatRoomId,
                  txId);
        }
      }
      cachedMessage.status = status;
      markRead(count, cachedMessage);
      if (!AppUtils.isBlank(sendTimeToApply))
      {
        cachedMessage.timeField.sendTime = sendTimeToApply;
      }
      // The database is written only when the message was found. A txId that is neither cached nor
      // stored changes nothing.
      MessageDao.getInstance()
              .updateMessageStatusAndSendTime(cx, chatRoom.id, txId, status,
                      cachedMessage.binaryField.isRead, sendTimeToApply);
    }
  }

  public final void markMessagesRead(final Context cx, final ChatRoom chatRoom, final String txId,
                                     final int count, final int toCount)
  {
    if (TextUtils.isEmpty(txId))
    {
      return;
    }
    final String status = "@read?";
    String isRead = "Y";
    // For rooms where hasUserId is false and count is positive, the read flag stores the count
    // through withPrefix. Otherwise it is plain "Y".
    if (!chatRoom.hasUserId())
    {
      if (count > 0)
      {
        isRead = StringHelpers.withPrefix(count, "Y");
      }
    }
    // chatRoom is dereferenced without a null check. The cache is updated only when the DAO
    // changed at least one row.
    if (MessageDao.getInstance()
            .updateMessageStatusAndToCountAndIsRead(cx, chatRoom.id, txId, status, toCount,
                    isRead) > 0)
    {
      final Message2 cachedMessage = findMessageByTxId(cx, chatRoom.id, txId);
      cachedMessage.status = status;
      markRead(count, cachedMessage);
    }

  }

  public final Message2 findCachedMessage(String chatRoomId, String txId)
  {
    // Empty ids return null at once instead of building a key. This method never reads the
    // database.
    if ((TextUtils.isEmpty(txId)) || (TextUtils.isEmpty(chatRoomId)))
    {
      return null;
    }
    return getCachedMessage(chatRoomId, txId);
  }

  public final void markSent(final Context cx, final ChatRoom chatRoom, final String txId,
                             final String sendTime)
  {
    // chatRoom.id is read before the txId check, so a null room throws even when txId is empty.
    final String chatRoomId = chatRoom.id;
    if (TextUtils.isEmpty(txId))
    {
      return;
    }
    String sendTimeToApply = sendTime;
    if (!AppUtils.isBlank(sendTimeToApply) &&
            MessageDao.getInstance().isMessageHasSentTime(cx, chatRoomId, txId))
    {
      sendTimeToApply = null;
    }
    final Message2 cachedMessage = findMessage(cx, chatRoom, txId);
    if (cachedMessage != null)
    {
      if (!AppUtils.isBlank(sendTimeToApply))
      {
        cachedMessage.timeField.sendTime = sendTimeToApply;
      }
      final String status = cachedMessage.status;
      // The status moves to @sent? only when it is blank or neither @read? nor @delivered?. A
      // message already delivered or read is never set back to sent.
      if (AppUtils.isBlank(status) ||
              (!"@read?".equals(status) && !"@delivered?".equals(status)))
      {
        final String msgType = "@sent?";
        cachedMessage.status = msgType;
      }

    }
    // The row is updated whether or not the message was found. The room's list is then re-sorted,
    // because a new send time can change where the message sits.
    MessageDao.getInstance()
            .updateMessageToSend(cx, chatRoomId, txId, sendTimeToApply);
    Collections.sort(chatRoom.msgs, chatRoom.msgComparator);
    ChatRoomManager.getInstance().updateRoomPreview(cx, chatRoom, cachedMessage);
  }

  public final void markMessageAsRead(final Context cx, final String chatRoomId, final String txId)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return;
    }
    // The cache is changed only after the database reports a changed row, so the two cannot drift
    // apart on a failed update.
    int readStatus = MessageDao.getInstance().updateMessageAsRead(cx, chatRoomId, txId);
    if (readStatus > 0)
    {
      Message2 msg = findCachedMessage(chatRoomId, txId);
      if (msg != null)
      {
        msg.binaryField.isRead = "Y";
        msg.status = "@read?";
      }
    }
  }

  /**
   * Looks up a message by txId alone, without a room id.
   */
  public final Message2 findMessageByTxIdAny(final Context context, final String txId)
  {
    if (TextUtils.isEmpty(txId))
    {
      return null;
    }

    // Search in-memory cache first
    Message2 cachedMessage = null;
    if (!TextUtils.isEmpty(txId))
    {
      // A linear scan over every cached message in every room. The first match wins, so when the
      // txId exists in several rooms, which one is returned depends on iteration order.
      for (Map.Entry<String, Message2> entry
          : (Set<Map.Entry<String, Message2>>) messageCache.entrySet())
      {
        Message2 value = entry.getValue();
        if (value != null && txId.equals(value.txId))
        {
          cachedMessage = value;
          break;
        }
      }
    }
    if (cachedMessage != null)
    {
      return cachedMessage;
    }

    // Fallback: DB lookup by txId alone (no roomId)
    final Message2 message = MessageDao.getInstance().getMessageByTxId(context, txId);
    if (message != null)
    {
      // The database row's own room id is used for the cache key, so later lookups by room and
      // txId hit this entry.
      cacheMessage(message.chatRoomId, txId, message);
    }
    return message;
  }

  public final Message2 findMessageByTxId(final Context context, final String chatRoomId,
                                         final String txId)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return null;
    }

    // Cache first and then the database. A hit from the database is cached, so the same Message2
    // object is returned on later calls.
    final Message2 cachedMessage = getCachedMessage(chatRoomId, txId);
    if (cachedMessage != null)
    {
      return cachedMessage;
    }
    final Message2 message = MessageDao.getInstance()
            .getMessageByTxIdAndRoomId(context, txId, chatRoomId);
    if (message != null)
    {
      cacheMessage(chatRoomId, txId, message);
    }
    return message;
  }

  /**
   * Returns all cached messages for a chatroom (unordered).
   */
  public final LinkedList<Message2> getCachedMessagesByRoom(final String chatRoomId)
  {
    // Selects entries by key prefix with a linear scan of the whole cache. The order of the result
    // is the map's iteration order.
    final String prefix = StringHelpers.concat(chatRoomId, "-");
    final LinkedList<Message2> list = new LinkedList<>();
    for (Map.Entry<String, Message2> e : (Set<Map.Entry<String, Message2>>) messageCache.entrySet())
    {
      if (e.getKey().startsWith(prefix))
      {
        list.add(e.getValue());
      }
    }
    return list;
  }

  /**
   * The txIds of the room's cached messages that were taken back (recalled); a message search
   * leaves them out.
   */
  public final List<String> getDeletedMsgIdList(final String chatRoomId)
  {
    final List<String> txIds = new ArrayList<>();
    // Only messages already in the cache are checked. Recalled messages that were never loaded are
    // not listed.
    for (Message2 message : getCachedMessagesByRoom(chatRoomId))
    {
      if (message.isRecall())
      {
        txIds.add(message.txId);
      }
    }
    return txIds;
  }

  /**
   * The room's messages whose text holds the query words, newest first (offset and limit page
   * through them).
   */
  public final List<Message2> getMessagesByChatRoomIdQueryWords(final Context cx, final String chatRoomId,
                                                                final String queryWords, final int offset,
                                                                final int limit)
  {
    return MessageDao.getInstance().getMessagesByChatRoomIdQueryWords(cx, chatRoomId, queryWords, offset, limit);
  }

  /**
   * For each chat list room with messages holding the query words, how many there are (latest
   * match first); hidden rooms count only while the hidden chats are unlocked.
   */
  public final Map<String, Integer> searchMessageCount(final Context cx, final String query)
  {
    // Collects the ids of the rooms in the chat list. Hidden rooms are included only while the
    // hidden-chat setting is unlocked.
    final Set<String> roomIds = new java.util.HashSet<>();
    for (ChatRoom room : ChatRoomManager.getInstance().getChatRoomList(cx, null,
            com.ixvinix.talrenor.preference.AppPreferences2.isHiddenChatUnlock()))
    {
      roomIds.add(room.id);
    }
    final Map<String, Integer> counts = new java.util.LinkedHashMap<>();
    // The DAO's counts are kept only for rooms in that list. The LinkedHashMap preserves the order
    // in which the DAO returned them.
    for (Map.Entry<String, Integer> entry : MessageDao.getInstance().getMessagesCountMapByQueryWords(cx, query).entrySet())
    {
      if (roomIds.contains(entry.getKey()))
      {
        counts.put(entry.getKey(), entry.getValue());
      }
    }
    return counts;
  }

  public final void updateFileInfo(final Context cx, final String chatRoomId, final String txId,
                                   final String filePath, final String thumbPath,
                                   final String fileHash, final int length)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return;
    }
    // Loads the message into the cache if it is missing, so the cached media fields match what is
    // written to the database.
    final Message2 cachedMessage = findMessageByTxId(cx, chatRoomId, txId);
    if (cachedMessage != null)
    {
      cachedMessage.mediaField.fileUrl = filePath;
      cachedMessage.mediaField.iconUrl = thumbPath;
      cachedMessage.mediaField.expireTime = fileHash;
      cachedMessage.mediaField.fileSize = length;
    }
    MessageDao.getInstance()
            .updateMessageFileInfo(cx, chatRoomId, txId, filePath, thumbPath, fileHash, length);
  }

  public static void markRead(int count, Message2 message)
  {
    String status = message.status;
    BinaryField binaryField = message.binaryField;
    // Changes only messages whose status is already @read?, and only for a count of zero or more.
    // Any other status leaves the read flag unchanged.
    if ("@read?".equals(status) && count >= 0)
    {
      // A flag such as "Y3" holds count 3. With toCount 5 and count 4, 3 < 5 and 4 >= 3, so the
      // flag is rewritten with 4. A count below the stored one never lowers it.
      if (binaryField.isRead.startsWith("Y") && binaryField.isRead.length() > 1)
      {
        int existingCount = Integer.parseInt(binaryField.isRead.substring(1));
        if (existingCount < message.toCount && count >= existingCount)
        {
          binaryField.isRead = StringHelpers.withPrefix(count, "Y");
        }
      } else if (count > 0)
      {
        binaryField.isRead = StringHelpers.withPrefix(count, "Y");
      } else
      {
        binaryField.isRead = "Y";
      }
    }
  }

  public final void updateErrorStatus(final Context cx, final String chatRoomId, final String txId,
                                      final String status)
  {
    if ((TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId)))
    {
      return;
    }
    final String mErrorCode = "@error?".equals(status) ? "null" : null;
    // Cache, database and room are updated only when the message can be found. A txId that is not
    // stored changes nothing.
    Message2 cachedMessage = findMessageByTxId(cx, chatRoomId, txId);
    if (cachedMessage != null)
    {
      cachedMessage.status = status;
      if (!TextUtils.isEmpty(mErrorCode))
      {
        cachedMessage.timeField.sendTime = mErrorCode;
      }
      MessageDao.getInstance().updateMessageStatusAndSendTime(cx, chatRoomId, txId, status, null, mErrorCode);
      ChatRoom room = ChatRoomManager.getInstance().getRoomById(cx, chatRoomId);
      if (room != null)
      {
        // Re-sorts the room's messages before the preview update, because the send time may have
        // changed.
        Collections.sort(room.msgs, room.msgComparator);
        ChatRoomManager.getInstance().updateRoomPreview(cx, room, cachedMessage);
      }
    }
  }

  /**
   * The failed own messages, one per room (the latest failure of each).
   */
  public final List<Message2> getErrorMessagesGroupByChatRoom(final Context cx)
  {
    final List<Message2> messages = new ArrayList<>();
    // In SQLite, bare columns next to MAX(ROWID) come from the row with the highest rowid. Each
    // room therefore yields the txId of its most recently inserted failed own message.
    final String sql = "SELECT TXID, CHATROOM_ID, MAX(ROWID) FROM " + MessageTable.getTableName()
        + " WHERE STATUS=? AND IS_LOCAL='Y' GROUP BY CHATROOM_ID";
    try (Cursor cursor = MessagePlusMainDaoHelper.getInstance(cx).getReadableDatabase()
        .rawQuery(sql, new String[]{"@error?"}))
    {
      while (cursor.moveToNext())
      {
        // Column 1 is the room id and column 0 the txId. Each row is resolved through the cache,
        // and rows that cannot be found are skipped.
        final Message2 message = findMessageByTxId(cx, cursor.getString(1), cursor.getString(0));
        if (message != null)
        {
          messages.add(message);
        }
      }
    } catch (Exception e)
    {
    }
    return messages;
  }

  /**
   * Deletes the messages whose chat room no longer exists.
   */
  public final int deleteOrphanMessages(final Context cx)
  {
    try
    {
      // Returns the number of rows deleted. Cached entries for those rooms are left in place.
      return MessagePlusMainDaoHelper.getInstance(cx).getWritableDatabase().delete(MessageTable.getTableName(),
          "CHATROOM_ID NOT IN (SELECT " + ChatRoomTable.ID + " FROM " + ChatRoomTable.getTableName() + ")", null);
    } catch (Exception e)
    {
      return 0;
    }
  }

  /**
   * The unread received messages' txIds of each room, oldest first.
   */
  public final Map<String, List<String>> getUnReadMessageTxIdsGroupByChatRoom(final Context cx)
  {
    final Map<String, List<String>> map = new LinkedHashMap<>();
    // Ordering by SEND_TIME keeps each room's txIds oldest first. The LinkedHashMap lists rooms in
    // the order of their oldest unread message.
    final String sql = "SELECT CHATROOM_ID, TXID FROM " + MessageTable.getTableName()
        + " WHERE IS_LOCAL='N' AND IS_READ='N' ORDER BY SEND_TIME";
    try (Cursor cursor = MessagePlusMainDaoHelper.getInstance(cx).getReadableDatabase().rawQuery(sql, null))
    {
      while (cursor.moveToNext())
      {
        // Creates a room's list the first time the room appears, then appends each following txId
        // to it.
        List<String> txIds = map.get(cursor.getString(0));
        if (txIds == null)
        {
          txIds = new ArrayList<>();
          map.put(cursor.getString(0), txIds);
        }
        txIds.add(cursor.getString(1));
      }
    } catch (Exception e)
    {
    }
    return map;
  }

  /**
   * How many unread received messages of each room tag this user.
   */
  public final Map<String, Integer> getUnReadTagMeCountGroupByChatRoom(final Context cx)
  {
    final Map<String, Integer> map = new LinkedHashMap<>();
    final String sql = "SELECT CHATROOM_ID, TAG_MAP FROM " + MessageTable.getTableName()
        + " WHERE IS_LOCAL='N' AND IS_READ='N' AND TAG_MAP IS NOT NULL AND TAG_MAP != ''";
    try (Cursor cursor = MessagePlusMainDaoHelper.getInstance(cx).getReadableDatabase().rawQuery(sql, null))
    {
      while (cursor.moveToNext())
      {
        // Rows whose room id matches no ChatRoom are not counted. A room with no matching rows has
        // no entry, not a zero.
        final ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomById(cx, cursor.getString(0));
        if (chatRoom != null && ChatRoomAdsManager.isAdsChatRoom(cursor.getString(1), chatRoom.groupId))
        {
          final Integer count = map.get(chatRoom.id);
          // The count starts at 1 on a room's first matching row and then goes up by one for each
          // further row.
          map.put(chatRoom.id, count == null ? 1 : count + 1);
        }
      }
    } catch (Exception e)
    {
    }
    return map;
  }

  /**
   * Marks every stored copy of txId (one per room the message went to) sent at sendTime.
   */
  public final void updateMultipleMessages(final Context cx, final String txId, final String sendTime)
  {
    // getMessagesByTxId returns every stored copy across rooms. Each copy whose room still exists
    // is marked sent.
    for (Message2 message : getMessagesByTxId(cx, txId))
    {
      final ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomById(cx, message.chatRoomId);
      if (chatRoom != null)
      {
        markSent(cx, chatRoom, txId, sendTime);
      }
    }
  }

  /**
   * The room's first message on the day of sendTime (epoch milliseconds, or a "yyyyMMdd" day),
   * or null when it has none from that day on.
   */
  /** The call records (messages of the given type, e.g. VoipMessageDAO.USER_PHONE) sent up to dbTime, newest first. */
  public final List<Message2> retrieveVoipRecords(final Context cx, final String type, final String dbTime)
  {
    // Passes the type and time straight to the DAO. The records are not cached.
    return MessageDao.getInstance().getMessagesByTypeBefore(cx, type, dbTime);
  }

  public final Message2 findFirstMessageOfDay(final Context cx, final String chatRoomId,
                                             final String sendTime)
  {
    try
    {
      final java.util.Calendar day = java.util.Calendar.getInstance();
      // An eight-character value is read as a yyyyMMdd day. Any other length is parsed as epoch
      // milliseconds.
      if (sendTime.length() == 8)
      {
        day.setTime(new SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(sendTime));
      } else
      {
        day.setTimeInMillis(Long.parseLong(sendTime));
      }
      // Sets the time to midnight in the device's default time zone, so the query starts at the
      // beginning of that day.
      day.set(java.util.Calendar.HOUR_OF_DAY, 0);
      day.set(java.util.Calendar.MINUTE, 0);
      day.set(java.util.Calendar.SECOND, 0);
      day.set(java.util.Calendar.MILLISECOND, 0);
      return MessageDao.getInstance().getFirstMessageByChatRoomAndSendTime(cx, chatRoomId,
          String.valueOf(day.getTimeInMillis()));
    } catch (Exception e)
    {
      return null;
    }
  }

  /**
   * How many messages of the other rooms are still unread: the chat tab's total less the room's own.
   */
  public final int getUnreadCount(final Context cx, final ChatRoom chatRoom)
  {
    // Subtracts this room's badge from the chat tab's total. With a total of 10 and a room badge
    // of 3, the result is 7.
    return chatRoom == null ? 0 : ChatBadgeCountUtils.getChatRoomUnReadCount() - ChatBadgeCountUtils.getBadgeCount(chatRoom.id);
  }

  /**
   * Writes the room's messages to a text file and returns its path.
   */
  public final String backupMessages(final Context cx, final ChatRoom chatRoom)
  {
    return ChatRoomBackupWriter.write(cx, chatRoom);
  }

  /**
   * Deletes all messages of the room.
   */
  public final void clearMessages(final Context cx, final ChatRoom chatRoom)
  {
    // Same as deleteChatRoomMessages, but the deleted-row count is discarded.
    deleteChatRoomMessages(cx, chatRoom);
  }

  public final void updateToIdAndCount(final Context cx, final String chatRoomId, final String txId,
                                       final String toId,
                                       final int toCount)
  {
    if (TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(txId))
    {
      return;
    }
    // Only a message that is already cached is updated in memory. toId is kept in its clientKey
    // field.
    Message2 cachedMessage = findCachedMessage(chatRoomId, txId);
    if (cachedMessage != null)
    {
      cachedMessage.clientKey = toId;
      cachedMessage.toCount = toCount;
    }

    MessageDao.getInstance().updateMessageToIdAndToCount(cx, chatRoomId, txId, toId, toCount);
  }

  public final void updateTranslateMessageToText(final Context cx, final ChatRoom chatRoom,
                                                 final String txId,
                                                 final String toText)
  {
    if (chatRoom == null || TextUtils.isEmpty(txId))
    {
      return;
    }
    String chatRoomId = chatRoom.id;
    // The cache and the preview are updated only when the database changed a row. An empty toText
    // is stored in the database but leaves the cached text unchanged.
    if (MessageDao.getInstance()
        .updateMessageTextAndSendTime(cx, chatRoomId, txId, toText, null) > 0)
    {
      Message2 message = findCachedMessage(chatRoom.id, txId);
      if (message != null)
      {
        if (!TextUtils.isEmpty(toText))
        {
          message.text = toText;
        }
        if (!TextUtils.isEmpty(null))
        {
          message.timeField.sendTime = null;
        }
        ChatRoomManager.getInstance().updateRoomPreview(cx, chatRoom, message);
      }
    }
  }

  public final Message2 getCachedMessage(String chatRoomId, String txId)
  {
    // Builds the room-txId key that every cache method here uses.
    String key = StringHelpers.concat(chatRoomId, "-", txId);
    return (Message2) messageCache.get(key);
  }

  public final void removeCachedMessage(String chatRoomId, String txId)
  {
    messageCache.remove(StringHelpers.concat(chatRoomId, "-", txId));
  }

  public final void removeCachedRoom(final String chatRoomId)
  {
    final String prefix = StringHelpers.concat(chatRoomId, "-");
    final ConcurrentHashMap map = messageCache;
    // ConcurrentHashMap iterators are weakly consistent, so entries can be removed during the loop
    // without an exception.
    for (Map.Entry<String, Message2> entry : (Set<Map.Entry<String, Message2>>) map.entrySet())
    {
      if (entry.getKey().startsWith(prefix))
      {
        map.remove(entry.getKey());
      }
    }
  }

  public final void cacheMessage(String chatRoomId, String txId, Message2 message)
  {
    String key = StringHelpers.concat(chatRoomId, "-", txId);
    String checkKey = chatRoomId + "-" + txId;
    // The message is stored only when the key is absent, so the first cached Message2 object is
    // kept. In-place updates elsewhere depend on there being only one object per key.
    if (!messageCache.containsKey(checkKey))
    {
      messageCache.put(key, message);
    }
  }

  public final LinkedList<Message2> getMessagesByTxId(final Context cx, final String txId)
  {
    if (TextUtils.isEmpty(txId))
    {
      return null;
    }
    // The count of stored rows across all rooms shows whether the cache already holds every copy
    // of the txId.
    final int messageCountInTable = MessageDao.getInstance().getMessageCountByTxId(cx, txId);
    final LinkedList<Message2> messages = getCachedMessagesByTxId(txId);
    // When the cache has at least one copy and as many copies as the table, it is returned without
    // a query. For example, 3 stored rows and 2 cached copies cause a reload.
    if (messages.size() > 0 && messages.size() == messageCountInTable)
    {
      return messages;
    }
    final List<Message2> messagesInTable = MessageDao.getInstance()
            .getMultipleMessageByTxId(cx, txId);
    if (messagesInTable != null)
    {
      for (Message2 message : messagesInTable)
      {
        // cacheMessage skips copies already cached. Only the missing rooms are added, and existing
        // objects are kept.
        cacheMessage(message.chatRoomId, txId, message);
      }
    }
    final LinkedList<Message2> result = getCachedMessagesByTxId(txId);
    return result;
  }

  public final LinkedList<Message2> getCachedMessagesByTxId(String msgId)
  {
    LinkedList<Message2> list = new LinkedList<>();

    // Scans every cached entry, so the cost grows with the size of the whole cache, not the number
    // of matches.
    for (Map.Entry<String, Message2> entry
        : (Set<Map.Entry<String, Message2>>) messageCache.entrySet())
    {
      Message2 message = entry.getValue();
      if (message.txId.equals(msgId))
      {
        list.add(message);
      }
    }
    return list;
  }
}
