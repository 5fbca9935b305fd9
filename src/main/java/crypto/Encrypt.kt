package crypto

import com.ixvinix.talrenor.util.CryptoUtil

/** The payload cipher of the JSON bodies the service circle API takes. */
fun String.encrypt(): String = CryptoUtil.encryptJson(this)
