/*
 * Looks up a display name for a phone number on the IO dispatcher and caches it. When the name is
 * non-empty, it rewrites the record's displayName and emits ContractPersonResult with requestIndex
 * so the matching row can be updated.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import android.text.TextUtils
import app.chatroom.ContextSessionAction
import com.ixvinix.talrenor.ui.chatroom.adapter.CallRecordsAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResolveContactNameCoroutine(
    private val viewModel: CallRecordsFragmentViewModel,
    private val phoneNumber: String,
    private val callRecord: CallRecordsAdapter.CallRecordObject,
    private val requestIndex: Int,
    private val context: Context
) {
    suspend fun run() {
        val displayName = withContext(
            Dispatchers.IO,
            ContextSessionAction(context, phoneNumber, null, 0)
        ) ?: ""
        // Empty results are cached too, so a number that has no contact is also remembered.
        viewModel.contactNameCache[phoneNumber] = displayName
        if (!TextUtils.isEmpty(displayName)) {
            // Example: name "Ann" and record number "555" give "Ann 555". The record's own
            // phoneNumber is used here, not the phoneNumber parameter.
            callRecord.displayName = "$displayName ${callRecord.phoneNumber}"
            viewModel._contactPersonResult.emit(CallRecordsFragmentViewModel.ContractPersonResult(callRecord, requestIndex))
        }
    }
}
