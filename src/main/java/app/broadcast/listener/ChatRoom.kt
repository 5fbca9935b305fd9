/*
 * Routes a single one-argument callback to one of many screen-specific actions, chosen by the
 * integer kind fixed at construction and applied to target. Each branch casts target and the
 * argument p1 to the types it expects, so the kind and the runtime types must agree or a
 * ClassCastException is thrown. Some branches act as ViewModel factories: they take a
 * SavedStateHandle and return a new ViewModel built around a WeakReference to a Context. Others
 * react to dialog clicks, sync states or paging load states and return Unit. A few return a draw
 * result, a LiveData or a paged LiveData. The only state is the two constructor values.
 */
package app.broadcast.listener

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Picture
import android.text.TextUtils
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.cachedIn
import com.canhub.cropper.CropImageActivity
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2 as AppPreference
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment
import com.ixvinix.talrenor.ui.broadcast.viewmodel.BroadcastFriendChooserFragmentViewModel
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinPhotoViewerFragmentViewModel
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment
import com.ixvinix.talrenor.ui.friend.component.BigHeadShotFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.CelebrityAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.CustomNickNameSetFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment
import com.ixvinix.talrenor.ui.more.fragment.FriendSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.RestoreChatHistoryFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.CommonUtils2
import ui.ViewUtils

// Shared callback object; kind selects which callback runs on target.
class ChatRoom(val target: Any, val kind: Int) : Function1<Any?, Any?> {

