/*
 * Builds a message query by running the base sender, recipient and group parameters and then
 * appending one of eleven parameter layouts picked by kind. Every constructor funnels into the
 * primary one, so the TcpObject and alternateFrom are fixed before kind is set, and kind starts at
 * 4 unless a constructor passes another value. Each call to buildQuery reads tcpObject2, a few
 * stored preferences and the current epoch seconds, so two builds of the same object differ at
 * least in timestamp.
 */
package message.query

import android.os.Build
import app.util.StringHelpers
import android.text.TextUtils
import app.chat.image.TcpObject
import app.util.AppUtils
import com.ixvinix.talrenor.preference.AppPreferences2
import extras.QueryAppender

class SwitchQueryBuilder(tcpObject: TcpObject, alternateFrom: Boolean) : BaseQueryBuilder(tcpObject, alternateFrom) {
    /**
     * Keeps the TcpObject under its own name for the when branches; it is the same reference the
     * base class holds as tcpObject.
     */
    val tcpObject2: TcpObject = tcpObject
    // Selects which query is built; 4 unless a constructor sets it
    var kind: Int = 4

    constructor(tcpObject: TcpObject) : this(tcpObject, false)

    /**
     * The only secondary constructor that lets a caller choose both alternateFrom and the layout.
     */
    constructor(`object`: TcpObject, alternateFrom: Boolean, kind: Int) : this(`object`, alternateFrom) {
        this.kind = kind
    }

    constructor(`object`: TcpObject, kind: Int) : this(`object`, false) {
        this.kind = kind
    }

    // The middle argument is not used
    constructor(`object`: TcpObject, ignored: Int, kind: Int) : this(`object`, false) {
        this.kind = kind
    }

