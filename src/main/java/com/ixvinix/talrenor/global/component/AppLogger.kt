/*
 * Writes comma-separated event records through a java.util.logging Logger, and later zips the log
 * files on disk and uploads them to the server. The logger field must be set by other code before
 * any record method runs; while it is null, each record call only notes the failure through
 * LogUtil. Every record starts with a numeric action code and carries the current network strength
 * level and network type name read from DynamicData. uploadPendingLogs drives the file side: it
 * uploads waiting files, calls packLogFiles to zip the log files in groups of six, then uploads
 * each new zip through uploadLogFile.
 */
package com.ixvinix.talrenor.global.component

import android.content.Context
import android.text.TextUtils
import crypto.StringUtils
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import files.FileUtils
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern

object AppLogger {
    /**
     * Target of every record method below; it stays null until it is assigned elsewhere, and while
     * it is null no record is written.
     */
    var logger: Logger? = null

    /** Verbose logging is off in this build, as LogUtil's log calls are. */
    @JvmField
    var debug = false

    /**
     * The short entry points here only forward to LogUtil; debug, info, log, logDebug, verbose and
     * trace all go to LogUtil.debug, so info lines get no higher level than debug lines.
     */
    @JvmStatic
    fun debug(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    /** An exception a screen caught and goes on from. */
    @JvmStatic
    fun exception(e: Throwable?) = LogUtil.e(null as String?, e?.message)

    /** Whether the debug lines of log() are wanted; off in this build, as debug is. */
    @JvmStatic
    val isEnabled: Boolean get() = debug

    @JvmStatic
    fun log(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    @JvmStatic
    fun log(msg: String?) = LogUtil.debug(null, msg)

    /** An audit line without a title. */
    @JvmStatic
    fun logAudit(msg: String?) = logAudit(null, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) = LogUtil.e(tag, msg)

    /**
     * Only the message of the throwable is passed on, with no tag and no stack trace; a null
     * throwable gives a null message.
     */
    @JvmStatic
    fun logException(e: Throwable?) = LogUtil.e(null as String?, e?.message)

    /** Whether the lines of logDebug() are wanted; off in this build, as debug is. */
    @JvmStatic
    val isDebug: Boolean get() = debug

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    @JvmStatic
    fun e(msg: String?) = LogUtil.e(null as String?, msg)

    @JvmStatic
    fun e(e: Throwable?) = LogUtil.e(null as String?, e?.message)

    @JvmStatic
    fun logError(e: Throwable?) = LogUtil.e(null as String?, e?.message)

    @JvmStatic
    fun logError(tag: String?, e: Throwable?) = LogUtil.e(tag, e?.message)

    @JvmStatic
    fun logError(tag: String?, msg: String?) = LogUtil.e(tag, msg)

    @JvmStatic
    fun logWarning(tag: String?, msg: String?) = LogUtil.w(tag, msg)

    @JvmStatic
    fun verbose(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    @JvmStatic
    fun trace(tag: String?, msg: String?) = LogUtil.debug(tag, msg)

    @JvmStatic
    fun error(e: Throwable?) = LogUtil.e(null as String?, e?.message)

    /** A message line without an event name. */
    @JvmStatic
    fun logMessage(message: String?) = logMessage(null, message)

    /** The log timestamp format, under the name SystemParser reads it. */
    @JvmField
    val DATE_FORMAT = LogUtil.logDateFormat
    /**
     * The year-to-millisecond pattern gives 17 digits with no separators; LogFormatter mode 0 uses
     * it to stamp each record line.
     */
    val timestampFormat = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN)
    private val csvFormatter = LogFormatter(0)

    /**
     * Held for the whole of uploadPendingLogs, so two calls of it never overlap.
     */
    private val lock = Any()

    /**
     * Writes a code-0 record with seven fields after the code. An empty or null optional field
     * leaves an empty slot, so the column positions stay fixed. For example, logDetailed("login",
     * null, 200, "", "a\r\nb") writes "0,login,,200,,ab,<level>,<type>".
     */
    @JvmStatic
    fun logDetailed(
        event: String?,
        fieldValue1: String?,
        status: Int?,
        fieldValue2: String?,
        details: String?
    ) {
        // also returns the logger, so the elvis branch after the block runs only when logger is
        // null. Any exception while building or logging is caught, and only its message goes to
        // LogUtil.i.
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("0,")
                // A null event is written as the text null, since StringBuilder appends a null
                // string that way.
                sb.append(event).append(",")

                if (!TextUtils.isEmpty(fieldValue1)) {
                    sb.append(fieldValue1)
                }
                sb.append(",")

                status?.also { sb.append(it) }
                sb.append(",")

                if (!TextUtils.isEmpty(fieldValue2)) {
                    sb.append(fieldValue2)
                }
                sb.append(",")

                if (!TextUtils.isEmpty(details)) {
                    sb.append(details?.let {
                        // Line breaks are stripped from details so that one call stays on one log
                        // line.
                        Pattern.compile("[\\r\\n]+").matcher(it).replaceAll("")
                    })
                }
                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                // Level.ALL carries the lowest level value, so the record passes only if the
                // logger's own level is ALL.
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-10 record holding the message, the level and the type. For example, a null message
     * gives "10,null,<level>,<type>".
     */
    @JvmStatic
    fun logMarker(message: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("10,")
                sb.append(message).append(",") //欄位一

                sb.append(DynamicData.networkStrengthLevel)
                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-11 record with two free fields written as given, followed by the level and the type.
     */
    @JvmStatic
    fun logPair(field1: String?, field2: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("11,")
                sb.append(field1).append(",") //欄位一
                sb.append(field2).append(",") //欄位二

                sb.append(DynamicData.networkStrengthLevel)
                sb.append(",")

                if (DynamicData.networkTypeName.isNotEmpty()) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-7 record whose first field is the fixed word backup, which sets it apart from the
     * code-7 records of logEvent. The fields are written as given, so a null value shows as null.
     */
    @JvmStatic
    fun logBackup(event: String?, fieldValue1: String?, fieldValue2: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("7,")
                sb.append("backup,") //欄位一
                sb.append(event).append(",")

                sb.append(fieldValue1)
                sb.append(",")

                sb.append(fieldValue2)
                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-4 record with a single field. For example, logSingle("open") gives
     * "4,open,<level>,<type>".
     */
    @JvmStatic
    fun logSingle(event: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("4,")
                sb.append(event) //欄位一
                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-9 record with the fixed status M placed ahead of the event and the message.
     */
    @JvmStatic
    fun logMessage(event: String?, message: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("9,")//action group
                sb.append("M,") //status

                sb.append(event).append(",") //欄位一

                sb.append(message)
                sb.append(",") //欄位二

                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-7 record of an id and a text. Both parameters are non-null, so no null text can appear
     * in this record.
     */
    @JvmStatic
    fun logEvent(messageId: String, msg: String) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("7,")   //actionId
                sb.append(messageId).append(",") //contentId
                sb.append(msg)

                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-5 record of a tag and a state, followed by the level and the type.
     */
    @JvmStatic
    fun logStatus(tag: String?, state: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("5,") //actionType
                sb.append(tag).append(",") //contentId
                sb.append(state)

                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-3 record of a content id and details, followed by the level and the type.
     */
    @JvmStatic
    fun logInfo(contentId: String?, details: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("3,")//action
                sb.append(contentId).append(",") //contentId //欄位二
                sb.append(details) //欄位三

                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-1 record. The two extra fields go after the network type name, and each one is left out
     * together with its comma when it is empty. Such lines therefore have from seven to nine
     * columns.
     */
    @JvmStatic
    fun logFull(plane: String?, contentId: String?, mode: String?, value: String?, additionalData1: String?, additionalData2: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("1,")   //mplusPlane
                sb.append(plane).append(",") //contentId
                sb.append(contentId).append(",") //contentId
                if (!TextUtils.isEmpty(mode)) {
                    sb.append(mode)
                }
                sb.append(",")
                if (!TextUtils.isEmpty(value)) {
                    sb.append(value)
                }
                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)
                sb.append(",")

                sb.append(if (TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    ""
                } else {
                    DynamicData.networkTypeName
                })


                if (!TextUtils.isEmpty(additionalData1)) {
                    sb.append(",")
                    sb.append(additionalData1)
                }

                if (!TextUtils.isEmpty(additionalData2)) {
                    sb.append(",")
                    sb.append(additionalData2)
                }



                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-8 record with the fixed value P second. An empty contentId, mode or value becomes an
     * empty slot, while plane is written as given. One optional extra goes on the end only when it
     * is non-empty.
     */
    @JvmStatic
    fun logExtended(plane: String?, contentId: String?, mode: String?, value: String?, additionalData: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("8,")   //mplusPlane
                sb.append("P,")
                sb.append(plane).append(",") //contentId
                sb.append(if (TextUtils.isEmpty(contentId)) {
                    ""
                } else {
                    contentId
                }).append(",") //contentId
                sb.append(if (TextUtils.isEmpty(mode)) {
                    ""
                } else {
                    mode
                }).append(",")
                sb.append(if (TextUtils.isEmpty(value)) {
                    ""
                } else {
                    value
                }).append(",")

                sb.append(DynamicData.networkStrengthLevel).append(",")
                sb.append(if (TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    ""
                } else {
                    DynamicData.networkTypeName
                })


                if (!TextUtils.isEmpty(additionalData)) {
                    sb.append(",")
                    sb.append(additionalData)
                }

                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-6 record of a plane and an action, followed by the level and the type.
     */
    @JvmStatic
    fun logAction(plane: String?, action: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("6,") //actionType
                sb.append(plane).append(",") //action
                sb.append(action)

                sb.append(",")
                sb.append(DynamicData.networkStrengthLevel)

                sb.append(",")
                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }

    /**
     * Code-2 record holding the title, the content, an always empty slot, the level and the type.
     * For example, logAudit("t", "d") writes "2,t,d,,<level>,<type>".
     */
    @JvmStatic
    fun logAudit(key_title: String?, funcData: String?) {
        logger?.also {
            try {
                val sb = StringBuilder()
                sb.append("2,") //actionType
                //todo: 缺日期 date
                sb.append(key_title).append(",") //title
                sb.append(funcData).append(",") //content_id
                //todo: 缺使用者uid
                sb.append(",") //msisdn

                sb.append(DynamicData.networkStrengthLevel).append(",") //lte_level

                if (!TextUtils.isEmpty(DynamicData.networkTypeName)) {
                    sb.append(DynamicData.networkTypeName)
                }
                it.log(Level.ALL, sb.toString())
            } catch (e: Exception) {
                LogUtil.i(e.message)
            }
        } ?: LogUtil.i("加载 logger 失败")
    }


    /**
     * Zips the files that ExtensionFilter(0) accepts in the log directory, six to a zip, and
     * returns the paths of the zips that were made. When there are no files, a zip fails or an
     * exception occurs, those groups add nothing to the list.
     */
    fun packLogFiles(context: Context): ArrayList<String> {
        val files: ArrayList<String> = ArrayList()
        try {
            val rootPath = FileUtils.getLogDirPath(context)
            val file = File(rootPath)
            val array_log_files = file.listFiles(ExtensionFilter(0))
            if (array_log_files == null || array_log_files.isEmpty()) {
                return files
            }

            // log files are packed in groups of 6 per zip
            val zip_file_count = array_log_files.size / 6 + 1

            // With 14 files the count is 14 / 6 + 1 = 3, and the groups hold 6, 6 and 2 files.
            // With 12 files the count is also 3; the third group stays empty and is skipped below
            // because it has no file to zip.
            val zipGroups = arrayOfNulls<Array<File?>>(zip_file_count)
            var zip = arrayOfNulls<File>(6)
            var zip_index = 0
            var zip_count = 0
            for (i in array_log_files.indices) {
                zip[zip_count] = array_log_files[i]
                zip_count++
                if (zip_count >= 6) {
                    zipGroups[zip_index++] = zip
                    zip = arrayOfNulls(6)
                    zip_count = 0
                }
            }
            // Stores the partly filled last group; when the file count divided evenly by six, this
            // is an array of nulls.
            if (zip_index < zip_file_count) {
                zipGroups[zip_index] = zip
            }

            var lastStamp = 0L
            for (index in 0 until zip_file_count) {
                var fileName: String

                val zip = zipGroups[index]
                // The device uid is used when it is set; otherwise the user id names the zip.
                val userId = when {
                    !TextUtils.isEmpty(AppPreferences2.getDeviceUid()) -> {
                        AppPreferences2.getDeviceUid()
                    }
                    else -> {
                        AppPreferences2.getUserId()
                    }
                }

                // Each zip name is built from a millisecond timestamp, kept later than the one of
                // the previous group so that no two groups get the same path.
                val stamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
                lastStamp = stamp
                val timestamp = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN).format(Calendar.getInstance().apply { timeInMillis = stamp }.time)

                // The root path is joined with no separator, so the zip lands inside the log
                // directory only if that path ends with one.
                fileName = "${rootPath}${timestamp}_${userId}.zip"

                var zipSrc: ArrayList<File>? = null
                if (zip != null) {
                    zipSrc = ArrayList()
                    for (logFile in zip) {
                        // Empty files and the null slots of a partly filled group are left out of
                        // the zip.
                        if (logFile != null && logFile.length() > 0) {
                            zipSrc.add(logFile)
                        }
                    }
                }
                // Source files are deleted only after zipFiles reports success, so a failed zip
                // keeps its logs on disk.
                val tag = if (zipSrc != null && zipSrc.isNotEmpty() && StringUtils.zipFiles(fileName, zipSrc)) {
                    //delete file/log

                    for (sourceFile in zipSrc) {
                        val namePath = sourceFile.name
                        //不刪除第一筆
                        if (!namePath.endsWith("_0")) {
                            sourceFile.delete()
                            LogUtil.i("Delete $namePath")
                        }
                    }
                    true
                } else false

                if (tag) {
                    files.add(fileName)
                }
            }
        } catch (e: Exception) {
            LogUtil.i(e.message)
        }

        return files
    }

    /**
     * Posts one file as multipart data together with the user id. The file counts as uploaded only
     * when the JSON reply carries code 0. A blank reply, a reply without a code, or any exception
     * leaves ret_code at -1.
     */
    private fun uploadLogFile(context: Context, file: File): Boolean {
        LogUtil.i("upload_log_to_server in")

        val userId = AppPreferences2.getUserId()

        val namePath = file.absolutePath

        var ret_code = -1
        try {
            val url = ServerUrls.buildUrl(ServerUrls.apiUrls, "log/app/upload")
            val request = HashMap<String, String>()
            request["userId"] = userId

            val multipart = HashMap<String, File>()
            multipart["file"] = File(namePath)
            val responseCode = HttpProcessor.postByMultipart(url, request, multipart)
            if (!TextUtils.isEmpty(responseCode)) {
                val outputObj = JSONObject(responseCode)
                if (outputObj.has("code")) {
                    ret_code = outputObj.getInt("code")
                    if (ret_code != 0) {
                        if (outputObj.has("description")) {
                            outputObj.getString("description")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.i(e.message)
        }

        LogUtil.i("upload_log_to_server out,ret_code=$ret_code")

        // On success the upload time goes to the preferences and the file is removed. On failure
        // the file is kept unless it is empty.
        if (ret_code == 0) {
            val update_time = System.currentTimeMillis()
            with(AppPreferences.getInstance(context).preferences.edit()) {
                putLong("upload_app_log_last_time", update_time)
                apply()
            }
            file.delete()
        } else {
            if (file.length() == 0L) {
                file.delete()
            }
        }

        return ret_code == 0
    }

    @JvmStatic
    fun uploadPendingLogs(context: Context): Boolean {
        var result = false
        try {
            synchronized(lock) {
                var okCount = 0
                var size = 0
                val root = FileUtils.getLogDirPath(context)
                val root_file = File(root)
                val file_lists = root_file.listFiles(ExtensionFilter(1))
                if (file_lists != null) {
                    size = file_lists.size

                    for (tmpFile in file_lists) {
                        if (uploadLogFile(context, tmpFile))
                            okCount += 1
                    }
                }

                val fileArray = packLogFiles(context)
                // This note is logged whenever no zip came out, including when there were no logs
                // to pack.
                if (fileArray.isEmpty()) {
                    LogUtil.i("packLogFiles failed.")
                }
                size += fileArray.size

                for (filePath in fileArray) {
                    val tmpFile = File(filePath)
                    if (uploadLogFile(context, file = tmpFile)) {
                        okCount += 1
                    }
                }

                result = (size == okCount)

                LogUtil.i("subcmdUploadPendingLogs,total:$size,upload:$okCount,ok:${if(result) 1 else 0}")
            }
        } catch (e: Exception) {
            LogUtil.i(e.message)
        }

        return result
    }
}
