/*
 * Fetches the user's sticker purchase history from the server's GetTransactionLog command and
 * merges it into a list the caller passes in. getTransactionLog posts a form-encoded query, then
 * hands the reply stream to parseTransactionLog. That parser walks the XML with a pull parser,
 * fills one StickerSet per Record, keeps one entry per set ID and returns the reply's Cause code.
 * stripLineBreaks cleans the text of numeric elements before they are parsed. requestCounter is
 * state shared by every call, and it is read only when the connection's URL starts with "fake".
 */
package transactionlog

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.util.NameUtils
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import sticker.StickerSet
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets

/**
 * The sticker purchase history of the server's GetTransactionLog command (moved here from
 * app/sticker/util/ViewUtils.kt, whose other functions are library internals).
 */
object ResultUtils {
    /**
     * Counts the calls that take the canned path. Because it starts at 1 and is read before the
     * increment, the first two such calls throw ConnectException, the third returns data (3 % 3 ==
     * 0), and this repeats every third call.
     */
    @JvmField
    var requestCounter = 1

    /**
     * Returns the Cause code of the reply and adds its records to records in place. It blocks on
     * the network with a 30 s connect timeout and a 15 s read timeout, so it must run off the main
     * thread. The request is opened only when uid and sessionId are both non-empty, and all the
     * code after that block reads connection.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    @JvmStatic
    fun getTransactionLog(context: Context, records: ArrayList<StickerSet>, uid: String?, email: String?, sessionId: String?): Int {
        val startTime = System.currentTimeMillis()
        var stream: ByteArrayInputStream? = null
        var closeable: Closeable? = null
        var connection: HttpURLConnection? = null
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
            val urlTable = ServerUrls.apiUrls
            // The URI builder serves only to percent-encode the parameters. Its encoded query
            // becomes the POST body, while the request itself goes to the bare URL.
            val builder = Uri.parse(ServerUrls.buildUrl(urlTable, "coolsticker/coolapi")).buildUpon()
            builder.appendQueryParameter("command", "GetTransactionLog")
            builder.appendQueryParameter("mplus_uid", uid)
            // The email parameter is sent only when an email is given; an empty or null one is
            // left out of the body.
            if (!TextUtils.isEmpty(email)) {
                builder.appendQueryParameter("email", email)
            }
            builder.appendQueryParameter("session_id", sessionId)
            // Example: uid "u1", no email and session "s9" give the body
            // "command=GetTransactionLog&mplus_uid=u1&session_id=s9".
            val encodedQuery = builder.build().encodedQuery
            val url = Uri.parse(ServerUrls.buildUrl(urlTable, "coolsticker/coolapi")).toString()
            val bytes = (encodedQuery ?: "").toByteArray()
            val request = HttpRequest(URL(url), "POST")
            request.setConnectTimeout(30000)
            request.setReadTimeout(15000)
            connection = request.getConnection()
            // Content-Length is the byte count of the encoded body, and it must be set before
            // connect() so the server knows the body's length.
            connection.setRequestProperty("Content-Length", bytes.size.toString())
            connection.doInput = true
            connection.doOutput = true
            var outputStream: OutputStream? = null
            try {
                connection.connect()
                outputStream = connection.outputStream
                outputStream.write(bytes)
                outputStream.flush()
            } catch (e: IOException) {
                // A failed connect or write closes the connection before the exception reaches the
                // caller, so no reply is read on that path.
                connection.disconnect()
                throw e
            } finally {
                // The output stream is closed whether or not the write succeeded; a failure to
                // close it is only printed and does not end the call.
                if (outputStream != null) {
                    try {
                        outputStream.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        if (connection!!.url.toString().startsWith("fake")) {
            // Canned response for testing; only every third call returns data
            val builder = StringBuilder()
            // The canned reply mirrors the purchased sets stored in the local database, with one
            // Record built from each set's stored fields.
            val purchasedSitckerSetList = MessagePlusLegacyDaoHelper.getInstance(context)
                .getPurchasedSitckerSetList(context)
            if (purchasedSitckerSetList != null && purchasedSitckerSetList.size > 0) {
                builder.append(
                    "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetTransactionLog><Message><Cause>0</Cause><Text></Text></Message><TotalRecords>" +
                        purchasedSitckerSetList.size.toString() + "</TotalRecords>"
                )
                for (stickerSet in purchasedSitckerSetList) {
                    val recordXml = StringBuilder("<Record><OrderID>")
                    recordXml.append(stickerSet.orderId)
                    recordXml.append("</OrderID><Transactiontime>")
                    recordXml.append(stickerSet.transactionTime)
                    recordXml.append("</Transactiontime><SetID>")
                    recordXml.append(stickerSet.setId)
                    recordXml.append("</SetID><Price>")
                    recordXml.append(stickerSet.price)
                    recordXml.append("</Price><Deviceos>android</Deviceos><ProductID>")
                    recordXml.append(stickerSet.productId)
                    recordXml.append("</ProductID><AndroidToken>")
                    recordXml.append(stickerSet.androidToken)
                    recordXml.append("</AndroidToken><AndroidSingature>")
                    recordXml.append(stickerSet.androidSignature)
                    recordXml.append("</AndroidSingature><SetName>")
                    recordXml.append(stickerSet.setName)
                    builder.append(recordXml.append("</SetName></Record>").toString())
                }
                builder.append("</GetTransactionLog>")
            } else {
                builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GetTransactionLog><Message><Cause>0</Cause><Text></Text></Message><TotalRecords>8</TotalRecords><Record><OrderID>transactionId.android.test.purchased</OrderID><Transactiontime>1358907619522</Transactiontime><SetID>2</SetID><Price>20.0</Price><Deviceos>android</Deviceos><ProductID>android.test.purchased</ProductID><AndroidToken>inapp:com.talrenor:android.test.purchased</AndroidToken><AndroidSingature>null</AndroidSingature><SetName>\u6211\u662f\u5973\u738b</SetName></Record><Record><OrderID>null</OrderID><Transactiontime>1358908481491</Transactiontime><SetID>5</SetID><Price>0.0</Price><Deviceos>android</Deviceos><ProductID>null</ProductID><AndroidToken>null</AndroidToken><AndroidSingature>null</AndroidSingature><SetName>\u82b1\u751f\u4eba\u99ac\u9234\u85af\u53d4</SetName></Record><Record><OrderID>null</OrderID><Transactiontime>1358931426439</Transactiontime><SetID>1</SetID><Price>0.0</Price><Deviceos>android</Deviceos><ProductID>null</ProductID><AndroidToken>null</AndroidToken><AndroidSingature>null</AndroidSingature><SetName>HOT</SetName></Record><Record><OrderID>transactionId.android.test.purchased</OrderID><Transactiontime>1358931561080</Transactiontime><SetID>4</SetID><Price>20.0</Price><Deviceos>android</Deviceos><ProductID>android.test.purchased</ProductID><AndroidToken>inapp:com.talrenor:android.test.purchased</AndroidToken><AndroidSingature>null</AndroidSingature><SetName>\u5154\u5305\u597d\u5b55</SetName></Record><Record><OrderID>transactionId.android.test.purchased</OrderID><Transactiontime>1358931649274</Transactiontime><SetID>8</SetID><Price>20.0</Price><Deviceos>android</Deviceos><ProductID>android.test.purchased</ProductID><AndroidToken>inapp:com.talrenor:android.test.purchased</AndroidToken><AndroidSingature>null</AndroidSingature><SetName>\u602a\u602a\u65b0\u6751</SetName></Record></GetTransactionLog>")
            }
            val response = builder.toString()
            try {
                // This path pauses one second before it answers. An interrupt only prints the
                // error and does not end the call.
                Thread.sleep(1000L)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            if (requestCounter++ % 3 == 0) {
                stream = ByteArrayInputStream(response.toByteArray(StandardCharsets.UTF_8))
                closeable = stream
            }
            // When the counter skips this call, no stream exists, so a ConnectException is thrown,
            // just as for a server that can't be reached.
            if (closeable == null) {
                throw ConnectException()
            }
            return parseTransactionLog(stream, records)
        }
        try {
            // On the server path the reply stream is parsed as it arrives. The finally block
            // disconnects, closes the stream and logs the elapsed milliseconds, and it does so
            // also when parsing throws.
            val inputStream = connection.inputStream
            closeable = inputStream
            if (closeable == null) {
                throw ConnectException()
            }
            return parseTransactionLog(inputStream, records)
        } finally {
            connection.disconnect()
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            LogUtil.log("StickerTAHistoryFetcher", "GetTransactionLog takes " + (System.currentTimeMillis() - startTime))
        }
    }

    /**
     * Reads the reply and returns its Cause, or 0 when the reply carries none. tagName holds the
     * element opened last, so each TEXT event goes to the element it sits in. Inside a record,
     * tagName is cleared after the first text, so whitespace before the next tag can't overwrite a
     * field.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    @JvmStatic
    fun parseTransactionLog(stream: InputStream?, records: ArrayList<StickerSet>): Int {
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(stream, "UTF-8")
        var eventType = parser.eventType
        var cause = 0
        var inRecord = false
        var record: StickerSet? = null
        var tagName: String? = null
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                tagName = parser.name
                // A new StickerSet begins at each Record start tag and is completed at that
                // record's end tag.
                if ("Record" == tagName) {
                    record = StickerSet()
                    inRecord = true
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                val name = parser.name
                if ("Record" == name) {
                    val current = record!!
                    current.purchased = true
                    current.owned = true
                    // Every parsed record is marked purchased and owned. The paid flag comes only from
                    // the parsed price: a price of 0 or no price gives "N".
                    current.paidFlag = if (current.price > 0.0f) "Y" else "N"
                    // On an empty list a record with a set ID is added before the scan. The scan then finds it
                    // under its own set ID, with an equal time, so it is not added a second time.
                    if (records.size <= 0 && !TextUtils.isEmpty(current.setId)) {
                        records.add(current)
                    }
                    // Keep only the newest record of each set
                    val size = records.size
                    // The scan looks for an older record with the same non-empty set ID. Example:
                    // records holds set "4" at time 100. A new set "4" at time 200 breaks out at
                    // that index, which is then removed, and the new record is appended at the
                    // end. A new one at time 50 only sets sameSetFound, so nothing is added. A
                    // record with an empty set ID never matches and is always appended. Only the
                    // first older match is replaced.
                    var exists = true
                    var index = 0
                    var sameSetFound = false
                    while (true) {
                        // Reaching the end means no older entry exists. exists then tells only
                        // whether the set is present at all, and index -1 marks that nothing is to
                        // be replaced.
                        if (index >= size) {
                            exists = sameSetFound
                            index = -1
                            break
                        }
                        val existing = records[index]
                        val setId = current.setId
                        val transactionTime = current.transactionTime
                        if (!TextUtils.isEmpty(setId) && setId == existing.setId) {
                            if (transactionTime > existing.transactionTime) {
                                break
                            }
                            sameSetFound = true
                        }
                        index++
                    }
                    if (!exists) {
                        records.add(current)
                    }
                    if (exists && index != -1) {
                        records.removeAt(index)
                        records.add(current)
                    }
                    inRecord = false
                    record = null
                } else if ("Message" == name && cause != 0 && cause != 5) {
                    break
                }
            } else if (eventType == XmlPullParser.TEXT) {
                val text = parser.text
                if (!TextUtils.isEmpty(text)) {
                    // The Cause text is parsed after stripping. Text that can't be parsed leaves
                    // the previous cause in place and only prints the error.
                    if ("Cause" == tagName) {
                        val value = stripLineBreaks(text)
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                cause = Integer.parseInt(value)
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    } else if ("Text" == tagName) {
                        TextUtils.isEmpty(stripLineBreaks(text))
                    } else if ("TotalRecords" == tagName) {
                        val value = stripLineBreaks(text)
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                Integer.parseInt(value)
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    if (inRecord) {
                        val current = record!!
                        if ("OrderID" == tagName) {
                            current.orderId = text
                        } else if ("TransactionTime" == tagName || "Transactiontime" == tagName) {
                            val value = stripLineBreaks(text)
                            try {
                                if (!TextUtils.isEmpty(value)) {
                                    current.transactionTime = java.lang.Long.parseLong(value)
                                }
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        } else if ("SetID" == tagName) {
                            current.setId = text
                        } else if ("Amount" == tagName || "Price" == tagName) {
                            val value = stripLineBreaks(text)
                            try {
                                if (!TextUtils.isEmpty(value)) {
                                    current.price = java.lang.Float.parseFloat(value)
                                }
                            } catch (e: NumberFormatException) {
                                e.printStackTrace()
                            }
                        } else if ("ProductID" == tagName) {
                            current.productId = text
                        } else if ("AndroidToken" == tagName) {
                            current.androidToken = text
                        } else if ("AndroidSingature" == tagName) {
                            current.androidSignature = text
                        } else if ("SetName" == tagName) {
                            // SetName goes through NameUtils.normalize. The order ID, set ID,
                            // product ID, token and signature are stored as raw, unstripped text.
                            current.setName = NameUtils.normalize(text)
                        }
                        tagName = null
                    }
                }
            }
            eventType = parser.next()
        }
        return cause
    }

    /**
     * Removes every run of CR or LF and trims spaces and control characters at both ends, so "\n
     * 20.0 \r\n" becomes "20.0". Null or empty input gives null, and input of only whitespace
     * gives "", which callers skip as empty.
     */
    @JvmStatic
    fun stripLineBreaks(text: String?): String? {
        if (TextUtils.isEmpty(text)) {
            return null
        }
        return text!!.replace(Regex("[\\r\\n]+"), "").trim { it <= ' ' }
    }
}
