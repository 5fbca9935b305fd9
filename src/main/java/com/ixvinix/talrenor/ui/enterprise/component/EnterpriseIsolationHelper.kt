/*
 * Applies and lifts enterprise isolation on local data. Entering removes chat rooms, friends and
 * blocked members not tied to the given enterprise account, then sets each remaining friend's type
 * to 0. Exiting deletes loaded friends except live celebrities of type "D". Both entry points show
 * the optional progress view, do the work on the IO dispatcher, then hide the view and call
 * updateUI.
 */
package com.ixvinix.talrenor.ui.enterprise.component

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.chat.Member
import app.util.AppUtils

object EnterpriseIsolationHelper {
	/**
	 * 檢查是否為可刪除的好友
	 * 條件：(1)非 isoUserId, (2)非99999999, (3)非粉絲專用帳號
	 * @param member Member
	 * @param isoUserId 企業帳號
	 * @return Boolean
	 */
	private fun isDeletableFriend(member: Member?, isoUserId: String): Boolean {
		if (member != null) {
			val memberUserId = member.userId
			if (isoUserId != memberUserId && "99999999" != memberUserId) {
				// 避免刪除粉絲專用帳號
				return member.findFans(isoUserId) == null
			}
		}
		return false
	}

	/**
	 * Each kept friend is first removed on the server with the id list "userId,-1" and then
	 * deleted locally. An exception at any step ends the whole loop, so later friends stay in
	 * place.
	 */
	internal fun deleteAllFriend(context: Context) {
		try {
			MemberManager.getInstance().loadFriends(context)
					.filterNot { member -> member.hasLiveCelebrity() && member.celebrityInfo?.celebrityType == "D" }
					.forEach { member ->
						UserInfoApiProcessor.removeFriendsByUserIds(context, "${member.userId},-1")
						MemberManager.getInstance().deleteMember(context, member.userId)
					}
		} catch (e: Exception) {
			// 刪除失敗時略過
		}
	}

	internal fun showAlertDialog(context: Context, message: String) {
		val builder = AlertDialog.Builder(context)
		builder.setCancelable(false)
		builder.setTitle(R.string.app_name)
		builder.setMessage(message)
		builder.setPositiveButton(R.string.confirm, null)
		builder.show()
	}

	/**
	 * As in deleteAllFriend, one exception stops the loop for all remaining friends.
	 */
	private fun updateAllFriendTypeAsNotContact(context: Context) {
		try {
			for (member in MemberManager.getInstance().loadFriends(context)) {
				MemberManager.getInstance().updateFriendType(context, 0, member.userId)
			}
		} catch (e: Exception) {
			// 更新失敗時略過
		}
	}

	/**
	 * Broadcasts friends event code 102 and triggers a friend reload on the application scope. It
	 * reloads the activity's content only when the activity is a MessagePlus.
	 */
	internal fun updateUI(activity: ComponentActivity) {
		AppUtils.broadcastFriendsEvent(activity, null, 102, 0, true)
		ReloadFriendTrigger.trigger(MPlusApplication.appScope)
		if (activity is MessagePlus) {
			activity.reloadContent()
		}
	}

