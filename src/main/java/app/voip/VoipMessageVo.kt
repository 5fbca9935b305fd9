/*
 * Call record that VoipTaskThread stores; its nullable fields are extras copied into the message
 * JSON only when non-empty.
 */
package app.voip

data class VoipMessageVo(
    val id: String,
    val from: String,
    val to: String,
    val sendTime: String,
    val text: String,
    val isFromHistory: Boolean,
    val fromPbxInfo: String?,
    val toPbxInfo: String?,
    val cpbx: String?,
    val address: String?,
    val eaUserId: String?,
    val freeSwitch: String?,
    val fraudTag: String?,
    val fraudLabel: String?
)
