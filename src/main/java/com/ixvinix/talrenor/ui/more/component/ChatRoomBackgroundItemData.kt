/*
 * Holds the fixed catalogue of chat room backgrounds, split into image entries and color entries,
 * and maps a stored name back to an entry and to its kind. Both lookups compare names by exact,
 * case-sensitive string equality. Both fall back to the first color entry, so a null or unknown
 * name always yields a usable background that is reported as TYPE_COLOR. findItemByName and
 * findItemTypeByName give matching answers for a name only while that name appears in at most one
 * of the two lists.
 */
package com.ixvinix.talrenor.ui.more.component

import com.talrenor.R

object ChatRoomBackgroundItemData {

    /**
     * Kind codes returned by findItemTypeByName; TYPE_COLOR is also the answer for null and
     * unrecognized names.
     */
    const val TYPE_COLOR = 1
    const val TYPE_IMAGE = 2

    /**
     * Image backgrounds, which findItemByName searches before colorData. In every entry here,
     * white text goes with the light blue time color and black text with the dark blue one; m1 and
     * m5 are the white-text entries. A new entry needs a name not used in either list.
     */
    val imageData: List<ChatRoomBackgroundItem> = listOf(
        ChatRoomBackgroundItem(
            name = "m1",
            backgroundResId = R.drawable.m1,
            textColorRes = R.color.white,
            timeColorRes = R.color.unread_status_light_blue
        ),
        ChatRoomBackgroundItem(
            name = "m2",
            backgroundResId = R.drawable.m2,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m3",
            backgroundResId = R.drawable.m3,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m4",
            backgroundResId = R.drawable.m4,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m5",
            backgroundResId = R.drawable.m5,
            textColorRes = R.color.white,
            timeColorRes = R.color.unread_status_light_blue
        ),
        ChatRoomBackgroundItem(
            name = "m6",
            backgroundResId = R.drawable.m6,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m7",
            backgroundResId = R.drawable.m7,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m8",
            backgroundResId = R.drawable.m8,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m9",
            backgroundResId = R.drawable.m9,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m10",
            backgroundResId = R.drawable.m10,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m11",
            backgroundResId = R.drawable.m11,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
        ChatRoomBackgroundItem(
            name = "m12",
            backgroundResId = R.drawable.m12,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue
        ),
    )

    /**
     * Color backgrounds, where order matters because the first entry becomes the default. Only c10
     * uses white text with the light blue time color; every other entry uses black text with dark
     * blue.
     */
    val colorData: List<ChatRoomBackgroundItem> = listOf(
        ChatRoomBackgroundItem(
            name = "c1",
            backgroundResId = R.drawable.c1,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c2",
            backgroundResId = R.drawable.c2,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c3",
            backgroundResId = R.drawable.c3,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c4",
            backgroundResId = R.drawable.c4,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c5",
            backgroundResId = R.drawable.c5,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c6",
            backgroundResId = R.drawable.c6,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c7",
            backgroundResId = R.drawable.c7,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c8",
            backgroundResId = R.drawable.c8,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c9",
            backgroundResId = R.drawable.c9,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c10",
            backgroundResId = R.drawable.c10,
            textColorRes = R.color.white,
            timeColorRes = R.color.unread_status_light_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c11",
            backgroundResId = R.drawable.c11,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c12",
            backgroundResId = R.drawable.c12,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c13",
            backgroundResId = R.drawable.c13,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c14",
            backgroundResId = R.drawable.c14,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c15",
            backgroundResId = R.drawable.c15,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c16",
            backgroundResId = R.drawable.c16,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c17",
            backgroundResId = R.drawable.c17,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c18",
            backgroundResId = R.drawable.c18,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c19",
            backgroundResId = R.drawable.c19,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c20",
            backgroundResId = R.drawable.c20,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c21",
            backgroundResId = R.drawable.c21,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c22",
            backgroundResId = R.drawable.c22,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c23",
            backgroundResId = R.drawable.c23,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
        ChatRoomBackgroundItem(
            name = "c24",
            backgroundResId = R.drawable.c24,
            textColorRes = R.color.black,
            timeColorRes = R.color.unread_status_dark_blue,
        ),
    )

    /**
     * This must stay declared after colorData, because object properties initialize from top to
     * bottom and moving it above would read colorData before it is set. If colorData were empty,
     * this index would throw when the object is first used.
     */
    val defaultBackgroundItem = colorData[0]

    /**
     * Resolves a stored name with a linear scan of imageData, then colorData, then the default.
     * For example, "m5" returns the image entry with white text and light blue time, "c3" returns
     * a color entry, and an unknown name such as "x" falls through to c1.
     */
    fun findItemByName(name: String?): ChatRoomBackgroundItem {
        // A null name returns the default without scanning either list.
        if (name == null) return defaultBackgroundItem
        return imageData.find { it.name == name }
            ?: colorData.find { it.name == name }
            ?: defaultBackgroundItem
    }

    /**
     * Reports which list a name belongs to, using the same fallback as findItemByName. An unknown
     * name reports TYPE_COLOR, which matches the c1 default it resolves to.
     */
    fun findItemTypeByName(name: String?): Int {
        if (name == null) return TYPE_COLOR
        return when {
            // This lookup checks colorData first, while findItemByName checks imageData first. A
            // name present in both lists would therefore resolve to the image entry but be
            // reported as TYPE_COLOR, so names must not repeat across the lists.
            colorData.any { it.name == name } -> TYPE_COLOR
            // For example, "m12" is not found in colorData and yields TYPE_IMAGE.
            imageData.any { it.name == name } -> TYPE_IMAGE
            else -> TYPE_COLOR
        }
    }
}
