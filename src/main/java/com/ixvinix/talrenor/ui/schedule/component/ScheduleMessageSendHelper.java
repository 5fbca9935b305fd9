/*
 * Turns one outgoing item (photos, an audio file or text) into scheduled-message rows for every
 * recipient in a parcel list, then records the item locally. The first parcel's type decides the
 * mode. Members get one row each, with one record under the names joined by buildMemberNames,
 * while groups get a row and a record each. Recipients that no longer resolve are skipped. The
 * rows for one item share one generated message id, and every row is written through
 * sendScheduleMessage. The multiple-send methods catch all exceptions and return whatever they had
 * produced by then.
 */
package com.ixvinix.talrenor.ui.schedule.component;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable;

import app.chat.Member;

import util.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

import app.account.GroupManager;
import app.account.MemberManager;
import app.account.ScheduleMessageManager;

import app.chat.image.GroupSendTask;
import app.chat.image.MessageManager;

import files.FileUtils;

public class ScheduleMessageSendHelper {
    /**
     * Stores one scheduled message row; any exception is rethrown unchecked, so callers can tell
     * when the row was not written.
     */
    public static void sendScheduleMessage(Context context, String messageId, String contentType, String userId,
                                           String groupId, String targetName, int messageRole, String toDate,
                                           String errorCode, boolean isPrivateMode, String sendingMessageId, long fileSize) {
        try {
            LogUtil.dateFormat.getClass();
            ScheduleMessageManager.getInstance().getClass();
            // The caller's values pass straight through. The multiple-send methods put their 'any'
            // argument in toDate and chat text in errorCode, which is empty for media.
            // sendingMessageId gets the file name for photos, the message id for audio and null
            // for chat.
            long id = ScheduleMessageDao.getInstance()
                    .createScheduleMessage(context, messageId, contentType, userId, groupId, targetName, messageRole,
                            toDate, errorCode, isPrivateMode, sendingMessageId, fileSize);
            if (id > 0L) {
                new ArrayList();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when there are no URIs; otherwise it returns one generated id per URI, in input
     * order. For example, three URIs sent to two members give three ids, six rows and three local
     * records. An exception, including get(0) on an empty parcel list, ends the loop, and the ids
     * added so far are returned.
     */
    @Nullable
    public static List<String> multipleSendPhotos(Context context, ArrayList<Parcelable> parcels,
                                                  ArrayList<Uri> uriList, String any) {
        ArrayList<String> resultList = new ArrayList<>();
        try {
            LogUtil.dateFormat.getClass();
            if (uriList == null || uriList.size() <= 0) {
                return null;
            } else {
                for (Uri uri : uriList) {
                    // Each URI gets its own id, which is added to the result before any row is
                    // written, so a failure partway still reports it.
                    String messageId = AppUtils.generateMessageIdOrDefault(3, null);
                    // The file name becomes the row's sendingMessageId value and the URI's size
                    // its fileSize.
                    String sendStr = ListUtils.getUriFileName(context, uri);
                    long fileSize = ImageFileUtil.getUriFileSize(context, uri);
                    resultList.add(messageId);
                    // Only the first parcel's type is checked, and the loops cast every parcel to
                    // it. A mixed list therefore throws ClassCastException, which the outer catch
                    // absorbs.
                    if (parcels.get(0) instanceof MemberInfoParcelable) {
                        for (Parcelable parcelable : parcels) {
                            MemberInfoParcelable memberInfo = (MemberInfoParcelable) parcelable;
                            Member member = MemberManager.getInstance().getMemberByUserId2(context, memberInfo.userId);
                            // A member id that no longer resolves is skipped so the remaining
                            // recipients are still sent.
                            if (member == null) continue;
                            sendScheduleMessage(context, messageId, "@image?", member.userId, null,
                                    member.toDisplayKey(), 1, any, "", false, sendStr, fileSize);
                        }
                        // Member sends are recorded once per URI under all resolved names joined
                        // together, while the group branch records once per group.
                        String memberNames = buildMemberNames(context, parcels);
                        LogUtil.dateFormat.getClass();
                        FileUtils.recordImageMessage(context, memberNames, "-1", uri, any,
                                messageId, "N", null);

                    } else if (parcels.get(0) instanceof GroupInfoParcelable) {
                        for (Parcelable parcelable : parcels) {
                            GroupInfoParcelable groupInfo = (GroupInfoParcelable) parcelable;
                            String id = groupInfo.id;
                            // A group that no longer resolves gets neither a row nor a local
                            // record.
                            if (GroupManager.getInstance().getGroup(context, id) == null) continue;
                            sendScheduleMessage(context, messageId, "@image?", null, id, "query/groupid",
                                    0, any, "", false, sendStr, fileSize);
                            LogUtil.dateFormat.getClass();
                            FileUtils.recordImageMessage(context, "query/groupid", "-1", uri, any,
                                    messageId, "N", id);
                        }
                    }
                }
                return resultList;
            }
        } catch (Exception e) {
            return resultList;
        }
    }

    /**
     * Returns null when location is empty or the file is missing. Otherwise it returns one id
     * shared by every recipient's row, even when an exception stops the loop partway.
     */
    @Nullable
    public static String multipleSendAudio(Context context, ArrayList<Parcelable> parcels,
                                           String location, String any) {
        String messageId = null;
        try {
            LogUtil.dateFormat.getClass();
            if (TextUtils.isEmpty(location) || !new File(location).exists()) {
                return messageId;
            } else {
                messageId = AppUtils.generateMessageIdOrDefault(3, null);
                File file = new File(location);
                if (parcels.get(0) instanceof MemberInfoParcelable) {
                    for (Parcelable parcelable : parcels) {
                        MemberInfoParcelable memberInfo = (MemberInfoParcelable) parcelable;
                        Member member = MemberManager.getInstance().getMemberByUserId2(context, memberInfo.userId);
                        if (member == null) continue;
                        // For audio the message id also serves as sendingMessageId, and the file's
                        // current length is stored as the size.
                        sendScheduleMessage(context, messageId, "@audio?", member.userId, null,
                                member.toDisplayKey(), 1, any, "", false, messageId, file.length());
                    }
                    String memberNames = buildMemberNames(context, parcels);
                    LogUtil.dateFormat.getClass();
                    FileUtils.recordAudioMessage(context, memberNames, "-1", location, any,
                            messageId, null);
                    return messageId;

                } else if (parcels.get(0) instanceof GroupInfoParcelable) {
                    for (Parcelable parcelable : parcels) {
                        GroupInfoParcelable groupInfo = (GroupInfoParcelable) parcelable;
                        String id = groupInfo.id;
                        if (GroupManager.getInstance().getGroup(context, id) == null) continue;
                        sendScheduleMessage(context, messageId, "@audio?", null, id, "query/groupid",
                                0, any, "", false, messageId, file.length());
                        LogUtil.dateFormat.getClass();
                        FileUtils.recordAudioMessage(context, "query/groupid", "-1",
                                location, any, messageId, id);
                    }
                }
                // Reached after the group loop, or with no rows written when the first parcel is
                // neither type; the id is returned in both cases.
                return messageId;
            }
        } catch (Exception e) {
            return messageId;
        }
    }

    /**
     * Returns null for empty text; otherwise it returns one id shared by all rows. The text is
     * stored in the errorCode column, isPrivateMode passes through, and no file name or size is
     * stored.
     */
    @androidx.annotation.Nullable
    public static String multipleSendChat(Context context, ArrayList<Parcelable> parcels,
                                          String any, String text, boolean isPrivateMode) {
        String messageId = null;
        try {
            LogUtil.dateFormat.getClass();
            if (TextUtils.isEmpty(text)) {
                return null;
            } else {
                messageId = AppUtils.generateMessageIdOrDefault(3, null);
                if (parcels.get(0) instanceof MemberInfoParcelable) {
                    for (Parcelable parcelable : parcels) {
                        MemberInfoParcelable memberInfo = (MemberInfoParcelable) parcelable;
                        Member member = MemberManager.getInstance().getMemberByUserId2(context, memberInfo.userId);
                        if (member == null) continue;
                        sendScheduleMessage(context, messageId, "@chat?", member.userId, null,
                                member.toDisplayKey(), 1, any, text, isPrivateMode, (String) null, 0L);
                    }
                    String memberNames = buildMemberNames(context, parcels);
                    LogUtil.dateFormat.getClass();
                    FileUtils.recordChatMessage(context, memberNames, "-1", isPrivateMode, any,
                            text, messageId, null, null);
                    return messageId;

                } else if (parcels.get(0) instanceof GroupInfoParcelable) {
                    for (Parcelable parcelable : parcels) {
                        GroupInfoParcelable groupInfo = (GroupInfoParcelable) parcelable;
                        String id = groupInfo.id;
                        if (GroupManager.getInstance().getGroup(context, id) == null) continue;
                        // Group rows use the "@gchat?" content type, while member rows use
                        // "@chat?".
                        sendScheduleMessage(context, messageId, "@gchat?", null, id, "query/groupid",
                                0, any, text, isPrivateMode, (String) null, 0L);

                        // Each group's send task starts right after its row is written. The inner
                        // try keeps one failed task from stopping the remaining groups.
                        try {
                            LogUtil.dateFormat.getClass();
                            MessageManager manager = MessageManager.getInstance();
                            manager.executeTask(null, new GroupSendTask(manager, messageId, context, null,
                                    "query/groupid", text, null, any, isPrivateMode, null, false, id));
                        } catch (Exception e) {
                            LogUtil.dateFormat.getClass();
                        }
                    }
                }
                return messageId;
            }
        } catch (Exception e) {
            LogUtil.dateFormat.getClass();
            return messageId;
        }
    }

    /**
     * Joins display keys with "+"; an unresolved member is skipped.
     */
    public static String buildMemberNames(Context context, ArrayList parcels) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parcels.size(); i++) {
            // Every element is cast to MemberInfoParcelable, so only member lists may be passed.
            // For example, members resolving to A and B with an unresolved one between them give
            // "A+B", because the separator goes only before a later name.
            MemberInfoParcelable memberInfoParcelable = (MemberInfoParcelable) parcels.get(i);
            Member member = MemberManager.getInstance().getMemberByUserId2(context, memberInfoParcelable.userId);
            if (member != null) {
                if (sb.length() > 0)
                    sb.append("+");
                sb.append(member.toDisplayKey());
            }
        }
        return sb.toString();
    }
}
