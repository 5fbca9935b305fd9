/*
 * Suspends while it collects the view model's member update time into a ContactUpdateCollector for
 * this adapter; a null memberId throws.
 */
package com.ixvinix.talrenor.ui.friend.adapter

suspend fun ContactListAdapter.loadMemberUpdateTime(memberId: String?) {
    viewModel.getMemberUpdateTime(context, memberId!!).collect(
        ContactUpdateCollector(this)
    )
}
