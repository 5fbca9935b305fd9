/*
 * Rows of a contact list, where each item is either a contact person or a named section header.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.ixvinix.talrenor.model.main.ContactPerson

sealed class ContactListModel {
    data class ContactItem(val contactPerson: ContactPerson): ContactListModel()
    data class Header(val name: String): ContactListModel()
}
