/*
 * Holds one enterprise record as an immutable set of String properties, with no behaviour beyond
 * what a Kotlin data class generates.
 */
package enterprise

/**
 * Kotlin builds equals, hashCode, toString, copy and componentN from every property, so instances
 * with identical strings compare equal. The first seven properties are non-null; the rest accept
 * null, which readers must check. No property has a default, so every constructor call passes all
 * fields, and copy changes one.
 */
data class EnterpriseData(
    val eaUserId: String,
    val eaName: String,
    val domainIp: String,
    val dsIp: String,
    val descInfo: String,
    val statusMemo: String,
    val headShot: String,
    val userStatus: String?,
    val agreement: String?,
    val showAddrBook: String?,
    val isForward: String?,
    val rtcQuota: String?,
    val rtcP2pPrivilege: String?,
    val enableRtc: String?,
    val enableRtcSelf: String?,
    val enableRtcConference: String?,
    val enableRtcSpeech: String?,
    val enablePbx: String?,
    val enablePstn: String?,
    val pbxCallNumber: String?,
    val pbxCallPrefix: String?,
    val pbxDomain: String?,
    val pbxAddress: String?,
    val isShowTransfer: String?,
    val isWatermark: String?,
    val watermarkImg: String?,
    val isShowGift: String?,
    val isTransFile: String?,
    val cpbxAccount: String?,
    val screenshotLock: String?,
    val isIsolation: String?,
    val enableStartLogo: String?,
    val logPath: String?,
    val screenColor: String?,
    val logoCount: String?,
    val cpbxEaId: String?,
    val isCpbxAccPublic: String?,
    val enableMemberCreateGroup: String?,
    val showAddressBookAll: String?,
    val mandatoryAppVersion: String?,
    val voipCodec: String?,
    val enableMplusMeet: String?,
    val watermarkText: String?,
    val enableHrAttendance: String?,
    val enableSentinel: String?,
    val freeSwitchEaId: String?,
    val freeSwitchAccount: String?,
    val isFreeSwitchAccPublic: String?
)
