/*
 * List reply for past meetings; meetingList is nullable, so check it before use.
 */
package com.ixvinix.talrenor.api.json

data class PersonalMeetHistoryListJson(
    val cause: String,
    val text: String,
    private val totalNum: String?,
    val downloadMemberListPwd: String?,
    val meetingList: List<PersonalMeetHistory>?
)
