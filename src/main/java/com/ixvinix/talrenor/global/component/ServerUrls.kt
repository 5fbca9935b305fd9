package com.ixvinix.talrenor.global.component

/**
 * The servers' addresses and the keys of the payload ciphers.
 *
 * The addresses come from the tables below, one row per environment (0 production, 1 staging).
 * Settings (system properties):
 * - "talrenor.server", e.g. "http://127.0.0.1:8080/": every server address goes to that server
 *   instead, keeping its path; a bare "host:port" entry takes its host.
 * - "talrenor.env": the row of the tables, 0 (default) or 1.
 * - "talrenor.key.payload", "talrenor.key.api", "talrenor.key.iv": the keys of the ciphers. They
 *   are not part of the code; without them encryption fails and the callers' error paths run.
 */
object ServerUrls {

    const val SERVER_SETTING = "talrenor.server"

    /**
     * Each array is indexed by environment: entry 0 holds production values and entry 1 staging
     * values, as the "stag" hosts show.
     */
    @JvmField
    val ports = arrayOf(
        intArrayOf(80, 5228, 443),
        intArrayOf(80, 5228, 443)
    )

    @JvmField
    val aspsUrls = arrayOf(
        arrayOf(
            "https://asps.msgservice.example/",
            "https://asps.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stagasps.msgservice.example/",
            "https://stagasps.msgservice-alt.example/"
        )
    )

    @JvmField
    val stickerUrls = arrayOf(
        arrayOf(
            "https://sticker.msgservice.example/",
            "https://sticker.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stagsticker.msgservice.example/",
            "https://stagsticker.msgservice-alt.example/"
        )
    )

    @JvmField
    val memberUrls = arrayOf(
        arrayOf("https://member.msgservice.example/", "https://member.msgservice-alt.example/"),
        arrayOf(
            "https://stagmember.msgservice.example/",
            "https://stagmember.msgservice-alt.example/"
        )
    )

    @JvmField
    val giftUrls = arrayOf(
        arrayOf("https://gift.msgservice.example/", "https://gift.msgservice-alt.example/"),
        arrayOf(
            "https://staggift.msgservice.example/", "https://staggift.msgservice-alt.example/"
        )
    )

    @JvmField
    val apiUrls = arrayOf(
        arrayOf(
            "https://api.msgservice.example/",
            "https://api.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stagapi.msgservice.example/",
            "https://stagapi.msgservice-alt.example/"
        )
    )

    @JvmField
    val clubUrls = arrayOf(
        arrayOf(
            "https://club.msgservice.example/",
            "https://club.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stagclub.msgservice.example/",
            "https://stagclub.msgservice-alt.example/"
        )
    )

    @JvmField
    val enterpriseUrls = arrayOf(
        arrayOf(
            "https://enterprise.msgservice.example/",
            "https://enterprise.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stagenterprise.msgservice.example/",
            "https://stagenterprise.msgservice-alt.example/"
        )
    )

    @JvmField
    val eimUrls = arrayOf(
        arrayOf(
            "https://eimapi.msgservice.example/",
            "https://eimapi.msgservice-alt.example/"
        ),
        arrayOf(
            "https://stageimapi.msgservice.example/",
            "https://stageimapi.msgservice-alt.example/"
        )
    )

    @JvmField
    val telcoMemberUrls = arrayOf(
        arrayOf<String>("https://member.telco.example/"),
        arrayOf<String>("https://memberstage.telco.example/")
    )

    @JvmField
    val applicationUrls = arrayOf(
        arrayOf(
            "https://www.msgservice.example/application.html",
            "https://www.msgservice-alt.example/application.html"
        ),
        arrayOf(
            "https://stag.msgservice.example/application.html",
            "https://stag.msgservice-alt.example/application.html"
        )
    )

    @JvmField
    val dmsUrls = arrayOf(
        "https://dms.cloudpbx.telco.example",
        "https://dms-stage.cloudpbx.telco.example"
    )

    @JvmField
    val webinarUrls = arrayOf(
        "https://webinar-gcp.msgcloud.example/m/",
        "https://webinar-stage1.msgcloud.example/m/"
    )

    @JvmField
    val timestamps = arrayOf<Long?>(1336122305000L, 1336122305000L)

    @JvmField
    val supportEmails = arrayOf<String>("service@telco.example", "servicetest@telco.example")

    @JvmField
    val emptyStrings = arrayOf<String>("", "")

    @JvmField
    val voipServers =
        arrayOf<String>("voip.msgservice.example:5091", "stagingvoip.msgservice.example:5091")

