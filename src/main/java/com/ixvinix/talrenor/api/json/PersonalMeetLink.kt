/*
 * Holds one meeting link entry read from JSON. The meeting id, user, creation time and name are
 * required, and the other six fields are nullable.
 */
package com.ixvinix.talrenor.api.json

data class PersonalMeetLink(
    val meetId: String,
    val userId: String,
    val meetingCreateTime: String,
    val meetingName: String,
    val lastAccessTime: String? = null,
    val scheduleTime: String? = null,
    val meetMsg: String? = null,
    val scheduleMember: String? = null,
    val meetUrl: String? = null,
    val eaId: String? = null
)
