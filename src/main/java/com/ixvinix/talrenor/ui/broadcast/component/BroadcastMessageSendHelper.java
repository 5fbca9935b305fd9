/*
 * Sends one message to many recipients at once. Each multipleSend method first calls
 * collectRecipients, which turns the selected MemberInfoParcelable list into chat rooms plus a
 * comma-joined room id string and a "+"-joined name string. It then inserts a local copy of the
 * message into each room through MessageManager and finally makes one outgoing call covering all
 * rooms, through FileUtils or, for locations, a FileSendTask. The per-room copies of one send
 * share a single client message id, except for photos, which get one id per image. Failures are
 * caught per room so one room does not stop the rest.
 */
package com.ixvinix.talrenor.ui.broadcast.component;

import callbacks.PermissionRequester;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;

import app.chat.BinaryField;
import app.chat.CelebrityField;
import app.chat.ChatRoom;
import app.chat.MessageAttachment;
import app.chat.Member;
import app.chat.RoomFlagUpdate;
import util.ListUtils;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.account.MessageManager;
import app.chat.image.FileSendTask;

import files.FileUtils;

import app.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 這支class
 * 負責"群發"發送行為。
 */
public class BroadcastMessageSendHelper {

    /**
     * Fills chatRoomList with the room of each known member whose room has a user id, and returns
     * {room ids joined by ",", member display keys joined by "+"}. A member whose room is null or
     * lacks a user id still appears in the names, so the two strings can differ in count. Every
     * element of toList must be a MemberInfoParcelable or the cast throws. An empty list gives two
     * empty strings.
     */
    public static String[] collectRecipients(Context context, ArrayList<Parcelable> toList, LinkedList<ChatRoom> chatRoomList) {
        StringBuilder rooms = new StringBuilder("");
        StringBuilder roomIds = new StringBuilder("");
        for (int i = 0; i < toList.size(); i++) {
            MemberInfoParcelable info = (MemberInfoParcelable) toList.get(i);
            Member member = MemberManager.getInstance().getMemberByUserId2(context, info.userId);
            if (member != null) {
                // Separators go only between appended members, so with A, B and an unknown C the
                // result is "A+B".
                if (rooms.length() > 0) {
                    rooms.append("+");
                }
                rooms.append(member.toDisplayKey());
                // The room is looked up or created by the member's user id, with null as the third
                // argument.
                ChatRoom room = ChatRoomManager.getInstance().findOrCreateRoom(context, member.userId, null);
                if (room == null) {
                } else {
                    if (room.hasUserId()) {
                        chatRoomList.add(room);
                        roomIds.append(room.id).append(",");
                    }
                }
            }
        }
        // 去掉最後一個逗號
        StringBuilder tempSted = new StringBuilder(roomIds);
        // Drops the trailing comma, so "r1,r2," becomes "r1,r2". With no rooms the empty builder
        // is kept as is, so subSequence is never called with an end of -1.
        if (roomIds.length() > 0) {
            tempSted = new StringBuilder(roomIds.subSequence(0, roomIds.length() - 1));
        }
        return new String[]{tempSted.toString(), rooms.toString()};
    }

    /**
     * Returns null without sending when msg or the sticker package name is blank. Otherwise it
     * returns every targeted room, including rooms whose local insert failed.
     */
    public static List<ChatRoom> multipleSendStickerPromote(Context context, ArrayList<Parcelable> toList, String msg, String stickPkgId, String stickPkgName) {
        if (AppUtils.isBlank(msg)) {
            return null;
        }
        if (AppUtils.isBlank(stickPkgName)) {
            return null;
        }
        LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
        String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
        String roomIds = multipleSendData[0];
        String roomNames = multipleSendData[1];

        // One id is shared by every room's local copy and by the final outgoing call.
        String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);

