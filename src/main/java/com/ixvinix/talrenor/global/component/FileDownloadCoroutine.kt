/*
 * Downloads an HTTP response body into the file at saveFileName and reports progress, success or
 * failure through suspend callbacks. The request gets a session header and timeouts, and any query
 * string is posted as the body. Failures before completion delete the partial file and pass the
 * last known response code to onError.
 */
package com.ixvinix.talrenor.global.component

import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection

suspend fun fileDownloadCoroutine(
	url: String,
	headers: MutableMap<String, String>,
	isPost: Boolean,
	sessionKey: String,
	onConnected: suspend () -> Unit,
	onError: suspend (Int) -> Unit,
	saveFileName: String,
	onDownload: (suspend (Int, Long, Long) -> Unit)?
) {
	var developerHttpRequest: HttpRequest? = null
	// Stays -1 when a failure comes before the status is read, and onError receives that -1.
	var httpResponseCode = -1
	var connection: HttpURLConnection? = null
	var file: File? = null
	var downloaded = false
	try {
		developerHttpRequest = HttpRequest.create(url, headers, isPost)
		developerHttpRequest.setHeader("sessionkey", sessionKey)
		developerHttpRequest.setConnectTimeout(8000)
		developerHttpRequest.setReadTimeout(15000)
		connection = developerHttpRequest.getConnection()
		if (url.contains("?")) {
			// The query part of the URL is sent as the request body
			DataOutputStream(connection.getOutputStream()).use { output ->
				val onlyQu = url.substring(url.indexOf("?") + 1)
				output.writeBytes(onlyQu)
				output.flush()
			}
		}
		httpResponseCode = connection.getResponseCode()
		val fileLenght = connection.getContentLength().toLong()
		// A 200 response with unknown length (-1) or zero length counts as an error.
		if (httpResponseCode == HttpURLConnection.HTTP_OK && (fileLenght > 0)) {
			connection.getInputStream().use { inputStream ->
				FileOutputStream(saveFileName).use { fileOutputStream ->
					val buffer = ByteArray(1024)
					var read: Int
					var total: Long = 0
					var progress = 0
					while ((inputStream.read(buffer).also { read = it }) >= 0) {
						fileOutputStream.write(buffer, 0, read)
						total += read.toLong()
						// With fileLenght 2048, the first 1024-byte chunk gives 50. onDownload
						// fires only when the whole percent changes.
						val progress_tmp: Int = (100 * (total.toFloat() / fileLenght.toFloat())).toInt()
						if (progress_tmp != progress) {
							progress = progress_tmp
							onDownload?.invoke(progress_tmp, total, fileLenght)
						}
					}
				}
			}
			downloaded = true
			onConnected.invoke()
		} else {
			onError.invoke(httpResponseCode)
		}
	} catch (e: Exception) {
		// downloaded is true only if onConnected threw, so no cleanup or onError runs.
		if (downloaded) return
		// Any failure before the file is complete, including one mid-write, removes the partial
		// file so callers never see a truncated download.
		file = File(saveFileName)
		if (file.exists()) {
			file.delete()
			file.exists()
		}
		onError.invoke(httpResponseCode)
	} finally {
		try {
			// Disconnect errors are caught so they cannot mask the outcome.
			developerHttpRequest?.disconnect()
		} catch (e: Exception) {
			e.message
		}
	}
}
