package com.ixvinix.talrenor.ui.chatroom.component.vo

/**
 * The information of HR attendance card.
 * @param name enterprise user name
 */
data class HrAttendanceInfo(
    val enterpriseUserId: String,
    val type: Int,
    val name: String,
    val startTime: String?,
    val endTime: String?,
    val customerInfoAnswerMachine: String?,
    val offHourText: String?,
    val isShowAnswerMachine: Boolean = false,
    val isShowOffHourWord: Boolean = false,
    val isTheSameWithMe: Boolean = false,
)
