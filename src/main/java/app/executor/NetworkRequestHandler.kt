/*
 * Fetches http and https requests: load turns networkPolicy bits into an optional Cache-Control
 * header, runs the call through Firebase Performance's OkHttp wrapper with the client stored in
 * downloader.primary, and checks the status and body length. Non-2xx responses and zero-length
 * bodies from source 2 throw; bodies from source 3 report their length to stats.handler. The
 * result pairs responseBody.c() with the source code 2 or 3.
 */
package app.executor

import android.net.NetworkInfo
import android.os.Handler
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlin.jvm.internal.l0_2

class NetworkRequestHandler(
    val downloader: OkHttpCacheStore,
    val stats: DownloadStateCollector
) : RequestHandler() {

    override fun hasConnectivity(info: NetworkInfo?): Boolean {
        // A null NetworkInfo counts as connected.
        return info == null
                || info.isConnected
    }

    override fun supportsRequest(data: StickerAnimationController): Boolean {
        val scheme = data.uri.scheme
        return "http" == scheme || "https" == scheme
    }
    override val sourceType: Int
        get() = 2


    override fun load(data: StickerAnimationController, networkPolicy: Int): QRCodeOptions {
        val cacheControl: wc.h_2?
        cacheControl =
            if (networkPolicy == 0) {
                null
            } else if ((networkPolicy and 4) != 0) {
                wc.h_2.n
            } else {
                wc.h_2(
                    (networkPolicy and 1) != 0, (networkPolicy and 2) != 0, -1, -1, false, false, false, -1, -1,
                    false, false, false, null
                )
            }
        val requestBuilder = ab.m(10)
        var url = data.uri.toString()
        // Web socket schemes are requested over plain HTTP(S)
        if (url.startsWith("ws:", ignoreCase = true)) {
            url = "http:" + url.substring(3)
        } else if (url.startsWith("wss:", ignoreCase = true)) {
            url = "https:" + url.substring(4)
        }
        val urlBuilder = wc.t()
        urlBuilder.c(null, url)
        requestBuilder.f_2 = urlBuilder.a()
        if (cacheControl != null) {
            val cacheHeaderValue = cacheControl.toString()
            // Empty header text removes any Cache-Control header instead of sending a blank one.
            if (cacheHeaderValue.isEmpty()) {
                (requestBuilder.i as l0_2).g("Cache-Control")
            } else {
                requestBuilder.f("Cache-Control", cacheHeaderValue)
            }
        }
        val request = requestBuilder.b()
        val client = downloader.primary as wc.y_2
        val response = FirebasePerfOkHttpClient.execute(ad.i(client, request))
        val responseBody = response.l
        val code = response.g
        // Any code outside 200..299, such as 304, closes the body before throwing.
        if (200 > code || code >= 300) {
            responseBody.close()
            throw HttpStatusException("HTTP $code")
        }

        // Source is 3 when the response's n field is null, else 2.
        val loadedFrom = if (response.n == null) 3 else 2

        if (loadedFrom == 2 && responseBody.a() == 0L) {
            responseBody.close()
            throw EmptyResponseException("Received response with 0 content-length header.")
        }
        if (loadedFrom == 3 && responseBody.a() > 0L) {
            val contentLength = responseBody.a()
            val handler: Handler = stats.handler
            handler.sendMessage(handler.obtainMessage(4, contentLength))
        }
        return QRCodeOptions(responseBody.c(), loadedFrom)
    }
}
