/*
 * Builds and sends one of three campaign requests for a schedule campaign edit fragment, chosen by
 * callIndex: 0 adds a campaign, 1 deletes it and any other value updates it. Each branch reads its
 * inputs from the fragment, adds the stored user id and language, and posts to an AppAdmin
 * endpoint under the CeleBrityAPI path. Add and update send a multipart form, with text contents
 * as fields and photos as files, while delete sends a JSON body. The raw server text is returned,
 * or the default error response when the network is down, the answer is empty or the request
 * throws.
 */
package app.schedule

import android.text.TextUtils
import app.util.AppUtils
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.HttpProcessor

import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import callbacks.PermissionRequester
import files.FileUtils
import org.json.JSONObject
import util.ListUtils
import java.io.File
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope

/**
 * Can be called as a suspend function taking a CoroutineScope, so it serves directly as a
 * coroutine body. The scope is ignored, and all the work happens in the no-argument invoke.
 */
class CampaignSubmitCoroutine(
    private val callIndex: Int,
    private val fragment: ScheduleCampaignEditFragment
) : suspend (CoroutineScope) -> String {

    /**
     * The edit fragment runs it on the IO dispatcher as CampaignRequestCoroutine; the continuation
     * it passes is not needed.
     */
    constructor(fragment: ScheduleCampaignEditFragment, continuation: Any?, callIndex: Int) : this(callIndex, fragment)

    override suspend fun invoke(scope: CoroutineScope): String = invoke()

    suspend fun invoke(): String {
        when (callIndex) {
            // Case 0: addCampaign()
            0 -> {
                val targetType = fragment.targetType.toString()
                // Types are joined by commas in list order, so a text message followed by a photo
                // gives "T,P". Each position in this list matches the N of the contentN keys built
                // below.
                val msgTypeStr = fragment.mEditHelper.messageList.joinToString(",") { msg ->
                    msg.type
                }
                // Send time is written as twelve digits: four for the year, then two each for
                // month, day, hour and minute.
                val sendTimeStr =
                    PermissionRequester.formatDate(Date(fragment.getSendTimeMillis()), "yyyyMMddHHmm")
                // Member user ids are joined by commas. The string is empty when no members are
                // picked, and then the target field is left out of the request.
                val targetStr =
                    fragment.targetMembers.joinToString(",") { employee -> employee.userId }
                val context = fragment.requireContext()
                // These non-null assertions sit outside the try block. A missing celebrity id or
                // send time therefore throws out of invoke instead of returning the default error
                // response.
                val celebrityUid = fragment.celebrityUserId!!
                val sendTime = sendTimeStr!!
                val messageList = fragment.mEditHelper.messageList
                // Starts as the default error, so any path that never gets a non-empty server
                // answer returns it. The empty catch below also leaves it in place on any
                // exception.
                var response: String = ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                try {
                    if (AppUtils.isNetworkAvailable(context)) {
                        val url = ServerUrls.buildUrl(ServerUrls.clubUrls, "CeleBrityAPI/") +
                            "AppAdmin/AddCampaign"
                        val userId = AppPreferences2.getUserId()
                        val lang = AppPreferences2.getLanguage()
                        val params = HashMap<String, String?>()
                        params["userId"] = userId
                        params["celebrityUid"] = celebrityUid
                        params["targetType"] = targetType
                        params["msgType"] = msgTypeStr
                        params["sendtime"] = sendTime
                        params["lang"] = lang
                        if (!TextUtils.isEmpty(targetStr)) {
                            params["target"] = targetStr
                        }
                        val files: MutableMap<String, File> = LinkedHashMap()
                        // The index grows once per message whatever its type, so keys follow
                        // message position even when a message adds nothing. For types T, P, T the
                        // request gets field content1, file content2 and field content3. Types
                        // other than T, S and P add neither a field nor a file.
                        var index = 1
                        for (message in messageList) {
                            val key = "content$index"
                            // Text (T) and S messages go as plain form fields; only P messages
                            // become file parts.
                            if ("T" != message.type && "S" != message.type) {
                                if ("P" == message.type) {
                                    // Photos are uploaded as files, either from the picked uri or the saved copy
                                    val file: File? = if (message.fileName == null) {
                                        // With no saved file name, the picked uri is copied into
                                        // the cache directory. If the copy returns null, that
                                        // photo is dropped, but its index number is still used up.
                                        ListUtils.copyUriToFile(context, message.photoUri!!, context.cacheDir.path + "/")
                                    } else {
                                        File(FileUtils.getFilePath(context, message.fileName, ".jpg"))
                                    }
                                    if (file != null) {
                                        files[key] = file
                                    }
                                }
                            } else {
                                params[key] = message.content
                            }
                            index++
                        }
                        // Fields and files go together in one multipart post. The LinkedHashMap
                        // keeps the file parts in message order.
                        val result: String = HttpProcessor.postByMultipart(url, params, files)
                        response = if (TextUtils.isEmpty(result)) {
                            ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                        } else {
                            result
                        }
                    }
                } catch (e: Exception) {
                }
                return response
            }

            // Case 1: deleteCampaign()
            1 -> {
                val context = fragment.requireContext()
                val celebrityUid = fragment.celebrityUserId!!
                // Deleting needs an existing campaign. A null campaign or id throws here, before
                // the try block.
                val campaignId = fragment.campaign?.id!!
                var response: String = ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                try {
                    if (AppUtils.isNetworkAvailable(context)) {
                        val url = ServerUrls.buildUrl(ServerUrls.clubUrls, "CeleBrityAPI/") +
                            "AppAdmin/DelCampaign"
                        val userId = AppPreferences2.getUserId()
                        val lang = AppPreferences2.getLanguage()
                        // Delete sends a JSON body rather than a multipart form, and it carries no
                        // message or target data.
                        val json = JSONObject()
                        json.put("userId", userId)
                        json.put("celebrityUid", celebrityUid)
                        json.put("campaignId", campaignId)
                        json.put("lang", lang)
                        val result: String = HttpProcessor.postJson(url, json.toString(), 1)
                        response = result
                        if (TextUtils.isEmpty(result)) {
                            response = ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                        }
                    }
                } catch (e: Exception) {
                }
                return response
            }

            // Default (Case 2): updateCampaign()
            else -> {
                // Update sends the same fields as add plus campaignId. The assertion on it below
                // sits outside the try block, so it throws when the fragment has no campaign.
                val campaignId = fragment.campaign?.id
                val targetType = fragment.targetType.toString()
                val msgTypeStr = fragment.mEditHelper.messageList.joinToString(",") { msg ->
                    msg.type
                }
                val sendTimeStr =
                    PermissionRequester.formatDate(Date(fragment.getSendTimeMillis()), "yyyyMMddHHmm")
                val targetStr =
                    fragment.targetMembers.joinToString(",") { employee -> employee.userId }
                val context = fragment.requireContext()
                val celebrityUid = fragment.celebrityUserId!!
                val id = campaignId!!
                val sendTime = sendTimeStr!!
                val messageList = fragment.mEditHelper.messageList
                var response: String = ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                try {
                    if (AppUtils.isNetworkAvailable(context)) {
                        val url = ServerUrls.buildUrl(ServerUrls.clubUrls, "CeleBrityAPI/") +
                            "AppAdmin/UpdateCampaign"
                        val userId = AppPreferences2.getUserId()
                        val lang = AppPreferences2.getLanguage()
                        val params = HashMap<String, String?>()
                        params["userId"] = userId
                        params["celebrityUid"] = celebrityUid
                        params["campaignId"] = id
                        params["targetType"] = targetType
                        params["msgType"] = msgTypeStr
                        params["sendtime"] = sendTime
                        params["lang"] = lang
                        if (!TextUtils.isEmpty(targetStr)) {
                            params["target"] = targetStr
                        }
                        // Unlike the add branch, files here go into a HashMap, so their iteration
                        // order is not tied to message order. Each file still carries its contentN
                        // key.
                        val files = HashMap<String, File>()
                        var index = 1
                        for (message in messageList) {
                            val key = "content$index"
                            // isEP is checked first, so such a message always sends its content as
                            // a field, even when its type would otherwise make it a photo file.
                            if (message.isEP()) {
                                params[key] = message.content
                            } else if ("T" != message.type && "S" != message.type) {
                                if ("P" == message.type) {
                                    // Photos are uploaded as files, either from the picked uri or the saved copy
                                    val file: File? = if (message.fileName == null) {
                                        ListUtils.copyUriToFile(context, message.photoUri!!, context.cacheDir.path + "/")
                                    } else {
                                        File(FileUtils.getFilePath(context, message.fileName, ".jpg"))
                                    }
                                    if (file != null) {
                                        files[key] = file
                                    }
                                }
                            } else {
                                params[key] = message.content
                            }
                            index++
                        }
                        val result: String = HttpProcessor.postByMultipart(url, params, files)
                        response = if (TextUtils.isEmpty(result)) {
                            ServiceCircleApiProcessor.getDefaultErrorResponse(context)
                        } else {
                            result
                        }
                    }
                } catch (e: Exception) {
                }
                return response
            }
        }
    }
}
