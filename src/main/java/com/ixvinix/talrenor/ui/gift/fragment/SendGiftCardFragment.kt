/*
 * Shows the gift-card sending screen for the gift held by SendGiftManager and decides, when the
 * direct-send button is tapped, how that gift reaches its receiver. onCreate copies the shared
 * SendGiftObject reference into sendGiftObject once, and later steps read and change that object,
 * notably writing the generated greeting into cardMessage. The click handler builds the greeting,
 * asks the view model to store it, then branches. A receiver with no id, or a deleted receiver
 * with a phone number, goes through sendGiftSmsAsyncTask. A deleted receiver with no number gets a
 * dialog, and any other receiver has the card layout filled and rendered through the view model.
 * smsState and giftCardPath are observed once the view exists.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.account.MemberManager
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentSendGiftCardBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.SendGiftCardViewModel
import ui.ViewUtils
import app.ui.callbacks.ViewClickDispatcher

class SendGiftCardFragment : Fragment() {
    /**
     * Assigned in onCreateView and never cleared, so any use before that throws, which
     * setProgressVisible catches and logs.
     */
    lateinit var binding: FragmentSendGiftCardBinding
    /**
     * Scoped to this fragment, so the view model survives configuration changes but not removal of
     * the fragment.
     */
    private val viewModel: SendGiftCardViewModel by viewModels()

    /**
     * If this is null, a click still builds a greeting, but every send step is skipped through ?.
     * or let.
     */
    var sendGiftObject: SendGiftObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("SendGiftCardFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // The reference is read only here; if the manager later points at another object, this
        // fragment keeps the old one.
        sendGiftObject = SendGiftManager.getInstance().sendGiftObject
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        LogUtil.log("SendGiftCardFragment", "onCreateView")
        binding = FragmentSendGiftCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        LogUtil.log("SendGiftCardFragment", "onStart")
        super.onStart()
    }

    override fun onResume() {
        LogUtil.log("SendGiftCardFragment", "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again after returning from
        // another screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onPause() {
        LogUtil.log("SendGiftCardFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.log("SendGiftCardFragment", "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        LogUtil.log("SendGiftCardFragment", "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        LogUtil.log("SendGiftCardFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        LogUtil.log("SendGiftCardFragment", "onDetach")
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("SendGiftCardFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding.directSendButton.setOnClickListener(directSendClickListener)
        binding.writeMsgButton.setOnClickListener(ViewClickDispatcher(this, 25))
        bindLiveData()
    }

    private fun bindLiveData() {
        // Both observers use viewLifecycleOwner, so they detach in onDestroyView and are added
        // afresh when the view is recreated, with no duplicates.
        viewModel.smsState.observe(viewLifecycleOwner) { value -> SendGiftCardObserver(this, 0).invoke(value) }

        viewModel.giftCardPath.observe(viewLifecycleOwner) { value -> SendGiftCardObserver(this, 1).invoke(value) }
        ViewUtils.setMode(binding.root, 3, false)
    }

    /**
     * Does nothing for a null giftObject; otherwise fills the included card layout, then passes
     * the laid-out card view to the view model.
     */
    private fun getCustomerGiftCard(context: Context, giftObject: SendGiftObject?) {
        if (giftObject == null) {
            return
        }
        binding.giftCardLayout.apply {
            giftNameText.text = giftObject.contentName
            expireTimeText.text = giftObject.exchange_date
            messageEditText.setText(giftObject.cardMessage)
            // The message field shows the prefilled text without a caret.
            messageEditText.isCursorVisible = false
            // Set before the pre-draw hook because a GONE view is not drawn, and the hook would
            // not fire.
            root.visibility = View.VISIBLE
            // doOnPreDraw runs once, just before the next draw, when the card view already has its
            // measured size.
            root.doOnPreDraw { view ->
                viewModel.sendGiftCardPathAsyncTask(context, view, giftObject)
            }
        }
    }

    /**
     * Builds "<dear> <name>,\r\n<body>". A member found by receiverId uses serverNickName;
     * otherwise the object's receiverName is used with the sendGiftToU body.
     */
    private fun getMessage(): String {
        val receiverId = sendGiftObject?.receiverId
        val member =
                if (!AppUtils.isBlank(receiverId)) { // not empty
                    MemberManager.getInstance().getMemberByUserId2(requireActivity(), receiverId)
                } else {
                    null
                }
        if (member != null) {
            val receiverName = member.serverNickName
            // For a nickname of 10 characters, such as "Alexandria", the body is sendGiftToU2; a
            // 5-character nickname gets sendGiftToU. Only the body string differs between the
            // branches.
            return if (receiverName.length > 8) {
                var greeting: String = requireActivity().getString(R.string.dear)
                greeting += " "
                greeting += "$receiverName,"
                greeting += "\r\n"
                greeting += requireActivity().getString(R.string.sendGiftToU2)
                greeting
            } else {
                var greeting: String = requireActivity().getString(R.string.dear)
                greeting += " "
                greeting += "$receiverName,"
                greeting += "\r\n"
                greeting += requireActivity().getString(R.string.sendGiftToU)
                greeting
            }
        }
        // Reached when receiverId is blank or no member matches it.
        var greeting: String = requireActivity().getString(R.string.dear)
        greeting += " "
        greeting += "${sendGiftObject?.receiverName},"
        greeting += "\r\n"
        greeting += requireActivity().getString(R.string.sendGiftToU)
        return greeting
    }

    /**
     * Returns at once when there is no receiverId, so no fragment transaction happens.
     */
    fun openChatRoom() {
        val receiverId = sendGiftObject?.receiverId
        if (receiverId == null) {
            return
        }
        val bundle = Bundle()
        // The arguments ChatRoomFragment is opened with: the target user, a mode value and a flag
        // for opening from inside the app.
        bundle.putString("user_id", receiverId)
        bundle.putInt("back_to_mode", 1)
        bundle.putBoolean("request_from_inside", true)
        val fragmentManager: FragmentManager = this.parentFragmentManager
        // Looked up by class-name tag, so only a fragment added under that tag is found.
        val chatRoomFragment: ChatRoomFragment? =
                parentFragmentManager.findFragmentByTag(ChatRoomFragment::class.java.name) as? ChatRoomFragment

        // check 是否已開啟聊天室
        chatRoomFragment?.let {
            val currentChatRoom = it.currentChatRoom

            // 已開啟就回到該聊天室
            if (currentChatRoom?.userId == receiverId) {
                CommonUtils2.popBackStackByName(fragmentManager, ChatRoomFragment::class.java.name)
                return
            }
        }

        // 尚未開啟
        CommonUtils2.popAllBackStack(fragmentManager)
        // Reached when no chat room fragment is found or it shows another user. The back stack was
        // just cleared, then a new ChatRoomFragment with the bundle goes into fragmentArea.
        CommonUtils2.replaceFragmentByClass(
                fragmentManager,
                ChatRoomFragment::class.java,
                R.id.fragmentArea,
                bundle
        )
    }

    /**
     * All send paths start here, and exceptions from any step are logged, not rethrown.
     */
    private val directSendClickListener =
            View.OnClickListener {
                try {
                    // Progress is shown only when this check passes; otherwise a dialog with the
                    // noNetwork text is shown and nothing is sent.
                    if (AppUtils.waitUntilAppVisible(requireContext())) {
                        setProgressVisible(View.VISIBLE)
                    } else {
                        val builder = android.app.AlertDialog.Builder(requireContext())
                        builder.setCancelable(false)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.noNetwork)
                        builder.setPositiveButton(R.string.confirm, null)
                        builder.create()
                        builder.show()
                        return@OnClickListener
                    }

                    // The generated greeting replaces any cardMessage already on the object before
                    // it is stored through updateMessageAsyncTask.
                    val giftMessage = getMessage()

                    sendGiftObject?.apply {
                        cardMessage = giftMessage
                    }

                    if (!TextUtils.isEmpty(sendGiftObject?.cardMessage)) {
                        sendGiftObject?.let { sendGiftObject ->
                            viewModel.updateMessageAsyncTask(
                                    requireActivity(),
                                    sendGiftObject
                            )
                        }
                    }

                    // With no receiver id there is no member to look up, so the gift goes by SMS
                    // with the first flag false, and the click ends here.
                    if (TextUtils.isEmpty(sendGiftObject?.receiverId)) { // no userId
                        sendGiftObject?.let { sendGiftObject ->
                            viewModel.sendGiftSmsAsyncTask(
                                    requireActivity(),
                                    false,
                                    true,
                                    !TextUtils.isEmpty(giftMessage),
                                    sendGiftObject
                            )
                        }
                        return@OnClickListener
                    }

                    val receiverId: String? = sendGiftObject?.receiverId
                    // A deleted member cannot take the card directly, so the choice is between SMS
                    // to receiverMsisdn and a dialog.
                    if (MemberManager.getInstance().isDeletedMember(requireActivity(), receiverId)) {
                        // Without a phone number, nothing is sent; the dialog offers confirm and
                        // service-email buttons, each with its own listener.
                        if (TextUtils.isEmpty(sendGiftObject?.receiverMsisdn)) {
                            val builder = android.app.AlertDialog.Builder(activity)
                            builder.setCancelable(false)
                            builder.setTitle(R.string.app_name)
                            builder.setMessage(R.string.delMemberAndNoPhone)
                            builder.setPositiveButton(
                                    R.string.confirm,
                                    SendGiftCardClickListener(this, 2)
                            )
                            builder.setNegativeButton(
                                    R.string.serviceEmail,
                                    SendGiftCardClickListener(this, 3)
                            )
                            builder.create()
                            builder.show()
                            return@OnClickListener
                        }
                        // Same SMS call as the no-id case, but with the first flag true.
                        sendGiftObject?.let { giftObject ->
                            viewModel.sendGiftSmsAsyncTask(
                                    requireActivity(),
                                    true,
                                    true,
                                    !TextUtils.isEmpty(giftMessage),
                                    giftObject
                            )
                        }
                    } else {
                        // A receiver who exists and is not deleted gets the rendered card path.
                        sendGiftObject?.let { sendGiftObject ->
                            giftCardPathAsyncTask(requireActivity(), sendGiftObject)
                        }
                    }
                } catch (ex: Exception) {
                    LogUtil.log("SendGiftCardFragment", ex.message)
                }
            }

    private fun giftCardPathAsyncTask(
            context: Context,
            giftObject: SendGiftObject,
    ) {
        // The button stays disabled from here on, so repeated taps cannot start a second render.
        binding.directSendButton.isEnabled = false
        getCustomerGiftCard(context, giftObject)
    }

    /**
     * Any value other than VISIBLE, INVISIBLE included, hides the bar with GONE.
     */
    fun setProgressVisible(visible: Int) {
        try {
            if (visible == View.VISIBLE) {
                binding.progressBar.root.visibility = View.VISIBLE
            } else {
                binding.progressBar.root.visibility = View.GONE
            }
        } catch (ex: Exception) {
            LogUtil.log("SendGiftCardFragment", ex.message)
        }
    }

    /**
     * Hides the progress bar first, then shows the given string resource in a dialog that can only
     * be closed with its confirm button.
     */
    fun showErrorDialog(showContent: Int) {
        setProgressVisible(View.GONE)

        val builder = android.app.AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(R.string.app_name)
        builder.setMessage(showContent)
        builder.setPositiveButton(
                R.string.confirm,
                SendGiftCardClickListener(this, 1)
        )
        builder.create()
        builder.show()
    }

    companion object
}
