package com.ixvinix.talrenor.global.component

/**
 * Values the app's build gives and the code does not hold: the triple-DES keys (Base64) that the
 * gift shop's invoice carrier page takes the encrypted auth id under. They are set through the
 * system property talrenor.key.des (comma separated); without it the list is empty.
 */
object AppConstants {

    @JvmField
    val desKeys: Array<String> = ServerUrls.setting("talrenor.key.des")?.split(",")?.toTypedArray() ?: emptyArray()
}
