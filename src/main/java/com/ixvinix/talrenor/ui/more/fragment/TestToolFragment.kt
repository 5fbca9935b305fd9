/*
 * A developer screen whose buttons are routed through coded listeners. TestToolClickListener
 * handles codes 0 to 10. Creating chat rooms goes through ActionClickListener with the count field
 * and a switch, and deleting goes through PayloadClickDispatcher with another switch. The view
 * model's room list and its create and delete states come back through FunctionObserver wrappers
 * around TestToolStateObserver. The chat helper and the progress dialog belong to the current view
 * and are released in onDestroyView. showTestNotification posts on its own channel, using the
 * tapped view's id as the notification id.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.callbacks.FragmentProviderLambda
import app.callbacks.FunctionObserver
import app.callbacks.TestToolClickListener
import app.callbacks.TestToolStateObserver
import app.ui.callbacks.PayloadClickDispatcher
import com.ixvinix.talrenor.ui.chatroom.component.AutoSendChatHelper
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.talrenor.R
import com.talrenor.databinding.FragmentTestToolBinding
import ui.actions.ActionClickListener

/**
 * The developers' test tool of the settings page: test notifications and missed calls, a message
 * sender that repeats a text into a chosen chat room (AutoSendChatHelper), and test chat rooms to
 * create and delete (TestToolFragmentViewModel).
 */
class TestToolFragment : Fragment() {

    var binding: FragmentTestToolBinding? = null

    /**
     * The factory comes from FragmentProviderLambda with code 7, through an unchecked cast to the
     * factory-producer type.
     */
    val viewModel: TestToolFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 7) as () -> ViewModelProvider.Factory
    )

    /** Sends the test messages into the chosen chat room. */
    var chatHelper: AutoSendChatHelper? = null

    /** The same helper, as the chat room chooser names it. */
    val autoSendChatHelper: AutoSendChatHelper?
        get() = chatHelper

    /** Shown while test chat rooms are created or deleted. */
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTestToolBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new helper is made for each view and released in onDestroyView.
        chatHelper = AutoSendChatHelper(requireContext())
        val b = binding!!
        // Codes 0 to 10 each appear once, so every button maps to its own action.
        b.backButton.setOnClickListener(TestToolClickListener(this, 0))
        b.notificationButton1.setOnClickListener(TestToolClickListener(this, 1))
        b.notificationButton2.setOnClickListener(TestToolClickListener(this, 2))
        b.notificationButton3.setOnClickListener(TestToolClickListener(this, 3))
        b.missedCallButton.setOnClickListener(TestToolClickListener(this, 4))
        b.missedCallButton2.setOnClickListener(TestToolClickListener(this, 5))
        b.cancelMissedCallButton.setOnClickListener(TestToolClickListener(this, 6))
        b.sendOnceButton.setOnClickListener(TestToolClickListener(this, 7))
        b.sendInfoPushButton.setOnClickListener(TestToolClickListener(this, 8))
        b.selectChatRoomBtn.setOnClickListener(TestToolClickListener(this, 9))
        b.startTestButton.setOnClickListener(TestToolClickListener(this, 10))
        // Creation reads the count field and the fans switch; deletion reads only the delete fans
        // switch.
        b.createChatRoomButton.setOnClickListener(ActionClickListener(b.createCountEdit, 1, this, b.fansChatRoomSwitch))
        b.deleteChatRoomButton.setOnClickListener(PayloadClickDispatcher(20, this, b.deleteFansChatRoomSwitch))

        // Each state goes through a FunctionObserver wrapping TestToolStateObserver, with codes 1,
        // 2 and 3 telling the three streams apart; all three stop with the view.
        viewModel.chatRoomList.observe(viewLifecycleOwner, FunctionObserver(TestToolStateObserver(this, 1), 7))
        viewModel.createRoomState.observe(viewLifecycleOwner, FunctionObserver(TestToolStateObserver(this, 2), 7))
        viewModel.deleteRoomState.observe(viewLifecycleOwner, FunctionObserver(TestToolStateObserver(this, 3), 7))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is released before it is dropped, and an open progress dialog is dismissed,
        // so neither outlives the view.
        chatHelper?.release()
        chatHelper = null
        progressDialog?.dismiss()
        progressDialog = null
        binding = null
    }

    /** Posts a test notification that carries the text of the tapped button. */
    fun showTestNotification(view: View) {
        val context = requireContext()
        val manager = NotificationManagerCompat.from(context)
        // Called on every tap; recreating a channel with an existing id does not add a second
        // channel.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(TEST_CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(TEST_CHANNEL).build()
        )
        val notification = NotificationCompat.Builder(context, TEST_CHANNEL)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText((view as? TextView)?.text ?: "")
            .setAutoCancel(true)
            .build()
        // With notifications turned off, nothing is posted and no error is raised.
        if (manager.areNotificationsEnabled()) {
            // The view id is the notification id, so tapping the same button again replaces its
            // earlier notification, while different buttons each leave their own.
            manager.notify(view.id, notification)
        }
    }

    companion object {
        /**
         * Used as both the channel id and its visible name.
         */
        private const val TEST_CHANNEL = "test_tool"

        /** The caller of the test missed-call notifications. */
        @JvmStatic
        fun createTestUser(): VoipUser = VoipUser(0, "Test", "0912345678", false)
    }
}