    /**
     * Branches that read many fields copy tcpObject2 into tcpobj first; every branch returns its
     * own string, so nothing runs after the when.
     */
    override fun buildQuery(): String {
        val builder = StringBuilder(super.buildQuery())
        val tcpobj: TcpObject
        when (kind) {
        // Layout 0: optional schedule, fans, query extras, origMsgId and filename, then
        // attachlength, timestamp and text always, ending with an empty icon key.
        0 -> {
            tcpobj = tcpObject2

            if (!AppUtils.isBlank(tcpobj.appName)) {
                builder.append("&schedule=").append(tcpobj.appName)
            }
            if (!AppUtils.isBlank(tcpobj.fans)) {
                builder.append("&fans=").append(tcpobj.fans)
            }
            QueryAppender.appendExtras(tcpobj.queryExtras, builder)
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (!AppUtils.isBlank(tcpobj.fileName)) {
                // The encoded name has each plus sign rewritten as %20, so an encoded a+b.txt is
                // sent as a%20b.txt; filename, fileurl and iconurl get this rewrite throughout the
                // class.
                builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))
            }

            return ((((builder.append("&attachlength=").append(tcpobj.attachLength)).append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&text=").append(tcpobj.text)).append("&icon=")).toString()
        }
        // Layout 1 describes a file: encoded filename, fileurl and iconurl when present, filesize
        // only for a positive attachLength, then optional contenttype, expiretime, origMsgId and
        // eim flag.
        1 -> {
            tcpobj = tcpObject2

            if (!AppUtils.isBlank(tcpobj.fileName)) {
                builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.contentType)) {
                builder.append("&fileurl=").append(AppUtils.urlEncode(tcpobj.contentType).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.attachType)) {
                builder.append("&iconurl=").append(AppUtils.urlEncode(tcpobj.attachType).replace("+", "%20", false))
            }
            // A length of zero or less omits filesize rather than sending 0, unlike layouts 0, 2
            // and 4, which always send attachlength.
            if (tcpobj.attachLength > 0L) {
                builder.append("&filesize=").append(tcpobj.attachLength)
            }
            if (!AppUtils.isBlank(tcpobj.stickerName)) {
                builder.append("&contenttype=").append(tcpobj.stickerName)
            }
            if (!AppUtils.isBlank(tcpobj.attachUrl)) {
                builder.append("&expiretime=").append(tcpobj.attachUrl)
            }
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (tcpobj.isEncrypted) {
                builder.append("&eim=1")
            }

            // withPN=1 and text= are one literal, so text is the last parameter of this layout.
            return (((builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&filetype=file").append("&withPN=1&text=")).append(tcpobj.text)).toString()
        }
        // Layout 2 writes every key without blank checks: filename, attachlength, couponid from
        // routeName, exchange_date from linkUrl and contentid from imageUrl, then text and an
        // empty icon.
        2 -> {
            tcpobj = tcpObject2

            return ((((((builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))).append("&attachlength=").append(tcpobj.attachLength))).append("&couponid=").append(tcpobj.routeName)).append("&exchange_date=").append(tcpobj.linkUrl)).append("&contentid=").append(tcpobj.imageUrl)
                .append("&withPN=1&text=").append(tcpobj.text)).append("&icon=").toString()
        }
        3 -> {
            tcpobj = tcpObject2

            if (!AppUtils.isBlank(tcpobj.appName)) {
                builder.append("&schedule=").append(tcpobj.appName)
            }
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            // sticker=yes is sent only when isForward is true; a false value leaves the key out.
            if (tcpobj.isForward) {
                builder.append("&sticker=yes")
            }
            // This check uses TextUtils.isEmpty, so only a null or zero-length extraFive is
            // skipped.
            if (!TextUtils.isEmpty(tcpobj.extraFive)) {
                builder.append("&tagmap=").append(tcpobj.extraFive)
            }

            return (((builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&text=")).append(tcpobj.text)).toString()
        }
        // Layout 4 is the default kind: optional keys come first, then attachlength and the text
        // if present, and it ends with withPN=1, timestamp and an empty icon.
        4 -> {
            tcpobj = tcpObject2
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (!AppUtils.isBlank(tcpobj.appName)) {
                builder.append("&schedule=").append(tcpobj.appName)
            }
            if (!AppUtils.isBlank(tcpobj.fans)) {
                builder.append("&fans=").append(tcpobj.fans)
            }
            QueryAppender.appendExtras(tcpobj.queryExtras, builder)
            if (tcpobj.isEncrypted) {
                builder.append("&eim=1")
            }
            // letter is dropped both when blank and when it is exactly N; for example Y is sent as
            // &letter=Y, while N sends nothing.
            if (!AppUtils.isBlank(tcpobj.letter) && tcpobj.letter != "N") {
                builder.append("&letter=").append(tcpobj.letter)
            }
            if (!AppUtils.isBlank(tcpobj.fileName)) {
                builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))
            }
            builder.append("&attachlength=").append(tcpobj.attachLength)
            // Unlike the other layouts, a blank text omits the text key instead of appending it
            // unconditionally.
            if (!AppUtils.isBlank(tcpobj.text)) {
                builder.append("&text=").append(tcpobj.text)
            }

            return (((builder.append("&withPN=").append("1")).append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&icon=")).toString()
        }
        // Layout 5 marks the message withoutPN=1 and carries only the timestamp and action2 after
        // the base parameters.
        5 -> return (((builder.append("&withoutPN=1&timestamp=")).append(AppUtils.getCurrentEpochSeconds())).append("&action=")).append(tcpObject2.action2).toString()
        // Layout 6 reports device details: cause, app version and language from preferences, a
        // device model string, the timestamp and the device id when one is stored.
        6 -> {
            builder.append("&cause=").append(tcpObject2.action)
            builder.append("&appversion=").append(AppPreferences2.getLastAppVersion())
            builder.append("&LANGUAGE=").append(AppPreferences2.getLanguage())
            // The model is android-, the OS release, a dash and the encoded mobile type; with
            // release 13 and a mobile type encoding to M10 it reads android-13-M10, and it gets no
            // plus-to-%20 rewrite.
            val deviceModel = StringHelpers.concat("android-", Build.VERSION.RELEASE, "-", AppUtils.urlEncode(AppPreferences2.getMobileType()))
            builder.append("&devicemodel=").append(deviceModel)
            builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())
            // Unless alternateFrom is set, the same stored device UID also decides in the base
            // class whether from is fromId or the fallback sender, so both parameters depend on
            // one preference.
            if (!AppPreferences2.getDeviceUid().isNullOrEmpty()) {
                builder.append("&deviceid=").append(AppPreferences2.getDeviceUid())
            }

            return builder.toString()
        }
        7 -> return (((builder.append("&withoutPN=1&timestamp=")).append(AppUtils.getCurrentEpochSeconds())).append("&text=")).append(tcpObject2.text).toString()
        // Layout 8 repeats layout 1's file keys, adds watermark=1 for a deleted message plus fans
        // and query extras, and ends with timestamp and text but no filetype or withPN.
        8 -> {
            tcpobj = tcpObject2
            if (!AppUtils.isBlank(tcpobj.fileName)) {
                builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.contentType)) {
                builder.append("&fileurl=").append(AppUtils.urlEncode(tcpobj.contentType).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.attachType)) {
                builder.append("&iconurl=").append(AppUtils.urlEncode(tcpobj.attachType).replace("+", "%20", false))
            }
            if (tcpobj.attachLength > 0L) {
                builder.append("&filesize=").append(tcpobj.attachLength)
            }
            if (!AppUtils.isBlank(tcpobj.stickerName)) {
                builder.append("&contenttype=").append(tcpobj.stickerName)
            }
            if (!AppUtils.isBlank(tcpobj.attachUrl)) {
                builder.append("&expiretime=").append(tcpobj.attachUrl)
            }
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (tcpobj.isDeleted) {
                builder.append("&watermark=1")
            }
            if (tcpobj.isEncrypted) {
                builder.append("&eim=1")
            }
            if (!AppUtils.isBlank(tcpobj.fans)) {
                builder.append("&fans=").append(tcpobj.fans)
            }
            QueryAppender.appendExtras(tcpobj.queryExtras, builder)

            return (((builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&text=")).append(tcpobj.text)).toString()
        }
        // Layout 9 adds optional promoteSet from audioUrl, promoteText from videoUrl and the
        // qnrid, qnrMsgId and qnranswer keys after the common schedule, fans, extras, eim,
        // origMsgId and sticker keys.
        9 -> {
            tcpobj = tcpObject2
            if (!AppUtils.isBlank(tcpobj.appName)) {
                builder.append("&schedule=").append(tcpobj.appName)
            }
            if (!AppUtils.isBlank(tcpobj.fans)) {
                builder.append("&fans=").append(tcpobj.fans)
            }
            QueryAppender.appendExtras(tcpobj.queryExtras, builder)
            if (tcpobj.isEncrypted) {
                builder.append("&eim=1")
            }
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (tcpobj.isForward) {
                builder.append("&sticker=yes")
            }
            if (!AppUtils.isBlank(tcpobj.audioUrl)) {
                builder.append("&promoteSet=").append(tcpobj.audioUrl)
            }
            if (!AppUtils.isBlank(tcpobj.videoUrl)) {
                builder.append("&promoteText=").append(tcpobj.videoUrl)
            }
            if (!AppUtils.isBlank(tcpobj.qnrId)) {
                builder.append("&qnrid=").append(tcpobj.qnrId)
            }
            if (!AppUtils.isBlank(tcpobj.qnrMsgId)) {
                builder.append("&qnrMsgId=").append(tcpobj.qnrMsgId)
            }
            if (!AppUtils.isBlank(tcpobj.qnrAnswer)) {
                builder.append("&qnranswer=").append(tcpobj.qnrAnswer)
            }

            return (((builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&text=")).append(tcpobj.text)).toString()
        }
        else -> {
            // Any kind outside 0 to 9 builds layout 8 without the watermark key, so a negative or
            // unknown kind still produces a file-style query.
            tcpobj = tcpObject2
            if (!AppUtils.isBlank(tcpobj.fileName)) {
                builder.append("&filename=").append(AppUtils.urlEncode(tcpobj.fileName).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.contentType)) {
                builder.append("&fileurl=").append(AppUtils.urlEncode(tcpobj.contentType).replace("+", "%20", false))
            }
            if (!AppUtils.isBlank(tcpobj.attachType)) {
                builder.append("&iconurl=").append(AppUtils.urlEncode(tcpobj.attachType).replace("+", "%20", false))
            }

            if (tcpobj.attachLength > 0L) {
                builder.append("&filesize=").append(tcpobj.attachLength)
            }
            if (!AppUtils.isBlank(tcpobj.stickerName)) {
                builder.append("&contenttype=").append(tcpobj.stickerName)
            }
            if (!AppUtils.isBlank(tcpobj.attachUrl)) {
                builder.append("&expiretime=").append(tcpobj.attachUrl)
            }
            if (!AppUtils.isBlank(tcpobj.fromAlias)) {
                builder.append("&origMsgId=").append(tcpobj.fromAlias)
            }
            if (tcpobj.isEncrypted) {
                builder.append("&eim=1")
            }
            if (!AppUtils.isBlank(tcpobj.fans)) {
                builder.append("&fans=").append(tcpobj.fans)
            }
            QueryAppender.appendExtras(tcpobj.queryExtras, builder)

            return (((builder.append("&timestamp=").append(AppUtils.getCurrentEpochSeconds())).append("&text=")).append(tcpobj.text)).toString()
        }
        }
    }
}