    @JvmField
    val encodedTokens = arrayOf<String>(
        "Z3RbLk8hPg1cWTJMKVJTF0YzEicOSiYd",
        "IT0gHysbDGxMMS9TDTpOYhUxAHNiFEkk"
    )

    @JvmField
    val cloudpbxHosts =
        arrayOf<String>("cloudpbx.telco.example", "stage.cloudpbx.telco.example")

    @JvmField
    val serverAddresses =
        arrayOf<String>("203.0.113.10:5076", "203.0.113.20:5062")

    @JvmField
    val serviceCodes = arrayOf<String>("12123", "78520")

    @JvmField
    val servicePhones =
        arrayOf<String>("+886900000001", "+886900000002")

    @JvmField
    val encodedValues = arrayOf<String>(
        "pwRkERYZA8YFejTvmtdJPRlBj8qOdzDj",
        "GCi5q9e1YIfkaWqnbCY4hH43vN5RZeqS"
    )

    @JvmField
    val fsapUrls = arrayOf<String>(
        "https://fsap.telco.example/api",
        "https://stage.fsap.telco.example/api"
    )

    @JvmField
    val featureCodes = arrayOf<String?>("*97", "*97")

    @JvmStatic
    fun setting(name: String): String? = System.getProperty(name)?.takeIf { it.isNotEmpty() }

    /** The row of the tables. */
    @JvmStatic
    val environment: Int
        get() = if (setting("talrenor.env") == "1") 1 else 0

    /** The AES key that the ids sent in payloads are encrypted with (muserId, groupId ...). */
    @JvmField
    val payloadKey: String = setting("talrenor.key.payload") ?: ""

    /** The key of the values kept encrypted on the device and in request headers (deviceuid). */
    @JvmField
    val apiKey: String = setting("talrenor.key.api") ?: ""

    /** The initialisation vector of the payload ciphers. */
    @JvmField
    val cipherIv: String = setting("talrenor.key.iv") ?: ""

    /** The key the server hands out at login (PreChkRegisterInfo). */
    @JvmField
    var globalKey: String? = null

    /** The resource time before the first resource download. */
    @JvmField
    val defaultResourceTime: Long = timestamps[environment]!!

    @JvmField
    val feedbackMailAddress: String = supportEmails[environment]

    /** The image types the app sends: picked from the gallery or inserted by a keyboard. */
    @JvmField
    val supportedMimeTypes: Set<String> = setOf("image/jpeg", "image/jpg", "image/png", "image/gif", "image/bmp", "image/webp")

    /**
     * The address as the settings have it: with "talrenor.server" set, its scheme, host and port
     * stand in place of the address's own.
     */
    @JvmStatic
    fun local(url: String): String {
        val server = setting(SERVER_SETTING) ?: return url
        val schemeEnd = url.indexOf("://")
        if (schemeEnd < 0) return url
        val pathStart = url.indexOf('/', schemeEnd + 3)
        return if (pathStart < 0) server.trimEnd('/') else server.trimEnd('/') + url.substring(pathStart)
    }

    /** A "host" or "host:port" entry as the settings have it: the host of "talrenor.server". */
    @JvmStatic
    fun localHost(hostPort: String): String {
        val server = setting(SERVER_SETTING) ?: return hostPort
        val host = java.net.URI(server).host ?: return hostPort
        val portStart = hostPort.lastIndexOf(':')
        return if (portStart < 0) host else host + hostPort.substring(portStart)
    }

    /** The server of the table's row for this environment, with path appended. */
    @JvmStatic
    fun buildUrl(urls: Array<Array<String>>, path: String): String = local(urls[environment][0]) + path

    /** The app server: chat media, bulletins, history, stickers, service circle. */
    @JvmStatic
    fun getBaseUrl(): String = buildUrl(aspsUrls, "")

    /** Where the app server keeps the secured (watermarked) originals. */
    @JvmStatic
    fun getSecureBaseUrl(): String = buildUrl(aspsUrls, "secure/")

    /** The API server: registration, settings, push, MQTT and pay calls. */
    @JvmStatic
    fun getApiUrl(): String = buildUrl(apiUrls, "")

    /** The member server's account API. */
    @JvmStatic
    fun getAccountUrl(): String = buildUrl(memberUrls, "member/")

    /** The enterprise server. */
    @JvmStatic
    fun getEaBaseUrl(): String = buildUrl(enterpriseUrls, "")

    /** The gift server. */
    @JvmStatic
    fun getGiftBaseUrl(): String = buildUrl(giftUrls, "")
}
