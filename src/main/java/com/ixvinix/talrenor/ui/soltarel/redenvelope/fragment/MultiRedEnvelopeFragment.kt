/*
 * Builds the group red-envelope form. onAttach stores the host activity. onCreate reads the group
 * id from the arguments and looks up its ChatRoom, whose memberCount feeds the count hint.
 * onViewCreated wires the buttons and fields to helper listener classes and creates the
 * SoltaRelCreateHelper that onDestroyView releases. The other public methods read the form through
 * binding!!, and binding is non-null only between onCreateView and onDestroyView, so they must run
 * only while the view exists. redEnvelopeType decides both the labels and how the send total is
 * computed.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.account.ChatRoomManager
import app.chat.ChatRoom
import app.messaging.InputTextWatcher
import app.push.notify.NotificationHandler
import app.redenvelope.ui.MultiRedEnvelopeClickListener
import app.redenvelope.ui.MultiRedEnvelopeTextWatcher
import app.redenvelope.ui.RedEnvelopeActionListener
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentMultiRedEnvelopeBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper

/**
 * 群紅包頁面
 */
class MultiRedEnvelopeFragment : MemoryDumpFragment() {
    companion object {
        private const val TAG = "MultiRedEnvelopeFragment"
        const val BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID"
    }

    /**
     * Set in onAttach by casting the context, so a host that is not a FragmentActivity throws a
     * ClassCastException there; onCreate and all string and dialog lookups rely on it.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Assigned in onCreateView and cleared in onDestroyView.
     */
    var binding: FragmentMultiRedEnvelopeBinding? = null
    /**
     * Must be set by onViewCreated before onDestroyView, which asserts it is non-null.
     */
    var payCreateHelper: SoltaRelCreateHelper? = null
    /**
     * A value of 1 selects the lotto labels and uses the typed amount as the total; any other
     * value treats the amount as per envelope and multiplies it by the count.
     */
    var redEnvelopeType: Int = 1 // 初始是拼手氣

    var groupId: String? = null
    /**
     * Stays null when there are no arguments or the lookup finds nothing; updateMaxCountHint then
     * leaves the hint unchanged.
     */
    var redEnvelopeConfig: ChatRoom? = null
    var progressDialog: ProgressDialog? = null

