/*
 * Builds the one-to-one red-envelope form. onAttach stores the host activity, and onCreate reads
 * the chat room id from the arguments. onViewCreated attaches the click listeners, the money and
 * message text watchers and the message focus listener. It then creates the SoltaRelCreateHelper
 * with this fragment's action listener, and onDestroyView releases it. binding is non-null only
 * between onCreateView and onDestroyView, and showProgress builds its dialog once and reuses it.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.push.notify.NotificationHandler
import redenvelope.P2PMessageTextWatcher
import app.redenvelope.ui.P2PRedEnvelopeActionListener
import app.redenvelope.ui.P2PRedEnvelopeClickListener
import app.redenvelope.ui.P2PRedEnvelopeTextWatcher
import app.ui.listeners.LeaveMessageFocusListener
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentP2pRedEnvelopeBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper

/**
 * P2P紅包頁面
 */
class P2PRedEnvelopeFragment : MemoryDumpFragment() {
    companion object {
        private const val TAG = "P2PRedEnvelopeFragment"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "BUNDLE_KEY_CHAT_ROOM_ID"
    }

    /**
     * Set in onAttach from the context; that cast fails if the host is not a FragmentActivity.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Non-null only while the view exists; onDestroyView sets it back to null.
     */
    var binding: FragmentP2pRedEnvelopeBinding? = null
    /**
     * Stays null when the fragment has no arguments.
     */
    var chatRoomId: String? = null
    /**
     * onDestroyView asserts this is non-null, so onViewCreated must have run first.
     */
    var payCreateHelper: SoltaRelCreateHelper? = null
    var progressDialog: ProgressDialog? = null

    /**
     * Initialized at construction, so it is ready when onViewCreated passes it to the helper.
     */
    val actionListener = P2PRedEnvelopeActionListener(this)

    override fun onAttach(context: Context) {
        LogUtil.log(TAG, "onAttach")
        super.onAttach(context)
        activity = context as FragmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        arguments?.let {
            chatRoomId = it.getString(BUNDLE_KEY_CHAT_ROOM_ID)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentP2pRedEnvelopeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        CommonUtils2.hideKeyboard(activity)
        // Released before binding is cleared.
        payCreateHelper!!.release()
        binding = null
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)
        // The delayed focus lambda below captures this local, not the property.
        val binding = binding!!
        // Back, clear and send share one listener class, told apart by the integers 0, 1 and 2.
        binding.back.setOnClickListener(P2PRedEnvelopeClickListener(this, 0))
        binding.clearBtn.setOnClickListener(P2PRedEnvelopeClickListener(this, 1))
        binding.sendBtn.setOnClickListener(P2PRedEnvelopeClickListener(this, 2))
        // Starts disabled; whatever the money watcher does decides when it becomes enabled.
        binding.sendBtn.isEnabled = false
        binding.moneyEdit.addTextChangedListener(P2PRedEnvelopeTextWatcher(this))
        binding.msgEdit.addTextChangedListener(P2PMessageTextWatcher(this))
        binding.msgEdit.onFocusChangeListener = LeaveMessageFocusListener(this, 1)

        // Created before the account check, so onDestroyView can still release it after an early
        // pop.
        payCreateHelper = SoltaRelCreateHelper().apply {
            setActionListener(this@P2PRedEnvelopeFragment.actionListener)
        }

        // Without a bound account, the fragment pops itself and skips the focus request and the
        // insets.
        if (!NotificationHandler.getInstance().hasBoundAccount(activity)) {
            CommonUtils2.popBackStack(parentFragmentManager)
            return
        }

        // Focus moves to the money field 100 ms after onViewCreated.
        activity.window.decorView.postDelayed({
            binding.moneyEdit.requestFocus()
        }, 100)

        ViewUtils.applyToolbarInsets(binding.titleLayout, true)
        binding.root?.let {
            ViewUtils.applyRootInsets(it, true)
        }
    }

    fun showProgress() {
        // Built only on the first call and reused afterwards.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity).apply {
                setMessage(activity.getString(R.string.proccessing))
            }
        }
        progressDialog!!.show()
    }
}
