/*
 * Lets the user pick members of a chat room and invite them to a conference. The chat room id
 * argument starts a room lookup in the view model. When the room arrives, its member list is
 * requested, and each list that comes back replaces the adapter's contents. Item clicks and the
 * select-all checkbox change the adapter's selection, and updateTitle keeps the title and the
 * invite button in step with the selected count. Pressing invite shows a progress overlay and runs
 * InviteSubmitCoroutine on the IO dispatcher. The outcome comes back through a
 * ConferenceApiCallback that is registered in onStart and unregistered in onDestroyView.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import app.webrtc.listener.InviteSubmitCoroutine
import kotlinx.coroutines.Dispatchers
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ChatRoom
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentParticipantsInviteBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.adapter.ParticipantsInviteAdapter
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.viewmodel.ParticipantsInviteFragmentViewModel
import kotlinx.coroutines.launch
import app.dialog.DialogHelper
import ui.ViewUtils
import extensions.argument
import app.util.ActivityUtils

class ParticipantsInviteFragment : Fragment() {

    companion object {
        /**
         * Argument keys read by the argument delegates below, so callers must put the values into
         * the fragment's arguments bundle under these exact keys.
         */
        const val BUNDLE_KEY_CHAT_ROOM_ID: String = "bundle_key_cha_room_id"
        const val BUNDLE_KEY_EA_USER_ID: String = "bundle_key_ea_user_id"
        const val BUNDLE_KEY_MODE: String = "bundle_key_mode"
    }

    private val tagName = "ParticipantsInviteFragment"

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access outside that
     * window throws.
     */
    internal var binding: FragmentParticipantsInviteBinding? = null

    private val chatRoomIdArg: String? by argument<String>(BUNDLE_KEY_CHAT_ROOM_ID)
    internal val eaUserId: String? by argument<String>(BUNDLE_KEY_EA_USER_ID)
    internal val mode: String? by argument<String>(BUNDLE_KEY_MODE)

    /**
     * Created lazily from requireContext, so first access must come after the fragment is
     * attached; the same instance is kept across view recreation and released in onDestroyView.
     */
    val adapter: ParticipantsInviteAdapter by lazy { ParticipantsInviteAdapter(requireContext()) }
    private val vm: ParticipantsInviteFragmentViewModel by viewModels()

    /**
     * Both are null until the chat room observer fires; the filter text watcher only queries
     * members once chatRoom is set.
     */
    internal var roomId: String? = null
    internal var chatRoom: ChatRoom? = null

    private val onItemClickListener = object : ParticipantsInviteAdapter.OnItemClickListener {
        override fun onItemClick(member: Member, position: Int) {
            // 會議室最多30人(房主本人+29位)
            if (!adapter.isContains(member) && adapter.selectedCount + 1 >= 30) {
                activity?.let { DialogHelper.showAlertDialog(it) { } }
            } else {
                adapter.selectMember(member)
                adapter.notifyItemChanged(position)
                updateTitle()
                // The listener is detached while isChecked is set, because a programmatic change
                // would otherwise run onCheckedChangeListener and select or unselect every member.
                // The box ends up checked exactly when the selected count equals
                // selectAllMemberCount.
                binding!!.allSelectCheckBox.setOnCheckedChangeListener(null)
                binding!!.allSelectCheckBox.isChecked =
                    adapter.selectedCount == adapter.selectAllMemberCount
                binding!!.allSelectCheckBox.setOnCheckedChangeListener(onCheckedChangeListener)
            }
        }
    }
    private val backClickListener = View.OnClickListener {
        if (it != null) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        val memberCount = adapter.selectAllMemberCount
        if (isChecked) {
            // When the selection already exceeds the selectable count, the box is reverted. The
            // listener is detached first so that setting it to false does not reach the else
            // branch and unselect everyone.
            if (adapter.selectedCount > memberCount) {
                binding!!.allSelectCheckBox.setOnCheckedChangeListener(null)
                binding!!.allSelectCheckBox.isChecked = false
                binding!!.allSelectCheckBox.setOnCheckedChangeListener(onCheckedChangeListener)
                activity?.let { DialogHelper.showAlertDialog(it) { } }
            } else {
                adapter.selectAllMember()
                updateTitle()
            }
        } else {
            adapter.unSelectAllMember()
            updateTitle()
        }
    }
    private val inviteClickListener = View.OnClickListener {
        val selectMemberList = adapter.selectedMemberList
        // The overlay stays up until the callback reports success or failure.
        setProgressDialogVisible(true)
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { InviteSubmitCoroutine(this@ParticipantsInviteFragment, 0).run() }
    }

    /**
     * Receives conference results from ConferenceOperationHelper; both the success path and the
     * failure path hide the progress overlay before reporting to the user.
     */
    private val mConferenceApiCallback = object : ConferenceApiCallback {
        override fun createWebRtcSuccess(userId: String, parameter: ConferenceParameter) {
            LogUtil.e("startWebRtc $userId $parameter")
            // Callbacks may arrive off the main thread, so UI work is posted to the view lifecycle
            // scope. It depends on a live view, which holds while the callback stays registered
            // from onStart until onDestroyView.
            viewLifecycleOwner.lifecycleScope.launch {
                setProgressDialogVisible(false)
                showInvitationSuccessAlert()
            }
        }

        override fun operationSuccess() {
        }

        override fun operationFail(code: String, text: String) {
            // Failure shows the text supplied by the callback as a short toast.
            viewLifecycleOwner.lifecycleScope.launch {
                setProgressDialogVisible(false)
                Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
            }
        }

        override fun startWebRtc(parameter: ConferenceParameter) {
            LogUtil.e("startWebRtc $parameter")
        }
    }

    /**
     * Zero selected disables invite and shows the default prompt; otherwise the count fills the
     * format string, so 3 selected gives conference_select_member formatted with 3.
     */
    fun updateTitle() {
        val count = adapter.selectedCount
        when (count) {
            0 -> {
                binding!!.inviteButton.isEnabled = false
                binding!!.title.setText(R.string.selectConferenceParticipants)
            }
            else -> {
                binding!!.inviteButton.isEnabled = true
                binding!!.title.text =
                    String.format(resources.getString(R.string.conference_select_member), adapter.selectedCount)
            }
        }
    }

    fun setProgressDialogVisible(visible: Boolean) {
        binding!!.pbLoading.progressLayout.isVisible = visible
    }

    /**
     * Dismissing the success alert pops this fragment off the back stack.
     */
    internal fun showInvitationSuccessAlert() {
        activity?.let { DialogHelper.showAlertDialog(it) { CommonUtils2.popBackStack(parentFragmentManager) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentParticipantsInviteBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.filterEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit re-queries the member list with the current text as filter, and the list
            // observer replaces the adapter contents. The clear icon shows only while the text is
            // non-empty.
            override fun afterTextChanged(s: Editable?) {
                chatRoom?.let {
                    vm.getChatRoomMemberList(requireContext(), it, s.toString())
                }
                binding!!.filterEditor.drawbleCloseVisible(!TextUtils.isEmpty(s.toString()))
            }
        })

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding!!.listView.layoutManager = linearLayoutManager
        binding!!.listView.setHasFixedSize(true)

        // The divider is added only when both the activity and the drawable resolve; otherwise the
        // list has no separators.
        DividerItemDecoration(activity, linearLayoutManager.orientation).also { decoration ->
            activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }?.let { drawable ->
                decoration.setDrawable(drawable)
                binding!!.listView.addItemDecoration(decoration)
            }
        }

        adapter.setOnItemClickListener(onItemClickListener)
        binding!!.listView.adapter = adapter

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.allSelectCheckBox.setOnCheckedChangeListener(onCheckedChangeListener)
        binding!!.inviteButton.setOnClickListener(inviteClickListener)

        initViewModelObserver()

        // Without the room id argument no lookup starts, so the list stays empty and invite stays
        // disabled.
        chatRoomIdArg?.let { vm.getChatRoom(view.context, it) }
        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    private fun initViewModelObserver() {
        vm.chatRoom.observe(viewLifecycleOwner) {
                chatRoom = it
                roomId = it.id
                // The room's members are listed as soon as the room is known.
                vm.getChatRoomMemberList(requireContext(), it, null)
        }

        // Title is refreshed after each new list so the invite button state matches the adapter.
        vm.chatRoomMemberList.observe(viewLifecycleOwner) {
                adapter.submitList(it)
                updateTitle()
        }
    }

    /**
     * Binding is cleared last because the adapter release and the callback unregistration come
     * first.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(mConferenceApiCallback)
        adapter.release()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the bottom navigation stays hidden even after returning from
        // another screen.
        ActivityUtils.hideBottomNav(activity)
    }

    /**
     * Registration is paired with onDestroyView, so an invitation result that comes while the app
     * is in the background still reaches the screen.
     */
    override fun onStart() {
        super.onStart()
        ConferenceOperationHelper.getInstance().registerConferenceApiCallback(mConferenceApiCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
