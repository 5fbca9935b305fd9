/*
 * Turns the server's resource JSON into emoticon, letter, sticker-set and promotion records and
 * hands them to the DAO helpers, StickerDao and preferences. The entry points parseResourceUpdate
 * and parseResourceCountResponse raise DynamicData.isParsingResourceXML while they run and lower
 * it in finally, where they also clear DAO caches. From there they fan out to the save methods.
 * Each save method reads a comma-separated order, parses each item into a StickerContent and
 * expands it through buildContentList into one StickerItem per file. parseStickerSetDetail,
 * toSetInfo and the copy helpers build StickerSetWithContents views of single sets. Nearly every
 * step catches its own exceptions, so bad input yields partial results instead of errors.
 */
package com.ixvinix.talrenor.utils.parser

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.dao.sticker.StickerDao
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2 as AppPreferences
import com.ixvinix.talrenor.ui.sticker.util.StickerUtil

import files.FileUtils
import app.chat.notify.ChatMediaUtils
import app.message.sync.MessageSyncHandler
import app.util.AppUtils

import sticker.StickerContent
import sticker.StickerInfo
import sticker.StickerItem
import sticker.StickerSetWithContents

import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ResourceParser {

    /**
     * Fixed description of the petPhrase set. saveEmoticonSets parses it and copies the set name
     * and the three icon file names into the petPhrase StickerInfo, whose order is left null.
     */
    const val petPhraseSetJson = "{\"set\":{\"setname\":\"petPhrase\"," +
            "\"set_onicon\":\"chat_attach_tab_phrase_prs.png\"," +
            "\"set_officon\":\"chat_attach_tab_phrase_nor.png\"," +
            "\"set_listicon\":\"phrase_list_icon_default.png\"}}"

    /**
     * Returns 0 when cause parses to 0 and 999998 otherwise. For a non-zero cause, the message's
     * text, or the cause itself when text is absent, is appended to updatedSetList; for example
     * {"cause":"3"} adds "3" and returns 999998. Malformed JSON, a missing cause or
     * lastupdatetime, or a non-numeric cause also give 999998 through the catch. With cause 0 the
     * resource time is always stored, and the sets are saved only when resourceInfo is present.
     */
    @JvmStatic
    fun parseResourceUpdate(context: Context, message: String?, updatedSetList: ArrayList<String?>): Int {
        try {
            val jsonObject: JSONObject = JSONObject(message)
            val cause = jsonObject.getString("cause")
            if (Integer.parseInt(cause) == 0) {
                val resourceTime: Long = jsonObject.getLong("lastupdatetime")

                // The flag is raised before any write, and the finally block lowers it on every
                // exit, including the early return below and thrown exceptions.
                DynamicData.isParsingResourceXML = true
                DynamicData.resourceTime = resourceTime
                // Without resourceInfo only the timestamp moves. The rows of the four resource
                // types get the new RESOURCE_TIME and the same value goes to preferences; no
                // content is parsed and no download check is started.
                if (!jsonObject.has("resourceInfo")) {
                    //協查中台通知完後，將status轉為完成
                    MessagePlusLegacyDaoHelper.getInstance(context)
                        .updateResourceXMLSFieldbyType(
                            "('emoticon','petPhrase','sticker','letter')",
                            "RESOURCE_TIME='" + resourceTime + "'"
                        )
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so this path does not block on storage.
                    val messagePlusPrefsEditor = AppPreferences.messagePrefs.edit()
                    messagePlusPrefsEditor.putLong("RESOURCE_TIME", resourceTime)
                    messagePlusPrefsEditor.apply()

                    DynamicData.isParsingResourceXML = false
                    return 0
                }

                // A resourceInfo that is not an object, or a missing downloadpath, throws here and
                // the whole update returns 999998. Otherwise all three save methods and the
                // promotion parser share this downloadpath as their base URL.
                val resourceObject = jsonObject.getJSONObject("resourceInfo")
                val baseUrl = resourceObject.getString("downloadpath")
                // Each save method catches its own errors, so a failure while saving emoticons
                // still lets letters and then sticker sets run in this order.
                saveEmoticonSets(context, resourceObject, resourceTime, baseUrl)
                saveLetterSets(context, resourceObject, resourceTime, baseUrl)
                saveStickerSetList(context, resourceObject, resourceTime, baseUrl)

                //sp 促銷方案
                try {
                    // parsePromotionSet returns null when set_promotion is absent, and that null
                    // is still passed to addPromotionResourceXml. Any exception here is dropped,
                    // so the timestamp update below still happens.
                    val promotionStickerInfo: StickerInfo? = parsePromotionSet(context, resourceObject, resourceTime, baseUrl)
                    MessagePlusLegacyDaoHelper.getInstance(context).addPromotionResourceXml(promotionStickerInfo)
                } catch (e: Exception) {
                    // a failed promotion set does not stop the update
                }

                //協查中台通知完後，將status轉為完成
                MessagePlusLegacyDaoHelper.getInstance(context)
                    .updateResourceXMLSFieldbyType(
                        "('emoticon','petPhrase','sticker','letter')",
                        "RESOURCE_TIME='" + resourceTime + "'"
                    )
                // The check for undownloaded content starts only on this resourceInfo path, after
                // the set rows are written.
                ChatMediaUtils.startUnDownloadCheck(context)
                val messagePlusPrefsEditor = AppPreferences.messagePrefs.edit()
                messagePlusPrefsEditor.putLong("RESOURCE_TIME", resourceTime)
                messagePlusPrefsEditor.apply()

                DynamicData.resourceTime = resourceTime
                DynamicData.isParsingResourceXML = false
                return 0
            } else {
                // A non-zero cause leaves all stored data unchanged; the caller learns the reason
                // only through updatedSetList.
                if (jsonObject.has("text")) {
                    updatedSetList.add(jsonObject.getString("text"))
                } else {
                    updatedSetList.add(cause)
                }
            }

            // Reached only after the non-zero cause branch, since both cause-0 paths return 0
            // earlier.
            return 999998
        } catch (e: Exception) {
            return 999998
        } finally {
            // Runs after the return value is chosen on every path. The flag is lowered and
            // clearStickerSetDataListCache is called even when parsing threw.
            DynamicData.isParsingResourceXML = false
            MessagePlusLegacyDaoHelper.getInstance(context).clearStickerSetDataListCache()
        }
    }

    //主表情圖
    @JvmStatic
    fun saveEmoticonSets(context: Context, jsonObject: JSONObject, resourceTime: Long, baseUrl: String?) {
        // Saves the emoticon set from set_emoticon, but only when resourceTime differs from
        // ServerUrls.defaultResourceTime. The order string fixes each emoticon's position. Each
        // emoitem_k entry is written as per-file rows and as part of a StickerContent batch. Then
        // the content meta is marked completed and two set records, emoticon and petPhrase, are
        // passed to addResourceXml. Any parse error ends the method silently at the point reached.
        try {
            if (jsonObject.has("set_emoticon")) {
                val emoticonSet: JSONObject = jsonObject.getJSONObject("set_emoticon")
                // When the time equals the default resource time nothing is written, not even the
                // petPhrase set record.
                if (ServerUrls.defaultResourceTime != resourceTime) {
                    val orderString: String = emoticonSet.getString("order")
                    // dropLastWhile removes only trailing empty entries: "e1,e2," gives [e1, e2],
                    // "e1,,e2" keeps the empty middle entry, and an empty order gives an empty
                    // list, so no items are read.
                    val emoticonIds = orderString.split(",").dropLastWhile { it.isEmpty() }
                    val emoticonIDsLength = emoticonIds.size

                    // Maps each emoticon id to its position in the order, so "e1,e2" yields e1 to
                    // 0 and e2 to 1. buildContentList later copies this position into every file
                    // row of the item. A repeated id keeps its last position.
                    val orderIndexMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()
                    try {
                        for (k in emoticonIds.indices) {
                            // The position goes both to the map and, as a string, to the stored
                            // content through updateContentOrder. A thrown exception stops the
                            // loop but keeps the positions already set.
                            orderIndexMap[emoticonIds[k]] = k
                            //更新我的表情貼
                            MessagePlusLegacyDaoHelper.getInstance(context).updateContentOrder("" + k, emoticonIds[k], "emoticon")
                        }
                    } catch (e: Exception) {
                        // keep the orders updated so far
                    }

                    // All emoticon item rows share this set-level URL. buildContentList uses it
                    // as-is for the emoticon type instead of appending each item's own
                    // download_url.
                    val jsonEmoticonBaseUrl = baseUrl + emoticonSet.getString("download_url")

                    val emoticonItemInfos = if (emoticonSet.has("emoiteminfo")) {
                        emoticonSet.getJSONObject("emoiteminfo")
                    } else {
                        null
                    }

                    val emoticonContentItems: ConcurrentHashMap<String, StickerContent> = ConcurrentHashMap<String, StickerContent>()
                    if (emoticonItemInfos != null) {
                        // Items are read by position, as emoitem_0 up to one less than the number
                        // of order ids, not by the ids themselves. If one of these keys is
                        // missing, getJSONObject throws and the outer catch ends the method, so
                        // the meta and set records below are not written.
                        for (k in 0 until emoticonIDsLength) {
                            val emoticonContentObject: JSONObject = emoticonItemInfos.getJSONObject("emoitem_" + k)
                            // Each item is stored twice. saveContentItems replaces its per-file
                            // rows, and the StickerContent built next, tagged with set id
                            // "emoticon", is collected for one batch insert after the loop.
                            saveContentItems(context, emoticonContentObject, "emoticon", resourceTime, jsonEmoticonBaseUrl, orderIndexMap)
                            emoticonContentItems[emoticonContentObject.getString("id")] = parseItemInfo(emoticonContentObject, "emoticon", jsonEmoticonBaseUrl)
                        }

                        //ADD TO DB
                        MessageSyncHandler.getInstance()
                        try {
                            // The meta and set records below are written whether or not this
                            // insert succeeds.
                            StickerDao.getInstance().insertToItemTable(context, emoticonContentItems)
                        } catch (e: Exception) {
                            // database errors are ignored
                        }
                    }

                    // set status final
                    MessagePlusLegacyDaoHelper.getInstance(context).addContentMeta(
                        context, "emoticon", orderString, "N", "0", "CONTENT_STATUS_COMPLETED", 100, "emoticon", "" + resourceTime
                    )

                    //主表情貼set
                    val stickerInfo: StickerInfo = StickerInfo()
                    // The emoticon set description is a fixed literal, parsed and read back to
                    // fill the set name and icon file names; only orders and resourceTime come
                    // from the server.
                    val setInfo: JSONObject = JSONObject("{\"set\":{\"setname\":\"emoticon\",\"set_onicon\":\"chat_attach_tab_emoti_prs.png\",\"set_officon\":\"chat_attach_tab_emoti_nor.png\",\"set_listicon\":\"emoticon_list_icon_default.png\"}}")
                        .getJSONObject("set")
                    stickerInfo.type = "emoticon"
                    stickerInfo.setId = "emoticon"
                    stickerInfo.setName = setInfo.getString("setname")
                    stickerInfo.setOnIcon(setInfo.getString("set_onicon"))
                    stickerInfo.setOffIcon(setInfo.getString("set_officon"))
                    stickerInfo.setListIcon(setInfo.getString("set_listicon"))
                    stickerInfo.orders = orderString
                    stickerInfo.resourceTime = "" + resourceTime
                    MessagePlusLegacyDaoHelper.getInstance(context).addResourceXml(stickerInfo)

                    // The same StickerInfo instance is reused for the petPhrase record. Its type,
                    // id, name and icons are overwritten and orders is cleared, while any other
                    // field keeps the value set for the emoticon record.
                    val petPhraseInfo: JSONObject = JSONObject(petPhraseSetJson).getJSONObject("set")
                    stickerInfo.type = "petPhrase"
                    stickerInfo.setId = "petPhrase"
                    stickerInfo.setName = petPhraseInfo.getString("setname")
                    stickerInfo.setOnIcon(petPhraseInfo.getString("set_onicon"))
                    stickerInfo.setOffIcon(petPhraseInfo.getString("set_officon"))
                    stickerInfo.setListIcon(petPhraseInfo.getString("set_listicon"))
                    stickerInfo.resourceTime = "" + resourceTime
                    stickerInfo.orders = null
                    MessagePlusLegacyDaoHelper.getInstance(context).addResourceXml(stickerInfo)
                }
            }
        } catch (e: Exception) {
            // parse errors end the emoticon update
        }
    }

    //文字貼圖
    @JvmStatic
    fun saveLetterSets(context: Context, jsonObject: JSONObject, resourceTime: Long, baseUrl: String?) {
        // Saves the letter set from set_letter in the same steps as the emoticon set, with these
        // differences: there is no default-time check, and items are read from letterItemInfo as
        // letteritem_k. The top-level download path serves as the item base URL, and the set
        // record carries no icons.
        try {
            if (jsonObject.has("set_letter")) {
                val letterSet: JSONObject = jsonObject.getJSONObject("set_letter")

                AppPreferences.getLanguage().uppercase(Locale.getDefault())

                // Letter items receive the top-level downloadpath directly, and buildContentList
                // appends each item's download_url to it; emoticons instead share one set URL.
                val letterSetBaseUrl = baseUrl
                val orderString: String = letterSet.getString("order")
                val letterIDs = orderString.split(",").dropLastWhile { it.isEmpty() }
                val letterIDsLength = letterIDs.size

                // Same position map as for emoticons, e.g. "l1,l2" gives l1 to 0 and l2 to 1. Each
                // position is also written through updateContentOrder with type letter.
                val orderIndexMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()
                try {
                    for (k in letterIDs.indices) {
                        orderIndexMap[letterIDs[k]] = k
                        //更新我的文字貼
                        MessagePlusLegacyDaoHelper.getInstance(context).updateContentOrder("" + k, letterIDs[k], "letter")
                    }
                } catch (exec: Exception) {
                    // keep the orders updated so far
                }

                val letterItemInfos = if (letterSet.has("letterItemInfo")) {
                    letterSet.getJSONObject("letterItemInfo")
                } else {
                    null
                }

                val letterContentItems: ConcurrentHashMap<String, StickerContent> = ConcurrentHashMap<String, StickerContent>()
                if (letterItemInfos != null) {
                    var k = 0
                    // Reads letteritem_0 up to one less than the order count. A missing key throws
                    // out to the outer catch, and the meta and set record are skipped.
                    while (k < letterIDsLength) {
                        val letterContentObject: JSONObject = letterItemInfos.getJSONObject("letteritem_" + k)
                        saveContentItems(context, letterContentObject, "letter", resourceTime, letterSetBaseUrl, orderIndexMap)
                        letterContentItems[letterContentObject.getString("id")] = parseItemInfo(letterContentObject, "letter", letterSetBaseUrl)
                        k += 1
                    }
                    //ADD TO DB
                    MessageSyncHandler.getInstance()
                    try {
                        StickerDao.getInstance().insertToItemTable(context, letterContentItems)
                    } catch (e: Exception) {
                        // database errors are ignored
                    }
                }

                //set status final
                MessagePlusLegacyDaoHelper.getInstance(context).addContentMeta(
                    context, "letter", orderString, "N", "0", "CONTENT_STATUS_COMPLETED", 100, "letter", "" + resourceTime
                )

                // The letter set record holds only order, id, type, name and time; no icon fields
                // are set.
                val letterStickerInfo: StickerInfo = StickerInfo()
                letterStickerInfo.orders = orderString
                letterStickerInfo.setId = "letter"
                letterStickerInfo.type = "letter"
                letterStickerInfo.setName = "letter"
                letterStickerInfo.resourceTime = "" + resourceTime
                MessagePlusLegacyDaoHelper.getInstance(context).addResourceXml(letterStickerInfo)
            }
        } catch (e: Exception) {
            // parse errors end the letter update
        }
    }

    //主表情貼
    @JvmStatic
    fun saveStickerSetList(context: Context, jsonObject: JSONObject, resourceTime: Long, baseUrl: String?) {
        // Stores the sticker sets listed in resourceInfo. parseStickerSetInfos builds one
        // StickerInfo per set. A set whose status is 1 is taken off shelf by id, and every other
        // set is passed to addResourceXml. A null or empty list writes nothing.
        try {
            val stickerInfos = parseStickerSetInfos(jsonObject, resourceTime, baseUrl)
            if (stickerInfos != null && stickerInfos.size > 0) {
                for (stickerInfo in stickerInfos) {
                    val setId: String? = stickerInfo.setId

                    // status is only read from set_status when that field is present. A set marked
                    // 1 is not re-added; it is only taken off shelf.
                    if (stickerInfo.status == 1) {//下架貼圖更新
                        MessagePlusLegacyDaoHelper.getInstance(context).stickerSetOffShelf(context, setId)
                    } else {
                        MessagePlusLegacyDaoHelper.getInstance(context).addResourceXml(stickerInfo)
                    }
                }
            }
        } catch (e: Exception) {
            // parse errors end the sticker set update
        }
    }

    @JvmStatic
    fun findStickerResource(jsonObject: JSONObject): JSONObject? {
        // Returns the first resource_1 to resource_N object whose type is "sticker", where N is
        // resourcecounts, or null if there is none. Keys are 1-based, so resourcecounts 2 checks
        // resource_1 and resource_2. A missing resourcecounts returns null through the catch.
        try {
            var stickerJSON: JSONObject? = null
            if (AppUtils.isBlank("sticker")) {
                return stickerJSON
            }
            val totalResourceCount: Int = jsonObject.getInt("resourcecounts")
            for (resourceIndex in 0 until totalResourceCount) {
                try {
                    val currentIndex = resourceIndex + 1
                    val key = "resource_$currentIndex"
                    // When a key is absent, the variable keeps the previous resource. That
                    // resource was already found not to be a sticker, so the check below fails
                    // again and the scan moves on.
                    if (jsonObject.has(key)) {
                        stickerJSON = jsonObject.getJSONObject(key)
                    }
                    // An entry without a type string throws JSONException, which the inner catch
                    // turns into a skip to the next index.
                    if (stickerJSON != null && "sticker" == stickerJSON.getString("type")) {
                        return stickerJSON
                    }
                } catch (e: JSONException) {
                    // try the next resource
                }
            }
            return null
        } catch (e: Exception) {
            // no sticker resource
        }
        return null
    }

    @JvmStatic
    fun findStickerResourceHyphen(jsonObject: JSONObject): JSONObject? {
        // Same scan as findStickerResource, but over keys spelled resource-1 to resource-N;
        // parseStickerSetDetail uses this form.
        try {
            if (AppUtils.isBlank("sticker")) {
                return null
            }
            var stickerJSON: JSONObject? = null
            val totalResourceCount: Int = jsonObject.getInt("resourcecounts")
            for (resourceIndex in 0 until totalResourceCount) {
                try {
                    val currentIndex = resourceIndex + 1
                    val key = "resource-$currentIndex"
                    if (jsonObject.has(key)) {
                        stickerJSON = jsonObject.getJSONObject(key)
                    }
                    if (stickerJSON != null && "sticker" == stickerJSON.getString("type")) {
                        return stickerJSON
                    }
                } catch (e: JSONException) {
                    // try the next resource
                }

            }
            return null
        } catch (e: Exception) {
            // no sticker resource
        }
        return null
    }

    @JvmStatic
    fun getStringOrDefault(jsonObject: JSONObject, key: String, defaultValue: String?): String? {
        // Returns the value of key, or defaultValue when the key is absent or getString throws.
        // Callers pass "", "0" or null as the default and never receive an exception.
        try {
            return if (jsonObject.has(key)) {
                jsonObject.getString(key)
            } else {
                defaultValue
            }
        } catch (e: Exception) {
            // fall back to the default
        }
        return defaultValue
    }

    @JvmStatic
    fun parseStickerSets(context: Context, jsonObject: JSONObject): ArrayList<StickerInfo>? {
        // Parses the sticker-set format used by parseResourceCountResponse. Items come from
        // iteminfo as item-0 to item-(updatecount-1), and sets come from the sticker resource's
        // setinfo as set-0 to set-(total_set-1). Each set gets its fields, a cache of its contents
        // keyed by content id, and a cover text; then every parsed item is batch-inserted. Returns
        // null when the sticker resource, iteminfo or setinfo is missing.
        val stickerInfos: ArrayList<StickerInfo> = ArrayList<StickerInfo>()

        try {
            var totalSetUpdateCount = 0

            try {
                // A missing updatecount leaves 0, so the item loop below does not run.
                totalSetUpdateCount = jsonObject.getInt("updatecount")
            } catch (e: Exception) {
                // no items to update
            }
            val stickerJSON: JSONObject? = findStickerResource(jsonObject)
            var stickerItemInfos: JSONObject? = null
            try {
                stickerItemInfos = if (jsonObject.has("iteminfo")) {
                    jsonObject.getJSONObject("iteminfo")
                } else {
                    null
                }
            } catch (e: Exception) {
                stickerItemInfos = null
            }

            // Both the sticker resource and iteminfo are required. This return happens before any
            // preference or database write.
            if (stickerJSON == null || stickerItemInfos == null) {
                return null
            }

            try {
                // total_download_count and total_set are copied to statusPrefs as strings. When
                // total_set is missing, setCount stays 0 and no set is parsed.
                val totalDownloadCount = stickerJSON.getInt("total_download_count")
                val editor = AppPreferences.statusPrefs.edit()
                editor.putString("TOTAL_DOWNLOAD_COUNT", Integer.toString(totalDownloadCount))
                editor.apply()
            } catch (e: Exception) {
                // the field is optional
            }

            var setCount = 0
            try {
                setCount = stickerJSON.getInt("total_set")
                val editor = AppPreferences.statusPrefs.edit()
                editor.putString("TOTALSET", Integer.toString(setCount))
                editor.apply()
            } catch (e: Exception) {
                // the field is optional
            }

            val stickerContentItemMap: ConcurrentHashMap<String, StickerContent> = ConcurrentHashMap<String, StickerContent>()
            // Items are keyed by their own id field, not by their item-N position. A missing or
            // malformed item is skipped, and parseItem leaves setId null until a set claims the
            // item below.
            for (stickerIndex in 0 until totalSetUpdateCount) {
                try {
                    val stickerItem: JSONObject = stickerItemInfos.getJSONObject("item-$stickerIndex")
                    val itemId = stickerItem.getString("id")
                    stickerContentItemMap[itemId] = parseItem(stickerItem)
                } catch (e: JSONException) {
                    // skip this item
                }
            }

            var setInfos: JSONObject? = null
            try {
                if (stickerJSON.has("setinfo")) {
                    setInfos = stickerJSON.getJSONObject("setinfo")
                } else {
                    // A sticker resource without setinfo returns null before the item batch
                    // insert, so the items parsed above are not stored.
                    return null
                }
            } catch (e: JSONException) {
                // handled below
            }

            // sortIndex is the set's position in setinfo, so set-2 gets 2. A missing set-N or
            // setid skips only that set.
            for (setIndex in 0 until setCount) {
                val stickerInfo: StickerInfo = StickerInfo()
                val setContentMap = stickerInfo.cache
                var setInfo: JSONObject
                try {
                    setInfo = setInfos!!.getJSONObject("set-$setIndex")
                    stickerInfo.sortIndex = setIndex
                } catch (e: JSONException) {
                    continue
                }
                try {
                    stickerInfo.setId = setInfo.getString("setid")
                } catch (e: JSONException) {
                    continue
                }
                try {
                    stickerInfo.setContent = setInfo.getString("set_content")
                } catch (e: JSONException) {
                    // no cover content
                }

                var setContents: List<String> = emptyList()
                var setContentLength = 0
                // Fields are read in this order inside one try, so the first missing one stops the
                // rest while keeping those before it. For example, a missing set_price leaves
                // price, both expire times, hide, default and android pid unset, while order,
                // count, name, icons and previews are kept. recommendCount is the only field
                // guarded by has().
                try {
                    val setOrder: String = setInfo.getString("order")
                    setContents = setOrder.split(",").dropLastWhile { it.isEmpty() }
                    setContentLength = setContents.size
                    //stickerInfo size
                    stickerInfo.contentCount = Integer.toString(setContentLength)
                    stickerInfo.orders = setOrder
                    stickerInfo.setName = setInfo.getString("setname")

                    stickerInfo.setOnIcon(setInfo.getString("set_onicon"))
                    stickerInfo.setOffIcon(setInfo.getString("set_officon"))
                    stickerInfo.setListIcon(setInfo.getString("set_listicon"))
                    stickerInfo.previewTop = StickerUtil.covertUrl(setInfo.getString("set_preview_top"))
                    stickerInfo.previewBottom = StickerUtil.covertUrl(setInfo.getString("set_preview_bottom"))
                    stickerInfo.price = setInfo.getString("set_price")
                    stickerInfo.expireTime1 = setInfo.getString("set_expiretime1")
                    stickerInfo.expireTime2 = setInfo.getString("set_expiretime2")
                    stickerInfo.hide = setInfo.getString("set_hide")
                    stickerInfo.isDefault = setInfo.getString("set_default")
                    stickerInfo.androidPid = setInfo.getString("set_android_pid")
                    if (setInfo.has("set_recommendcount_count")) {
                        stickerInfo.recommendCount = setInfo.getInt("set_recommendcount_count")
                    }
                } catch (e: JSONException) {
                    // keep the fields read so far
                }

                // Each non-empty order id is looked up among the parsed items, tagged with this
                // set's id and put in the set's cache. One item listed by two sets is the same
                // object, so it ends up carrying the later set's id in both caches.
                for (k in 0 until setContentLength) {
                    if (TextUtils.isEmpty(setContents[k])) {
                        continue
                    }
                    val stickerContent = stickerContentItemMap[setContents[k]]
                    stickerContent!!.setId = stickerInfo.setId
                    stickerContentItemMap[setContents[k]] = stickerContent
                    setContentMap[setContents[k]] = stickerContent
                }

                // The cover content named by set_content joins the cache even when it is not in
                // the order, and its text becomes the set's coverText. An unknown or missing cover
                // id is ignored.
                val coverContentId = stickerInfo.setContent
                val coverStickerItem = stickerContentItemMap[coverContentId]
                if (coverStickerItem != null) {
                    coverStickerItem.setId = stickerInfo.setId
                    stickerContentItemMap[coverContentId] = coverStickerItem
                    setContentMap[coverContentId] = coverStickerItem
                    stickerInfo.coverText = coverStickerItem.text
                }

                stickerInfos.add(stickerInfo)
            }
            //ADD TO DB
            MessageSyncHandler.getInstance()
            try {
                // One batch insert covers every parsed item, including any that no set listed;
                // those keep a null setId.
                StickerDao.getInstance().insertToItemTable(context, stickerContentItemMap)
            } catch (e: Exception) {
                // database errors are ignored
            }

            return stickerInfos
        } catch (e: Exception) {
            // return the sets parsed so far
        }
        // Reached after an unexpected failure; the sets completed so far are returned, and the
        // item batch insert does not run.
        return stickerInfos

    }


    @JvmStatic
    fun parsePromotionSet(context: Context, jsonObject: JSONObject, resourceTime: Long, baseUrl: String?): StickerInfo? {
        // Builds the promotion set record from set_promotion and keeps the stored promotion order
        // in step with the server's. Returns null when set_promotion is absent. Otherwise the
        // record carries type, id and name "promotion", the resource time and the new order, and
        // its items are parsed from proiteminfo and batch-inserted. Errors after set_promotion is
        // read return the record with the fields set so far.
        val promotionStickerInfo: StickerInfo = StickerInfo()

        try {
            promotionStickerInfo.type = "promotion"
            promotionStickerInfo.setId = "promotion"
            promotionStickerInfo.setName = "promotion"
            promotionStickerInfo.resourceTime = "" + resourceTime

            if (!jsonObject.has("set_promotion")) {
                return null
            }
            val promotionSet: JSONObject = jsonObject.getJSONObject("set_promotion")

            // Read before anything is written, so updatePromotionRemoveOrders and the branches
            // below compare the previously stored order with the server's.
            val oldOrder = AppPreferences.getPromotionOrders()
            val newOrder: String = promotionSet.getString("order")

            promotionStickerInfo.orders = newOrder

            // The in-memory flag is refreshed from NEEDUPDATEPROMOTION only while it is false.
            // When that key has never been stored, false is stored first and the flag stays false.
            if (!AppPreferences.needUpdatePromotion) {
                val booleanPromotionStr: String? = AppPreferences.statusPrefs.getString("NEEDUPDATEPROMOTION", null)
                if (booleanPromotionStr == null) {
                    AppPreferences.setNeedUpdatePromotion(false)
                }
                AppPreferences.needUpdatePromotion = AppPreferences.parseBooleanPref(booleanPromotionStr, false)
            }
            val needUpdatePromotion: Boolean = AppPreferences.needUpdatePromotion
            //更新刪除資料
            updatePromotionRemoveOrders(oldOrder, newOrder)
            //更新order
            if (needUpdatePromotion) {
                AppPreferences.setPromotionOrders(newOrder)
                AppPreferences.setPromotionUpdateDownloadPreference(true)
                AppPreferences.setNeedUpdatePromotion(false)
            } else if (oldOrder.equals("")) {//第一次登入
                AppPreferences.setPromotionOrders(newOrder)
                AppPreferences.reservedString = newOrder
                val editor = AppPreferences.statusPrefs.edit()
                editor.putString("PROMOTIONTEMPORDERS", newOrder)
                editor.apply()

                AppPreferences.setPromotionUpdateDownloadPreference(true)

            } else if (!oldOrder.equals(newOrder)) {
                AppPreferences.setPromotionOrders(newOrder)
                AppPreferences.setPromotionUpdateDownloadPreference(true)
            }

            // contentTotal is the number of promotion ids: 2 for "p1,p2" and 1 for "p1". An empty
            // order makes getOrderArray return null, the !! throws, and -1 keeps the item loop
            // below from running.
            var contentTotal: Int = -1
            try {
                contentTotal = getOrderArray(newOrder)!!.size
            } catch (e: Exception) {
                contentTotal = -1
            }

            val updateSetJSON: JSONObject = JSONObject()
            val promotionArray: JSONArray = JSONArray()
            updateSetJSON.put("order", newOrder)

            val promotionItemInfos: ConcurrentHashMap<String, StickerContent> = ConcurrentHashMap<String, StickerContent>()
            if (promotionSet.has("proiteminfo")) {
                val proitemObject: JSONObject = promotionSet.getJSONObject("proiteminfo")
                // Items are read by position as proitem_0 onwards, each parsed with its own setid
                // and keyed by itemid. A missing or malformed item is skipped without ending the
                // loop.
                for (contentIndex in 0 until contentTotal) {
                    try {
                        val proitemJSON: JSONObject = proitemObject.getJSONObject("proitem_$contentIndex")
                        promotionArray.put(proitemJSON)

                        val tmpPromotionContent: StickerContent = parseItemInfo(proitemJSON,
                            proitemJSON.getString("setid"), baseUrl)
                        promotionItemInfos[proitemJSON.getString("itemid")] = tmpPromotionContent
                    } catch (je: JSONException) {
                        // skip this item
                    }
                }

            }
            //ADD TO DB
            MessageSyncHandler.getInstance()
            try {
                // The insert runs even when proiteminfo is absent, in which case it receives an
                // empty map.
                StickerDao.getInstance().insertToItemTable(context, promotionItemInfos)
            } catch (e: Exception) {
                // database errors are ignored
            }

        } catch (e: Exception) {
            // return what was parsed so far
        }

        return promotionStickerInfo
    }

    /**
     * Splits a comma-separated order into ids and returns null for null or empty input: "a,b,"
     * gives [a, b] and "a" gives [a].
     */
    private fun getOrderArray(order: String?): List<String>? {
        return if (!TextUtils.isEmpty(order)) {
            if (order!!.contains(",")) {
                order.split(",").dropLastWhile { it.isEmpty() }
            } else {
                listOf<String>(order)
            }
        } else null
    }

    @JvmStatic
    fun updatePromotionRemoveOrders(oldOrder: String?, newOrder: String?) {
        // Maintains PROMOTIONREMOVEORDERS, the comma list of promotion ids that left the order and
        // have not come back. Only when the old order is non-empty, it rebuilds the list in two
        // parts. First come old ids that are missing from the new order and not already listed;
        // then come listed ids still missing from the new order. For example, old "a,b,c", new
        // "b,d" and stored "c,e" give "a,c,e"; if a later order contains e, e drops out.
        val updateOrders: StringBuilder = StringBuilder("")

        // The in-memory list is loaded from preferences the first time. A missing key stores an
        // empty list and uses "".
        if (AppPreferences.promotionRemoveOrders == null) {
            var removeOrders = ""
            val storedRemoveOrders: String? = AppPreferences.statusPrefs.getString("PROMOTIONREMOVEORDERS", null)
            if (storedRemoveOrders == null) {
                AppPreferences.setPromotionRemoveOrders("")
            } else {
                removeOrders = storedRemoveOrders
            }
            AppPreferences.promotionRemoveOrders = removeOrders
        }

        val removableJsonStr: String? = AppPreferences.promotionRemoveOrders
        val oldArray: List<String>? = getOrderArray(oldOrder)
        // With no old order the stored list is left as it was, even if the new order contains ids
        // from it.
        if (oldArray != null) {
            // url發現到新的order
            val urlOrderArray: List<String>? = if (!TextUtils.isEmpty(newOrder)) getOrderArray(newOrder) else null
            //可刪除
            val removableOrderArray: List<String>? = if (!TextUtils.isEmpty(removableJsonStr)) getOrderArray(removableJsonStr) else null
            //將本地端老的數據和URL抓下來的新數據做比較，不同的話就列為刪除
            for (oldResourceItem in oldArray) {
                // An old id is added only if it is absent from the new order and not yet in the
                // stored list, so the loop below cannot append it a second time.
                if ((urlOrderArray == null || !urlOrderArray.contains(oldResourceItem))
                    && (removableOrderArray == null || !removableOrderArray.contains(oldResourceItem))) {
                    updateOrders.append(oldResourceItem).append(",")
                }
            }
            if (removableOrderArray != null) {
                for (removableOrder in removableOrderArray) {
                    if (urlOrderArray == null || !urlOrderArray.contains(removableOrder)) {
                        updateOrders.append(removableOrder).append(",")
                    }
                }
            }

            // If every id returned to the order, the stored list is cleared.
            if (!TextUtils.isEmpty(updateOrders.toString())) {
                // Drops the trailing comma that every append leaves: "a,c,e," is stored as
                // "a,c,e".
                AppPreferences.setPromotionRemoveOrders(updateOrders.substring(0, updateOrders.length - 1))
            } else {
                AppPreferences.setPromotionRemoveOrders("")
            }
        }
    }

    //save all stickers 主表情貼
    @JvmStatic
    fun saveStickerSets(context: Context, jsonObject: JSONObject, resourceTime: Long) {
        // Saves the sets from parseStickerSets. For each set it refreshes the content rows and
        // updates STICKER_ORDER and RESOURCE_TIME in the sticker data table where TYPE is sticker
        // and STICKER_SET is the set id. Then the set is passed to addResourceXml as synced. A
        // null or empty result writes nothing, and a parse error ends the loop at that set.
        try {
            val stickerInfos = parseStickerSets(context, jsonObject)
            if (stickerInfos != null && stickerInfos.size > 0) {
                for (stickerInfo in stickerInfos) {
                    // The set id is passed in refreshSetContent's type position, so the content
                    // meta lookup and the buildFrom of the rebuilt items both use the set id.
                    refreshSetContent(context, stickerInfo.setId, stickerInfo, resourceTime)

                    // The table row gets the resourceTime passed in, while the StickerInfo below
                    // takes its time from AppPreferences.getResourceTime(). The two match only
                    // when that preference holds the same value.
                    val valuesSet: ContentValues = ContentValues()
                    valuesSet.put("STICKER_ORDER", stickerInfo.orders)
                    //timestamp
                    valuesSet.put("RESOURCE_TIME", resourceTime)
                    MessageSyncHandler.getInstance()
                    MessageSyncHandler.updateStickerData(
                        context,
                        StickerDataTable.getTableName(), valuesSet,
                        arrayOf("TYPE", "STICKER_SET"),
                        arrayOf("sticker", stickerInfo.setId),
                        stickerInfo.setId, false
                    )

                    //timestamp
                    stickerInfo.resourceTime = "" + AppPreferences.getResourceTime()
                    stickerInfo.type = "sticker"
                    stickerInfo.synced = true
                    MessagePlusLegacyDaoHelper.getInstance(context).addResourceXml(stickerInfo)
                }
            }
        } catch (e: Exception) {
            // parse errors end the sticker update
        }
    }

    @JvmStatic
    fun parseResourceCountResponse(context: Context, str: String?, updateSetList: ArrayList<String?>): Int {
        // Returns the cause as an int: 0 on success, the server's non-zero cause otherwise, or
        // 999998 when parsing fails. For cause "5", the string "5" is appended to updateSetList
        // and 5 is returned. With cause 0 and resourcecounts 0 it returns at once; otherwise it
        // saves the sticker sets and starts the undownloaded-content check. The finally block
        // lowers the parsing flag and clears both DAO caches on every exit.
        try {
            val jSONObject = JSONObject(str)
            var cause = jSONObject.getString("cause")

            if (Integer.parseInt(cause) == 0) {
                val gcmLastTime = jSONObject.getLong("lastupdatetime")
                val xmlPacketCount = jSONObject.getInt("resourcecounts")

                DynamicData.isParsingResourceXML = true
                // A zero count returns 0 before saveStickerSets runs.
                if (xmlPacketCount == 0) {
                    DynamicData.isParsingResourceXML = false
                    return 0
                }
                saveStickerSets(context, jSONObject, gcmLastTime)

                ChatMediaUtils.startUnDownloadCheck(context)

                DynamicData.isParsingResourceXML = false
            } else {
                cause = jSONObject.getString("cause")
                updateSetList.add(cause)
            }
            // On the success path cause is "0", so this returns 0. A non-numeric cause has already
            // thrown in the first parseInt.
            return Integer.parseInt(cause)
        } catch (e: Exception) {
            return 999998
        } finally {
            DynamicData.isParsingResourceXML = false
            MessagePlusLegacyDaoHelper.getInstance(context).clearResourceXMLsMap()
            MessagePlusLegacyDaoHelper.getInstance(context).clearStickerSetDataListCache()
        }
    }


    @JvmStatic
    fun saveContentItems(context: Context, contentObject: JSONObject, type: String?, resourceTime: Long, baseUrl: String?, orderIndexMap: ConcurrentHashMap<String, Int>) {
        // Replaces the stored per-file rows of one content item. buildContentList expands it with
        // buildFrom "0", the old rows for the item's id and type are deleted, and then the new
        // list is added. The delete runs before the add, so the rows just added are not removed.
        // When the list is empty no delete runs, and addContent still receives the empty list.
        try {
            val itemList: ArrayList<StickerItem> = buildContentList(context, contentObject, type, baseUrl, resourceTime, "0", orderIndexMap)

            if (!itemList.isEmpty()) {
                // Every item in the list carries the content's id, so the first item's id stands
                // for all of them.
                val id = itemList[0].id
                MessageSyncHandler.getInstance()
                try {
                    StickerDao.getInstance().deleteContentByContentID(context, id, type)
                } catch (e: Exception) {
                    // database errors are ignored
                }
            }
            MessageSyncHandler.getInstance()
            try {
                StickerDao.getInstance().addContent(context, itemList, type)
            } catch (e: Exception) {
                // database errors are ignored
            }
        } catch (e: Exception) {
            // parse errors skip this content
        }

    }


    @JvmStatic
    @Throws(JSONException::class)
    fun parseItem(contentJSON: JSONObject): StickerContent {
        // Strict parse of one item for parseStickerSets. id, content, content_count, duration and
        // text must be present, or JSONException reaches the caller, which then skips the item.
        // download_url is converted without a base URL, and setId is left null for the owning set
        // to fill.
        val stickerContent: StickerContent = StickerContent()
        stickerContent.id = contentJSON.getString("id")
        stickerContent.content = contentJSON.getString("content")
        if (contentJSON.has("download_url")) {
            stickerContent.zipUrl = StickerUtil.covertUrl(contentJSON.getString("download_url"))
        }
        stickerContent.contentCount = contentJSON.getString("content_count")
        //新增片頭動畫
        if (contentJSON.has("previewfile")) {
            val previewFile: String = contentJSON.getString("previewfile")
            stickerContent.previewFile = previewFile
            // The preview file joins the content list only when the content string does not
            // already contain it. For example, content "a.png,b.png" with previewfile "p.png"
            // becomes "a.png,b.png,p.png".
            if (!stickerContent.content.contains(previewFile)) {
                val newContent: StringBuilder = StringBuilder(stickerContent.content).append(",").append(stickerContent.previewFile)
                stickerContent.content = newContent.toString()
            }
        }
        stickerContent.duration = contentJSON.getString("duration")
        stickerContent.text = contentJSON.getString("text")
        if (contentJSON.has("sound")) {
            stickerContent.sound = contentJSON.getString("sound")
        }
        if (contentJSON.has("sound_times")) {
            stickerContent.soundTimes = contentJSON.getString("sound_times")
        }
        stickerContent.setId = null

        return stickerContent
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun parseItemInfo(contentJSON: JSONObject, setId: String?, baseUrl: String?): StickerContent {
        // Lenient parse used for emoticon, letter and promotion items, where only content is
        // required. The id is taken from the first present of id, itmeid and itemid, and stays
        // unset if none is present. Optional fields keep the StickerContent defaults when absent,
        // and setId is set from the argument.
        val stickerContent: StickerContent = StickerContent()
        if (contentJSON.has("id")) {
            stickerContent.id = contentJSON.getString("id")
        } else if (contentJSON.has("itmeid")) {
            stickerContent.id = contentJSON.getString("itmeid")
        } else if (contentJSON.has("itemid")) {
            stickerContent.id = contentJSON.getString("itemid")
        }
        //写入content
        stickerContent.content = contentJSON.getString("content")
        //写入zipUrl
        if (contentJSON.has("download_url")) { //加入完整路径进行解析
            // The item URL is the base followed by download_url, so base "base/" and "s1.zip" give
            // covertUrl("base/s1.zip"). With no download_url the base alone is converted.
            stickerContent.zipUrl = StickerUtil.covertUrl(baseUrl + contentJSON.getString("download_url"))
        } else {
            stickerContent.zipUrl = StickerUtil.covertUrl(baseUrl)
        }
        //写入contentAmount
        if (contentJSON.has("content_count")) {
            stickerContent.contentCount = contentJSON.getString("content_count")
        }
        //新增片頭動畫
        if (contentJSON.has("previewfile")) {
            val previewFile: String = contentJSON.getString("previewfile")
            stickerContent.previewFile = previewFile
            if (!stickerContent.content.contains(previewFile)) {
                val newContent: StringBuilder = StringBuilder(stickerContent.content).append(",").append(stickerContent.previewFile)
                stickerContent.content = newContent.toString()
            }
        }
        //写入滚动
        if (contentJSON.has("duration")) {
            stickerContent.duration = contentJSON.getString("duration")
        }
        //写入text
        if (contentJSON.has("text")) {
            stickerContent.text = contentJSON.getString("text")
        }
        if (contentJSON.has("sound")) {
            stickerContent.sound = contentJSON.getString("sound")
        }
        if (contentJSON.has("sound_times")) {
            stickerContent.soundTimes = contentJSON.getString("sound_times")
        }
        stickerContent.setId = setId
        return stickerContent
    }

    @JvmStatic
    fun buildOrderIndexMap(order: String?): ConcurrentHashMap<String, Int> {
        // Maps each id in a comma-separated order to its position, so "s1,s2," gives s1 to 0 and
        // s2 to 1. A null order throws on the !!, and the catch returns the empty map. A repeated
        // id keeps its last position.
        val orderIndexMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap<String, Int>()
        try {
            val array: List<String> = order!!.split(",").dropLastWhile { it.isEmpty() }
            val arrayLength: Int = array.size

            for (index in 0 until arrayLength) {
                orderIndexMap.put(array[index], index)
            }
        } catch (e: Exception) {
            // return the entries added so far
        }
        return orderIndexMap
    }

    @JvmStatic
    fun buildContentList(context: Context, contentObject: JSONObject, type: String?, baseUrl: String?, timestamp: Long, buildFrom: String?, orderIndexMap: ConcurrentHashMap<String, Int>): ArrayList<StickerItem> {
        // Expands one content JSON into one StickerItem per file name. The file list is content,
        // plus previewfile when not already contained, plus the sound file for stickers. Each item
        // carries the content id, type, timestamp, buildFrom, the content's position from
        // orderIndexMap and a path under the type's directory. For stickers, files get sequences
        // and durations in order, and the sound file gets sequence -99. Errors return the items
        // built so far.
        val itemList: ArrayList<StickerItem> = ArrayList<StickerItem>()

        try {
            val id = contentObject.getString("id")
            val zipUrl: String?
            if ("emoticon" != type) {
                if (AppUtils.isBlank(baseUrl)) {
                    zipUrl = contentObject.getString("download_url")
                } else { //加入完整路径进行解析
                    zipUrl = baseUrl + contentObject.getString("download_url")
                }
            } else { //加入完整路径进行解析
                zipUrl = baseUrl
            }

            // getStringOrDefault gives "" for absent fields, so these values are never null here;
            // an absent sound or previewfile is skipped through the blank checks below.
            val previewFile: String? = getStringOrDefault(contentObject, "previewfile", "")
            val stickerSound = getStringOrDefault(contentObject, "sound", "")
            val stickerSoundTimes = getStringOrDefault(contentObject, "sound_times", "")

            var content: String = contentObject.getString("content")
            //片頭
            if (!AppUtils.isBlank(previewFile) && !content.contains(previewFile!!)) {
                content = "$content,$previewFile"
            }
            val contentJoint = if ("sticker" == type && !AppUtils.isBlank(stickerSound)) {
                "$content,$stickerSound"
            } else {
                content
            }

            // Example for a sticker with content "a,b", previewfile "p" and sound "s": the list
            // becomes [a, b, p, s].
            val contentId = contentJoint.split(",").dropLastWhile { it.isEmpty() }

            val text: String = contentObject.getString("text")
            // Durations are used only for stickers; for other types each item's duration and
            // sequence stay unset.
            val duration: List<String>? = if ("sticker" == type) {
                contentObject.getString("duration").split(",").dropLastWhile { it.isEmpty() }
            } else {
                null
            }

            try {
                var sequence = 0
                val contentIdLength = contentId.size
                for (index in 0 until contentIdLength) {
                    val contentIdTmp = contentId[index]
                    val itemTmp: StickerItem = StickerItem()
                    itemTmp.type = type
                    itemTmp.timestamp = timestamp
                    itemTmp.id = id
                    itemTmp.buildFrom = buildFrom

                    //片頭
                    itemTmp.isPreview = if ((contentIdTmp == previewFile)) {
                        "Y"
                    } else {
                        "N"
                    }
                    itemTmp.zipUrl = StickerUtil.covertUrl(zipUrl)
                    // order is the position of the whole content in the set, the same for all its
                    // files, or -1 when the content id is not in the map.
                    itemTmp.order = orderIndexMap[id] ?: -1

                    // Continuing the example with duration "100,200": a gets sequence 0 and 100, b
                    // gets 1 and 200, and p gets 2 and, past the end of the list, the last
                    // duration 200.
                    if ("sticker" == type && duration != null) {
                        itemTmp.sequence = sequence
                        if (sequence < duration.size) {
                            itemTmp.duration = duration[sequence]
                        } else {
                            itemTmp.duration = duration[duration.size - 1]
                        }
                        sequence++
                    }

                    itemTmp.text = text
                    if ("emoticon" == type) {
                        // With no previewfile, previewPath is just the type's directory.
                        itemTmp.previewPath = FileUtils.getEmoticonPath(context) + previewFile
                        itemTmp.filePath = FileUtils.getEmoticonPath(context) + contentIdTmp
                    } else if ("letter" == type) {
                        itemTmp.previewPath = FileUtils.getLetterPath(context) + previewFile
                        itemTmp.filePath = FileUtils.getLetterPath(context) + contentIdTmp
                    } else {
                        itemTmp.previewPath = FileUtils.getStickerPath(context) + previewFile
                        itemTmp.filePath = FileUtils.getStickerPath(context) + contentIdTmp
                    }
                    // In the example the sound file first takes sequence 3, then is moved to -99.
                    // sequence is decremented so that any later file reuses the index. The file's
                    // duration becomes sound_times, or "" when that field was absent.
                    if ("sticker" == type && contentIdTmp == stickerSound) {
                        itemTmp.previewPath = FileUtils.getStickerPath(context) + stickerSound
                        itemTmp.sequence = -99 //将声音order排在所有图片后面
                        sequence--
                        if (stickerSoundTimes != null) {
                            itemTmp.duration = stickerSoundTimes
                        }
                    }
                    itemList.add(itemTmp)
                }
            } catch (e: Exception) {
                // keep the items built so far
            }

        } catch (ex: Exception) {
            // return the items built so far
        }

        return itemList
    }


    @JvmStatic
    fun buildContentListFromItems(context: Context, stickerContentMap: ConcurrentHashMap<String, StickerContent>, timestamp: Long, buildFrom: String?, orderIndexMap: ConcurrentHashMap<String, Int>): ArrayList<StickerItem> {
        // Sticker-only counterpart of buildContentList, working from already parsed StickerContent
        // entries. Every item gets type sticker, the map key as id, the same preview, sound, -99
        // and duration rules, and a path under the sticker directory. The sound file is appended
        // whenever sound is not blank, even if content already names it. Entries come out in the
        // map's iteration order, which ConcurrentHashMap does not fix.
        val stickerItemList: ArrayList<StickerItem> = ArrayList()
        try {
            if (stickerContentMap.size > 0) {
                val contentIterator = stickerContentMap.entries.iterator()
                while (contentIterator.hasNext()) {

                    val element = contentIterator.next()
                    val id: String = element.key
                    // The value is fetched again by key from the map being iterated, rather than
                    // read from the entry.
                    val contentTmp: StickerContent = stickerContentMap.get(id)!!
                    val zipUrl = contentTmp.zipUrl
                    val previewFile = contentTmp.previewFile
                    val stickerSound = contentTmp.sound
                    val stickerSoundTimes = contentTmp.soundTimes
                    val stickerContent = contentTmp.content

                    var stickerContentJoint = stickerContent
                    //片頭
                    if (!AppUtils.isBlank(previewFile)) {
                        if (!stickerContent.contains(previewFile)) {
                            val builder: StringBuilder = StringBuilder(stickerContentJoint).append(",").append(previewFile)
                            stickerContentJoint = builder.toString()
                        }
                    }
                    if (!AppUtils.isBlank(stickerSound)) {
                        val builder: StringBuilder = StringBuilder(stickerContentJoint).append(",").append(stickerSound)
                        stickerContentJoint = builder.toString()
                    }

                    val contentIds = stickerContentJoint.split(",").dropLastWhile { it.isEmpty() }

                    val text = contentTmp.text
                    val duration: List<String> = contentTmp.duration.split(",").dropLastWhile { it.isEmpty() }

                    // A failure inside one content keeps the files already added for it and moves
                    // on to the next entry.
                    try {
                        var durationIndex = 0
                        for (i in contentIds.indices) {
                            val itemId: String = contentIds.get(i)
                            val stickerItem: StickerItem = StickerItem()
                            stickerItem.type = "sticker"
                            stickerItem.timestamp = timestamp
                            stickerItem.id = id
                            stickerItem.buildFrom = buildFrom
                            //片頭
                            stickerItem.isPreview = (if (itemId == previewFile) "Y" else "N")
                            stickerItem.zipUrl = StickerUtil.covertUrl(zipUrl)
                            stickerItem.order = orderIndexMap[id] ?: -1
                            stickerItem.sequence = durationIndex
                            // Past the end of the duration list each file reuses the last
                            // duration: three files with "100,200" get 100, 200 and 200.
                            if (durationIndex < duration.size) {
                                stickerItem.duration = duration[durationIndex]
                            } else {
                                stickerItem.duration = duration[duration.size - 1]
                            }
                            durationIndex = (durationIndex + 1)
                            stickerItem.text = text
                            stickerItem.previewPath = FileUtils.getStickerPath(context) + previewFile
                            stickerItem.filePath = FileUtils.getStickerPath(context) + itemId
                            if (itemId == stickerSound) {
                                stickerItem.previewPath = FileUtils.getStickerPath(context) + stickerSound
                                stickerItem.sequence = -99 //将声音order排在所有图片后面
                                durationIndex -= 1 //更正order
                                if (stickerSoundTimes != null) stickerItem.duration =
                                    stickerSoundTimes
                            }
                            stickerItemList.add(stickerItem)
                        }
                    } catch (e: Exception) {
                        // continue with the next content
                    }

                }

            }

        } catch (ex: Exception) {
            // return the items built so far
        }
        return stickerItemList
    }

    @JvmStatic
    fun buildContentListForItem(context: Context, stickerContent: StickerContent, type: String?, timestamp: Long, buildFrom: String?, order: ConcurrentHashMap<String, Int>): ArrayList<StickerItem> {
        // Builds the per-file StickerItem list for one StickerContent by the same rules as
        // buildContentListFromItems: type sticker, preview and sound files appended, a sequence
        // and duration per file, and the sound file at -99. toSetInfo calls it once for each
        // content cached in a set.
        val stickerItemList: ArrayList<StickerItem> = ArrayList()
        try {
            val id = stickerContent.id
            val zipUrl = stickerContent.zipUrl
            val previewFile = stickerContent.previewFile
            val stickerSound = stickerContent.sound
            val stickerSoundTimes = stickerContent.soundTimes
            val contentText = stickerContent.content

            var stickerContentJoint = contentText
            //片頭
            if (!AppUtils.isBlank(previewFile)) {
                if (!contentText.contains(previewFile)) {
                    val builder: StringBuilder = StringBuilder(stickerContentJoint).append(",").append(previewFile)
                    stickerContentJoint = builder.toString()
                }
            }
            if (!AppUtils.isBlank(stickerSound)) {
                val builder: StringBuilder = StringBuilder(stickerContentJoint).append(",").append(stickerSound)
                stickerContentJoint = builder.toString()
            }

            val contentIds = stickerContentJoint.split(",").dropLastWhile { it.isEmpty() }
            val text = stickerContent.text
            val duration = stickerContent.duration.split(",").dropLastWhile { it.isEmpty() }
            try {
                var durationIndex = 0
                val contentIdsLength = contentIds.size
                for (index in 0 until contentIdsLength) {
                    val contentIdTmp = contentIds[index]
                    val itemTmp: StickerItem = StickerItem()
                    itemTmp.type = "sticker"
                    itemTmp.timestamp = timestamp
                    itemTmp.id = id
                    itemTmp.buildFrom = buildFrom

                    //片頭
                    itemTmp.isPreview = if ((contentIdTmp == previewFile)) "Y" else "N"
                    itemTmp.zipUrl = StickerUtil.covertUrl(zipUrl)
                    // The lookup uses the content id, so every file of the content shares one
                    // order value, or -1 when the id is absent.
                    itemTmp.order = order[id] ?: -1

                    itemTmp.sequence = durationIndex
                    if (durationIndex < duration.size) {
                        itemTmp.duration = duration[durationIndex]
                    } else {
                        itemTmp.duration = duration[duration.size - 1]
                    }

                    durationIndex++

                    itemTmp.text = text
                    itemTmp.previewPath = FileUtils.getStickerPath(context) + previewFile
                    itemTmp.filePath = FileUtils.getStickerPath(context) + contentIdTmp
                    if (contentIdTmp == stickerSound) {
                        itemTmp.previewPath = FileUtils.getStickerPath(context) + stickerSound
                        itemTmp.sequence = -99 //将声音order排在所有图片后面
                        durationIndex -= 1 //更正order
                        if (stickerSoundTimes != null) itemTmp.duration = stickerSoundTimes
                    }
                    stickerItemList.add(itemTmp)
                }
            } catch (e: Exception) {
                // keep the items built so far
            }

        } catch (ex: Exception) {
            // return the items built so far
        }
        return stickerItemList
    }

    @JvmStatic
    fun parseStickerSetInfos(jsonObject: JSONObject, resourceTime: Long, baseUrl: String?): ArrayList<StickerInfo>? {
        // Parses resourceInfo's setinfo, read as set_0 to set_(totalset-1), into StickerInfo
        // records of type sticker stamped with resourceTime. Unlike parseStickerSets, every set
        // field is optional, icons and previews are prefixed with baseUrl, and sortIndex comes
        // from setorder at the set's position. Sets without setid are skipped, no items are
        // parsed, and a missing setinfo returns null.
        val stickerInfos: ArrayList<StickerInfo> = ArrayList<StickerInfo>()
        try {
            var setOrderArray: List<String>? = null

            val setInfos: JSONObject
            if (jsonObject.has("setinfo")) {
                setInfos = (jsonObject.getJSONObject("setinfo"))
            } else {
                return null
            }

            try {
                val totalDownloadCount = jsonObject.getInt("total_download_count")
                val editor = AppPreferences.statusPrefs.edit()
                editor.putString("TOTAL_DOWNLOAD_COUNT", Integer.toString(totalDownloadCount))
                editor.apply()
            } catch (e: Exception) {
                // the field is optional
            }

            var setCount: Int = 0
            try {
                // totalset, spelled here without an underscore, decides how many sets are read.
                // When it is absent it stays 0 and an empty list is returned.
                setCount = jsonObject.getInt("totalset")
                val editor = AppPreferences.statusPrefs.edit()
                editor.putString("TOTALSET", Integer.toString(setCount))
                editor.apply()
            } catch (e: Exception) {
                // the field is optional
            }

            try {
                // setorder gives each set's sort index by position: "3,1,2" gives set_0 index 3,
                // set_1 index 1 and set_2 index 2.
                setOrderArray = jsonObject.getString("setorder").split(",").dropLastWhile { it.isEmpty() }
            } catch (e: Exception) {
                // the field is optional
            }

            for (setIndex in 0 until setCount) {
                val stickerInfo: StickerInfo = StickerInfo()
                stickerInfo.type = "sticker"
                stickerInfo.resourceTime = "" + resourceTime

                var setInfo: JSONObject
                try {
                    // A missing set_N entry throws JSONException and skips only that set.
                    setInfo = (setInfos.getJSONObject("set_$setIndex"))
                    stickerInfo.sortIndex = (Integer.parseInt(setOrderArray!![setIndex]))
                } catch (e: JSONException) {
                    continue
                }

                if (setInfo.has("setid")) {
                    stickerInfo.setId = setInfo.getString("setid")

                    // set_status is read only when present; saveStickerSetList treats 1 as off
                    // shelf.
                    if (setInfo.has("set_status")) {//貼圖下架
                        stickerInfo.status = setInfo.getInt("set_status")
                    }

                    if (setInfo.has("order")) {
                        val order: String = setInfo.getString("order")
                        // The content count is the number of order ids after trailing empties are
                        // dropped, so "a,b," counts 2.
                        val setContentTotal: Int = order.split(",").dropLastWhile { it.isEmpty() }.size
                        stickerInfo.contentCount = Integer.toString(setContentTotal)
                        stickerInfo.orders = order
                    }
                    if (setInfo.has("setname")) {
                        stickerInfo.setName = setInfo.getString("setname")
                    }
                    if (setInfo.has("set_onicon")) {
                        // Icon names get the base prefix without covertUrl, while the preview
                        // images below also pass through covertUrl.
                        stickerInfo.setOnIcon((baseUrl + setInfo.getString("set_onicon")))
                    }
                    if (setInfo.has("set_officon")) {
                        stickerInfo.setOffIcon((baseUrl + setInfo.getString("set_officon")))
                    }
                    if (setInfo.has("set_listicon")) {
                        stickerInfo.setListIcon((baseUrl + setInfo.getString("set_listicon")))
                    }
                    if (setInfo.has("set_preview_top")) {
                        stickerInfo.previewTop = StickerUtil.covertUrl(baseUrl + setInfo.getString("set_preview_top"))
                    }
                    if (setInfo.has("set_preview_bottom")) {
                        stickerInfo.previewBottom = StickerUtil.covertUrl(baseUrl + setInfo.getString("set_preview_bottom"))
                    }
                    if (setInfo.has("set_content")) {
                        stickerInfo.setContent = setInfo.getString("set_content")
                    }
                    if (setInfo.has("set_price")) {
                        stickerInfo.price = setInfo.getString("set_price")
                    }
                    if (setInfo.has("set_expiretime1")) {
                        stickerInfo.expireTime1 = setInfo.getString("set_expiretime1")
                    }
                    if (setInfo.has("set_expiretime2")) {
                        stickerInfo.expireTime2 = setInfo.getString("set_expiretime2")
                    }
                    if (setInfo.has("set_hide")) {
                        stickerInfo.hide = setInfo.getString("set_hide")
                    }
                    if (setInfo.has("set_default")) {
                        stickerInfo.isDefault = setInfo.getString("set_default")
                    }
                    if (setInfo.has("set_android_pid")) {
                        stickerInfo.androidPid = setInfo.getString("set_android_pid")
                    }
                    if (setInfo.has("set_recommendcount_count")) {
                        stickerInfo.recommendCount = setInfo.getInt("set_recommendcount_count")
                    }
                    stickerInfos.add(stickerInfo)
                }
            }

        } catch (e: Exception) {
            // return the sets parsed so far
        }

        return stickerInfos
    }

    @JvmStatic
    fun parseStickerSetDetail(context: Context, jsonMessage: String?): StickerSetWithContents? {
        // Parses a single-set detail message into a StickerSetWithContents holding one item. The
        // sticker resource is found under resource-N keys; its set-0 gives the set fields and
        // order, and its item-0 is expanded into per-file items with no base URL and the set id as
        // buildFrom. Returns null when the JSON cannot be parsed, or when lastupdatetime, a
        // sticker resource or set-0 is missing. A failure from item-0 onwards returns the set
        // without its item.
        var stickerSet: StickerSetWithContents? = null
        try {
            val jsonObject: JSONObject = JSONObject(jsonMessage)

            val timestamp = jsonObject.getLong("lastupdatetime")

            val stickerResource: JSONObject? = findStickerResourceHyphen(jsonObject)

            if (stickerResource != null) {
                val setInfoJSON: JSONObject = stickerResource.getJSONObject("set-0")
                //本地排序
                val setOrder = ConcurrentHashMap<String, Int>()
                // Positions come from set-0's order, so "i1,i2" gives i1 to 0 and i2 to 1.
                // buildContentList copies the item's position into each of its file rows.
                try {
                    val setOrderArray = setInfoJSON.getString("order").split(",").dropLastWhile { it.isEmpty() }
                    for (i in setOrderArray.indices) {
                        setOrder[setOrderArray[i]] = i
                    }
                } catch (e: Exception) {
                    // keep the entries added so far
                }

                stickerSet = StickerSetWithContents()
                stickerSet.type = getStringOrDefault(stickerResource, "type", null)

                fillSetInfo(stickerSet, setInfoJSON)

                val stickerItemInfoJSON: JSONObject = stickerResource.getJSONObject("item-0")
                val itemId: String? = getStringOrDefault(stickerItemInfoJSON, "id", null)
                val itemText: String? = getStringOrDefault(stickerItemInfoJSON, "text", null)
                // The set id is used as buildFrom for every file row built for the item.
                val stickerContentList: ArrayList<StickerItem> = buildContentList(context, stickerItemInfoJSON, "sticker", null, timestamp, stickerSet.setId, setOrder)
                // The item is registered in four lookups: the id list, text by id, id by text, and
                // file rows by id.
                stickerSet.itemIds.add(itemId)
                stickerSet.itemTexts[itemId] = itemText
                stickerSet.itemIdsByText[itemText] = itemId
                stickerSet.itemContents[itemId] = stickerContentList
            }

        } catch (e: Exception) {
            // return what was parsed so far
        }
        return stickerSet

    }


    @JvmStatic
    fun fillSetInfo(stickerSet: StickerSetWithContents, setInfoJSON: JSONObject): StickerSetWithContents {
        // Copies set-0 fields into the set, converting as it goes. price defaults to "0", which
        // becomes 0.0. An expire time of "0" leaves expireDate null, while any other value is read
        // as epoch milliseconds, so "5000" gives Date(5000). hidden and isDefault are true only
        // for exactly "Y". A value that fails to convert stops the remaining assignments and keeps
        // the earlier ones, and the same object is returned.
        try {
            stickerSet.setId = getStringOrDefault(setInfoJSON, "setid", null)
            stickerSet.order = getStringOrDefault(setInfoJSON, "order", null)
            stickerSet.setName = getStringOrDefault(setInfoJSON, "setname", null)
            stickerSet.counts = getStringOrDefault(setInfoJSON, "counts", null)
            stickerSet.onIcon = getStringOrDefault(setInfoJSON, "set_onicon", null)
            stickerSet.offIcon = getStringOrDefault(setInfoJSON, "set_officon", null)
            stickerSet.listIcon = getStringOrDefault(setInfoJSON, "set_listicon", null)
            stickerSet.previewTop = getStringOrDefault(setInfoJSON, "set_preview_top", null)
            stickerSet.previewBottom = getStringOrDefault(setInfoJSON, "set_preview_bottom", null)
            stickerSet.setContent = getStringOrDefault(setInfoJSON, "set_content", null)

            stickerSet.price = getStringOrDefault(setInfoJSON, "set_price", "0")!!.toFloat()

            stickerSet.expireTime1 = getStringOrDefault(setInfoJSON, "set_expiretime1", "0")

            stickerSet.expireDate = (if (stickerSet.expireTime1 == "0") null else Date((stickerSet.expireTime1).toLong()))

            stickerSet.expireTime2 = getStringOrDefault(setInfoJSON, "set_expiretime2", "0")!!.toInt()

            stickerSet.hidden = ("Y" == getStringOrDefault(setInfoJSON, "set_hide", null))

            stickerSet.isDefault = ("Y" == getStringOrDefault(setInfoJSON, "set_default", null))
            stickerSet.androidPid = getStringOrDefault(setInfoJSON, "set_android_pid", null)

            stickerSet.recommendCount = getStringOrDefault(setInfoJSON, "set_recommendcount_count", "0")!!.toInt()

        } catch (e: Exception) {
            // keep the fields filled so far
        }
        return stickerSet
    }

    @JvmStatic
    fun copySetInfo(stickerSet: StickerSetWithContents, setInfo: StickerInfo): StickerSetWithContents {
        // Same field mapping and conversions as fillSetInfo, but from a StickerInfo, plus type,
        // resourceTime and synced. An empty or non-numeric price throws on toFloat and leaves
        // every later field, including synced, at its previous value.
        try {
            stickerSet.setId = (setInfo.setId)
            stickerSet.type = (setInfo.type)
            stickerSet.resourceTime = (setInfo.resourceTime)
            stickerSet.order = (setInfo.orders)
            stickerSet.setName = (setInfo.setName)
            stickerSet.counts = (setInfo.contentCount)
            stickerSet.onIcon = (setInfo.onIcon)
            stickerSet.offIcon = (setInfo.offIcon)
            stickerSet.listIcon = (setInfo.listIcon)
            stickerSet.previewTop = (setInfo.previewTop)
            stickerSet.previewBottom = (setInfo.previewBottom)
            stickerSet.setContent = (setInfo.setContent)

            stickerSet.price = ((setInfo.price).toFloat())

            stickerSet.expireTime1 = (setInfo.expireTime1)

            stickerSet.expireDate = (if (stickerSet.expireTime1 == "0") null else Date((stickerSet.expireTime1).toLong()))

            stickerSet.expireTime2 = ((setInfo.expireTime2).toInt())

            stickerSet.hidden = ("Y" == setInfo.hide)

            stickerSet.isDefault = ("Y" == setInfo.isDefault)

            stickerSet.androidPid = (setInfo.androidPid)

            stickerSet.recommendCount = (setInfo.recommendCount)

            stickerSet.synced = (setInfo.synced)

        } catch (e: Exception) {
            // keep the fields copied so far
        }
        return stickerSet
    }

    @JvmStatic
    fun toSetInfo(context: Context, stickerSet: StickerInfo): StickerSetWithContents? {
        // Builds a StickerSetWithContents from a StickerInfo and the contents cached in it. The
        // set fields are copied, then each cached content becomes an item whose file rows are
        // built with the stored resource time, the set's order positions and the set id as
        // buildFrom. Text serves as the key in itemIdsByText. Returns null only when a failure
        // happens before the result object is created.
        var setInfo: StickerSetWithContents? = null
        try {
            val timestamp: Long = AppPreferences.getResourceTime()

            val order = stickerSet.orders
            val contentMap = stickerSet.cache
            // Positions come from the set's order, so a cached content missing from it gets order
            // -1 in all its rows.
            val orderIndexMap = buildOrderIndexMap(order)

            setInfo = StickerSetWithContents()
            copySetInfo(setInfo, stickerSet)

            if (contentMap != null && contentMap.size != 0) {

                for ((_, stickerContent) in contentMap) {
                    val id = stickerContent.id
                    val previewKey = stickerContent.text
                    val zipUrl = stickerContent.zipUrl

                    val stickerContentList: ArrayList<StickerItem> = buildContentListForItem(context, stickerContent, zipUrl,
                        timestamp, setInfo.setId, orderIndexMap)
                    //itemInfo 方式
                    setInfo.itemIds.add(id)
                    setInfo.itemTexts[id] = previewKey
                    setInfo.itemIdsByText[previewKey] = id
                    setInfo.itemContents[id] = stickerContentList

                }

            }

        } catch (e: Exception) {
            // return what was built so far
        }
        return setInfo

    }


    @JvmStatic
    fun syncStickerContent(context: Context, type: String?, stickerSet: StickerInfo, timestamp: Long): ArrayList<StickerItem> {
        // Rebuilds and stores the file rows for every content cached in a set, using type as
        // buildFrom and positions from the set's order, and returns the built items. The cache is
        // copied first, so the iteration works on a snapshot. With an empty cache nothing is
        // written and an empty list is returned. Database errors are ignored per call, and the
        // built items are still returned.
        val itemList: ArrayList<StickerItem> = ArrayList<StickerItem>()
        try {
            val orderIndexMap = buildOrderIndexMap(stickerSet.orders)
            val stickerContentMap = ConcurrentHashMap<String, StickerContent>(stickerSet.cache)
            if (stickerContentMap.size > 0) {
                var itemListTmp: ArrayList<StickerItem> = ArrayList<StickerItem>()
                try {
                    itemListTmp = buildContentListFromItems(context, stickerContentMap, timestamp, type, orderIndexMap)
                    if (!itemListTmp.isEmpty()) {
                        // Old rows are deleted for every content id in the built list, before the
                        // whole list is added.
                        MessageSyncHandler.getInstance()
                        for (contentId in itemListTmp.map { it.id }.distinct()) {
                            try {
                                StickerDao.getInstance().deleteContentByContentID(context, contentId, "sticker")
                            } catch (e: Exception) {
                                // database errors are ignored
                            }
                        }
                    }
                    MessageSyncHandler.getInstance()
                    try {
                        StickerDao.getInstance().addContent(context, itemListTmp, "sticker")
                    } catch (e: Exception) {
                        // database errors are ignored
                    }
                } catch (e: Exception) {
                    // keep the items built so far
                }

                itemList.addAll(itemListTmp)
            }
        } catch (ex: Exception) {
            // return the items synced so far
        }
        return itemList
    }

    @JvmStatic
    fun refreshSetContent(context: Context, type: String?, stickerInfo: StickerInfo, timestamp: Long) {
        // Resyncs a set's content rows only when no service check and no user download is running
        // and the first content meta entry loaded for type reports its download completed;
        // otherwise it does nothing. The second argument to loadContentMetalist is the method name
        // found at index 1 of the current thread's stack trace.
        try {
            val className = Thread.currentThread().stackTrace[1].methodName
            val cachedResourceXMLs = MessagePlusLegacyDaoHelper.getInstance(context).loadContentMetalist(
                type,
                className
            )

            // Only the first meta entry is checked; a null or empty list skips the sync.
            if (!DynamicData.isServiceCheckXMLNow && !DynamicData.isUserDownloadNow && cachedResourceXMLs != null && cachedResourceXMLs.size > 0
                && cachedResourceXMLs[0].isDownloadCompleted()) {//delete old version and parse all new pin version
                syncStickerContent(context, type, stickerInfo, timestamp)
            }
        } catch (e: Exception) {
            // the content is refreshed on the next update
        }

    }
}
