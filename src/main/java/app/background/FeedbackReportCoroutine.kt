/*
 * Handles a feedback request in one of two modes chosen by driveType. With 0 it collects the .txt
 * files in the app log directory and zips them into a new timestamped archive named after the
 * device uid or user id. Once packing succeeds it deletes the older .zip archives, then emits the
 * archive path, or null, to the view model's report flow. With any other value it uploads pending
 * logs and emits the upload result to the send-log flow instead.
 */
package app.background

import android.content.Context

import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.logd
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.viewmodel.FeedbackFragmentViewModel

import files.FileUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import crypto.StringUtils

internal suspend fun feedbackReportCoroutine(
    driveType: Int,
    context: Context,
    viewModel: FeedbackFragmentViewModel,
) {
    // Only driveType 0 builds a local zip; any other value goes to the upload branch.
    if (driveType == 0) {
        val tag = AppLogger.timestampFormat.toPattern()
        val txtFiles = ArrayList<File>()
        val appLogDir = FileUtils.getAppLogDir(context)
        // The path is the log-dir string, a 17-digit millisecond timestamp, an underscore and the
        // device uid, or the user id when the uid is null or empty; no separator is inserted after
        // the directory.
        var zipFileName: String? = (if (AppPreferences2.getDeviceUid()
                .isNullOrEmpty()
        ) AppPreferences2.getUserId() else AppPreferences2.getDeviceUid()).run {
            "$appLogDir${SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.TAIWAN).format(Calendar.getInstance().time)}_${this}.zip"
        }
        try {
            val files = File(appLogDir).listFiles()
            // listFiles returns null when the path is not a readable directory, and that case
            // emits a null result.
            if (files == null) {
                tag.logd()
                zipFileName = null
            } else {
                if (files.isNotEmpty()) {
                    val zipFiles = ArrayList<File>()
                    files.forEach { file: File ->
                        if (file.name.endsWith(".txt")) {
                            txtFiles.add(file)
                        }
                        if (file.name.endsWith(".zip")) {
                            zipFiles.add(File(file.absolutePath))
                        }
                    }
                    // 打包成功後刪除舊的壓縮檔
                    if (StringUtils.zipFiles(zipFileName!!, txtFiles)) {
                        // The old archives were listed before the new zip was written, so the new
                        // archive is not in this list and is kept.
                        zipFiles.forEach {
                            it.delete()
                            tag.logd()
                        }
                    } else {
                        zipFileName = null
                    }
                } else {
                    tag.logd()
                    zipFileName = null
                }
            }
        } catch (e: Exception) {
            "appLogDir : $appLogDir\nfileList Error : ${e.message}".logd()
            zipFileName = null
        }

        // Zip file path, or null when no log files could be read or packed
        viewModel._reportProblemResult.emit(zipFileName)
    } else {
        // The boolean upload result goes to a flow separate from the zip path.
        val isSuccess =
            AppLogger.uploadPendingLogs(context)
        viewModel._sendAppLogResult.emit(isSuccess)
    }
}
