/*
 * Processes group-related TcpObject messages, picking a branch by chatType. A leader change
 * updates the group owner, rewrites the message text and sends a local broadcast. An auth message
 * has its text rebuilt. An invite packs its fields into a JSON text, then either creates the group
 * or resets its stored status. After the branches, an invite with sceneId "1" also sets the group
 * status to "1" and clears a dismissed-room last message. handle returns true only in that invite
 * case, so the other branches report false even after changing the message.
 */
package app.handler;

import android.content.Context;
import android.content.Intent;
import app.util.StringHelpers;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrenor.R;
import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.image.TcpObject;
import app.util.AppUtils;


import org.json.JSONObject;

public class GroupActionHandler implements TcpObjectHandler {

  @Override
  public boolean handle(Context context, TcpObject tcpObject) {
    if ("@gchange?".equals(tcpObject.chatType)) {
      StringBuilder notifyBuilder = new StringBuilder();
      // Any exception inside this branch ends it silently with the changes made so far, and the
      // code after the branches still runs.
      try {
        String groupId = tcpObject.groupId;
        String leaderId = tcpObject.groupLeader;
        String leaderDisplayName = tcpObject.hostName;
        // All three checks must pass or the message is left unchanged: a nonempty group id, a
        // group that already exists locally, and a nonempty leader id.
        if (!TextUtils.isEmpty(groupId) && GroupManager.getInstance().isGroupExists2(context, groupId) && !TextUtils.isEmpty(leaderId)) {
          LogUtil.log("GroupActionTcpObjectHandler", "group change leader :" + leaderId);
          GroupManager.getInstance().changeGroupOwner(context, leaderId, groupId);

          GroupObject group = GroupManager.getInstance().getGroup(context, groupId);
          Member friend = MemberManager.getInstance().getMemberByUserId2(context, leaderId);
          // Enterprise groups show the member's name for that group's enterprise account, and an
          // unknown member leaves friendName null.
          String friendName = friend != null ?
              (group != null && group.isEnterprise() ?
                  friend.getDisplayNameFor(group.getEnterpriseAccount()) :
                  friend.getDisplayName()) : null;
          // Fall back to the name sent with the message.
          String shownName = !TextUtils.isEmpty(friendName) ? friendName : leaderDisplayName;

          // The readable notice is followed by the "@gchange?" marker and the leader id, so both
          // stay in the rewritten text.
          tcpObject.text = notifyBuilder.append(String.format(context.getString(R.string.group_leader_change_to), shownName)).append("@gchange?").append(leaderId).toString();

          // The broadcast is limited to this app's package and carries type 100 plus the group id
          // for receivers of this action.
          Intent leaderChangeIntent = new Intent("group_leader_change_inter_filter");
          leaderChangeIntent.setPackage(context.getPackageName());
          leaderChangeIntent.putExtra("type", 100);
          leaderChangeIntent.putExtra("group_id", groupId);
          LocalBroadcastManager.getInstance(context).sendBroadcast(leaderChangeIntent);
        }
      } catch (Exception ex) {
      }
    } else if ("@gauth?".equals(tcpObject.chatType)) {
      String messageCommand = tcpObject.command;
      StringBuilder textBuilder = new StringBuilder().append(tcpObject.text);
      tcpObject.text = StringHelpers.appendAndBuild(tcpObject.chatType, messageCommand, textBuilder);
    } else if ("@ginvite?".equals(tcpObject.chatType)) {
      try {
        String groupId = tcpObject.groupId;
        String groupName = tcpObject.groupName;
        // Invite data arrives in reused TcpObject fields: the icon in attachType, the member count
        // in groupMemberNum, and two extra create arguments in bannerText and moodText.
        String iconUrl = tcpObject.attachType;
        String memberCount = tcpObject.groupMemberNum;
        String placeId = tcpObject.bannerText;
        String linkUrl = tcpObject.moodText;

        JSONObject headerJson = new JSONObject();
        headerJson.put("GROUP_ID", groupId);
        headerJson.put("GROUP_NAME", groupName);
        headerJson.put("ICON_URL", iconUrl);
        headerJson.put("GROUP_NUMBER", memberCount);
        headerJson.put("DISPLAY_TEXT", tcpObject.text);

        // The text is replaced before any lookup, so a later exception still leaves the JSON text
        // in place.
        tcpObject.text = headerJson.toString();
        boolean isExist = GroupManager.getInstance().isGroupExists2(context, groupId);

        if (isExist) {
          GroupObject group = GroupManager.getInstance().getGroup(context, groupId);
          if (group != null) {
            // A status other than "1" is reset to "0" and saved with a reload, while a status
            // already "1" is left alone and triggers no reload.
            if (!group.getGroupStatus().equals("1")) {
              group.setGroupStatus("0");
              GroupManager.getInstance().saveGroup(context, group);

              ReloadFriendTrigger.trigger(MPlusApplication.appScope);
            }
          } else {
            // A group that exists but cannot be loaded only triggers a friend reload.
            ReloadFriendTrigger.trigger(MPlusApplication.appScope);
          }
        } else {
          String enterpriseAccount = tcpObject.freeSwitch;
          // A non-blank enterprise account makes the new group type "2", otherwise it stays "1".
          String group_type = "1";
          if (!AppUtils.isBlank(enterpriseAccount)) {
            group_type = "2";
          }
          // memberCount goes through Integer.parseInt, so a missing or non-numeric count throws
          // and the group is not created.
          GroupManager.getInstance().createGroup2(context, groupId, groupName, group_type, iconUrl, "0", placeId, linkUrl,
              Integer.parseInt(memberCount), enterpriseAccount, false, false, true);

          ReloadFriendTrigger.trigger(MPlusApplication.appScope);
        }
      } catch (Exception ex) {
      }
    }

    String messageScene = tcpObject.sceneId;
    // This block runs after every branch but acts only on invites with sceneId "1". It follows the
    // invite branch, so a group just set to "0", or created with "0", ends at "1" if getGroup
    // finds it.
    if ("@ginvite?".equals(tcpObject.chatType) && "1".equals(messageScene)) {
      String groupId = tcpObject.groupId;
      GroupObject group = GroupManager.getInstance().getGroup(context, groupId);
      if (group != null && !"1".equals(group.getGroupStatus())) {
        group.setGroupStatus("1");
        GroupManager.getInstance().saveGroup(context, group);
      }
      // The group id serves as the room's user id here, and a room whose last message is the
      // dismiss marker has it cleared.
      ChatRoom room = ChatRoomManager.getInstance().getRoomByUserId(context, groupId);
      if (room != null && "group_dismiss_last_msg".equals(room.lastMsgStr)) {
        ChatRoomManager.getInstance().updateLastMessageByRoomId(context, room.id, null, null);
      }
      return true;
    }
    return false;
  }

}
