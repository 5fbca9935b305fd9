/*
 * Turns a chat message's text into an InfoPushObject: the box's own fields plus an ordered list of
 * InfoPushItem entries. Text that contains the "&infopush_msgbox_tag" separator is read as
 * key=value segments, and any other text is parsed as a JSON object. Each call builds a new
 * object. The result is null for null or empty input, and for text that is not valid JSON.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import org.json.JSONException
import org.json.JSONObject

/**
 * The properties are mutable so that the parser can fill them in one key at a time.
 */
data class InfoPushObject(
    var text: String? = null,
    var iconurl: String? = null,
    var infourl: String? = null,
    var screenshotLock: String? = null,
    var boxlayout: String? = null,
    var items: List<InfoPushItem> = emptyList(), //infoList
    var infonum: String? = null, // item 數量
    var withToken: String? = null
) {
    companion object {
        @JvmStatic
        fun parseTextToInfoPushObject(messageText: String?): InfoPushObject? {
            if (messageText.isNullOrEmpty()) return null
            if (messageText.contains("&infopush_msgbox_tag")) {
                val originalItems = messageText.split(*arrayOf("&infopush_msgbox_tag"))
                    .filter { it.isNotEmpty() }
                val infoPushObject = InfoPushObject()
                val itemsMap = mutableMapOf<Int, InfoPushItem>()

                originalItems.forEach {
                    // Only a segment with exactly one "=" is read as a key and value. A segment
                    // with no "=", or with more than one, takes the else branch and overwrites
                    // text with its first part.
                    val pairs = it.split("=")
                    if (pairs.size == 2) {
                        val key = pairs[0]
                        val value = pairs[1]

                        // The exact keys "iconurl" and "infourl" set the box's own fields, so only
                        // suffixed keys such as "iconurl2" reach the item branch.
                        when (key) {
                            "text" -> infoPushObject.text = value
                            "iconurl" -> infoPushObject.iconurl = value
                            "infourl" -> infoPushObject.infourl = value
                            "screenshotLock" -> infoPushObject.screenshotLock = value
                            "boxlayout" -> infoPushObject.boxlayout = value
                            "infonum" -> infoPushObject.infonum = value
                            "withtoken" -> infoPushObject.withToken = value
                            else -> {
                                if (key.startsWith("headline") || key.startsWith("iconurl") || key.startsWith(
                                        "infourl"
                                    )
                                ) {
                                    // The item number is the key's digits, with 1 when there are
                                    // none. For example, "headline12" maps to 12, and "headline"
                                    // maps to 1. Keys that share a number fill the same
                                    // InfoPushItem.
                                    val index = key
                                        .filter { it.isDigit() }
                                        .toIntOrNull()
                                        ?: 1
                                    val item =
                                        itemsMap.getOrPut(index) { InfoPushItem() }

                                    when {
                                        key.startsWith("headline") -> item.headline = value
                                        key.startsWith("iconurl") -> item.iconurl = value
                                        key.startsWith("infourl") -> item.infourl = value
                                    }
                                }
                            }
                        }
                    } else if (pairs.isNotEmpty()) {
                        infoPushObject.text = pairs[0]
                    }
                }
                // Items are sorted by the digits in their headline text, not by the key number. A
                // headline that is null or has no digits sorts as 0.
                infoPushObject.items = itemsMap.values.sortedBy {
                    it.headline?.filter { char -> char.isDigit() }?.toIntOrNull() ?: 0
                }
                return infoPushObject
            } else {
                return try {
                    val jsonObject = JSONObject(messageText)

                    val infoPushObject = InfoPushObject().apply {
                        // optString gives an empty string for a missing key, so on this path the
                        // fields are "" rather than null.
                        text = jsonObject.optString("text")
                        iconurl = jsonObject.optString("iconurl")
                        infourl = jsonObject.optString("infourl")
                        screenshotLock = jsonObject.optString("screenshotLock")
                        infonum = jsonObject.optString("infonum")
                        boxlayout = jsonObject.optString("boxlayout")
                        withToken = jsonObject.optString("withtoken")
                    }

                    // 尋找所有的headline{n}、iconurl{n}、infourl{n}
                    val itemList = mutableListOf<InfoPushItem>()
                    val numItems = infoPushObject.infonum?.toIntOrNull() ?: 0

                    if (numItems > 1) {
                        // Suffixes start at 2, and "headline1" and the like are never read. For
                        // example, infonum "3" checks suffixes 2 and 3. An infonum that is missing
                        // or not numeric becomes 0, and no items are read.
                        for (i in 2..numItems) {
                            val headline = jsonObject.optString("headline$i")
                            val iconUrl = jsonObject.optString("iconurl$i")
                            val infoUrl = jsonObject.optString("infourl$i")

                            // An entry is kept only if it has a headline or an infourl. An iconurl
                            // alone is not enough.
                            if (headline.isNotEmpty() || infoUrl.isNotEmpty()) {
                                val infoPushItem = InfoPushItem(
                                    headline = headline,
                                    iconurl = iconUrl,
                                    infourl = infoUrl
                                )
                                itemList.add(infoPushItem)
                            }
                        }
                    }

                    infoPushObject.items = itemList

                    return infoPushObject
                } catch (e: JSONException) {
                    null
                }

            }
        }
    }
}
