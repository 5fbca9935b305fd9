package util

import android.content.Intent
import androidx.fragment.app.Fragment
import app.util.AppUtils

/**
 * Decodes a URL-encoded (UTF-8) text once; null stays null and a malformed text is returned as
 * given.
 */
fun urlDecode(text: String?): String? = if (text == null) null else AppUtils.urlDecode(text)

/**
 * Packs a conference opened through a scheme into the intent's extras for the main screen; the
 * room id is put only when given.
 */
fun putConferenceExtras(intent: Intent, eaUserId: String?, roomId: String?) {
    intent.putExtra("webConference", eaUserId)
    if (roomId != null) {
        intent.putExtra("webConferenceRoomId", roomId)
    }
}

/** The log tag of a fragment: its class's simple name. */
fun tagOf(fragment: Fragment): String = fragment.javaClass.simpleName
