/*
 * Dispatches on caseIndex to one of many small callbacks. Each case casts firstArg and secondArg
 * to the types it needs and, when it uses one, casts param to the value the caller passes in. Most
 * cases fill an AlertDialog.Builder that arrives as param with a title, a message, cancelability
 * and buttons. The other cases render grid items, act on a dialog click, remove a pending runnable
 * or open member info. The caller must pair caseIndex with arguments of the matching types,
 * because any mismatch fails with ClassCastException at the first cast.
 */
package app.enterprise.account

import app.ui.dialog3.addPositiveButton
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.MutableIntState
import androidx.fragment.app.FragmentActivity
import app.callbacks.BackupChatHistoryClickListener
import app.bulletin.handlers.BulletinDialogClickListener
import app.ui.callbacks.DialogClickListener
import com.ixvinix.talrenor.global.component.DeferredTaskRunnable
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.ChangePasswordFragmentViewModel
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderChangeFragmentViewModel
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import dialogs.CancelClickListener
import dispatch.CallArgs
import app.account.GroupManager
import com.ixvinix.talrenor.dao.main.GroupDao
import app.group.callback.GroupMemberRemoveCallback
import app.dialog.DialogHelper
import app.imageloader.BitmapCache
import java.io.File
import app.broadcast.listener.ChatRoom as ConfirmClickListener
import app.chat.ChatRoom
import app.chat.Member
import org.json.JSONObject
import app.friend.ui.ProfileHeadShotCallback

/**
 * A single class stands in for many lambda shapes. The two captured values are fixed at
 * construction, and the lambda's own argument comes in through invoke.
 */
