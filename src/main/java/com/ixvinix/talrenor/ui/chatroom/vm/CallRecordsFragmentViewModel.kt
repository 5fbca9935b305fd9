/*
 * Builds call-history lists from stored VoIP messages and publishes them to a call-records screen.
 * getCallRecordList loads the messages on the IO dispatcher and turns each one into a
 * CallRecordObject through retrieveCallRecordObject, which uses getCallStatus and
 * getCallTimeMillis. It then filters the records by tab or keyword and posts a Result to the
 * result LiveData on the main thread. cachedMessages keeps the last full list or unfiltered query
 * list, so query with empty text can republish it without a database read, and reloadMsg drops it.
 * When contact access is allowed, syncPhoneContractName fills a per-number name cache and
 * announces found names through contactPersonResult.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.chat.util.ChatRoomUtils
import app.account.MemberManager
import app.account.MessageManager
import app.account.PhoneContactPerson as PhoneContact
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.dao.main.VoipMessageDAO
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.CallRecordsAdapter.CallRecordObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.chat.notify.ChatNotifyHelper
import callbacks.PermissionRequester
import app.voip.CallHelper
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class CallRecordsFragmentViewModel(context: Context) : ViewModel() {
    companion object {
        const val TAG = "CallRecordsFragmentViewModel"

        /**
         * These values choose the filtering and caching in getCallRecordList and come back as
         * Result.recordType, so the observer knows which list arrived.
         */
        const val RECORD_TYPE_ALL = 1
        const val RECORD_TYPE_MISSED = 2
        const val RECORD_TYPE_QUERY = 3

        /**
         * The match is case-insensitive and the checks run in order: missed (3), other received
         * (2), sent (1), otherwise 0. The missed check must come first, because a missed-call text
         * also contains the plain receive marker and would otherwise be coded 2. Any exception
         * also yields 0.
         */
        private fun getCallStatus(message: String): Int {
            var type: Int
            try {
                if (message.lowercase(Locale.getDefault()).contains(
                        "{direction:receive}Miss".lowercase(Locale.getDefault())
                    )
                ) {
                    type = 3
                } else if (message.lowercase(Locale.getDefault()).contains(
                        "{direction:receive}".lowercase(Locale.getDefault())
                    )
                ) {
                    type = 2
                } else {
                    type =
                        if (message.lowercase(Locale.getDefault()).contains(
                                "{direction:send}".lowercase(Locale.getDefault())
                            )
                        ) 1 else 0
                }
            } catch (e: Exception) {
                LogUtil.d(e.message)
                type = 0
            }
            return type
        }

        private fun getCallTimeMillis(msgText: String, sendTime: String): Long {
            var time = 0L
            try {
                time = sendTime.toLong()
                val text = msgText.substring(
                    msgText.indexOf("}") + 1,
                    if (msgText.contains("@voip?")) msgText.indexOf("@voip?") else msgText.length
                )
                if (!TextUtils.isEmpty(text) && text.contains(":")) {
                    val date: Date =
                        PermissionRequester.parseDate(text, "hh:mm:ss")!!;
                    // This calendar only supplies the second, minute and hour fields of the parsed
                    // duration, which are then subtracted one by one from a calendar set to the
                    // send time.
                    val calendar: Calendar = Calendar.getInstance(Locale.TAIWAN)
                    calendar.setTime(date)
                    val calInstance: Calendar = Calendar.getInstance(Locale.TAIWAN)
                    calInstance.setTimeInMillis(sendTime.toLong())
                    calInstance.add(Calendar.SECOND, -calendar[Calendar.SECOND])
                    calInstance.add(Calendar.MINUTE, -calendar[Calendar.MINUTE])
                    calInstance.add(Calendar.HOUR, -calendar[Calendar.HOUR])
                    time = calInstance.getTimeInMillis()
                }
            } catch (e: Exception) {
                LogUtil.d(e.message)
            }
            return time
        }
    }

    /**
     * Maps a phone number to the contact name found for it. A number is stored only when the
     * lookup returns a name, so numbers with no match are looked up again on every sync.
     */
    private val contactNameCache = HashMap<String, String>()

    /**
     * This is evaluated once, at construction, and needs both the phonebook preference and a
     * granted READ_CONTACTS permission. A permission granted later is not seen by this instance.
     */
    private val hasContactPermission: Boolean =
        VoipPreferences.getInstance(context).isCpbxAccessPhonebook() && ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

    private val pendingRecords = ArrayList<CallRecordObject>()

    /**
     * A null value means the next empty-text query must reload from the database.
     */
    var cachedMessages: List<CallRecordObject>? = null

    private val mutableResult = MutableLiveData<Result?>()

    /**
     * Carries the last published Result. Its recordType tells the observer whether the list is the
     * all, missed or query list.
     */
    val result = mutableResult

    /**
     * The flow has no replay, so an emission made while nothing is collecting is lost.
     */
    private val mutableContactPersonResult =
        MutableSharedFlow<ContractPersonResult>()

    val contactPersonResult: SharedFlow<ContractPersonResult> =
        mutableContactPersonResult

    /**
     * The text is passed as the keyword to getCallRecordList, which matches it against each
     * record's phone number and display name.
     */
    fun query(context: Context, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A text is searched in the records; an empty one shows the cached records, if any.
            if (cachedMessages == null || !TextUtils.isEmpty(text)) {
                //reload db data
                getCallRecordList(context, RECORD_TYPE_QUERY, text);
            } else {
                // LiveData.value may only be set on the main thread, so this step switches there
                // from the IO coroutine.
                launch(Dispatchers.Main) {
                    mutableResult.value = cachedMessages?.let {
                        Result(
                            RECORD_TYPE_QUERY,
                            it
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns null when the text does not parse, when the call type is not 2 to 5, when type 2 or
     * 3 lacks either PBX header block, or when any step throws. For example, a missing fromId or
     * toId, or one shorter than 8 characters, throws and is caught here. Types 4 and 5 take the
     * number from query.address; types 2 and 3 read "pbx-call-number" from the parsed header maps.
     */
    private fun retrieveCallRecordObject(context: Context, tmpMsg: Message2)
            : CallRecordObject? {
        try {
            val msgText = tmpMsg.text

            val query = VoipObject.parserMsgText(msgText)
            if (query != null) {
                val callType = CallHelper.getPbxCallType(tmpMsg)
                val callTime = query.text
                val sendTime = tmpMsg.timeField.sendTime
                // The record time is the call's start, derived from the send time minus the
                // duration text.
                val sendTimeMillis = getCallTimeMillis(callTime, sendTime)
                val userId: String?

                var displayText = ""
                try {
                    // displayText stays empty unless the call text holds a ":"-separated duration.
                    if (!TextUtils.isEmpty(callTime) && callTime.contains(":")) {
                        val callDuration = callTime
                        displayText = ChatNotifyHelper.getVoipDisplayText(
                            context,
                            callDuration,
                            null,
                        ) ?: ""

                        //drop a zero hour part
                        if (displayText.startsWith("00:")) displayText = displayText.substring(3)
                    }
                } catch (e: Exception) {
                    LogUtil.d(e.message)
                }
                val callStatus = getCallStatus(query.text)

                // For types 4 and 5 the peer is the other party. It is the first 8 characters of
                // toId when the current user sent the message, and of fromId otherwise.
                if (callType == 4 || callType == 5) {
                    if (tmpMsg.fromId!!.startsWith(AppPreferences2.getUserId())) {
                        val toId = tmpMsg.toId!!
                        userId = toId.substring(0, 8)
                    } else {
                        userId = tmpMsg.fromId!!.substring(0, 8)
                    }
                    val member =
                        MemberManager.getInstance()
                            .getMemberByUserId2(context, userId)
                    var phoneNumber: String? = query.address
                    var displayName: String? = phoneNumber
                    // An "ANONYMOUS" number is replaced by the localized label and gets no
                    // displayName.
                    if ("ANONYMOUS".equals(phoneNumber, ignoreCase = true)) {
                        phoneNumber =
                            context.getString(R.string.voip_anonymous)
                        displayName = null
                    }

                    // For a known member without a live celebrity, phoneNumber becomes "Name
                    // #number" and displayName is cleared. Keyword search and contact lookup then
                    // work on that combined label.
                    if (member != null && !member.hasLiveCelebrity()) {
                        phoneNumber = "${member.getDisplayName()} #$phoneNumber"
                        displayName = null
                    }

                    // Only types 4 and 5 carry fraud data into the record.
                    val fraudData = query.getDisplayFraudData(false)

                    val record = CallRecordObject(
                        callStatus,
                        phoneNumber,
                        sendTimeMillis,
                        displayText,
                        tmpMsg,
                        displayName,
                        fraudData
                    )
                    return record
                } else if (query.fromPbxInfo != null && query.toPbxInfo != null) {
                    val fromHeaders =
                        CallHelper.parseHeaderMap(query.fromPbxInfo)
                    val toHeaders = CallHelper.parseHeaderMap(query.toPbxInfo)
                    val record: CallRecordObject
                    // For type 2, status 1 (sent) reads the callee's to-headers. Every other
                    // status reads the caller's from-headers. In both cases the label is
                    // "memberName #number", or " #number" when no member is found, with no
                    // displayName.
                    if (callType == 2) {
                        if (callStatus == 1) {
                            //outgoing
                            val prefix = toHeaders["pbx-call-prefix"]
                            val cpbxPhoneNo = toHeaders["pbx-call-number"]
                            val phoneNumber: String?
                            if (cpbxPhoneNo != null && cpbxPhoneNo.equals(
                                    "ANONYMOUS",
                                    ignoreCase = true
                                )
                            ) {
                                phoneNumber =
                                    context.getString(R.string.voip_anonymous)
                            } else {
                                phoneNumber = cpbxPhoneNo
                            }

                            //a live celebrity shows the call prefix before the number
                            val toId = tmpMsg.toId!!

                            val userId = toId.substring(0, 8)
                            val member =
                                MemberManager.getInstance()
                                    .getMemberByUserId2(context, userId)

                            // The call prefix is prepended only for a live-celebrity member with a
                            // non-empty prefix other than "none". For example, prefix "9" and
                            // number "0123" show as "90123".
                            val callDisplayName =
                                if (member != null && member.hasLiveCelebrity() &&
                                    !TextUtils.isEmpty(prefix) && "none" != prefix
                                )
                                    prefix + phoneNumber
                                else
                                    phoneNumber

                            record = CallRecordObject(
                                callStatus,
                                (if (member != null) member.getDisplayName() else "") + " #" + callDisplayName,
                                sendTimeMillis,
                                displayText,
                                tmpMsg,
                                null
                            )
                            return record
                        } else {
                            //incoming
                            var fromCpbxPhoneNo = fromHeaders["pbx-call-number"]
                            // An anonymous caller shows the localized anonymous label after the
                            // "#".
                            if ("ANONYMOUS".equals(fromCpbxPhoneNo, ignoreCase = true)) {
                                fromCpbxPhoneNo = context.getString(R.string.voip_anonymous)
                            }
                            //retrieve sender
                            val sender =
                                MemberManager.getInstance()
                                    .getMemberByUserId2(context, tmpMsg.fromId!!.substring(0, 8))

                            record = CallRecordObject(
                                callStatus,
                                (if (sender != null) sender.getDisplayName() else "") + " #" + fromCpbxPhoneNo,
                                sendTimeMillis,
                                displayText,
                                tmpMsg,
                                null
                            )
                            return record
                        }
                    } else if (callType == 3) {
                        var phoneNumber: String? = null
                        var displayName: String? = null
                        if (callStatus == 1) {
                            //outgoing
                            phoneNumber = toHeaders["pbx-call-number"]
                            if ("ANONYMOUS".equals(phoneNumber, ignoreCase = true)) {
                                phoneNumber =
                                    context.getString(R.string.voip_anonymous)
                                displayName = null
                            } else {
                                displayName = phoneNumber
                            }
                        } else {
                            //incoming
                            phoneNumber = fromHeaders["pbx-call-number"]
                            if ("ANONYMOUS".equals(phoneNumber, ignoreCase = true)) {
                                phoneNumber =
                                    context.getString(R.string.voip_anonymous)
                                displayName = null
                            } else {
                                displayName = phoneNumber
                            }
                        }
                        record = CallRecordObject(
                            callStatus,
                            phoneNumber,
                            sendTimeMillis,
                            displayText,
                            tmpMsg,
                            displayName
                        )
                        return record
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.d(e.message)
        }
        return null
    }

    /**
     * eaUserId is used only for RECORD_TYPE_QUERY, as a search keyword. RECORD_TYPE_ALL keeps
     * every record and caches the list. RECORD_TYPE_MISSED keeps only status 3 and never caches,
     * so an empty query cannot republish a missed-only list. Records that fail to convert are
     * skipped.
     */
    fun getCallRecordList(context: Context, type: Int, eaUserId: String, isNotifyUI: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            val tmpResult = ArrayList<CallRecordObject>()
            val dbTime = ChatRoomUtils.getCurrentTime()
            val tmpMsgs = MessageManager.getInstance()
                .retrieveVoipRecords(context, VoipMessageDAO.USER_PHONE, dbTime)
            if (type == RECORD_TYPE_QUERY) {
                // Clearing the cache for every query means a keyword search leaves it null, so a
                // later empty query reloads instead of reusing stale data.
                cachedMessages = null
            }
            tmpMsgs?.let {
                val size = it.size
                for (i in 0 until size) {
                    val record = retrieveCallRecordObject(context, it.get(i))
                    if (record != null) {
                        if (type == RECORD_TYPE_ALL || type == RECORD_TYPE_QUERY) {
                            tmpResult += record
                        } else if (type == RECORD_TYPE_MISSED) {
                            // The missed tab keeps only missed (3) records, as getCallStatus
                            // codes them.
                            if (record.callStatus == 3) {
                                tmpResult += record
                            }
                        }
                    }
                }
            }
            if (type == RECORD_TYPE_QUERY) {
                if (TextUtils.isEmpty(eaUserId)) {
                    // withContext waits until the list is posted before caching it. A later empty
                    // query then republishes exactly this list.
                    withContext(Dispatchers.Main) {
                        mutableResult.value = Result(type, tmpResult)
                    }
                    this@CallRecordsFragmentViewModel.cachedMessages = tmpResult
                } else {
                    val tmpKeyword = eaUserId.lowercase(Locale.getDefault())
                    // Null phone numbers or names count as empty strings. For example, keyword
                    // "AB" is lowered to "ab" and matches a label such as "Abby #0123". The
                    // filtered list is not cached.
                    val sList = tmpResult.filter {
                        (it.phoneNumber ?: "").lowercase(Locale.getDefault()).contains(tmpKeyword) ||
                                (it.displayName ?: "").lowercase(Locale.getDefault()).contains(tmpKeyword)
                    }.toList()
                    launch(Dispatchers.Main) {
                        mutableResult.value = Result(type, sList)
                    }
                }
            } else {
                launch(Dispatchers.Main) {
                    mutableResult.value = Result(type, tmpResult)
                }
                // Only the full list is cached, so query with empty text never shows a missed-only
                // list.
                if (type == RECORD_TYPE_ALL) {
                    this@CallRecordsFragmentViewModel.cachedMessages = tmpResult
                }
            }
        }
    }

    /**
     * Forces the next empty-text query to read the database again.
     */
    fun reloadMsg() {
        cachedMessages = null
    }

    /**
     * The next sync for each number looks its name up again. Without permission the cache is never
     * filled, so there is nothing to clear.
     */
    fun reloadContactPersons() {
        if (!hasContactPermission) return
        contactNameCache.clear()
    }

    /**
     * On the first call for a number, this starts a lookup on viewModelScope. A found name is
     * cached, and 250 ms later the record and its position are emitted so the UI can rebind that
     * row; the record itself is not changed then. The next call for that number, with the name
     * cached, sets displayName to "name number". Calls made before a lookup finishes each start
     * their own lookup.
     */
    fun syncPhoneContractName(
        context: Context,
        callRecord: CallRecordObject,
        position: Int
    ) {
        if (hasContactPermission) {
            val phoneNumber = callRecord.phoneNumber
            if (!phoneNumber.isNullOrEmpty()) {
                if (!contactNameCache.containsKey(phoneNumber)) {
                    viewModelScope.launch {
                        val contactName = ChatRoomUtils.getContactName(context, phoneNumber)

                        contactName?.let {
                            contactNameCache[phoneNumber] = contactName
                            delay(250)
                            mutableContactPersonResult.emit(
                                ContractPersonResult(
                                    data = callRecord,
                                    position = position
                                )
                            )
                        }
                    }
                } else {
                    //UpdateUI
                    with(contactNameCache[phoneNumber]) {
                        if (!TextUtils.isEmpty(this)) {
                            callRecord.displayName = "$this $phoneNumber"
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true at the first candidate whose number equals the record's number exactly, or
     * whose normalized number contains the record's number without one leading "0". For example,
     * "0123" is searched as "123". Returns false without permission, for an empty number or for an
     * empty candidate list.
     */
    private fun isPhoneContactPerson(
        candidate: List<PhoneContact>,
        item: CallRecordObject
    ): Boolean {
        if (hasContactPermission) {
            val phoneNumber = item.phoneNumber
            if (!phoneNumber.isNullOrEmpty() && candidate.isNotEmpty()) {
                var keyword: String = phoneNumber
                if (keyword.startsWith("0")) keyword = keyword.substring(1)

                var result: PhoneContact? = null

                run exitForEach@{
                    candidate.forEach { c ->
                        if (c.number == item.phoneNumber) {
                            result = c
                            return@exitForEach
                        }
                        c.normailizednumber?.let {
                            if (it.contains(keyword)) {
                                result = c
                                return@exitForEach
                            }
                        }
                    }
                }
                return result != null
            }
        }
        return false
    }

    data class Result(
        val recordType: Int,
        val data: List<CallRecordObject>
    )

    /**
     * position is the adapter row of the record whose contact name was just found, so only that
     * row needs rebinding.
     */
    data class ContractPersonResult(
        val data: CallRecordObject,
        val position: Int
    )
}
