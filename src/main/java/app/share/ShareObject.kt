package app.share

import android.net.Uri

/**
 * SharedIntentLoader uses shareType 0 for nothing usable, 1 for text or link, 2 for maps link, 3
 * for one image, 5 for several items and 6 for one video.
 */
data class ShareObject (
    val shareType: Int,
    val shareTargetList: ArrayList<Uri>,
    val errorMessage: String?
) {
    /** The shared items, as the share screen's finish buttons take them. */
    val uris: ArrayList<Uri> get() = shareTargetList
}

/** What a share intent gave: the same record as ShareObject, under the name the screen uses. */
typealias ShareResult = ShareObject
