/*
 * Shows a created meet's name and link, with actions to invite members, copy or share the link,
 * open the meeting and cancel it. Launch arguments are read lazily under the companion keys and
 * feed both the views and the view model calls. The view model's flagMyMeet and meetType drive the
 * toolbar menu and the schedule note. Its deleteMeetState and sendInviteState flows are collected
 * only while resumed; the two state handlers toggle the loading overlay and leave the screen on
 * success. Invited members come back from the address book as a fragment result, with the listener
 * registered in onCreate.
 */
package com.ixvinix.talrenor.ui.meet

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.talrenor.R
import com.talrenor.databinding.FragmentCreateMeetResultBinding
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.preference.AppPreferences2
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import java.lang.ref.WeakReference
import app.util.ActivityUtils
import app.util.CommonUtils2
import helper.ActivityHelper
import extensions.FragmentArgs
import ui.ViewUtils

import kotlinx.coroutines.launch

class CreateMeetResultFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! use must run while the
     * view exists, or it throws NullPointerException.
     */
    var binding: FragmentCreateMeetResultBinding? = null
    /**
     * The ViewModel holds the application context weakly; it is built here from this fragment's
     * context.
     */
    internal val viewModel: CreateMeetResultFragmentViewModel by viewModels(factoryProducer = {
        val appContext = requireContext().applicationContext
        viewModelFactory { initializer { CreateMeetResultFragmentViewModel(WeakReference(appContext)) } }
    })

    /**
     * Each of these arguments is resolved through FragmentArgs from this fragment's arguments,
     * under the matching companion key.
     */
    private val argMeetId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_ID)
    private val argMeetName: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_NAME)
    private val argMeetLink: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_LINK)
    private val argEaUserId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_EA_USER_ID)
    private val argChatRoomId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_CHAT_ROOM_ID)
    /**
     * Bundle.getBoolean returns false for a missing key, so this is null only when there is no
     * bundle. Readers treat null as false.
     */
    private val argIsSchedule: Boolean? by FragmentArgs.lazyCallback(this) { bundle ->
        bundle?.getBoolean(BUNDLE_KEY_IS_SCHEDULE)
    }
    private val argScheduleDatetime: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_SCHEDULE_DATETIME)
    /**
     * As with getBoolean, a missing key gives 0L, not null.
     */
    private val argScheduleTimestamp: Long? by FragmentArgs.lazyCallback(this) { bundle ->
        bundle?.getLong(BUNDLE_KEY_SCHEDULE_TIMESTAMP)
    }

    private val argScheduleMember: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_SCHEDULE_MEMBER)

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            // Each emission of flagMyMeet rebuilds the whole menu: clear, reinflate, then show
            // items by ownership. The collector lives in the view lifecycle scope, so it stops
            // when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.flagMyMeet.collect { isMyMeet ->
                    menu.clear()
                    menuInflater.inflate(R.menu.menu_meet, menu)
                    // 非My Meet直接顯示history
                    if (!isMyMeet) {
                        menu.findItem(R.id.menu_meet_session_member).isVisible = true
                        menu.findItem(R.id.menu_meet_history).isVisible = true
                    } else {
                        // 是My Meet則顯示三點選單
                        menu.findItem(R.id.menu_option).isVisible = true
                    }
                }
            }

        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Only the history item is handled here. Every other id returns false so other menu
            // handlers can take it.
            when (menuItem.itemId) {
                R.id.menu_meet_history -> {
                    val args = arrayOf(
                        "BUNDLE_KEY_FROM_MEET_ID" to argMeetId
                    )
                    // Replaces this screen with the meet history, passing this meet's id under a
                    // literal key.
                    CommonUtils2.replaceFragmentByClass(
                        parentFragmentManager,
                        MeetHistoryFragment::class.java,
                        R.id.fragmentArea,
                        bundleOf(*args)
                    )

                    return true

                }
            }

            return false
        }
    }

    fun onDeleteMeetStateChanged(state: CreateMeetResultFragmentViewModel.DeleteMeetState) {
        // The overlay is hidden first and shown again only for Loading. Success and Fail therefore
        // always end the spinner.
        binding!!.pbLoading.root.visibility = View.GONE
        when (state) {
            is CreateMeetResultFragmentViewModel.DeleteMeetState.Loading -> {
                binding!!.pbLoading.root.visibility = View.VISIBLE
            }
            is CreateMeetResultFragmentViewModel.DeleteMeetState.Success -> {
                ActivityHelper.runOnUiThread(requireActivity()) {
                    // Leaves this screen once the meet is deleted.
                    parentFragmentManager.popBackStack()
                }
            }
            is CreateMeetResultFragmentViewModel.DeleteMeetState.Fail -> {
                val builder = AlertDialog.Builder(requireActivity())
                // Falls back to the generic server error text when the state carries no message.
                builder.setMessage(state.msg ?: getString(R.string.serverError))
                builder.setPositiveButton(R.string.confirm, null)
                builder.show()
            }
        }
    }

    fun onSendInviteStateChanged(state: CreateMeetResultFragmentViewModel.SendInviteState) {
        // Same overlay rule as the delete handler. States not listed in the when only hide the
        // overlay.
        binding!!.pbLoading.root.visibility = View.GONE
        when (state) {
            is CreateMeetResultFragmentViewModel.SendInviteState.Loading -> {
                binding!!.pbLoading.root.visibility = View.VISIBLE
            }
            is CreateMeetResultFragmentViewModel.SendInviteState.InviteMeetNowSuccess -> {
                FragmentArgs.popBackStack(this)
            }
        }
    }

    // Opens the group chat room this meet belongs to
    private fun navigateToChatRoom() {
        val bundle = Bundle()
        bundle.putString("chat_room_id", argChatRoomId)
        bundle.putBoolean("request_from_inside", true)
        // Opens the chat room of argChatRoomId, flagged as opened from inside the app.
        CommonUtils2.showFragmentByClass(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle, 1)
    }

    // Clears the back stack, then opens the one-to-one chat with the meet's user
    private fun navigateToUserChat() {
        val bundle = Bundle()
        bundle.putString("user_id", argEaUserId)
        bundle.putBoolean("request_from_inside", true)
        val fragmentManager = parentFragmentManager
        // The back stack is cleared before the chat is shown, so clearing cannot remove the new
        // chat fragment.
        CommonUtils2.clearBackStack(fragmentManager)
        CommonUtils2.showFragmentByClass(fragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle, 1)
    }

    private fun showScheduleNote(dateTime: String, isVisible: Boolean) {
        binding!!.containerScheduleNote.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The date text is set even when the container is hidden.
        binding!!.tvScheduleNoteDateTime.text = getString(R.string.meetScheduleDateTime, dateTime)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The members picked on the address book are invited (as the left-out
        // CreateMeetResultBundleHandler meant) and the history marked for refresh.
        setFragmentResultListener("request_key_select_members") { _, bundle ->
            viewModel.setShouldRefreshHistory(true)
            BundleCompat.getParcelableArrayList(bundle, "bundle_key_selected_members", MemberInfoParcelable::class.java)
                ?.takeIf { it.isNotEmpty() }?.let { viewModel.sendInvite(it, getString(R.string.meetShareMsg, AppPreferences2.getNickname(), argMeetName, argMeetLink)) }
        }
        // The result bundle carries the same string as its request key. This screen is popped only
        // when that boolean is true; a missing value counts as false.
        setFragmentResultListener("REQUEST_KEY_DELETE") { _, bundle ->
            if (bundle.getBoolean("REQUEST_KEY_DELETE", false)) {
                parentFragmentManager.popBackStack()
            }
        }
        // Resolve the meet name argument eagerly
        argMeetName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the framework attaches the returned root itself.
        binding = FragmentCreateMeetResultBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.materialToolbar.let {
            it.setNavigationIcon(R.drawable.btn_back)
            // Tying the provider to viewLifecycleOwner removes the menu when the view is
            // destroyed.
            it.addMenuProvider(menuProvider, viewLifecycleOwner)
        }
        binding!!.apply {
            tvMeetName.text = argMeetName
            tvLinkNoteDesc.text = getString(R.string.meetLinkNoteDesc)
            tvLink.text = argMeetLink
            // The meet type is checked from the chat room id and the schedule flag. The result
            // arrives through meetType, which is observed below.
            viewModel.checkMeetType(argChatRoomId, argIsSchedule ?: false)

            materialToolbar.setNavigationOnClickListener {
                // Empty chat room id goes to the one-to-one chat with argEaUserId, which also
                // clears the back stack. Otherwise back goes to the group chat room.
                if (argChatRoomId.isNullOrEmpty()) {
                    navigateToUserChat()
                } else {
                    navigateToChatRoom()
                }
            }

            btnInvite.setOnClickListener {
                // Members are picked on the address book in multi-select mode; it answers under
                // "request_key_select_members".
                val bundle = Bundle()
                bundle.putString(EnterpriseAddressBookFragment.BUNDLE_KEY_ENTERPRISE_USERID, argEaUserId)
                // Multi-select of up to 50, the current user already in the list.
                bundle.putParcelable(
                    EnterpriseAddressBookFragment.BUNDLE_KEY_SELECT_OPTION,
                    SelectOption(2, 0, 50, getString(R.string.audio_conference_over_count))
                )
                // The current user's id is passed as an existing member of the list.
                bundle.putStringArrayList(
                    EnterpriseAddressBookFragment.BUNDLE_KEY_MEMBER_USERID_LIST,
                    arrayListOf(AppPreferences2.getUserId())
                )
                CommonUtils2.replaceFragmentByClass(
                    parentFragmentManager,
                    EnterpriseAddressBookFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }

            btnCopy.setOnClickListener {
                val clipboard =
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the untrimmed link under the clip label "meet".
                val clip = ClipData.newPlainText("meet", argMeetLink)
                clipboard.setPrimaryClip(clip)
            }

            btnShare.setOnClickListener {
                // The link is trimmed before sharing, unlike the copy and open paths.
                CommonUtils2.shareAppChooser(requireContext(), argMeetLink.trim())
            }

            btnStartMeet.setOnClickListener {
                // Teams Client
                try {
                    // Opens the link with ACTION_VIEW in any app that handles it. If none exists,
                    // the exception is caught and nothing is shown.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(argMeetLink)))
                } catch (ex: ActivityNotFoundException) {
                    // No app can open the meeting link
                }
            }

            btnCancelMeet.setOnClickListener {
                // Nothing is cancelled until the user confirms. The negative button only dismisses
                // the dialog.
                AlertDialog.Builder(requireActivity())
                    .setMessage("是否結束會議？")
                    .setPositiveButton(R.string.confirm) { _, _ ->
                        viewModel.cancelMeet(argMeetId, argEaUserId, argScheduleMember, argScheduleDatetime, argMeetName)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }

            // The emitted value is not used. Each emission redraws the schedule note from the
            // launch arguments.
            viewModel.meetType.observe(viewLifecycleOwner) {
                showScheduleNote(argScheduleDatetime, argIsSchedule ?: false)
            }
        }
        // Launched in the view lifecycle scope, but repeatOnLifecycle follows the fragment's
        // lifecycle. Both collectors are cancelled when the fragment leaves RESUMED and restarted
        // on each resume. They end for good when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            this@CreateMeetResultFragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.deleteMeetState.collect { onDeleteMeetStateChanged(it) }
                }
                launch {
                    viewModel.sendInviteState.collect { onSendInviteStateChanged(it) }
                }
            }
        }

        // Applies window insets to the root view through ViewUtils.
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    /**
     * Callers use these keys to build this fragment's arguments. Each is read by the matching arg
     * property above.
     */
    companion object {
        const val BUNDLE_KEY_MEET_ID = "bundle_key_meet_id"
        const val BUNDLE_KEY_MEET_NAME = "bundle_key_meet_name"
        const val BUNDLE_KEY_MEET_LINK = "bundle_key_meet_link"
        const val BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_chat_room_id"
        const val BUNDLE_KEY_IS_SCHEDULE = "bundle_key_is_schedule"
        const val BUNDLE_KEY_SCHEDULE_DATETIME = "bundle_key_schedule_datetime"
        const val BUNDLE_KEY_SCHEDULE_TIMESTAMP = "bundle_key_schedule_timestamp"
        const val BUNDLE_KEY_SCHEDULE_MEMBER = "bundle_key_schedule_member"
    }
}
