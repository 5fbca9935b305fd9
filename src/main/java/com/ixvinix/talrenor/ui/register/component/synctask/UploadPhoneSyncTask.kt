/*
 * Uploads phone-book contacts in batches when the user agreed to contact syncing, reporting
 * progress through the optional callback. It first waits up to about a minute for ContactManager
 * to stop syncing. It then loads contacts and packs each usable one into a shared string as
 * number, comma, id and @. Each full batch of 100, and then any remainder, is sent with
 * addFriendsByPhoneBook, after which a LAST_SYNC timestamp is stored. Progress is reported as 10,
 * then a share of 90 during the loop, then 100.
 */
package com.ixvinix.talrenor.ui.register.component.synctask

import android.content.Context
import android.text.TextUtils
import app.account.ContactManager
import callbacks.PermissionRequester
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import kotlinx.coroutines.delay
import app.util.PrefEdits

class UploadPhoneSyncTask(proportion: Int) : SyncTask(proportion) {
    override suspend fun startTask(
        context: Context,
        progressCallback: ((Int) -> Unit)?
    ) {
        if (RegisterPreferences.getInstance(context).isAgreeSyncContact) {
            val contactManager = ContactManager.getInstance()
            val time = System.currentTimeMillis() / 1000

            //防止新用戶手機未完成同步
            var isSyncing = true
            // Polls every 100 ms while ContactManager reports syncing. The loop ends once syncing
            // stops or more than 60 seconds have passed since time was taken, so contacts are
            // loaded anyway after the timeout.
            while (isSyncing) {
                if (contactManager.syncing.get()) {
                    delay(100)
                    if (System.currentTimeMillis() / 1000 - time > 60) {
                        isSyncing = false
                    }
                } else {
                    isSyncing = false
                }
            }

            progressCallback?.invoke(10)

            val builder = StringBuilder()
            var element = 0

            val contactPersons = ContactManager.getInstance().loadContacts(context, false)
            val totalSize = contactPersons.size
            val maxSkipTimes = 10

            for (index in contactPersons.indices) {
                val contactPerson = contactPersons[index]
                val msisdn9 = contactPerson.msisdn9
                val contactId = contactPerson.contactId
                // Skips entries with no number, with no contact id, or with a number containing a
                // comma, since a comma there would break the number,id pair.
                if (msisdn9.isNullOrEmpty() || msisdn9.contains(",") || contactId == null) {
                    continue
                }

                // Each entry becomes number,id@, with the id converted by toInt; the builder
                // accumulates entries until a batch is sent.
                builder.append(msisdn9).append(",").append(contactId.toInt()).append("@")
                element = (element + 1)

                // Upload in batches of 100 contacts
                if (element == 100) {
                    UserInfoApiProcessor.addFriendsByPhoneBook(
                        context,
                        ArrayList<String>(),
                        ArrayList<String>(),
                        builder.toString()
                    )

                    builder.setLength(0)
                    element =  0
                }

                // Reports progress on every tenth index, scaled into 0–90. For example, index 50
                // of 200 contacts gives 51/200*90 = 22.95, which is truncated to 22.
                if (index % maxSkipTimes == 0) {
                    val progress = ((index + 1).toFloat() / totalSize * 90).toInt()
                    progressCallback?.invoke(progress)
                }
            }

            // Sends the last partial batch. For example, 250 usable contacts leave 50 here after
            // two full uploads of 100.
            if (element > 0) {
                UserInfoApiProcessor.addFriendsByPhoneBook(
                    context,
                    ArrayList<String>(),
                    ArrayList<String>(),
                    builder.toString()
                )

                builder.setLength(0)
            }

            //建立成功
            val lastSyncDate = PermissionRequester.currentTimeMillisString()
            // LAST_SYNC is written to the message preferences only when the contact-upload branch
            // ran.
            PrefEdits.putString(
                AppPreferences2.messagePrefs,
                "LAST_SYNC",
                lastSyncDate
            )
        }

        // Reached whether or not contact sync was agreed, so the callback, when given, ends at
        // 100.
        progressCallback?.invoke(100)
    }

    companion object
}