        for (int i = 0; i < chatRoomList.size(); i++) {
            ChatRoom room = chatRoomList.get(i);
            // The member is looked up again by the room's user id. If it is null, toDisplayKey
            // throws, the catch below swallows the exception, and that room gets no local copy.
            Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
            try {
                String messageId = ListUtils.generateMessageId();

                String fromId = member.toDisplayKey();

                String message = msg;


                int memberCount = room.getMemberCount();
                String sortingIndex = null;


                // The sixth flag is true here and in multipleSendSticker, and false in the plain
                // chat, image, audio, location and letter sends.
                BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", true, "N", false, false);
                RoomFlagUpdate senderInfo = buildSenderInfo();
                MessageAttachment fileInfo = buildFileInfo(0,null);
                CelebrityField celebrityField = new CelebrityField(null, null, null, null);

                MessageManager.getInstance().insertMessage(context,
                        clientMsgId, "@chat?", "@chat?", messageId, fromId, message,
                        memberCount,
                        sortingIndex, room,
                        null, stickPkgId, stickPkgName, null, null, null,
                        binaryField, senderInfo, fileInfo, celebrityField);
            } catch (Exception e) {
            }
        }
        // One outgoing text call for all rooms, with the fourth argument true and the sticker
        // package id and name attached.
        FileUtils.sendBroadcastText(context, roomNames, roomIds, true, null, msg, clientMsgId, stickPkgId, stickPkgName);
        return chatRoomList;
    }

    /**
     * Returns at once on a null or empty message. The whole body is inside the try, so a failure
     * while collecting recipients also ends the send silently.
     */
    public static void multipleSendChat(Context context, ArrayList<Parcelable> toList, String msg) {
        try {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
            String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
            String roomIds = multipleSendData[0];
            String roomNames = multipleSendData[1];

            String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
            for (int i = 0; i < chatRoomList.size(); i++) {
                ChatRoom room = chatRoomList.get(i);
                Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
                sendChatMessage(context, room, member, clientMsgId, msg);
            }
            // Unlike the sticker sends, this passes false and no package id or name.
            FileUtils.sendBroadcastText(context, roomNames, roomIds, false, null, msg, clientMsgId, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Inserts one local text copy into room under the shared clientMsgId, with a freshly generated
     * messageId. A null member or room makes the insert fail inside the try, so nothing is stored
     * for that room.
     */
    public static void sendChatMessage(Context context, ChatRoom room, Member member, String clientMsgId, String msg) {
        try {
            String messageId = ListUtils.generateMessageId();

            String fromId = member.toDisplayKey();

            String message = msg;


            int memberCount = room.getMemberCount();
            String sortingIndex = null;


            BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", false, "N", false, false);
            RoomFlagUpdate senderInfo = buildSenderInfo();
            MessageAttachment fileInfo = buildFileInfo(0,null);
            CelebrityField celebrityField = new CelebrityField(null, null, null, null);

            MessageManager.getInstance().insertMessage(context,
                    clientMsgId, "@chat?", "@chat?", messageId, fromId, message,
                    memberCount,
                    sortingIndex, room,
                    null, null, null, null, null, null,
                    binaryField, senderInfo, fileInfo, celebrityField);
        } catch (Exception e) {
        }
    }

    /**
     * Each image gets its own clientMsgId and its own outgoing call. For example, 2 images sent to
     * 3 rooms give 6 local inserts, 2 ids and 2 outgoing calls. A null or empty image list returns
     * before any recipients are collected.
     */
    public static void multipleSendPhotos(Context context, ArrayList<Parcelable> toList, ArrayList<Uri> imageUris) {
        try {
            if (imageUris == null || imageUris.size() <= 0) {
                return;
            }
            LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
            String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
            String roomIds = multipleSendData[0];
            String roomNames = multipleSendData[1];
            for (int k = 0; k < imageUris.size(); k++) {
                Uri uri = imageUris.get(k);
                String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
                for (int i = 0; i < chatRoomList.size(); i++) {
                    ChatRoom room = chatRoomList.get(i);
                    Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);

                    sendImageMessage(context, room, member, clientMsgId, uri);
                }
                // "N" sits in the slot where multipleSendLetter passes its url.
                FileUtils.sendBroadcastImage(context, roomNames, roomIds, uri, null, clientMsgId, "N", null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null uri is ignored. The file name resolved from the uri goes into the attachment's name
     * slot, and the uri's size is cast to int.
     */
    public static void sendImageMessage(Context context, ChatRoom room, Member member, String clientMsgId, Uri imageUri) {
        if (null == imageUri) {
            return;
        }
        try {
            String messageId = ListUtils.generateMessageId();

            String fromId = member.toDisplayKey();

            String message = "";


            int memberCount = room.getMemberCount();
            String sortingIndex = null;

            String chatType = ListUtils.getFileName(context,imageUri);
            int fileSize = (int) ImageFileUtil.getUriFileSize(context, imageUri);

            BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", false, "N", false, false);
            RoomFlagUpdate senderInfo = buildSenderInfo();
            MessageAttachment fileInfo = buildFileInfo(fileSize,chatType);
            CelebrityField celebrityField = new CelebrityField(null, null, null, null);

            MessageManager.getInstance().insertMessage(context,
                    clientMsgId, "@image?", "@image?", messageId, fromId, message,
                    memberCount,
                    sortingIndex, room,
                    null, null, null, null, null, null,
                    binaryField, senderInfo, fileInfo, celebrityField);
        } catch (Exception e) {
        }
    }

    public static void multipleSendAudio(Context context, ArrayList<Parcelable> toList, String audioFilePath) {
        try {
            // Nothing is sent when the path is empty or no file exists there.
            if (TextUtils.isEmpty(audioFilePath) || !new File(audioFilePath).exists()) {
                return;
            }
            LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
            String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
            String roomIds = multipleSendData[0];
            String roomNames = multipleSendData[1];
            String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
            for (int i = 0; i < chatRoomList.size(); i++) {
                ChatRoom room = chatRoomList.get(i);
                Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
                // The file length is read again for each room and passed as a long.
                sendAudioMessage(context, room, member, clientMsgId, new File(audioFilePath).length());
            }
            FileUtils.sendBroadcastAudio(context, roomNames, roomIds, audioFilePath, null, clientMsgId, null);
        } catch (Exception e) {
        }
    }

    /**
     * fileSize is cast to int for the attachment. Unlike image sends, the attachment's first field
     * receives clientMsgId rather than a file name.
     */
    public static void sendAudioMessage(Context context, ChatRoom room, Member member, String clientMsgId, long fileSize) {
        try {
            String messageId = ListUtils.generateMessageId();

            String fromId = member.toDisplayKey();

            String message = "";


            int memberCount = room.getMemberCount();
            String sortingIndex = null;


            BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", false, "N", false, false);
            RoomFlagUpdate senderInfo = buildSenderInfo();
            MessageAttachment fileInfo = buildFileInfo((int) fileSize,clientMsgId);
            CelebrityField celebrityField = new CelebrityField(null, null, null, null);

            MessageManager.getInstance().insertMessage(context,
                    clientMsgId, "@audio?", "@audio?", messageId, fromId, message,
                    memberCount,
                    sortingIndex, room,
                    null, null, null, null, null, null,
                    binaryField, senderInfo, fileInfo, celebrityField);
        } catch (Exception e) {
        }
    }

    /**
     * The string goes into the first constructor slot of MessageAttachment and the next four slots
     * are null. Callers pass a file name, the client message id (audio), or null with size 0 (text
     * and stickers).
     */
    public static MessageAttachment buildFileInfo(int size,String clientMsgId) {
        return new MessageAttachment(clientMsgId, null, null, null, null, size);
    }

    /**
     * Built anew for every message from the device name, Build.BRAND and the current language
     * code. Its first two fields are null.
     */
    public static RoomFlagUpdate buildSenderInfo() {
        String buildDevice = PermissionRequester.getDeviceName();
        String buildBrand = Build.BRAND;
        String languageCode = AppUtils.getLanguageCode();
        return new RoomFlagUpdate(null, null, languageCode, buildBrand, buildDevice);
    }

    /**
     * The sticker id becomes the message text. There is no blank check, so a null or empty id is
     * still inserted and sent.
     */
    public static void multipleSendSticker(Context context, ArrayList<Parcelable> toList, String stkId) {
        LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
        String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
        String roomIds = multipleSendData[0];
        String roomNames = multipleSendData[1];

        String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
        SimpleDateFormat dateFormat = LogUtil.dateFormat;
        for (int i = 0; i < chatRoomList.size(); i++) {
            ChatRoom room = chatRoomList.get(i);
            Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
            try {
                String messageId = ListUtils.generateMessageId();
                String fromId = member.toDisplayKey();

                String message = stkId;


                int memberCount = room.getMemberCount();
                String sortingIndex = null;


                BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", true, "N", false, false);
                RoomFlagUpdate senderInfo = buildSenderInfo();
                MessageAttachment fileInfo = buildFileInfo(0,null);
                CelebrityField celebrityField = new CelebrityField(null, null, null, null);

                MessageManager.getInstance().insertMessage(context,
                        clientMsgId, "@chat?", "@chat?", messageId, fromId, message,
                        memberCount,
                        sortingIndex, room,
                        null, null, null, null, null, null,
                        binaryField, senderInfo, fileInfo, celebrityField);
            } catch (Exception e) {
                dateFormat = LogUtil.dateFormat;
            }
        }
        // Sends with the fourth argument true but without the package id or name, unlike
        // multipleSendStickerPromote.
        FileUtils.sendBroadcastText(context, roomNames, roomIds, true, null, stkId, clientMsgId, null, null);
    }

    /**
     * The local message text is the URL-decoded url, and the file at path supplies the
     * attachment's size and name. The outgoing request goes through a FileSendTask carrying the
     * path and the original url, not through FileUtils.
     */
    public static void multipleSendLocation(Context context, ArrayList<Parcelable> toList, String path, String url) {
        LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
        String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
        String roomIds = multipleSendData[0];
        String roomNames = multipleSendData[1];

        String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
        SimpleDateFormat dateFormat = LogUtil.dateFormat;
        for (int i = 0; i < chatRoomList.size(); i++) {
            ChatRoom room = chatRoomList.get(i);
            Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
            try {
                String messageId = ListUtils.generateMessageId();

                String fromId = member.toDisplayKey();

                String message = AppUtils.urlDecode(url);


                int memberCount = room.getMemberCount();
                String sortingIndex = null;

                // path is read again for each room. A missing file gives length 0, because
                // File.length returns 0 when the file does not exist.
                File file = new File(path);
                int fileSize = (int) file.length();
                String fileName = file.getName();

                BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", false, "N", false, false);
                RoomFlagUpdate senderInfo = buildSenderInfo();
                MessageAttachment fileInfo = buildFileInfo(fileSize,fileName);
                CelebrityField celebrityField = new CelebrityField(null, null, null, null);

                MessageManager.getInstance().insertMessage(context,
                        clientMsgId, "@location?", "@location?", messageId, fromId, message,
                        memberCount,
                        sortingIndex, room,
                        null, null, null, null, null, null,
                        binaryField, senderInfo, fileInfo, celebrityField);
            } catch (Exception e) {
                dateFormat = LogUtil.dateFormat;
            }
        }
        try {
            app.chat.image.MessageManager fileMessageManager = app.chat.image.MessageManager.getInstance();
            dateFormat = LogUtil.dateFormat;
            // The task is queued with a null first argument. Any exception from creating or
            // queuing it is swallowed.
            fileMessageManager.executeTask(null, new FileSendTask(fileMessageManager, path, roomIds, clientMsgId, context, roomNames, null, url, false, null));
        } catch (Exception e) {
            dateFormat = LogUtil.dateFormat;
        }
    }

    /**
     * Works like a single-image photo send, but url replaces "N" in the seventh BinaryField slot
     * and in the outgoing image call, and the message text is empty. The final sendBroadcastImage
     * call is outside any try, so its exceptions reach the caller.
     */
    public static void multipleSendLetter(Context context, ArrayList<Parcelable> toList, Uri imageUri, String url) {

        LinkedList<ChatRoom> chatRoomList = new LinkedList<>();
        String[] multipleSendData = collectRecipients(context, toList, chatRoomList);
        String roomIds = multipleSendData[0];
        String roomNames = multipleSendData[1];

        String clientMsgId = AppUtils.generateMessageIdOrDefault(3, null);
        for (int i = 0; i < chatRoomList.size(); i++) {
            ChatRoom room = chatRoomList.get(i);
            Member member = MemberManager.getInstance().getMemberByUserId2(context, room.userId);
            try {
                String uid = ListUtils.generateMessageId();

                String fromId = member.toDisplayKey();

                String fileName = "";


                int memberCount = room.getMemberCount();


                String chatType = ListUtils.getFileName(context,imageUri);
                int fileSize = (int) ImageFileUtil.getUriFileSize(context, imageUri);

                BinaryField binaryField = new BinaryField(true, false, "N", "N", "N", false, url, false, false);
                RoomFlagUpdate senderInfo = buildSenderInfo();
                MessageAttachment fileInfo = buildFileInfo(fileSize,chatType);
                CelebrityField celebrityField = new CelebrityField(null, null, null, null);

                MessageManager.getInstance().insertMessage(context,
                        clientMsgId, "@image?", "@image?", uid, fromId, fileName,
                        memberCount,
                        null, room,
                        null, null, null, null, null, null,
                        binaryField, senderInfo, fileInfo, celebrityField);
            } catch (Exception e) {
            }
        }
        FileUtils.sendBroadcastImage(context, roomNames, roomIds, imageUri, null, clientMsgId, url, null);
    }
}
