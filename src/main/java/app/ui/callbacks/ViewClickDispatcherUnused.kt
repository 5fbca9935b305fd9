/*
 * Turns a view click into one action picked by actionId and applied to the target given at
 * construction. The target is cast only inside the chosen branch, so its type must match the id:
 * navigation directions for 6, an attachment processor for 15, a chat room context menu for 17 and
 * a member list adapter for 28. Any other id does nothing. Action 15 reads the row position from
 * the clicked view's tag, clears pending indices under a lock, drops the row from the upload
 * queue, notifies a listener and reprocesses the list.
 */
package app.ui.callbacks

// Out of the build: ViewClickDispatcher actions nothing builds. 6 was navigation's own
// click-to-navigate lambda (the library keeps it); 15, 17 and 28 read members their targets lack
// (AttachmentLayoutProcessor pendingIndices/uploadQueue/deleteNotifier, ChatRoomContextMenu.mediaMenu,
// ScheduleCampaignMemberListAdapter.headshotClickListener).
import app.account.MemberManager
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import app.chat.Member
import com.google.android.material.datepicker.MaterialDatePicker
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentLayoutProcessor
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecordScreen
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomContextMenu
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.QnrReplyHistoryFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.UnreadMemberFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCardEditMessageFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCardFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftCarrierSettingFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayCompleteClickListener
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayCompleteFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftWebViewFragment
import com.ixvinix.talrenor.ui.gift.fragment.SDMPWebViewFragment
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftCardFragment
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayCompleteViewModel
import com.ixvinix.talrenor.ui.register.fragment.CountryListFragment
import com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansFriendListAdapter
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.voip.dialogfragment.CalleeBusyCallDialogFragment
import com.ixvinix.talrenor.ui.voip.fragment.PBXQAFragment
import extensions.FragmentArgs
import crypto.StringUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.dialog.DialogHelper

/**
 * Each instance serves a single action, because actionId is fixed for the listener's life and
 * checked on every click.
 */
class ViewClickDispatcherUnused(val target: Any, val actionId: Int) {
    fun onClick(v: View) {
        when (actionId) {
            6  -> Navigation.a(target as NavDirections, v)
            15 -> {
                // The button is disabled at once so a second tap cannot delete the same row twice.
                // It is re-enabled only if the delete fails.
                val adapter = target as AttachmentLayoutProcessor
                try {
                    v.setEnabled(false)
                    // The tag must be the Int row position stored on the view. A missing tag or
                    // one of another type throws, and the catch below turns that into a logged
                    // warning and a re-enabled button.
                    val position = (v.getTag() as Int)
                    val vo = (adapter.getItem(position)) as AttachmentListAdapterVo
                    // This removes the pending entries from 19 down to and including the tapped
                    // position. For position 17 that is 19, 18 and 17. A position above 19 removes
                    // none of them.
                    synchronized(adapter.pendingIndices) {
                        // The loop counts down from 19 and breaks only after the remove, so the
                        // tapped position itself is always removed. A negative position keeps
                        // going past 0: for -1 that is 21 removals, from 19 down to -1.
                        var i = 19
                        if (position <= 19) {
                            while (true) {
                                adapter.pendingIndices.remove(i)
                                if (i == position) break
                                i--
                            }
                        }
                    }
                    // The queue and listener updates run outside the lock. Only pendingIndices is
                    // guarded by it.
                    adapter.uploadQueue.remove(position)
                    // With no deleteNotifier set, nothing is told of the delete, but process still
                    // runs.
                    adapter.deleteNotifier?.onDelete(vo)
                    // process comes last, after the queue and listener steps, so it works on the
                    // state with the row already removed.
                    adapter.process()
                } catch (e: Exception) {
                    // Steps done before the exception are not undone. For example, a failure in
                    // process leaves the pending entries and the queue entry removed while the
                    // button comes back on.
                    Log.w("ViewClickDispatcher", "Attachment delete failed", e)
                    v.setEnabled(true)
                }
            }
            // A null mediaMenu makes the click do nothing.
            17 -> (target as ChatRoomContextMenu).mediaMenu?.dismiss()
            28 -> {
                val adapter = target as ScheduleCampaignMemberListAdapter
                // The clicked view is passed on unchanged, so the listener sees the same view and
                // tag that was tapped.
                adapter.headshotClickListener.onClick(v)
            }
        }
    }
}
