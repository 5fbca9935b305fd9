/*
 * Filters the view model's pending call records by a keyword and posts the result to
 * mutableResult. An empty keyword posts the full pending list unchanged. Otherwise, when contact
 * permission is granted, it first reads the device phone contacts whose display name contains the
 * keyword. A record is then kept if its own display name contains the keyword, ignoring case, or
 * if isPhoneContactPerson matches it against those contacts. State is shared only through the view
 * model: it reads pendingRecords and hasContactPermission and writes mutableResult.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import app.account.ContactManager
import app.account.PhoneContactPerson
import com.ixvinix.talrenor.ui.chatroom.adapter.CallRecordsAdapter
import java.util.Locale

class FilterCallRecordsCoroutine(
    private val keyword: String,
    private val viewModel: CallRecordsFragmentViewModel,
    private val context: Context
){
    suspend fun run() {
        val filteredRecords: ArrayList<CallRecordsAdapter.CallRecordObject>
        if (TextUtils.isEmpty(keyword)) {
            // This posts the same list instance held by the view model, not a filtered copy.
            filteredRecords = viewModel.pendingRecords
        } else {
            var phoneContacts: ArrayList<PhoneContactPerson>? = null
            if (viewModel.hasContactPermission) {
                ContactManager.getInstance()
                phoneContacts = ArrayList()
                val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER
                )
                val selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?"
                // The wildcards make this a substring match: keyword "an" matches a contact named
                // "Daniel".
                val selectionArgs = arrayOf("%$keyword%")
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(
                        uri, projection, selection, selectionArgs,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
                    )
                    // moveToFirst returns false for an empty result, so the loop body never runs
                    // and the contact list stays empty.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            val displayName =
                                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                            val number =
                                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            val normalizedNumber =
                                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER))
                            // Rows without a display name are dropped, but their number is never
                            // used on its own.
                            if (!TextUtils.isEmpty(displayName)) {
                                val phoneContactPerson = PhoneContactPerson()
                                phoneContactPerson.displayName = displayName
                                phoneContactPerson.number = number
                                phoneContactPerson.normalizedNumber = normalizedNumber
                                phoneContacts.add(phoneContactPerson)
                            }
                        } while (cursor.moveToNext())
                    }
                } catch (e: Exception) {
                    // Any failure while querying or reading ends the loop, and the contacts
                    // already collected are still used for matching.
                    e.message
                } finally {
                    // The cursor is closed on both the success and the failure path.
                    cursor?.close()
                }
            }
            val result = ArrayList<CallRecordsAdapter.CallRecordObject>()
            viewModel.pendingRecords.forEach { callRecord ->
                val displayName = callRecord.displayName
                // A record with a null or empty name is never kept, even if its number would match
                // a phone contact.
                if (displayName != null) {
                    // Example: keyword "Ann" and record name "anna 555" lowercase to "ann" and
                    // "anna 555", so the record is kept.
                    if (displayName.isNotEmpty() && (displayName.lowercase(Locale.ROOT).contains(keyword.lowercase(Locale.ROOT)) || (phoneContacts != null && viewModel.isPhoneContactPerson(phoneContacts, callRecord)))) {
                        result.add(callRecord)
                    }
                }
            }
            filteredRecords = result
        }
        // postValue lets this run off the main thread; the result is tagged with code 3.
        viewModel.mutableResult.postValue(CallRecordsFragmentViewModel.Result(3, filteredRecords))
    }
}
