package com.ixvinix.talrenor.ui.soltarel.component

import android.app.AlertDialog
import android.content.Context
import app.chatroom.callback.DialogClickListener
import app.chatroom.history.PaymentManager
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxDialogClickListener
import com.ixvinix.talrenor.utils.parser.ResponseParser
import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Creates red envelopes and transfers for the send screens (P2PRedEnvelopeFragment,
 * MultiRedEnvelopeFragment, PaymentFragment): the create call runs in this helper's own scope
 * (payCreate), and the screen hears of progress, of the pay page to open and of a needed account
 * setup through its actionListener. release() ends the scope with the screen's view.
 */
class SoltaRelCreateHelper : CoroutineScope by MainScope() {

    /** What the screen does on the helper's events. */
    interface ActionListener {
        fun onShowProgress()
        fun onDismissProgress()
        /** The server created the transfer; the pay page is opened with these parameters. */
        fun onPaySuccess(parameters: VerifyParameters)
        /** The account has to be set up (again) before paying. */
        fun onAccountSetup(finishOnSuccess: Boolean)
    }

    @JvmField
    var actionListener: ActionListener? = null

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
    }

    /**
     * Starts the create call. The arguments keep payCreate's names: userId is the receiver's user
     * id, phoneNumber the group id, merchantId the transfer type, orderId the sub type, payToken
     * the message, period the number of envelopes, note the passbook note.
     */
    fun create(context: Context, userId: String, phoneNumber: String, merchantId: String, orderId: String,
               payToken: String, amount: Int, period: Int, note: String) {
        launch {
            payCreate(this@SoltaRelCreateHelper, context, userId, phoneNumber, merchantId, orderId, payToken, amount, period, note)
        }
    }

    suspend fun doPayCreate(context: Context, userId: String, phoneNumber: String, merchantId: String, orderId: String,
                            payToken: String, amount: Int, period: Int, note: String): String? =
        withContext(Dispatchers.IO) {
            PaymentManager.getInstance().payCreate(context, merchantId, orderId, userId, phoneNumber, amount, period, payToken, note)
        }

    suspend fun doPayCancelBinding(context: Context): String? =
        withContext(Dispatchers.IO) { PaymentManager.getInstance().payCancelBinding(context) }

    fun getResultCode(response: String?): String = ResponseParser.parseResultCode(response)

    fun getResultText(context: Context, response: String?): String? = ResponseParser.parseMessageText(context, response)

    fun showErrorDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /** The bank's data changed (code 92): confirming goes to the account setup. */
    fun showBankUpdateDialog(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, DialogClickListener(1, this, true))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The account cannot pay from this device (codes 93 and 95): the user may remove the binding,
     * after which the account setup opens (finishOnSuccess as given).
     */
    fun showCreateErrorDialog(context: Context, message: String, finishOnSuccess: Boolean) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.account_action_remove, CloudPbxDialogClickListener(this, context, finishOnSuccess))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun release() {
        cancel()
    }
}