    /**
     * Gets its result from the branch for kind. Side-effect branches return Unit, branch 22
     * returns null, and factory or builder branches return the object they create.
     */
    override fun invoke(p1: Any?): Any? {
        // Side-effect branches return this value, so callers expecting a Kotlin Unit-returning
        // lambda get Unit.
        val unit=Unit
        // 8 is the value of View.GONE. Branches 12 and 21 use it to hide progress containers.
        val gone = 8
        // kind never changes for an instance, so one ChatRoom always runs the same branch.
        when(kind) {
            0-> {
                val t=target as BroadcastFriendChooserFragment
                val b=p1 as SavedStateHandle
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the factory runs. The ViewModel holds the context only weakly.
                return BroadcastFriendChooserFragmentViewModel(WeakReference(t.requireContext()))
            }
            1->{
                val t=target as EnterpriseGroupFilterFragment
                val b=p1 as DialogInterface
                // Whichever dialog button is wired to this instance, the result is the same: the
                // fragment navigates back.
                t.navigateBack()
                return unit
            }
            2->{
                val t=target as EnterpriseGroupFragment
                // A null list is replaced with an empty list, so the adapter is cleared rather
                // than skipped. If the adapter is null, nothing is submitted.
                val b=p1 as List<Nothing>?
                t.adapter?.submitList(b ?: emptyList())
                return unit
            }
            3->{
                val t=target as BackupChatHistoryFragment
                val b=p1 as DialogInterface
                // Files are deleted before the handler is told, so whatever message 2 triggers
                // sees them gone. If the handler is null, no message is sent.
                t.bckupHelper.deleteBackupFiles()
                t.handler?.sendEmptyMessage(2)
                return unit
            }
            4-> {
                val t=target as ChatRoomBackgroundSettingFragment
                val b=p1 as Int
                // The clicked background index is passed to the preview pager in the bundle, and
                // the current fragment is hidden under it in fragmentArea.
                CommonUtils2.addFragmentWithHide(
                    t.parentFragmentManager,
                    t,
                    ChatRoomBackgroundPreviewPagerFragment(),
                    R.id.fragmentArea,
                    bundleOf("bundle_key_selected_background_position" to b),
                    emptyList()
                )
                return unit
            }
            5->{
                val t=target as ChatSettingFragment
                // Both binding and b are forced non-null. A null value, or a callback arriving
                // after the view binding is gone, throws NullPointerException.
                val b=p1 as Boolean?
                t.binding!!.switchBadgeUpdateOnSilent.isChecked = b!!
                return unit
            }
            6->{
                val t=target as FeedbackFragment
                val b=p1 as AlertDialog.Builder
                // Only configures the caller's builder and never creates or shows the dialog. The
                // attach button uses the builder's own context.
                b.setTitle(R.string.MessagePlusMessage)
                b.setMessage(R.string.feedBackAlert)
                b.setPositiveButton(R.string.attach) { _, _ -> t.attachFile(b.context) }
                b.setNeutralButton(R.string.do_not_attach) { _, _ -> t.sendFeedback() }
                b.setNegativeButton(R.string.cancel, null)
                return unit
            }
            7->{
                val t=target as FriendSettingFragment
                val b=p1 as SyncFriendData.State
                // The Syncing state shows the busy UI. Every other state restores the idle button
                // look and makes the buttons clickable again.
                if (b is SyncFriendData.State.Syncing) {
                    t.showSyncingState()
                } else {
                    // The stored last-sync time is formatted and placed into the lastSyncPhoneBook
                    // string template.
                    val lastSync = CommonUtils2.formatSyncTime(t.resources, AppPreference.getLastSync())
                    t.binding!!.syncFriendButton.text = t.getString(R.string.lastSyncPhoneBook).format(lastSync)
                    t.binding!!.syncFriendIconButton.setBackgroundResource(R.drawable.std_btn_green1)
                    t.binding!!.syncFriendButton.isClickable = true
                    t.binding!!.syncFriendIconButton.isClickable = true
                    // Ends the rotation animation that marks a sync in progress.
                    MPAnimation.rotate(t.requireContext(), t.binding!!.syncFriendImageView, MPAnimation.ROTATE_END)
                }
                return unit
            }
            8->{
                val t=target as QrCodeLoginFragment
                val b=p1 as DialogInterface
                CommonUtils2.popBackStack(t.parentFragmentManager)
                return unit
            }
            9->{
                val t=target as RestoreChatHistoryFragment
                val b=p1 as SavedStateHandle
                // Uses the application context, so the ViewModel does not tie itself to this
                // fragment's context.
                return RestoreChatHistoryFragmentViewModel(WeakReference(t.requireContext().applicationContext))
            }
            10->{
                val t=target as Picture
                val b=p1 as CacheDrawScope
                // The float size is truncated, so a width of 100.7 records a 100-pixel-wide
                // picture.
                val width = b.size.width.toInt()
                val height = b.size.height.toInt()
                // Records the content into the picture, then draws the picture.
                return b.onDrawWithContent {
                    // beginRecording returns a platform Canvas, which is wrapped so Compose
                    // content can draw into it.
                    val pictureCanvas = Canvas(t.beginRecording(width, height))
                    draw(this, layoutDirection, pictureCanvas, size) {
                        this@onDrawWithContent.drawContent()
                    }
                    // endRecording must come before drawPicture so the picture holds this frame.
                    // Each draw records the content again.
                    t.endRecording()
                    drawIntoCanvas { canvas -> canvas.nativeCanvas.drawPicture(t) }
                }
            }
            11->{val t=target as BulletinPhotoViewerFragment
                val b=p1 as SavedStateHandle
                return BulletinPhotoViewerFragmentViewModel(WeakReference(t.requireContext().applicationContext))
            }
            12->{val t=target as BulletinSearchListFragment
                val b=p1 as CombinedLoadStates
                val progressContainer = t.binding!!.progressContainer
                // Shows the progress container only while a refresh loads into an empty list. For
                // example, Loading with 5 items hides it. A null adapter compares null to 0, which
                // is false, so it also hides.
                progressContainer.visibility =
                    if (b.refresh is LoadState.Loading && t.adapter?.itemCount == 0) View.VISIBLE else gone
                // The no-result toast appears only after a search whose refresh finished with zero
                // items. Before any search, or with a null adapter, no toast is shown.
                if (t.hasSearched && b.refresh is LoadState.NotLoading && t.adapter?.itemCount == 0) {
                    t.noResultToast.show()
                }
                return unit
            }
            15->{
                val t=target as BigHeadShotFragment
                val b=p1 as SavedStateHandle
                return BigHeadShotFragmentViewModel(WeakReference(t.requireContext().applicationContext))
            }
            16->{
                val t=target as CustomNickNameSetFragment
                val b=p1 as SavedStateHandle
                return CustomNickNameSetFragmentViewModel(WeakReference(t.requireContext()))
            }
            17->{
                val t=target as FriendAddItemFragment
                val b=p1 as SyncFriendData.State
                if (b is SyncFriendData.State.Syncing) {
                    t.showSyncingState()
                } else {
                    val activity = t.activity
                    // A detached fragment has a null activity, and then the UI is left unchanged.
                    if (activity != null) {
                        val lastSync = CommonUtils2.formatSyncTime(activity.resources, AppPreference.getLastSync())
                        t.binding!!.btnSyncFriend.text = activity.getString(R.string.lastSyncPhoneBook).format(lastSync)
                        t.binding!!.btnSyncFriend.isClickable = true
                        t.binding!!.flSyncView.setBackgroundResource(R.drawable.yes_bg_color_nor)
                        t.binding!!.ivSyncView.isClickable = true
                        // Stops the sync icon rotation, mirroring branch 7.
                        MPAnimation.rotate(t.activity, t.binding!!.ivSyncView, MPAnimation.ROTATE_END)
                    }
                }
                return unit
            }
            18->{
                val t=target as ProfileQRCodeFragment
                p1 as SavedStateHandle
                return ProfileQRCodeViewModel(WeakReference(t.requireContext()))
            }
            19->{
                val t=target as CelebrityAllInOneFragmentViewModel
                val b=p1 as app.chat.Member?
                return liveData(Dispatchers.IO) {
                    // Runs starChanged for the given member, which may be null, on the IO
                    // dispatcher and emits its single result once the LiveData is observed.
                    emit(t.starChanged(b))
                }
            }
            21->{
                val t=target as CelebrityListFragment
                val b=p1 as String
                // If the view is already destroyed, nothing happens, not even the status request.
                if (t.binding != null) {
                    t.vm.requestServiceCircleStatus()
                    t.binding!!.progressContainer.visibility = gone
                    // An empty message only hides progress. A non-empty one shows a dialog whose
                    // confirm button pops the back stack.
                    if (!TextUtils.isEmpty(b)) {
                        AlertDialog.Builder(t.context).setTitle(R.string.app_name).setMessage(b)
                            .setPositiveButton(R.string.confirm) { _, _ -> t.parentFragmentManager.popBackStack() }
                            .create().show()
                    }
                }
                return unit
            }
            22->{
                val t=target as StickerDownloadListFragment
                val b=p1 as Boolean
                // The flag decides visibility, and the binding may be null, in which case a null
                // view is passed.
                if (b) ViewUtils.show(t.binding?.progressContainer) else ViewUtils.hide(t.binding?.progressContainer)
                return null
            }
            23->{
                val t=target as CelebrityListFragmentViewModel
                val b=p1 as String
                // Each call builds a new Pager for query b. cachedIn keeps loaded pages in
                // viewModelScope until the ViewModel is cleared, and asLiveData collects on the
                // main dispatcher.
                return Pager(t.pagingConfig) { t.createPagingSource(b) }
                    .flow
                    .cachedIn(t.viewModelScope)
                    .asLiveData(Dispatchers.Main)
            }
            else ->{//26
                // Any kind without its own branch lands here, so target must then be a
                // CropImageActivity or the cast throws.
                val t=target as CropImageActivity
                p1 as OnBackPressedCallback
                // A back press ends cropping with a cancelled result instead of a cropped image.
                t.setResultCancel()
                return unit
            }
        }
    }
}
