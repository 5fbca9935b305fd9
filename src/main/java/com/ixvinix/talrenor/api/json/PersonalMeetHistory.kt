/*
 * One past meeting entry; its timestamps stay strings and some fields are private.
 */
package com.ixvinix.talrenor.api.json

data class PersonalMeetHistory(
    val startTimestamp: String,
    val endTimestamp: String,
    private val participants: String,
    val participantName: String,

    val eaId: String,
    val meetId: String,
    val internalMeetId: String,
    private val meetingName: String,

    val recordFile: String?,
    private val recordPwd: String?,

    private val userId: String,
    private val userName: String,
    val downloadTimestamp: String?,
    private val enableGetHisMember: String
) {
    /**
     * True only when the flag string equals "1". Any other value, such as "0" or "true", reads
     * false.
     */
    val isEnableGetHisMember: Boolean
        get() = "1" == enableGetHisMember
}
