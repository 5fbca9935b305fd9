package app.pay

import android.os.Message
import app.chatroom.history.PaymentManager
import callbacks.PermissionRequester
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount
import com.ixvinix.talrenor.ui.soltarel.component.Transaction
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment
import com.ixvinix.talrenor.utils.parser.ResponseParser

/**
 * The worker-thread jobs of the pay screens (MessageDispatchHandler kinds 7 to 10). Each asks the
 * pay server through PaymentManager and answers on the screen's main-thread handler.
 */
object PayWorker {

    /**
     * Kind 7, message 1: the transfer of a transaction detail screen; its handler gets 1 (shown),
     * 2 (no such record) or 3 (no answer, the retry layout).
     */
    fun transactionDetail(fragment: TransactionDetailFragment, what: Int) {
        if (what != 1) return
        val response = PaymentManager.getInstance().payQueryDetail(fragment.activity, fragment.transferId, "Y")
        if (response == null) {
            fragment.callbackHandler.sendEmptyMessage(3)
            return
        }
        val transaction = ResponseParser.parseTransaction(response)
        if (transaction != null) {
            fragment.transaction = transaction
            fragment.callbackHandler.sendEmptyMessage(1)
        } else {
            fragment.callbackHandler.sendEmptyMessage(2)
        }
    }

    /**
     * Kind 8, message 1: the transactions of the list screen's direction, type and period, grouped
     * by month ("yyyy/MM", newest first as the server sends them) into items and itemMap; its
     * handler gets 1 (shown) or 2 (no answer, the retry layout).
     */
    @Suppress("UNCHECKED_CAST")
    fun transactionList(fragment: TransactionListFragment, what: Int) {
        if (what != 1) return
        val startDate = PermissionRequester.formatDate(fragment.filterDate, "yyyyMMdd")
        val response = PaymentManager.getInstance().payQueryList(fragment.activity, fragment.filterType, fragment.transferDirection, startDate)
        val transactions = ResponseParser.parseTransactionList(response)
        if (transactions == null) {
            fragment.uiHandler.sendEmptyMessage(2)
            return
        }
        val groups = ArrayList<String>()
        val children = HashMap<String, MutableList<Transaction>>()
        for (transaction in transactions) {
            val date = if ("P" == transaction.transferDirection) transaction.displayTime else transaction.receiveTime ?: transaction.displayTime
            val key = PermissionRequester.formatDate(date, "yyyy/MM")
            if (!children.containsKey(key)) {
                groups.add(key)
                children[key] = ArrayList()
            }
            children[key]!!.add(transaction)
        }
        synchronized(fragment.items) {
            (fragment.items as ArrayList<Any?>).apply { clear(); addAll(groups) }
            (fragment.itemMap as HashMap<Any?, Any?>).apply { clear(); putAll(children) }
        }
        fragment.uiHandler.sendEmptyMessage(1)
    }

    /**
     * Kind 9: 101 loads the account page's binding (handler 1, or 2 without an answer); 102 asks
     * for the pay page of a wallet password action (obj "chgpwd" or "forgetpwd", arg1 the page
     * type; handler 3 with the page's parameters, or 4 with the server's text).
     */
    fun accountManagement(fragment: AccountManagementFragment, msg: Message) {
        val activity = fragment.activity ?: return
        when (msg.what) {
            101 -> {
                val response = PaymentManager.getInstance().payQueryBinding(activity)
                if (response == null) {
                    fragment.uiHandler.sendEmptyMessage(2)
                    return
                }
                fragment.bindingAccount = ResponseParser.parseBindingAccount(activity, response)
                fragment.uiHandler.sendEmptyMessage(1)
            }
            102 -> {
                val account: BindingAccount? = fragment.bindingAccount
                val response = PaymentManager.getInstance().payCreateBinding(activity, msg.obj as String,
                    account?.accountType, account?.bank?.code, null)
                val parameters = ResponseParser.parseVerifyParameters(response)
                if (parameters != null) {
                    Message.obtain(fragment.uiHandler, 3, msg.arg1, 0, parameters).sendToTarget()
                } else {
                    Message.obtain(fragment.uiHandler, 4, ResponseParser.parseMessageText(activity, response)).sendToTarget()
                }
            }
        }
    }

    /**
     * Kind 10, message 0 with the typed account number: binds it at the screen's bank (handler 1,
     * or 2 with the server's text).
     */
    fun bankAccountEdit(fragment: BankAccountEditFragment, msg: Message) {
        if (msg.what != 0) return
        val activity = fragment.activity ?: return
        val response = PaymentManager.getInstance().payCreateBinding(activity, BindingAccount.ACTION_ACCOUNT_BIND,
            fragment.accountType, fragment.bank.code, msg.obj as String)
        if ("00" == ResponseParser.parseResultCode(response)) {
            fragment.uiHandler.sendEmptyMessage(1)
        } else {
            Message.obtain(fragment.uiHandler, 2, ResponseParser.parseMessageText(activity, response)).sendToTarget()
        }
    }
}
