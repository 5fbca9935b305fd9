/*
 * Holds a contact list screen's state: a load-state LiveData and a contact list LiveData that
 * skips repeated equal lists. Loading contacts and querying operators run in viewModelScope on the
 * Default dispatcher through helpers that receive this ViewModel. The operator result comes back
 * through processResponse, which pairs comma-separated operator codes with phone numbers by
 * position and saves them. getMemberUpdateTime is a cold flow that looks up one member's update
 * time.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import app.account.ContactManager as OperatorManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.friend.component.ContactListModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.broadcast.listener.ActionCoroutine

class ContactListFragmentViewModel: ViewModel() {
    val loadStateData = MutableLiveData<State>()
    /**
     * The same object as loadStateData, exposed as read-only LiveData.
     */
    val loadState = loadStateData as LiveData<State>
    val contactListData = MutableLiveData<List<ContactListModel>?>()
    /**
     * Consecutive lists that are equal are not redelivered; the first value always is.
     */
    val contactList = contactListData.distinctUntilChanged()

    /**
     * 查詢運營商。
     */
    fun queryOperatorData(context: Context) {
        // The operator lookup is run by an ActionCoroutine holding the context and this ViewModel;
        // it hands each batch's result to processResponse.
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(Dispatchers.Default, block = ActionCoroutine(context, this@ContactListFragmentViewModel, null, 18) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * 讀聯絡人通訊錄。
     */
    fun loadContactList(context: Context, query: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            // Calls the top-level loadContactList, which takes its arguments in a different order,
            // so this is not recursion.
            loadContactList(query, this@ContactListFragmentViewModel, context)
        }
    }

    /**
     * 查詢AddressBookUpdateTime。
     */
    fun getMemberUpdateTime(context: Context, msisdn9: String) = flow {
        // Emits at most once. With no MemberManager instance or no stored member, the flow
        // completes without a value.
        MemberManager.getInstance()?.let {
            val member = it.getMemberByUserId(context, msisdn9)
            if(null != member)
                emit(member.updateTime)
        }
    }.flowOn(Dispatchers.Default)

    /**
     * 將逗號分隔的運營商代碼依序對應到號碼清單。
     */
    fun processResponse(context: Context, operators: String?, numbers: ArrayList<String>) {
        // For example, "3,5" with numbers [a, b] saves operator 3 for a and 5 for b. A null string
        // or a count mismatch (a trailing comma adds an empty entry) saves nothing. An entry that
        // is not a plain integer, such as " 5", makes toInt throw.
        if (operators != null) {
            val operatorArray = operators.split(",").toTypedArray()
            if (numbers.size == operatorArray.size) {
                val operatorIds = ArrayList<Int>()
                for (operator in operatorArray) {
                    operatorIds.add(operator.toInt())
                }
                OperatorManager.getInstance().updateOperators(context, numbers, operatorIds)
            }
        }
    }


    /**
     * 讀取聯絡人通訊錄流程事件。
     */
    sealed class State {
        /**
         * 讀取聯絡人流程開始。
         */
        object Loading : State() {

        }

        /**
         * 讀取聯絡人流程完成。
         */
        object Finish : State() {
        }
    }
    /**
     * Log tag for this ViewModel.
     */
    companion object{
        const val TAG = "ContactListFragmentViewModel"
    }
}
