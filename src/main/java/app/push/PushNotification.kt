package app.push

/**
 * A push notice matched to an open screen: data is the matched account or chat-room id, type
 * the screen that matched (1 celebrity, 2 fans, 3 chat room) and kind what the notice asks for.
 */
class PushNotification(@JvmField val data: Any?, @JvmField val type: Int, @JvmField val kind: Int)
