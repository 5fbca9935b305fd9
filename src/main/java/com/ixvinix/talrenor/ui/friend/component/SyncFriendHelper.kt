/*
 * Reconciles local contact and member data with the server in several independent steps. Each step
 * reads rows from DAOs or managers, packs them into '@'-joined strings of at most 200 entries, and
 * sends each batch through UserInfoApiProcessor or ApiProcessor. execute moves to the io
 * dispatcher and hands this object to SyncFriendCoroutine. Each of the five sync steps catches and
 * logs its own exceptions under TAG, so a failure ends only the rest of that step.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import android.text.TextUtils
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.ContactPersonDao
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2 as AccountPreference
import app.friend.sync.SyncFriendCoroutine
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper
import com.ixvinix.talrenor.utils.parser.MemberParser
import app.chat2.ChatDispatcher
import kotlinx.coroutines.withContext
import app.account.ContactManager
import app.account.AccountManager2 as EnterpriseManager
import app.account.MemberManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Takes any Context. dispatchers defaults to ChatDispatcher(1) unless a caller, such as the worker
 * helper, passes its own.
 */
class SyncFriendHelper(
    context: Context,
    private val dispatchers: DispatcherProvider = ChatDispatcher(1),
    val isUploadPhoneBook: Boolean
) {
    /**
     * Keeping the application context rather than the argument stops a long-running sync from
     * holding on to an Activity.
     */
    val context: Context = context.applicationContext
    val isRunning = AtomicBoolean(false)

    suspend fun execute() = withContext(dispatchers.io) {
        // SyncFriendCoroutine skips when a sync is already in progress, runs the steps and
        // reports Syncing, Finish and Idle through SyncFriendData.
        SyncFriendCoroutine(this@SyncFriendHelper).run()
    }

    /**
     * Acts only for enterprise accounts, removing members and chat rooms of other enterprises. A
     * null enterprise id throws at !!, and unlike the sync steps this method catches nothing. It
     * uses the context argument, not the stored one.
     */
    fun removeNotTheSameEnterpriseFriend(context: Context) {
        if (EnterpriseManager.getInstance().isEnterpriseAccount(context)) {
            val enterpriseId = EnterpriseManager.getInstance().getEnterpriseId(context)
            EnterpriseIsolationHelper.deleteNotSameEnterpriseMemberAndChatRoom(context, enterpriseId!!, true, false)
        }
    }

    /**
     * Sends contact persons who are not yet members as 'phone,contactId' entries joined by '@', in
     * batches of 200, with empty lists for the other two arguments.
     */
    fun syncAddMemberCase() {
        try {
            val contactPersons = ContactPersonDao.getInstance().getNotMemberContactPersons(context)
            val builder = StringBuilder()
            var count = 0
            for (person in contactPersons) {
                val phoneNumber = person.msisdn
                val contactId = person.contactId
                // A comma inside a number would break the 'phone,contactId' format, so such
                // numbers are skipped along with empty numbers and missing contact ids. A null
                // msisdn throws at !!; the catch ends the step and drops any unsent batch.
                if (phoneNumber!!.isEmpty() || phoneNumber.contains(",") || contactId == null) continue
                builder.append(phoneNumber)
                builder.append(",")
                builder.append(contactId)
                builder.append("@")
                // Upload in batches of 200 entries
                if (++count >= 200) {
                    // Drops the trailing '@' so the batch ends on an entry. For example, 450
                    // eligible persons give calls of 200, 200 and 50 entries. With exactly 400,
                    // the builder is empty after the loop and no final call is made.
                    builder.setLength(builder.length - 1)
                    UserInfoApiProcessor.syncFriendsByPhoneBook(context, ArrayList(), ArrayList(), builder.toString())
                    builder.delete(0, builder.length)
                    count = 0
                }
            }
            if (builder.length > 0) {
                builder.setLength(builder.length - 1)
                UserInfoApiProcessor.syncFriendsByPhoneBook(context, ArrayList(), ArrayList(), builder.toString())
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "syncAddMemberCase: ${e.message}")
        }
    }

    /**
     * Uploads each contact member's msisdn9 with its contact id, skipping empty or null msisdn9,
     * using the same 200-entry batching and trailing-'@' trimming. The contact id is appended
     * without a null check.
     */
    fun syncMemberChangeMsisdn9Case() {
        try {
            val members = MemberManager.getInstance().getContactMembers(context)
            val builder = StringBuilder()
            var count = 0
            for (member in members) {
                val msisdn = member.msisdn9
                if (TextUtils.isEmpty(msisdn)) continue
                builder.append(msisdn)
                builder.append(",")
                builder.append(member.contactId)
                builder.append("@")
                // Upload in batches of 200 entries
                if (++count >= 200) {
                    builder.setLength(builder.length - 1)
                    UserInfoApiProcessor.syncContactFriendsMsisdn9(context, builder.toString())
                    builder.delete(0, builder.length)
                    count = 0
                }
            }
            if (builder.length > 0) {
                builder.setLength(builder.length - 1)
                UserInfoApiProcessor.syncContactFriendsMsisdn9(context, builder.toString())
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "syncMemberChangeMsisdn9Case: ${e.message}")
        }
    }

    /**
     * First updates the user's own operator by querying the account msisdn. Then it queries
     * operators for contact persons that have none, up to 200 distinct numbers per request, and
     * stores each answer through applyOperatorResult.
     */
    fun syncOperator() {
        try {
            MemberParser.updateSelfOperator(ApiProcessor.queryOperator(context, AccountPreference.getMsisdn()))
            val contactPersons = ContactPersonDao.getInstance().getContactPersonsByNoOperator(context)
            val builder = StringBuilder()
            val dialList = ArrayList<String?>()
            var count = 0
            for (person in contactPersons) {
                val phoneNumber = person.msisdn
                // dialList both drops duplicate numbers and records the request order that
                // applyOperatorResult pairs with the response. It is cleared per batch, so a
                // number repeated in a later batch is queried again.
                if (dialList.contains(phoneNumber)) continue
                dialList.add(phoneNumber)
                builder.append(phoneNumber)
                builder.append("@")
                // Query in batches of 200 numbers
                if (++count >= 200) {
                    builder.setLength(builder.length - 1)
                    applyOperatorResult(ApiProcessor.queryOperator(context, builder.toString()), dialList)
                    builder.delete(0, builder.length)
                    dialList.clear()
                    count = 0
                }
            }
            // Checking dialList instead of the builder gives the same result here, because every
            // appended number also went into dialList.
            if (dialList.isNotEmpty()) {
                builder.setLength(builder.length - 1)
                applyOperatorResult(ApiProcessor.queryOperator(context, builder.toString()), dialList)
                builder.delete(0, builder.length)
                dialList.clear()
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "syncOperator: ${e.message}")
        }
    }

    /**
     * Asks the server to remove members no longer in the device contacts. Each call sends a list
     * whose first string holds 'msisdn9,contactId' entries and whose second holds the matching
     * user ids in the same order, both joined by '@'.
     */
    fun syncRemoveMemberCase() {
        try {
            val members = MemberDao.getInstance().getMembersNotInContactPerson(context)
            val builder = StringBuilder()
            val userIdBuilder = StringBuilder()
            var count = 0
            for (member in members) {
                val msisdn = member.msisdn9
                val userId = member.userId
                builder.append(msisdn)
                builder.append(",")
                builder.append(member.contactId)
                builder.append("@")
                userIdBuilder.append(userId)
                userIdBuilder.append("@")
                // Upload in batches of 200 entries
                if (++count >= 200) {
                    // Only the entry string loses its trailing '@'; the user-id string is sent as
                    // built.
                    builder.setLength(builder.length - 1)
                    UserInfoApiProcessor.removeFriendsByPhoneBook(
                        context,
                        arrayListOf(builder.toString(), userIdBuilder.toString()),
                        ArrayList()
                    )
                    builder.delete(0, builder.length)
                    userIdBuilder.delete(0, userIdBuilder.length)
                    count = 0
                }
            }
            if (builder.length > 0) {
                builder.setLength(builder.length - 1)
                UserInfoApiProcessor.removeFriendsByPhoneBook(
                    context,
                    arrayListOf(builder.toString(), userIdBuilder.toString()),
                    ArrayList()
                )
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "syncRemoveMemberCase: ${e.message}")
        }
    }

    /**
     * Runs in two phases. First it copies each contact person's nickName onto the member with the
     * same msisdn where the names differ. Then it uploads 'msisdn9,contactId,nickName' entries, in
     * batches of 200, for the members the DAO returns for version 2.5f.
     */
    fun syncUploadNickNameCase() {
        try {
            val contactPersons = ContactPersonDao.getInstance().getMemberNickNameNonEqualContactPersons(context)
            for (person in contactPersons) {
                val displayName = person.nickName
                val phoneNumber = person.msisdn
                MemberManager.getInstance().updateNickName(context, displayName, phoneNumber)
            }
            val members = MemberDao.getInstance().getMembersByServiceAgreementVersion(context, 2.5f)
            val builder = StringBuilder()
            var count = 0
            for (member in members) {
                val msisdn = member.msisdn9
                val nickName = member.nickName
                val contactId = member.contactId
                builder.append(msisdn)
                builder.append(",")
                // A null contact id throws here. The catch below logs it and skips the rest of the
                // upload, including any partly built batch.
                builder.append(contactId!!)
                builder.append(",")
                builder.append(nickName)
                builder.append("@")
                // Upload in batches of 200 entries
                if (++count >= 200) {
                    builder.setLength(builder.length - 1)
                    UserInfoApiProcessor.updateContact(context, ArrayList(), ArrayList(), builder.toString())
                    builder.delete(0, builder.length)
                    count = 0
                }
            }
            if (builder.length > 0) {
                builder.setLength(builder.length - 1)
                UserInfoApiProcessor.updateContact(context, ArrayList(), ArrayList(), builder.toString())
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "syncUploadNickNameCase: ${e.message}")
        }
    }

    /**
     * Parses a comma-separated response into integers and hands them to ContactManager, paired by
     * position with the queried numbers; null numbers become empty strings. For example, dialList
     * [A, B, C] with "1,3,2" stores A→1, B→3, C→2, while "1,3" stores nothing. A non-integer item
     * throws NumberFormatException, which ends syncOperator through its catch.
     */
    private fun applyOperatorResult(ids: String?, dialList: ArrayList<String?>) {
        if (ids != null) {
            // 轉成陣列
            val newIds = ids.split(regex = ",".toRegex())
            val contactIds = newIds.map { it.toInt() }
            LogUtil.i(TAG, "operatorResult:$contactIds")

            //存至contactManager
            if (dialList.size == contactIds.size) ContactManager.getInstance().updateOperators(context, ArrayList(dialList.map { it ?: "" }), ArrayList(contactIds))
        }
    }

    companion object {
        const val TAG = "SyncFriendHelper"
    }
}
