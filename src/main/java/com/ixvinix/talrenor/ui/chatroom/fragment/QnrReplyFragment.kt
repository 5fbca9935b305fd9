/*
 * Builds a reply screen for one chat message found by transaction id and chat room id. onCreate
 * reads both ids from the arguments and starts a background HandlerThread. onViewCreated wires the
 * views and posts NON_UI_LOAD_MSG to that thread. The worker looks up the room, its member and the
 * message, parses the message text with QnrObject, loads up to 1000 reply history messages, and
 * posts UI_LOAD_MSG_COMPLETE with the parsed text to myHandler. handleHistoryMessage reads fields
 * the worker writes, so it must run only after that load has set replyHistoryMsg.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import app.chatroom.callback.QnrReplyClickListener
import app.chatroom.callback.QnrReplyHandler
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentQnrReplyBinding
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrObject
import ui.ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QnrReplyFragment : Fragment() {

    companion object {
        const val TAG = "QnrReplyFragment"

        const val BUNDLE_KEY_TX_ID = "BUNDLE_KEY_TX_ID"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "BUNDLE_KEY_CHAT_ROOM_ID"
        /**
         * Handled only by mWorkerHandler; UI_LOAD_MSG_COMPLETE has the same value 1 without
         * clashing, because each code goes to a different Handler.
         */
        const val NON_UI_LOAD_MSG = 1
        const val UI_LOAD_MSG_COMPLETE = 1
    }

    /**
     * Background thread for the database lookups; it is started in onCreate and quit in onDestroy.
     */
    private lateinit var mWorker: HandlerThread
    private lateinit var mWorkerHandler: Handler
    private lateinit var myHandler: QnrReplyHandler

    internal var chatRoom: ChatRoom? = null
    internal var qnrMessage: Message2? = null
    internal var chatRoomMember: Member? = null
    internal var qnrId: String? = null
    /**
     * Assigned only when the worker finds qnrMessage; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var replyHistoryMsg: List<Message2>

    internal var binding: FragmentQnrReplyBinding? = null

    private val textChangedListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // Send stays enabled only while the trimmed input is non-empty, so input of only spaces
        // leaves it disabled.
        override fun afterTextChanged(s: Editable) {
            val replyMsg = binding!!.replyEditText.text.toString().trim()
            binding!!.sendButton.isEnabled = !TextUtils.isEmpty(replyMsg)
        }
    }

    private val backClickListener = View.OnClickListener {
        binding?.run {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    private val showAllClickListener = QnrReplyClickListener(this, 1)                   // 歷史對話顯示全部

    private val sendClickListener = QnrReplyClickListener(this, 2)                  // 送出回覆

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the fragment was created without an arguments Bundle.
        val args = arguments!!
        val txId = args.getString(BUNDLE_KEY_TX_ID)
        val chatRoomId = args.getString(BUNDLE_KEY_CHAT_ROOM_ID)

        if (TextUtils.isEmpty(txId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }

        mWorker = HandlerThread("qnr_reply_worker")
        mWorker.start()
        mWorkerHandler = object : Handler(mWorker.looper) {
            override fun handleMessage(msg: Message) {

                when (msg.what) {
                    NON_UI_LOAD_MSG -> {
                        // Runs on the worker thread, passing the hosting activity as the context
                        // for each lookup.
                        chatRoom = ChatRoomManager.getInstance().getRoomById(activity, chatRoomId)

                        chatRoomMember = MemberManager.getInstance().getMemberByUserId2(activity, chatRoom?.userId)

                        qnrMessage = MessageManager.getInstance().findMessageByTxId(activity, chatRoomId, txId)

                        var msgText: String? = null
                        // msgText stays null when the message is missing, its text is empty, or
                        // parsing returns null.
                        if (qnrMessage != null && !TextUtils.isEmpty(qnrMessage!!.text)) {
                            val qnrObject = QnrObject.parseQnrObjectFromText(qnrMessage!!.text)

                            (qnrObject)?.let {
                                msgText = it.msgText
                                qnrId = it.qnrId
                            }
                        }

                        qnrMessage?.let {
                            // Caps the loaded history at 1000 messages.
                            replyHistoryMsg = MessageManager.getInstance().getReplyHisroty(activity, qnrMessage!!.txId, 1000)
                        }

                        // The message's obj is msgText, which may be null.
                        Message.obtain(myHandler, UI_LOAD_MSG_COMPLETE, msgText).sendToTarget()        // 產生訊息: 輸入框 提示文字
                    }
                }
            }
        }

        // Assigned after the worker handler is built but before anything can post to it, because
        // posting only happens later in onViewCreated.
        myHandler = QnrReplyHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentQnrReplyBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears pending messages on both handlers before quitting the thread, so no queued load
        // or completion runs after destruction.
        myHandler.removeCallbacksAndMessages(null)
        mWorkerHandler.removeCallbacksAndMessages(null)
        mWorker.quit()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view can be destroyed while the fragment lives on, so the binding is dropped here
        // and rebuilt in onCreateView.
        this.binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // force portrait mode
            it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            backButton.setOnClickListener(backClickListener)
            sendButton.setOnClickListener(sendClickListener)
            showAllButton.paintFlags = showAllButton.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            showAllButton.setOnClickListener(showAllClickListener)
            // Limits the reply to 1500 characters.
            replyEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1500))
            replyEditText.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // While focused, the parent is told not to intercept touches so the text box
                    // can scroll its own content; ACTION_SCROLL hands interception back to the
                    // parent and consumes the event, and every other case returns false so the
                    // EditText still handles the touch.
                    if (v.hasFocus()) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_SCROLL -> {
                                v.parent.requestDisallowInterceptTouchEvent(false)
                                return true
                            }
                        }
                    }
                    return false
                }
            })
            replyEditText.addTextChangedListener(textChangedListener)

            // Sets the initial Send state, because the TextWatcher only fires when the text
            // changes.
            val replyMsg = binding!!.replyEditText.text.toString().trim()
            binding!!.sendButton.isEnabled = !TextUtils.isEmpty(replyMsg)
        }

        mWorkerHandler.sendEmptyMessage(NON_UI_LOAD_MSG)

        ViewUtils.applyInsetFlags(binding!!.root, 3, false)
    }


    /**
     * Inflates one history row per message into historyLayout and hides the layout when there is
     * no history.
     */
    fun handleHistoryMessage() {
        if (replyHistoryMsg.isNotEmpty()){
            val inflater: LayoutInflater = LayoutInflater.from(activity)
            val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)
            // Row counter: with 5 messages, rows are added for the first three and the loop breaks
            // after the third.
            var count = 1
            for (message in replyHistoryMsg) {
                val layout = inflater.inflate(R.layout.adapter_qnr_reply_history_item, binding!!.historyLayout, false)

                val contentTextView: TextView = layout.findViewById<TextView>(R.id.contentTextView)!!
                val dateTextView: TextView = layout.findViewById<TextView>(R.id.dateTextView)!!

                contentTextView.text = message.text

                // A failed time conversion or format shows an empty date instead of throwing.
                dateTextView.text = try {
                    formatter.format(Date(message.timeField.time.toLong()))
                } catch(e: Exception) {
                    ""
                }

                binding!!.historyLayout.addView(layout)

                if (count == 3) break else count++
            }
        } else {
            binding!!.historyLayout.visibility = View.GONE
        }

        // The show-all link appears only above three messages; with exactly 3, every message is
        // already shown, so it stays hidden.
        if (replyHistoryMsg.size > 3 ) {
            binding!!.showAllButton.visibility = View.VISIBLE
        } else {
            binding!!.showAllButton.visibility = View.GONE
        }
    }
}
