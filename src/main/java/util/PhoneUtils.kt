package util

import android.content.Context
import android.provider.Telephony
import com.ixvinix.talrenor.preference.AppPreferences2

/** Phone numbers and the phone's own apps. */
object PhoneUtils {

    /** The calling code contact lookups fold into local form ("+886912345678" is "0912345678"). */
    @JvmField
    val countryCodes = arrayOf("+886")

    @JvmStatic
    fun isDefaultSMSApp(context: Context): Boolean = Telephony.Sms.getDefaultSmsPackage(context) == context.packageName

    /** The own number in full, country code first ("+886912345678"). */
    @JvmStatic
    fun getPhoneNumber(): String? = AppPreferences2.getCountryCodeMsisdn()
}
