package app.data

/**
 * The call data a push carries with a VoIP message (VoIPMsgS, frompbxinfo, topbxinfo, logId); a
 * blank PBX field is kept as null.
 */
class LockedMap(
    @JvmField val nickname: String?,
    fromPbxInfo: String?,
    toPbxInfo: String?,
    @JvmField val peerId: String?,
) {
    @JvmField
    val fromPbxInfo: String? = fromPbxInfo?.takeIf { it.isNotBlank() }

    @JvmField
    val toPbxInfo: String? = toPbxInfo?.takeIf { it.isNotBlank() }

    override fun toString(): String =
        "VoipVo{voIPMsgS='$nickname', fromPbxInfo='$fromPbxInfo', toPbxInfo='$toPbxInfo'}"
}
