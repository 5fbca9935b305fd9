/*
 * Lists the full reply history of one message in a RecyclerView. onCreate reads the message id
 * from the arguments. When that id is empty, it pops the back stack and returns before the worker
 * exists, so onViewCreated and onDestroy check that mWorkerHandler is initialized before using it.
 * Otherwise a HandlerThread loads up to 200 replies into replyHistoryMessages and posts
 * UI_LOAD_MSG_COMPLETE to a QnrReplyHistoryHandler. The nested adapter binds each message's text
 * and time into rows built from the same item layout the reply screen uses.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.MessageManager
import app.chat.Message2
import app.ui.callbacks.ViewClickDispatcher
import com.talrenor.R
import com.talrenor.databinding.FragmentQnrHistoryBinding
import ui.ViewUtils
import app.util.CommonUtils2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class QnrReplyHistoryFragment : Fragment() {

    companion object {
        const val TAG = "QnrReplyHistoryFragment"

        const val BUNDLE_KEY_QNR_MESSAGE_ID = "BUNDLE_KEY_QNR_MESSAGE_ID"
        const val NON_UI_LOAD_MSG = 1
        const val UI_LOAD_MSG_COMPLETE = 1
    }

    private lateinit var mWorker: HandlerThread
    private lateinit var mWorkerHandler: Handler
    private lateinit var myHandler: QnrReplyHistoryHandler

    private var qnrMessageId: String? = null
    /**
     * Null until the worker's load completes.
     */
    internal var replyHistoryMessages: List<Message2>? = null

    internal var binding: FragmentQnrHistoryBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        qnrMessageId = arguments!!.getString(BUNDLE_KEY_QNR_MESSAGE_ID)
        // popBackStack does not stop onCreate, so return before the worker is created.
        if (TextUtils.isEmpty(qnrMessageId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
            return
        }

        mWorker = HandlerThread("qnr_reply_worker")
        mWorker.start()
        mWorkerHandler = object : Handler(mWorker.looper) {
            override fun handleMessage(msg: Message) {

                when (msg.what) {
                    NON_UI_LOAD_MSG -> {
                        // Runs on the worker thread and caps the result at 200 messages.
                        replyHistoryMessages = MessageManager.getInstance().getReplyHisroty(activity, qnrMessageId, 200)

                        Message.obtain(myHandler, UI_LOAD_MSG_COMPLETE).sendToTarget()
                    }
                }
            }
        }

        myHandler = QnrReplyHistoryHandler(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentQnrHistoryBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // When onCreate returned early, neither the worker nor its handler exists, so there is
        // nothing to stop.
        if (!::mWorkerHandler.isInitialized) return
        mWorkerHandler.removeCallbacksAndMessages(null)
        mWorker.quit()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        this.binding = null
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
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

            listView.layoutManager = LinearLayoutManager(activity)
        }
        // Starts the load only when onCreate created the worker.
        if (::mWorkerHandler.isInitialized) mWorkerHandler.sendEmptyMessage(NON_UI_LOAD_MSG)

        ViewUtils.applyInsetFlags(binding!!.root, 3, false)
    }

    /**
     * The property initializer runs when the fragment is constructed, so it is set before
     * onViewCreated attaches it even though it is declared further down.
     */
    internal var backClickListener: View.OnClickListener = ViewClickDispatcher(this, 9)


    ///////////////////////////////////////////////////////////////////////////////
    //
    // Adapter definition
    //
    ///////////////////////////////////////////////////////////////////////////////
    class QnrReplyHistoryAdatper(context: Context, list: List<Message2>) : RecyclerView.Adapter<QnrReplyHistoryAdatper.ViewHolder>() {

        // Holds the context and message list given to the constructor; getItemCount and binding
        // read the list directly.
        val context: Context
        val list: List<Message2>

        init {
            this.context = context
            this.list = list
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(list[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_qnr_reply_history_item, parent, false)

            // Each row inflates the same item layout used for history rows on the reply screen.
            return ViewHolder(itemView!!)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val contentTextView = itemView.findViewById<TextView>(R.id.contentTextView)!!
            private val dateTextView = itemView.findViewById<TextView>(R.id.dateTextView)!!

            /**
             * Date(long) reads timeField.time as epoch milliseconds, formatted as yyyy/MM/dd HH:mm
             * with the Taiwan locale.
             */
            fun bind(msg: Message2) {
                contentTextView.text = msg.text

                val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN)     // 顯示問題、回覆時間
                dateTextView.text = formatter.format(Date(msg.timeField.time.toLong()))
            }
        }
    }
}
