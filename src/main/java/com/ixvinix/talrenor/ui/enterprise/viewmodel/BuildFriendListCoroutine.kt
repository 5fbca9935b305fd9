package com.ixvinix.talrenor.ui.enterprise.viewmodel

import app.account.MemberManager
import android.content.Context
import app.chat.Member
import app.collation.LazyFactory

/**
 * Builds the friend list with optional filtering and groups by first character.
 *
 * This coroutine fetches the member list, applies an optional search filter,
 * excludes all-user entries, and groups members by the first character of their
 * display names. Results are emitted via the view model's friend list flow for the UI layer.
 *
 * @param search Optional search query to filter members by display name.
 * @param context The Android Context used to access [MemberManager].
 */
internal suspend fun BuildFriendListCoroutine(
    model: EnterpriseAddressBookViewModel,
    search: String?,
    context: Context
) {
    // Build a list to hold FriendItems for the UI
    val friendItems = mutableListOf<EnterpriseAddressBookViewModel.FriendItem>()

    // Get the friend members from MemberManager
    val friends = MemberManager.getInstance()
        .getNonSpecialFriends(context)
        .asSequence()
        .let { members ->
            // Only apply filtering if search is not null
            search?.let { keyword ->
                members.filter { member ->
                    // Check if display name contains the search string
                    member.displayName?.contains(keyword) == true
                }
            } ?: members // If search is null, return all members
        }
        // Exclude entries where isAllUsers() is true
        .filterNot { it.isAllUsers }
        .toList() // Convert back to list for further processing

    // Group by the first character of the display name
    // Track the previous group to avoid duplicate headers
    friends.fold<Member, String?>(null) { previousGroup, member ->
        // Get the display name from the member; if null, skip this iteration
        val name = member.displayName ?: return@fold previousGroup

        // Extract the first character and convert to lowercase
        val firstChar = name.substring(0, 1).lowercase()

        // Generate the group name using LazyFactory
        val currentGroup = LazyFactory.getPhoneticTitle(context, firstChar)

        // If this is the first member (no previous group)
        if (previousGroup == null) {
            // Add a header for the new group
            friendItems.add(EnterpriseAddressBookViewModel.FriendItem.Header(currentGroup))
            // Add the friend item itself
            friendItems.add(EnterpriseAddressBookViewModel.FriendItem.Friend(member))
        } else {
            // If the current group is different from the previous group
            if (currentGroup != previousGroup) {
                // Add a header for the new group
                friendItems.add(EnterpriseAddressBookViewModel.FriendItem.Header(currentGroup))
            }
            // Add the friend item itself
            friendItems.add(EnterpriseAddressBookViewModel.FriendItem.Friend(member))
        }

        // Update `previousGroup` for the next fold iteration
        currentGroup
    }

    // Emit the grouped friend list
    model._friendList.emit(friendItems)
}