	fun deleteNotSameEnterpriseMemberAndChatRoom(context: Context, isoUserId: String, isNeedCallApi: Boolean, isIncludeCelebrity: Boolean) {
		// Rooms fall into three cases: rooms with a single userId, non-trial rooms listing member
		// ids, and trial rooms, which are judged by their group instead of their members.
		ChatRoomManager.getInstance().getAllChatRoomsListLite(context).forEach {
			if (it.hasUserId()) {
				val userId = it.userId
				val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
				if (member != null) {
					// 非同一企業的好友，(1)非 isoUserId 和 (2)非99999999 和 (3)非粉絲專用帳號
					if (isDeletableFriend(member, isoUserId)) {
						// With isIncludeCelebrity false, a room whose user id matches the
						// celebrity prefix is kept even when its member is deletable.
						if (isIncludeCelebrity || !Member.matchesCelebrityPrefix(member.userId)) {
							ChatRoomManager.getInstance().deleteRoomById(context, it.id)
						}
					}
				}
			} else if (!it.isTrialRoom) {
				val members = it.memberUserIds
				if (members.isNotEmpty()) {
					for (userId in members) {
						val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
						// 非同一企業的好友，(1)非 isoUserId 和 (2)非99999999 和 (3)非粉絲專用帳號
						if (isDeletableFriend(member, isoUserId)) {
							ChatRoomManager.getInstance().deleteRoomById(context, it.id)
							// One deletable member is enough to drop the room, and break avoids
							// deleting it again for later members.
							break
						}
					}
				}
			} else if (it.isTrialRoom) {
				// 檢查群組，若群組企業帳號與自己的企業帳號不同，則退出群組並刪除群組
				val group = GroupManager.getInstance().getGroup(context, it.groupId)
				if (group != null) {
					if (group.enterpriseAccount == null || isoUserId != group.enterpriseAccount) {
						// 如果我是群組擁有者，更新群組狀態，否則退出群組
						val myUserId = AppPreferences2.getUserId()
						if (myUserId == group.groupUserId) {
							GroupManager.getInstance().updateGroupStatus(context, group.groupId, "4", true)
						} else {
							GroupManager.getInstance().leaveGroup(context, group.groupId, true)
						}
						ChatRoomManager.getInstance().deleteRoomById(context, it.id)
					}
				}
			}
		}

		// A null enterpriseAccount also differs from isoUserId, so such friends and blocked
		// members are removed too. Fans are kept unless isIncludeCelebrity is true. Friends are
		// unlinked on the server only when isNeedCallApi is set, and live celebrities go through
		// removeAccount instead of deleteMember. Blocked members are deleted locally only.
		MemberManager.getInstance().loadFriends(context).asSequence()
				.filter { member -> member.enterpriseAccount != isoUserId }
				.filter { member -> (isIncludeCelebrity || !member.isFans) }
				.forEach { member ->
					val userId = member.userId
					if (isNeedCallApi) {
						UserInfoApiProcessor.removeFriendsByUserIds(context, "$userId,-1")
					}
					if (member.hasLiveCelebrity()) {
						AccountManager2.getInstance().removeAccount(context, userId)
					} else {
						MemberManager.getInstance().deleteMember(context, userId)
					}
				}
		// 黑名單
		MemberManager.getInstance().getBlockedMembers(context).asSequence()
				.filter { member -> member.enterpriseAccount != isoUserId }
				.filter { isIncludeCelebrity || !it.isFans }
				.forEach { member -> MemberManager.getInstance().deleteMember(context, member.userId) }
	}

	fun enterIsolation(activity: ComponentActivity, progressView: ViewGroup?, isoUserId: String) {
		// launchWhenCreated suspends the block whenever the lifecycle is below CREATED.
		activity.lifecycleScope.launchWhenCreated {
			progressView?.visibility = View.VISIBLE
			withContext(Dispatchers.IO) {
				// Both flags are true here: friends are also removed on the server, and celebrity
				// rooms and fans are included.
				deleteNotSameEnterpriseMemberAndChatRoom(activity, isoUserId, true, true)
				updateAllFriendTypeAsNotContact(activity)
			}
			progressView?.visibility = View.GONE
			updateUI(activity)
		}
	}

	/**
	 * 退出企業隔離模式
	 */
	fun exitIsolation(activity: ComponentActivity, progressView: ViewGroup?) {
		// Exiting only deletes friends; chat rooms, blocked members and friend types are left as
		// they are.
		activity.lifecycleScope.launchWhenCreated {
			progressView?.visibility = View.VISIBLE
			withContext(Dispatchers.IO) {
				deleteAllFriend(activity)
			}
			progressView?.visibility = View.GONE
			updateUI(activity)
		}
	}
}
