package com.ixvinix.talrenor.ui.chatroom.component

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolResult
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import java.net.InetAddress
import java.net.URL
import java.nio.charset.StandardCharsets

class OpenGraphProtocolProcessor {
  /**
   * Returns null when the host resolves to a site-local address, or when fetching or parsing
   * fails.
   */
  fun process(url: String): OpenGraphProtocolResult? {
    var result: OpenGraphProtocolResult? = null
    var isSiteLocalAddress = false

    // Check whether the URL host resolves to a site-local address.
    try {
      val `in` = InetAddress.getByName(URL(url).host)
      isSiteLocalAddress = `in`.isSiteLocalAddress
    } catch (ex: Exception) {
      LogUtil.log(LogUtil.dateFormat, ex.message)
      isSiteLocalAddress = false
    }
    try {
      if (!isSiteLocalAddress) {
        val document = Jsoup.connect(url)
          .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/101.0.4951.54 Safari/537.36")
          .timeout(3000)
          .header("Accept", "text/html")
          .get()
        val title: String?
        val description: String
        val image: String
        var tempTitle: String?
        var tempImage: String?
        var tempResult: Elements?
        tempResult = document.select("meta[property=og:title]")
        when (tempResult.isEmpty()) {
          false -> {
            tempTitle = tempResult.attr("content")
            // Re-decodes the text as UTF-8 by taking its ISO-8859-1 bytes. This assumes the page
            // was read with the wrong charset. Text that was already correct would be garbled.
            title = String(tempTitle!!.toByteArray(Charsets.ISO_8859_1), StandardCharsets.UTF_8)
          }
          else -> {
            tempTitle = document.title()
            // With no og:title, the page title is used, and an empty title becomes null.
            title = if (tempTitle.isEmpty()) null else tempTitle
          }
        }
        tempResult = document.select("meta[property=og:description]")
        when (tempResult.isEmpty()) {
          false -> {
            tempTitle = tempResult.attr("content")
            description = String(tempTitle!!.toByteArray(Charsets.ISO_8859_1), StandardCharsets.UTF_8)
          }
          else -> {
            // Falls back to the plain description meta tag. The attr call on an empty selection
            // yields an empty string, not null.
            tempResult = document.select("meta[name=description]")
            tempTitle = tempResult.attr("content")
            description = String(tempTitle!!.toByteArray(Charsets.ISO_8859_1), StandardCharsets.UTF_8)
          }
        }
        tempResult = document.select("meta[property=og:image]")
        tempImage = tempResult.attr("content")
        // An absent og:image gives an empty string, not null.
        image = tempImage
        result = OpenGraphProtocolResult(title, description, image)
      }
    } catch (ex: Exception) {
      LogUtil.log(LogUtil.dateFormat, ex.message)
    }
    return result
  }
}
