// Stand-in for the Google Drive REST service (v3, www.googleapis.com), which no test may call: an
// HTTP transport for the real Drive client that keeps the files of the app data folder in memory.
// It answers the calls the backup pages make: list by name, resumable upload, download (alt=media),
// metadata and delete.
package app.backup.standin

import com.google.api.client.http.HttpTransport
import com.google.api.client.http.LowLevelHttpRequest
import com.google.api.client.http.LowLevelHttpResponse
import com.google.api.client.util.DateTime
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URI
import java.net.URLDecoder

object DriveStandIn {
    class StoredFile(
        val id: String,
        val name: String,
        val content: ByteArray,
        val modifiedTime: Long,
        val appProperties: Map<String, String>
    )

    private val files = LinkedHashMap<String, StoredFile>()
    private class Upload(val meta: JSONObject) {
        val content = ByteArrayOutputStream()
    }

    private val pendingUploads = HashMap<String, Upload>()
    private var nextId = 1

    @JvmStatic
    val transport: HttpTransport = object : HttpTransport() {
        override fun buildRequest(method: String, url: String): LowLevelHttpRequest = Request(method, url)
    }

    /** The files in the app data folder, oldest first. */
    @JvmStatic
    fun files(): List<StoredFile> = synchronized(this) { files.values.toList() }

    @JvmStatic
    fun clear() = synchronized(this) {
        files.clear()
        pendingUploads.clear()
    }

    /**
     * Every answer carries all these fields whatever the fields parameter asks for, unlike Drive
     * v3, which gives only a few fields by default; createdTime here is the upload time.
     */
    private fun json(file: StoredFile): JSONObject = JSONObject()
        .put("kind", "drive#file")
        .put("id", file.id)
        .put("name", file.name)
        .put("size", file.content.size.toString())
        .put("modifiedTime", DateTime(file.modifiedTime).toStringRfc3339())
        .put("createdTime", DateTime(file.modifiedTime).toStringRfc3339())
        .put("appProperties", JSONObject(file.appProperties))

    private fun query(url: String): Map<String, String> {
        val raw = URI(url).rawQuery ?: return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
    }

    private class Request(val method: String, val url: String) : LowLevelHttpRequest() {
        val headers = HashMap<String, String>()

        override fun addHeader(name: String, value: String) {
            headers[name.lowercase()] = value
        }

        override fun execute(): LowLevelHttpResponse {
            val sent = ByteArrayOutputStream().also { streamingContent?.writeTo(it) }.toByteArray()
            // The client gzips what it sends unless told otherwise ("Content-Encoding: gzip").
            val body = if (contentEncoding == "gzip") java.util.zip.GZIPInputStream(ByteArrayInputStream(sent)).readBytes() else sent
            return synchronized(DriveStandIn) { answer(body) }
        }

        private fun answer(body: ByteArray): Response {
            val path = URI(url).path
            val params = query(url)
            return when {
                // Resumable upload, first step: the metadata; the answer names the upload's address.
                method == "POST" && path.endsWith("/upload/drive/v3/files") -> {
                    val uploadId = "upload${nextId++}"
                    pendingUploads[uploadId] = Upload(if (body.isEmpty()) JSONObject() else JSONObject(String(body)))
                    Response(200, "{}", mapOf("Location" to "https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable&upload_id=$uploadId"))
                }
                // Resumable upload, next steps: the content, in one or more chunks ("Content-Range:
                // bytes first-last/total"); 308 asks for the rest.
                method == "PUT" && path.endsWith("/upload/drive/v3/files") -> {
                    val uploadId = params["upload_id"]
                    val upload = pendingUploads[uploadId] ?: return Response(404, "{}")
                    upload.content.write(body)
                    val range = Regex("bytes (\\d+)-(\\d+)/(\\d+)").find(headers["content-range"] ?: "")
                    if (range != null && range.groupValues[2].toLong() + 1 < range.groupValues[3].toLong()) {
                        return Response(308, "", mapOf("Range" to "bytes=0-${range.groupValues[2]}"))
                    }
                    pendingUploads.remove(uploadId)
                    val meta = upload.meta
                    val properties = HashMap<String, String>()
                    meta.optJSONObject("appProperties")?.let { p -> p.keys().forEach { properties[it] = p.optString(it) } }
                    val file = StoredFile("file${nextId++}", meta.optString("name"), upload.content.toByteArray(), System.currentTimeMillis(), properties)
                    files[file.id] = file
                    Response(200, json(file).toString())
                }
                method == "GET" && path.endsWith("/drive/v3/files") -> {
                    // Only the name filter ("name = 'x'") that the pages use is understood.
                    val name = Regex("name\\s*=\\s*'([^']*)'").find(params["q"] ?: "")?.groupValues?.get(1)
                    val list = JSONArray()
                    // All matches come back in one answer with no nextPageToken, and pageSize is
                    // ignored, where Drive splits long results into pages.
                    files.values.filter { name == null || it.name == name }.forEach { list.put(json(it)) }
                    Response(200, JSONObject().put("files", list).toString())
                }
                path.contains("/drive/v3/files/") -> {
                    val file = files[path.substringAfterLast('/')] ?: return Response(404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}")
                    // Only DELETE and alt=media are told apart; any other method on a file, PATCH
                    // included, gets the stored metadata unchanged, where Drive would apply the
                    // update.
                    when {
                        method == "DELETE" -> {
                            files.remove(file.id)
                            Response(204, "")
                        }
                        params["alt"] == "media" -> Response(200, file.content, mapOf("Content-Type" to "application/octet-stream"))
                        else -> Response(200, json(file).toString())
                    }
                }
                else -> Response(404, "{}")
            }
        }
    }

    private class Response(
        val status: Int,
        val body: ByteArray,
        val headers: Map<String, String> = mapOf("Content-Type" to "application/json; charset=UTF-8")
    ) : LowLevelHttpResponse() {
        constructor(status: Int, text: String, headers: Map<String, String> = mapOf("Content-Type" to "application/json; charset=UTF-8")) :
            this(status, text.toByteArray(), headers)

        private val names = headers.keys.toList()

        override fun getContent(): InputStream = ByteArrayInputStream(body)
        override fun getContentEncoding(): String? = null
        override fun getContentLength(): Long = body.size.toLong()
        override fun getContentType(): String? = headers["Content-Type"]
        override fun getStatusLine(): String = "HTTP/1.1 $status"
        override fun getStatusCode(): Int = status
        override fun getReasonPhrase(): String = if (status < 300) "OK" else "Error"
        override fun getHeaderCount(): Int = names.size
        override fun getHeaderName(index: Int): String = names[index]
        override fun getHeaderValue(index: Int): String = headers.getValue(names[index])
    }
}