class DialogActionHandler(
    val caseIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : (Any?) -> Any? {

    /**
     * There is no branch for 1. Index 1, negative indices and indices above 14 all reach the else
     * branch, which builds the group-member removal dialog.
     */
    override fun invoke(param: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // LazyGridScope.() -> Unit
                val list = firstArg as List<*>
                val fragment = secondArg as EnterpriseAccountFragment
                val scope = param as LazyGridScope
                // Renders one GridItem per list item, in list order.
                scope.items(list) { item ->
                    fragment.GridItem(item as Member)
                }
                // The branch value is the function's result, so each case ends with an explicit
                // value. Every case yields Unit except case 13.
                Unit
            }
            2 -> {
                // (DialogInterface) -> Unit
                val fragment = firstArg as BackupChatHistoryFragment
                val tarHistoryFile = secondArg as File
                val listener = BackupChatHistoryClickListener(fragment, tarHistoryFile, 0)
                val cancelListener = CancelClickListener(fragment, 1)
                // The whole action is skipped when the fragment is detached or canShowDialog is
                // false. On a detached fragment, requireActivity would throw.
                if (fragment.isAdded && fragment.canShowDialog()) {
                    // Restore right away on Wi-Fi, otherwise ask first
                    if (!TextUtils.isEmpty(DynamicData.networkTypeName) && DynamicData.networkType == 1) {
                        // With a non-empty network type name and networkType 1, the listener runs
                        // at once as if the positive button were pressed, with no dialog passed.
                        listener.onClick(null, DialogInterface.BUTTON_POSITIVE)
                    } else {
                        val builder = AlertDialog.Builder(fragment.requireActivity())
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.is_not_wifi_worning)
                        builder.setPositiveButton(R.string.confirm, listener)
                        builder.setNegativeButton(R.string.cancel, cancelListener)
                        val dialog = builder.create()
                        dialog.show()
                        // The shown dialog is kept on the fragment, so the fragment holds a handle
                        // to it.
                        fragment.alertDialog = dialog
                    }
                }
                Unit
            }
            3 -> {
                // (Int) -> Unit
                val fragment = firstArg as ChatRoomBackgroundSettingFragment
                val clickCount = secondArg as MutableIntState
                // The view model gets the selected type first. Incrementing the Compose int state
                // afterwards makes every composable that reads clickCount recompose.
                fragment.vm.selectType(param as Int)
                clickCount.intValue++
                Unit
            }
            4 -> {
                // (AlertDialog.Builder) -> Unit
                val builder = param as AlertDialog.Builder
                val msg = firstArg as String
                val fragment = secondArg as QrCodeLoginFragment
                DialogHelper.applyContent(builder, R.string.app_name, msg, false)
                // ConfirmClickListener is an import alias for the ChatRoom class of the broadcast
                // listener package. Here it is built with this fragment and case 8.
                builder.addPositiveButton(R.string.confirm, ConfirmClickListener(fragment, 8))
                Unit
            }
            5 -> {
                // (AlertDialog.Builder) -> Unit
                val state = firstArg as SystemSettingFragmentViewModel.DeleteAccountState.Fail
                val fragment = secondArg as SystemSettingFragment
                val builder = param as AlertDialog.Builder
                // The dialog cannot be closed by back press or outside touch, so it has to be
                // closed through its button.
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                // When the failure carries no text, the generic string is used instead. For
                // example, a Fail with msg null shows deleteAccountFailure.
                val msg = state.msg ?: fragment.getString(R.string.deleteAccountFailure)
                builder.setMessage(msg)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            6 -> {
                // (AlertDialog.Builder) -> Unit
                val context = firstArg as FragmentActivity
                val fragment = secondArg as BulletinCreateOrEditFragment
                val builder = param as AlertDialog.Builder
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setCancelable(false)
                builder.setMessage(context.getString(R.string.bulletin_post_back_conifrm))
                // Confirming hands off to BulletinDialogClickListener case 0 for this fragment.
                // Cancel has a null listener, so it only closes the dialog.
                builder.setPositiveButton(
                    context.getString(R.string.confirm),
                    BulletinDialogClickListener(fragment, 0)
                )
                builder.setNegativeButton(context.getString(R.string.cancel), null)
                Unit
            }
            7 -> {
                // (AlertDialog.Builder) -> Unit
                val fragment = firstArg as ChangePasswordFragment
                val result = secondArg as ChangePasswordFragmentViewModel.ChangePasswordResult.Fail
                val builder = param as AlertDialog.Builder
                builder.setTitle(fragment.getString(R.string.app_name))
                builder.setCancelable(false)
                // A null result message falls back to the serverError string.
                val msg = result.msg ?: (fragment.getString(R.string.serverError))
                builder.setMessage(msg)
                builder.setPositiveButton(R.string.confirm, null)
                Unit
            }
            8 -> {
                // (DialogInterface) -> Unit
                val member = firstArg as Member
                val fragment = secondArg as FriendListFragment
                // The group lookup runs only for members where hasLiveCelebrity is true. Any other
                // member is removed straight away.
                val isEnterprise = member.hasLiveCelebrity()
                val userId = member.userId
                if (isEnterprise) {
                    // Groups are fetched for the member and the signed-in user id. An empty list
                    // removes the friend at once. A non-empty list asks first and routes
                    // confirmation to DialogClickListener case 26 with the member.
                    val groups = GroupDao.getInstance().getEnterpriseLeaderGroupsById(fragment.requireContext(), userId, AppPreferences2.getUserId())
                    if (groups.isEmpty()) {
                        fragment.removeFriend(userId)
                    } else {
                        AlertDialog.Builder(fragment.requireActivity())
                            .setTitle(R.string.app_name)
                            .setMessage(R.string.enterprise_delete_confirm)
                            .setPositiveButton(R.string.confirm, DialogClickListener(26, fragment, member))
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                        // This Unit only ends the else branch. The branch value is not used.
                        Unit
                    }
                } else {
                    fragment.removeFriend(userId)
                }
                Unit
            }
            9 -> {
                // (AlertDialog.Builder) -> Unit
                val context = firstArg as FragmentActivity
                val fragment = secondArg as ProfileFragment
                val builder = param as AlertDialog.Builder
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(context.getString(R.string.rest_headshot_alert))
                builder.setNegativeButton(R.string.cancel, null)
                builder.addPositiveButton(R.string.confirm, ProfileHeadShotCallback(fragment, 2))
                Unit
            }
            10 -> {
                // (Throwable?) -> Unit
                val action = firstArg as CallArgs
                val runnable = secondArg as DeferredTaskRunnable
                // The runnable is removed from the handler whatever Throwable arrives, null
                // included, so a pending run never fires afterwards.
                action.handler.removeCallbacks(runnable)
                Unit
            }
            11 -> {
                // (DialogInterface) -> Unit
                val fragment = firstArg as ChatRoomSearchResultListFragment
                val chatRoom = secondArg as ChatRoom
                // The DialogInterface param is ignored. Only the captured chat room is deleted
                // through the view model.
                fragment.viewModel.deleteChatRoom(chatRoom)
                Unit
            }
            12 -> {
                // (AlertDialog.Builder) -> Unit
                val result = firstArg as ChatRoomSearchResultViewModel.PinChatRoomResult.Fail
                val fragment = secondArg as ChatRoomSearchResultListFragment
                val builder = param as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                // A Fail without a message shows call_api_failed_msg instead.
                val message = result.message ?: fragment.getString(R.string.call_api_failed_msg)
                builder.setMessage(message)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            13 -> {
                // (Member?) -> Unit?
                val adapter = firstArg as ChatRoomAdapter
                val context = secondArg as Context
                // param may be null. A null member is handled the same way as one whose account
                // the adapter reports as deleted.
                val member = param as Member?
                val listener = adapter.showMemberInfoListener
                // With no showMemberInfoListener nothing happens at all, not even the
                // deleted-account dialog.
                if (listener != null) {
                    if (member == null || adapter.isMemberDeleted(member.userId)) {
                        DialogHelper.showWithPositiveButton(
                            AlertDialog.Builder(context)
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.account_was_delete),
                            R.string.confirm,
                            null
                        )
                    } else {
                        listener.onShow(member.userId)
                    }
                }
                // This case returns null rather than Unit.
                null
            }
            14 -> {
                // (AlertDialog.Builder) -> Unit
                val context = firstArg as FragmentActivity
                val state = secondArg as GroupLeaderChangeFragmentViewModel.LeaderChangeResult
                val builder = param as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                // The result is cast to Error here, so any other LeaderChangeResult subtype throws
                // ClassCastException. String concatenation turns a null msg into the text
                // "(null)".
                builder.setMessage(context.getString(R.string.group_Change_Leader_failed) + "(" + (state as GroupLeaderChangeFragmentViewModel.LeaderChangeResult.Error).msg + ")")
                builder.setCancelable(false)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            else -> {
                // (AlertDialog.Builder) -> Unit
                val context = firstArg as FragmentActivity
                val fragment = secondArg as GroupMemberRemoveFragment
                val builder = param as AlertDialog.Builder
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(context.getString(R.string.group_delete_member_alert_msg))
                builder.setNegativeButton(R.string.cancel, null)
                // Confirming goes to GroupMemberRemoveCallback case 2. Cancel has a null listener
                // and just closes the dialog.
                builder.addPositiveButton(R.string.confirm, GroupMemberRemoveCallback(fragment, 2))
                Unit
            }
        }
    }
}