    override fun onAttach(context: Context) {
        LogUtil.log(TAG, "onAttach")
        super.onAttach(context)
        activity = context as FragmentActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // With no arguments, both groupId and redEnvelopeConfig stay null.
        arguments?.let {
            groupId = it.getString(BUNDLE_KEY_GROUP_ID)
            redEnvelopeConfig = ChatRoomManager.getInstance().getRoomByUserId(activity, groupId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.log(TAG, "onCreateView")

        binding = FragmentMultiRedEnvelopeBinding.inflate(inflater, container, false)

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
        // Released before binding is cleared; this throws if onViewCreated never ran.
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
        // This non-null local shadows the property, and the delayed lambda below captures the
        // local rather than re-reading the property.
        val binding = binding!!

        // Created before the bound-account check, so onDestroyView can still release it when the
        // fragment pops itself early.
        payCreateHelper = SoltaRelCreateHelper().apply {
            setActionListener(this@MultiRedEnvelopeFragment.actionListener)
        }
        // All four buttons share one listener class, told apart by the integer argument.
        binding.back.setOnClickListener(MultiRedEnvelopeClickListener(this, 0))
        // Checked to match the initial redEnvelopeType of 1.
        binding.lottoButton.isChecked = true
        binding.lottoButton.setOnClickListener(MultiRedEnvelopeClickListener(this, 1))
        binding.normalButton.setOnClickListener(MultiRedEnvelopeClickListener(this, 2))
        binding.sendBtn.setOnClickListener(MultiRedEnvelopeClickListener(this, 3))
        // Starts disabled; updateSendButton enables it once both the money and count fields are
        // non-empty.
        binding.sendBtn.isEnabled = false
        binding.moneyEdit.addTextChangedListener(moneyWatcher)
        binding.countEdit.addTextChangedListener(countWatcher)
        binding.msgEdit.addTextChangedListener(MultiRedEnvelopeTextWatcher(this, 0))
        binding.msgEdit.onFocusChangeListener = MessageFocusListener()
        updateMaxCountHint()
        updateLabels()

        // Without a bound account, the fragment pops itself and skips the focus request and the
        // insets.
        if (!NotificationHandler.getInstance().hasBoundAccount(activity)) {
            CommonUtils2.popBackStack(parentFragmentManager)
            return
        }

        // The focus request is posted 100 ms later instead of being made at once.
        activity.window.decorView.postDelayed({
            binding.moneyEdit.requestFocus()
        }, 100)

        ViewUtils.applyToolbarInsets(binding.titleLayout, true)
        binding.root?.let {
            ViewUtils.applyRootInsets(it, true)
        }
    }

    /**
     * These property initializers run when the fragment is constructed, so the watchers and
     * actionListener already exist when onViewCreated uses them.
     */
    val moneyWatcher = MultiRedEnvelopeTextWatcher(this, 1)
    val countWatcher = InputTextWatcher(this, 12)

    val actionListener = RedEnvelopeActionListener(this)

    fun updateMaxCountHint() {
        if (redEnvelopeConfig != null) {
            // Fills the count hint with the room's member count.
            binding!!.countEdit.hint = String.format(activity.getString(R.string.red_envelope_max_count), redEnvelopeConfig!!.memberCount)
        }
    }

    fun updateLabels() {
        val binding = binding!!
        if (redEnvelopeType == 1) {
            binding.amountText.setText(R.string.amount_of_red_envelope) // 紅包金額
            binding.tip.setText(R.string.red_envelope_lotto_tip) // 拼手氣 設定
            binding.sendCountText.setText(R.string.divided_into_several)
        } else {
            binding.amountText.setText(R.string.single_amount) // 單個紅包金額
            binding.tip.setText(R.string.red_envelope_normal_tip) // 普通紅包 設定
            binding.sendCountText.setText(R.string.want_to_send_count)
        }
    }

    /**
     * Strips non-digits from the money text, so "1,2a3" becomes 123; the count text is parsed as
     * it stands. With type 2, money "50" and count "3" give 150. If money is 2000000000 and count
     * is 2, the Long product 4000000000 is outside Int range, so the result is 0.
     */
    fun calculateTotalAmount(): Int {
        var money = 0
        try {
            val moneyStr = binding!!.moneyEdit.text.toString()
            if (!TextUtils.isEmpty(moneyStr)) {
                val moneyNum =
                    moneyStr.replace(Regex("[^0-9]"), "") // replace(/[^0-9]/g, '');
                if (!TextUtils.isEmpty(moneyNum)) {
                    money = moneyNum.toInt()
                }
            }
        } catch (ex: NumberFormatException) {
        }

        var count = 0
        try {
            val countStr = binding!!.countEdit.text.toString()
            if (!TextUtils.isEmpty(countStr)) {
                count = countStr.toInt()
            }
        } catch (ex: NumberFormatException) {
        }
        return if (redEnvelopeType == 1) {
            money
        } else {
            // Both values are widened to Long before multiplying, so the product can be
            // range-checked instead of wrapping.
            val total = money.toLong() * count
            if (total in Int.MIN_VALUE..Int.MAX_VALUE) total.toInt() else 0
        }
    }

    fun updateSendButton() {
        // The label shows the amount only when the total is above 0.
        val totalAmount = calculateTotalAmount()
        if (totalAmount > 0) {
            binding!!.sendBtn.text = activity.getString(R.string.send_red_envelope_send, totalAmount)
        } else {
            binding!!.sendBtn.setText(R.string.send_red_envelope_send_without_amount)
        }

        val binding = binding!!
        // Enabled state depends only on both fields being non-empty, not on the total, so money
        // "abc" still enables the button while the label shows no amount.
        binding.sendBtn.isEnabled = (!TextUtils.isEmpty(binding.moneyEdit.text)
                && !TextUtils.isEmpty(binding.countEdit.text))
    }

    fun showProgress() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity).apply {
                setMessage(activity.getString(R.string.proccessing))
            }
        }
        progressDialog!!.show()
    }

    /**
     * Hides the tip while the message field has focus and shows it again when focus leaves.
     */
    private inner class MessageFocusListener() : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                binding!!.tip.visibility = View.GONE
            } else {
                binding!!.tip.visibility = View.VISIBLE

            }
        }
    }
}
