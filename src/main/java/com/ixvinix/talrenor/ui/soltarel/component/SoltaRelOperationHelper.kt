package com.ixvinix.talrenor.ui.soltarel.component

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.chat.ChatRoom
import app.chatroom.history.PaymentManager
import app.push.notify.NotificationHandler
import app.soltarel.listener.SoltaRelDialogClickListener
import app.soltarel.listener.redeemTransferFlow
import app.ui.callbacks.DialogClickListener
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeDetailsFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeRedeemDialogFragment
import com.ixvinix.talrenor.utils.parser.ResponseParser
import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Redeems the red envelopes and transfers of a chat room's messages for the screen that shows
 * them: the account is checked first (without a bound account the account setup is offered), then
 * the transfer is redeemed on the pay server (redeemTransferFlow) and its result shown: the redeem
 * dialog, the envelope's details or the server's text. Its work runs in its own scope, ended by
 * release().
 */
class SoltaRelOperationHelper(val fragment: Fragment) : CoroutineScope by MainScope() {

    var progressDialog: ProgressDialog? = null

    /** The tapped message's "messageId,transferId" of chatRoom: checked, then redeemed. */
    fun redeemTransfer(data: String, chatRoom: ChatRoom) {
        val context = fragment.requireContext()
        launch {
            showProgressDialog()
            checkAccount(context, 2, 1, data, chatRoom)
            dismissProgressDialog()
        }
    }

    /**
     * Redeems when the account is bound (as stored, or as the server now says); otherwise asks
     * whether to set one up.
     */
    suspend fun checkAccount(context: Context, action: Int, currentStep: Int, data: String?, msg: ChatRoom?) {
        if (!NotificationHandler.getInstance().hasBoundAccount(context)) {
            withContext(Dispatchers.IO) {
                ResponseParser.parseBindingAccount(context, PaymentManager.getInstance().payQueryBinding(context))
            }
        }
        if (NotificationHandler.getInstance().hasBoundAccount(context)) {
            if (!data.isNullOrEmpty() && msg != null) redeem(context, data, msg)
        } else {
            AlertDialog.Builder(context)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.account_never_set)
                .setPositiveButton(R.string.confirm, SoltaRelDialogClickListener(fragment, 0))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /** The pay server is called off the main thread; the flow comes back to it for its dialogs. */
    suspend fun redeem(context: Context, data: String, msg: ChatRoom?) {
        if (msg != null) withContext(Dispatchers.IO) { redeemTransferFlow(this@SoltaRelOperationHelper, context, data, msg) }
    }

    /** Removes the binding: the server's result code and text. */
    suspend fun payCancelBinding(context: Context): Array<String?> = withContext(Dispatchers.IO) {
        val response = PaymentManager.getInstance().payCancelBinding(context)
        arrayOf(ResponseParser.parseResultCode(response), ResponseParser.parseMessageText(context, response))
    }

    fun showProgressDialog() {
        val dialog = progressDialog ?: ProgressDialog(fragment.requireContext()).apply {
            setCancelable(false)
            setMessage(fragment.getString(R.string.proccessing))
        }.also { progressDialog = it }
        dialog.show()
    }

    fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) progressDialog?.dismiss()
    }

    fun showAlertMessage(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /** A group envelope already redeemed: its text, with the way to its details. */
    fun showRedeemAlertDialog(message: String, transferId: String?) {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.view_red_envelope_detail, DialogClickListener(DialogClickListener.OPEN_RED_ENVELOPE_DETAIL, this, transferId))
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun openRedeemRedEnvelope(result: TransferRedeemResult) {
        val dialog = RedEnvelopeRedeemDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable(RedEnvelopeRedeemDialogFragment.BUNDLE_KEY_TRANSFER_RESULT, result) }
        dialog.show(fragment.parentFragmentManager, RedEnvelopeRedeemDialogFragment::class.java.name)
    }

    /** The envelope's details over the chat room, which stays behind them. */
    fun openRedEnvelopeDetail(transferId: String) {
        val manager = fragment.parentFragmentManager
        val data = Bundle().apply { putString(RedEnvelopeDetailsFragment.BUNDLE_KEY_TRANSFER_ID, transferId) }
        val chatRoom = manager.findFragmentByTag(ChatRoomFragment::class.java.name)
        if (chatRoom != null) {
            CommonUtils2.addFragmentWithHide(manager, chatRoom, RedEnvelopeDetailsFragment(), R.id.fragmentArea, data, emptyList())
        } else {
            CommonUtils2.replaceFragmentByClass(manager, RedEnvelopeDetailsFragment::class.java, R.id.fragmentArea, data)
        }
    }

    fun release() {
        dismissProgressDialog()
        cancel()
    }

    companion object
}
