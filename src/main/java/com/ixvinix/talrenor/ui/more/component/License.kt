/*
 * Produces the display text of one license by reading a raw text template from the app's resources
 * and filling in its placeholders. getLicense picks the template from licenseType and passes the
 * year and owner, plus the title for a custom template, to String.format. loadRawText does the
 * resource reading for every branch.
 */
package com.ixvinix.talrenor.ui.more.component

import android.content.Context

import androidx.annotation.RawRes

import com.talrenor.R

import java.io.ByteArrayOutputStream
import java.io.IOException

class License(
    var context: Context,
    val title: String,
    private val licenseType: LicenseType,
    var year: String,
    val owner: String,
    private val licenseTemplateRawId: Int? = null
) {
    /**
     * Copies the raw resource into memory one byte at a time and returns it with surrounding
     * whitespace trimmed. If reading fails, the error is printed and an empty string is returned.
     */
    fun loadRawText(@RawRes res:Int): String {
        val input = context.resources.openRawResource(res)
        val output = ByteArrayOutputStream()

        try{
            var i = input.read()
            while (i != -1) {
                output.write(i)
                i = input.read()
            }
            input.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }

        return output.toString().trim()
    }

    /**
     * Every template receives its format arguments in the order year, owner, so its placeholders
     * must consume them in that order; a custom template also receives title third. A custom
     * license with no template id returns an empty string.
     */
    fun getLicense():String {
        return when (licenseType) {
            LicenseType.CUSTOM_LICENSE -> {
                if (licenseTemplateRawId == null) "" else {
                    String.format(loadRawText(licenseTemplateRawId), year, owner, title)
                }
            }
            LicenseType.APACHE_LICENSE_20 -> {
                String.format(loadRawText(R.raw.apache_license_v20), year, owner)
            }
            LicenseType.BSD_3_CLAUSE -> {
                String.format(loadRawText(R.raw.bsd_3_clause), year, owner)
            }
            LicenseType.BSD_2_CLAUSE -> {
                String.format(loadRawText(R.raw.bsd_2_clause), year, owner)
            }
            LicenseType.GPL_30 -> {
                String.format(loadRawText(R.raw.gpl_30), year, owner)
            }
            LicenseType.MIT_LICENSE -> {
                String.format(loadRawText(R.raw.mit_license), year, owner)
            }
            LicenseType.EPL_10 -> {
                String.format(loadRawText(R.raw.epl_v10), year, owner)
            }
            else -> {
                // Any LicenseType value not listed above is rejected with an exception.
                throw IllegalArgumentException()
            }
        }

    }
}
