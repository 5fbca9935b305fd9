/*
 * Rows of an enterprise group filter list, each either a named header or one member's info.
 */
package com.ixvinix.talrenor.ui.enterprise.component

import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable

sealed class EnterpriseGroupFilterListModel {
    data class Header(val name: String) : EnterpriseGroupFilterListModel()
    data class MemberInfoItem(val memberInfo: MemberInfoParcelable) : EnterpriseGroupFilterListModel()
}
