/*
 * Routes callbacks from Android, Play services tasks, Material components and app adapters to the
 * single `target` object, casting it to whatever type each callback expects. Most interface
 * methods assume one fixed target type, so a listener built with the wrong target throws
 * ClassCastException on its first call. onSuccess and onApplyWindowInsets instead branch on `kind`
 * to pick both the cast and the action. The instance keeps no state besides target and kind, so
 * each registration can get its own instance.
 */
package app.ui.flow

import android.app.AlertDialog
import android.location.Location
import com.google.mlkit.vision.segmentation.SegmentationMask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.emoji.EmojiView
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.webrtc.component.MLKitVirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import app.chat.ChatRoom
import app.chat.Member
import app.util.CommonUtils2
import app.ui.callbacks.MultiLambda
import app.ui.callbacks.SwitchLambda
import scanner.QrcodeCallback
import app.ui.FrameCallback
import helper.ActivityHelper
import app.ui.dialog3.addNegativeButton
import app.ui.dialog3.addPositiveButton
import app.backup.CancellableCallback
import app.enterprise.account.LeaveEnterpriseAction
import app.webrtc.listener.DismissCallback
import kotlinx.coroutines.launch

// One listener type for many callbacks; [kind] selects what [target] is and what to do.
class DispatchingListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) :
    OnSuccessListener<Any?>,
    ChatRoomListAdapter.OnDeleteChatRoomListener,
    NavigationBarView.OnItemSelectedListener,
    OnFailureListener,
    OnApplyWindowInsetsListener,
    TabLayoutMediator.TabConfigurationStrategy,
    ScheduleCampaignMemberListAdapter.OnHeadshotClickListener,
    DismissCallback,
    EnterpriseAccountListAdapter.OnDeleteClickListener,
    FragmentResultListener,
    OnCompleteListener<Any?>,
    SearchEditor.DrawableClickListener
{
    // The two task continuations (kinds 0 and 1: remote config fetch and crashlytics worker
    // steps) were library lambdas the shrinker had merged in; the libraries keep their own.

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The tab position indexes EmojiType.values() in declaration order, so position 2 shows
        // the third entry's icon; more tabs than entries would throw
        // ArrayIndexOutOfBoundsException.
        with(target as EmojiView) {
            ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        EmojiType.values()[position].icon
                    )
                )
            }.also { iconView ->
                tab.customView = iconView
                // 8 dp becomes pixels and is truncated to an Int, e.g. 8 × 2.75 density = 22 px;
                // the padding goes on the tab's own view on all four sides, not on the icon.
                val padding =
                    CommonUtils2.dpToPx(context, 8f).toInt()
                (tab.view).setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
            }
        }
    }

    // onComplete fires whether the task succeeded, failed or was cancelled, and the result is
    // ignored, so the callback's onSuccess runs in every case.
    override fun onComplete(task: Task<Any?>) {
        (target as CancellableCallback).onSuccess()
    }

    // Position is unused; a drawable tap restores the cursor and opens the keyboard. binding!!
    // throws if the fragment's view binding has already been cleared.
    override fun onClick(position: Int) {
        with(target as BulletinSearchListFragment) {
            binding!!.searchEditor.apply {
                isCursorVisible = true
            }

            CommonUtils2.showSoftKeyboard(
                activity,
                binding!!.searchEditor
            )
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        with(target as ChatRoomBackgroundSettingFragment) {
            // A missing "result" key reads as false, so only an explicit true shows the toast.
            if (bundle.getBoolean("result", false)) {
                Toast.makeText(
                    requireContext(),
                    requireContext().getString(R.string.apply_success),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        with(target as FansMainFragment) {
            // Ids other than the two handled still fall through to return true, so the item is
            // shown as selected without any mode switch.
            when (item.itemId) {
                R.id.fansFriendItem -> {
                    switchMode(0)
                }
                R.id.fansChatItem -> {
                    switchMode(1)
                }
            }
            // Returning true tells the navigation bar to display the tapped item as selected.
            return true
        }
    }

    override fun onClick(view: View) {
        val fragment = target as ScheduleCampaignMemberListFragment
        // Safe casts mean a tap on a non-ImageView, or on a view whose tag is not
        // MemberInfoParcelable, does nothing.
        val info = (view as? ImageView)?.tag as? MemberInfoParcelable
        info?.run {
            val args = bundleOf("userId" to userId)
            // The tapped headshot is passed with its transitionName as a shared element, so the
            // opened BigHeadShotFragment can animate from it.
            val share = listOf(view to view.transitionName)
            CommonUtils2.addFragmentWithHide(
                fragment.requireActivity().supportFragmentManager,
                fragment,
                BigHeadShotFragment(),
                R.id.fragmentArea,
                args,
                share
            )
        }
    }

    override fun onDeleteChatRoom(chatRoom: ChatRoom) {
        (target as FansChatRoomListFragment).deleteChatRoom(chatRoom)
    }

    override fun onDeleteClick(member: Member) {
        val fragment = target as EnterpriseJoinAccountFragment
        // Any exception while building or showing the dialog is swallowed and the tap has no
        // visible effect; a detached fragment (null activity) also shows nothing.
        try {
            fragment.activity?.run {
                AlertDialog.Builder(this).apply {
                    setTitle(R.string.app_name)
                    setMessage(R.string.enterprise_delete_msg)
                    addNegativeButton(R.string.cancel)
                    addPositiveButton(
                        R.string.confirm,
                        LeaveEnterpriseAction(fragment, member, 0)
                    )
                }.create().show()
            }
        } catch (e: Exception) {
            // ignored
        }
    }

    // The keyboard is hidden only while the fragment is still attached to an activity.
    override fun onDismiss() {
        with(target as AudioRecordConferenceFragment) {
            activity?.let {
                ActivityHelper.hideKeyboard(it)
            }
        }
    }

    override fun onSuccess(result: Any?) {
        // Kinds 7 and 8 pass the raw result; 9–11 cast to a nullable Location, so a null result is
        // allowed; 14 casts to non-null SegmentationMask, so null there throws. Any unlisted kind
        // falls to the SwitchLambda cast.
        when (kind) {
            7 -> (target as ShareLocationCallback).invoke(result)
            8 -> (target as ShareLocationCallback).invoke(result)
            9 -> (target as LocationCallback).invoke(result as Location?)
            10 -> (target as LocationCallback).invoke(result as Location?)
            11 -> (target as LocationCallback).invoke(result as Location?)
            14 -> (target as FrameCallback).invoke(result as SegmentationMask)
            21 -> (target as MultiLambda).invoke(result)
            24 -> (target as QrcodeCallback).invoke(result)
            else -> (target as SwitchLambda).invoke(result)
        }
    }

    // The exception is discarded; clearing the flag lets the processor accept the next frame after
    // a failed segmentation.
    override fun onFailure(exception: Exception) {
        val processor = target as MLKitVirtualBackgroundProcessor
        processor.isFrameProcessing = false
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            // The view's top margin becomes the system-bar top inset, e.g. a 24 px status bar
            // gives a 24 px margin. The listener on binding.smallArea is then removed, which makes
            // this one-shot when the view is smallArea. Insets are returned unconsumed, so child
            // views still receive them.
            20 -> {
                val fragment = target as LoopConferenceFragment
                val mlp = view.layoutParams as ViewGroup.MarginLayoutParams
                val statusBarHeight =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                mlp.topMargin = statusBarHeight
                view.layoutParams = mlp
                ViewCompat.setOnApplyWindowInsetsListener(fragment.binding!!.smallArea, null)
                return windowInsets
            }
            // The margin goes on the close button, not on the view the insets were dispatched to.
            22 -> {
                val fragment = target as EnterpriseInviteFragment
                val statusBarHeight =
                    windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                val closeButton = fragment.topBrandingBinding!!.closeButton
                val mlp = closeButton.layoutParams as ViewGroup.MarginLayoutParams
                mlp.topMargin = statusBarHeight.top
                closeButton.layoutParams = mlp
                return windowInsets
            }
            else -> {
                // The target's bottom padding is replaced by the navigation-bar bottom inset while
                // its other padding stays as it was. A 48 px bar gives 48 px every time, so
                // repeated dispatches do not stack padding.
                with(target as ViewGroup) {
                    val insets =
                        windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingRight,
                        insets.bottom
                    )
                }
                return windowInsets
            }
        }
    }
}
