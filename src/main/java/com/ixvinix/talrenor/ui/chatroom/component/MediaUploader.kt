/*
 * Uploads a chat message's local video or original image together with its icon as one multipart
 * POST, and reports success only when the server answers with result code 00. uploadFile drives
 * the flow: it resolves both local paths through the companion helpers, runs checkUploadQuota as a
 * HEAD pre-check against the same media URL, sizes the body, sets auth and watermark headers,
 * streams the two parts and writes the returned URLs, expiry and size back into the MediaUploadVO.
 * A progress total for the message is registered with AttachmentDownloader before sending, and the
 * finally block removes it whichever way the method leaves.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import app.account.AccountManager2 as AccountManager
import android.content.Context
import crypto.StringUtils
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaUploadVO
import com.ixvinix.talrenor.ui.chatroom.component.AttachmentProgressCallback as UploadProgressListener
import org.json.JSONObject
import security.SessionKeyUtils
import files.FileUtils
import util.TimeUtils
import app.util.AppUtils
import java.io.File

class MediaUploader {

  companion object {
    /**
     * Returns true when the server reports that the upload quota is exceeded.
     */
    fun checkUploadQuota(context: Context, messageType: String, fileSize: Long, requiredWatermark: Boolean): Boolean {
      var result = false
      var connection: HttpRequest? = null
      val startTime = System.currentTimeMillis()
      try {
        val requestUrl = getMediaDirectory(messageType)
        // A HEAD request, so no body is sent; only the resultCode and resultMessage response
        // headers are read.
        connection = HttpRequest(requestUrl, "HEAD")

        // Add parameters.
        connection.setHeader("sessionkey", AppPreferences.getSessionId())
        connection.setHeader("filesize", fileSize)
        // The watermark header is sent only for original images; a video with requiredWatermark
        // true sends just sessionkey and filesize.
        if (messageType == "@oriimage?" && requiredWatermark) {
          connection.setHeader("watermark", 1)
        }
        connection.setConnectTimeout(8000)
        connection.setReadTimeout(15000)
        connection.connect()

        val resultCode = connection.getHeader("resultCode")
        val resultMessage = connection.getHeader("resultMessage")
        // A missing resultCode counts as within quota, so the caller goes ahead with the upload.
        if (TextUtils.isEmpty(resultCode)) {
          result = false
        } else {
          LogUtil.log(LogUtil.dateFormat, "checkUploadQuota resultCode: $resultCode, resultMessage: $resultMessage")
          // Only codes 07 and 12 report an exceeded quota; any other code, for example 00, leaves
          // result false. The localized text is shown only when resultMessage is non-empty, but
          // that server text itself is not displayed.
          if ("07" == resultCode) { // Exceed daily upload total size limit
            if (!TextUtils.isEmpty(resultMessage)) {
              AppUtils.showMessage(context, context.getString(R.string.exceed_upload_limit_daily), null, false, 201, 48)
            }
            result = true
          } else if ("12" == resultCode) { // Exceed file upload limit with watermark
            if (!TextUtils.isEmpty(resultMessage)) {
              AppUtils.showMessage(context, context.getString(R.string.watermark_exceed_upload_limit), null, true, 201, 48)
            }
            result = true
          }
        }
      } catch (ex: Exception) {
        // Network or parsing failures count as not exceeded, so this check alone never blocks an
        // upload.
        result = false
        LogUtil.log(LogUtil.dateFormat, "checkUploadQuota: " + ex.message)
      } finally {
        connection?.disconnect()
        LogUtil.log("MediaUploader", "checkUploadQuota " + (System.currentTimeMillis() - startTime))
      }
      return result
    }

    fun getMediaDirectory(messageType: String): String {
      var directory = ""
      // Both uploadable types share the base URL joined with media; any other type yields an empty
      // string.
      if (messageType == "@video?" || messageType == "@oriimage?") {
        directory = StringUtils.joinPath(ServerUrls.getBaseUrl(), "media")
      }
      return directory
    }

    fun getIconFilePath(context: Context, mediaUploadVo: MediaUploadVO): String? {
      val messageType = mediaUploadVo.messageType
      // Videos need only messageId for their icon path, images also need fileName; other types
      // give null.
      return if ("@video?" == messageType) {
        FileUtils.getVideoIconPath(context, mediaUploadVo.messageId)
      } else if ("@oriimage?" == messageType) {
        FileUtils.getImageIconPath(context, mediaUploadVo.messageId, mediaUploadVo.fileName)
      } else null
    }

    fun getFilePath(context: Context, mediaUploadVo: MediaUploadVO): String? {
      val messageType = mediaUploadVo.messageType
      var filePath: String? = null
      // The enterprise check comes first, so an enterprise room message uses the enterprise path
      // whatever its type; only outside enterprise rooms does the type choose the path, with null
      // for other types.
      filePath = if (mediaUploadVo.isEnterpriseChatRoom) {
        FileUtils.getEnterpriseFilePath(context, mediaUploadVo.chatRoomUserId,
          mediaUploadVo.messageId, mediaUploadVo.fileName)
      } else if ("@video?" == messageType) {
        FileUtils.getVideoFilePath(context, mediaUploadVo.messageId, mediaUploadVo.fileName)
      } else if ("@oriimage?" == messageType) {
        FileUtils.getImageFilePath(context, mediaUploadVo.messageId, mediaUploadVo.fileName)
      } else null
      return filePath
    }
  }

  /**
   * Returns true only when the response JSON has resultCode 00; every early return, other code,
   * interruption or exception gives false. It blocks the calling thread with sleeps and a
   * synchronous upload.
   */
  fun uploadFile(context: Context, mediaUploadVo: MediaUploadVO): Boolean {
    val chatRoomId = mediaUploadVo.chatRoomId
    val messageId = mediaUploadVo.messageId
    val messageType = mediaUploadVo.messageType
    val messageStatus = mediaUploadVo.messageStatus
    val requiredWatermark = mediaUploadVo.isSecurityMessage
    var isSuccess = false
    val maxAttempt = 4
    var attempt = 0
    var connection: HttpRequest? = null
    try {
      // When the visibility wait returns false, the upload is abandoned before anything else runs.
      if (!AppUtils.waitUntilAppVisible(context)) return false

      // Ensure DynamicServer ready
      while (attempt < maxAttempt && !DynamicData.isLoginDs) {
        LogUtil.log(LogUtil.dateFormat, "uploadFile waiting DynamicServer")
        Thread.sleep(500)
        attempt += 1
      }
      LogUtil.log(LogUtil.dateFormat, "uploadFile running")

      // Only videos and original images are uploaded.
      val totalBytes: Long
      if ("@video?" != messageType && "@oriimage?" != messageType) return false
      // Sends only when messageStatus equals the message type itself or is @error?; any other
      // status skips the upload and returns false.
      if (messageType == messageStatus || "@error?" == messageStatus) {
        // Resolve the local file path.
        val filePath = getFilePath(context, mediaUploadVo)
        if (filePath == null) return false

        // Check is file exists.
        val file = File(filePath)
        // A missing file shows a message and ends with false, without any network call.
        if (!file.exists()) {
          AppUtils.showMessage(context, context.getString(R.string.file_cannot_upload), null, false, 201, 48)
        } else {
          val iconPath = getIconFilePath(context, mediaUploadVo)
          if (iconPath == null) return false
          if (TextUtils.isEmpty(iconPath)) return false
          val iconFile = File(iconPath)
          // Both files count toward the progress total; for example a 2,000,000-byte video and a
          // 30,000-byte icon register 2,030,000 bytes for messageId.
          totalBytes = file.length() + iconFile.length()
          AttachmentDownloader.getInstance().setTotalLength(messageId, totalBytes, 1)

          // Check daily quota
          val isQuotaExceeded = checkUploadQuota(context, messageType, file.length(), requiredWatermark)
          val CRLF = "\r\n"
          // Holds the multipart delimiter, two dashes plus the boundary named in the Content-Type
          // header; the last delimiter adds a trailing --.
          val chatRoomDir = "--00content0boundary00"
          val fileParam = "form-data; name=\"file\"; filename=\"" + file.name + "\""
          val iconParam = "form-data; name=\"icon\"; filename=\"" + iconFile.name + "\""
          // This builds the same header and CRLF sequence as the writes below, without the file
          // bytes, to get the exact framing size, counted in the UTF-8 bytes that writeBody sends.
          // Sizes past Int range overflow toInt().
          val contentLength = totalBytes.toInt() + run {
            val param: StringBuilder
            param = java.lang.StringBuilder()
            param.append(chatRoomDir).append(CRLF)
            param.append("Content-Disposition: ").append(fileParam).append(CRLF)
            param.append(CRLF)
            param.append(CRLF)
            param.append(chatRoomDir).append(CRLF)
            param.append("Content-Disposition: ").append(iconParam).append(CRLF)
            param.append(CRLF)
            param.append(CRLF)
            param.append(chatRoomDir).append("--").append(CRLF)
            param.toString().toByteArray().size
          }
          if (isQuotaExceeded) {
            return false
          }
          val requestUrl = getMediaDirectory(messageType)
          connection = HttpRequest.post(requestUrl)
          // Fixed-length streaming sends without buffering the body, so the bytes written below
          // must add up to exactly contentLength.
          connection.getConnection().setFixedLengthStreamingMode(contentLength)
          connection.setConnectTimeout(8000)
          connection.getConnection()
          connection.setContentType("multipart/form-data; boundary=00content0boundary00")

          // Add parameters.
          if (mediaUploadVo.isManagerRoom) {
            val timestamp = TimeUtils.generateTimestamp()
            val sessionKey = SessionKeyUtils.generateSessionKey(mediaUploadVo.chatRoomUserIdWithoutPrefix, timestamp)
            connection.setHeader("sessionkey", sessionKey)
            connection.setHeader("ts", timestamp)
          } else if (mediaUploadVo.isFansRoom) {
            val timestamp = TimeUtils.generateTimestamp()
            val sessionKey = SessionKeyUtils.generateSessionKey(mediaUploadVo.serviceCircleManagerId, timestamp)
            connection.setHeader("sessionkey", sessionKey)
            connection.setHeader("ts", timestamp)
          } else {
            connection.setHeader("sessionkey", AppPreferences.getSessionId())
          }
          connection.setHeader("filesize", file.length())
          // Unlike the pre-check, watermark is sent for both types, as 1 or 0.
          connection.setHeader("watermark", if (requiredWatermark) 1 else 0)
          if (requiredWatermark && "@oriimage?" == messageType) {
            var registered = false
            var mdn: String? = null
            // In manager rooms the id is the chat room user id and the check is its
            // forced-watermark setting; elsewhere both come from the registered account.
            if (mediaUploadVo.isManagerRoom) {
              mdn = mediaUploadVo.chatRoomUserIdWithoutPrefix
              registered = EnterprisePreferences.getInstance(context).isForceWatermark(mdn)
              mdn = mediaUploadVo.chatRoomUserIdWithoutPrefix
            } else {
              registered = AccountManager.getInstance().hasRegisteredAccount(context)
              mdn = AccountManager.getInstance().findRegisteredAccount(context)
            }
            // The encrypted id is added only when the check passes and the id is non-empty.
            if (registered && !TextUtils.isEmpty(mdn)) {
              connection.setHeader("customized", SessionKeyUtils.encryptValue(mdn))
            }
          }


          // Progress listener.
          val progressListener = UploadProgressListener(context, connection, chatRoomId, messageId, 1)
          connection.progressCallback = progressListener
          // This write order must stay in step with the contentLength builder above: file part,
          // icon part, then the closing delimiter.
          connection.writeBody(chatRoomDir + CRLF)
          connection.writeBody("Content-Disposition: ")
          connection.writeBody(fileParam)
          connection.writeBody(CRLF)
          connection.writeBody(CRLF)
          connection.writeFile(file)
          connection.writeBody(CRLF + chatRoomDir + CRLF)
          connection.writeBody("Content-Disposition: ")
          connection.writeBody(iconParam)
          connection.writeBody(CRLF)
          connection.writeBody(CRLF)
          connection.writeFile(iconFile)
          connection.writeBody(CRLF + chatRoomDir + "--" + CRLF)
          val stime = System.currentTimeMillis()
          connection.finishWrite()
          val etime = System.currentTimeMillis()
          LogUtil.log(LogUtil.dateFormat, "uploadFile finishWrite " + (etime - stime))
          val responseStr = connection.execute()

          // Evaluate the upload response.
          if (Thread.currentThread().isInterrupted) return false
          if (responseStr != null) {
            val resultJSONObject = JSONObject(responseStr)
            val resultCode = resultJSONObject.optString("resultCode")
            if (resultCode != null) {
              when (resultCode) {
                "00" -> {
                  val watermarkUrl = resultJSONObject.optString("fileUrl")
                  val iconUrl = resultJSONObject.optString("iconUrl")
                  val expireTime = resultJSONObject.optString("expireTimestamp")
                  var fileSize = 0L
                  try {
                    // A missing or non-numeric fileSize keeps 0 and still counts as success.
                    fileSize = resultJSONObject.optString("fileSize").toLong()
                  } catch (ex: Exception) {
                    LogUtil.log(LogUtil.dateFormat, "uploadFile parseLong " + ex.message)
                  }
                  run {
                    mediaUploadVo.fileUrl = watermarkUrl
                    mediaUploadVo.iconUrl = iconUrl
                    mediaUploadVo.expireTime = expireTime
                    mediaUploadVo.fileSize = fileSize
                  }
                  isSuccess = true
                }
                "07" -> { // Exceed daily upload total size limit
                  AppUtils.showMessage(context, context.getString(R.string.exceed_upload_limit_daily), null, false, 201, 48)
                }
                "10" -> {
                  AppUtils.showMessage(context, context.getString(R.string.ori_img_encryption_failed), null, true, 201, 48)
                }
              }
            }
          }
        }
      }
    } catch (ex: Exception) {
      // Any exception, including JSON parsing errors or an interrupted sleep, ends with false.
      isSuccess = false
      LogUtil.log(LogUtil.dateFormat, "uploadFile: " + ex.message)
    } finally {
      // Runs on every exit from the try, early returns included.
      connection?.disconnect()
      AttachmentDownloader.getInstance().remove(messageId)
    }
    return isSuccess
  }
}
