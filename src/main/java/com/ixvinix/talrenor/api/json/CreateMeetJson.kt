/*
 * Reply to a meeting creation; the meeting fields may be null.
 */
package com.ixvinix.talrenor.api.json

data class CreateMeetJson(
    val cause: String,
    val text: String,
    val meetId: String?,
    val meetingName: String?,
    val meetingUrl: String?,
    val moderatorAccessCode: String?
)
