/*
 * Lists three account kinds, each holding the string resource id used as its text.
 */
package com.ixvinix.talrenor.ui.register.component

import androidx.annotation.StringRes
import com.talrenor.R

enum class AccountType(@StringRes val textId: Int) {
    Phone(R.string.phoneNumber),
    Email(R.string.invoice_email),
    MPlusId(R.string.mplusId);

}
