/*
 * Wraps a list reply: cause and text, plus the meeting links.
 */
package com.ixvinix.talrenor.api.json

data class PersonalMeetLinkListJson(
    val cause: String,
    val text: String,
    val meetLinkList: List<PersonalMeetLink>
)
