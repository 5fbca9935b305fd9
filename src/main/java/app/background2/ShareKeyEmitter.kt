/*
 * Emits one string for a member chosen by option: 0 the celebrity memo, 1 a category key, any
 * other value the display name.
 */
package app.background2

import android.text.TextUtils
import androidx.lifecycle.LiveDataScope
import app.chat.Member

suspend fun LiveDataScope<String?>.emitShareKey(
    option: Int,
    member: Member?
) {
    when (option) {
        0 -> {
            emit(member?.celebrityInfo?.memo)
        }
        1 -> {
            val celebrityInfo = member?.celebrityInfo
            var key: String
            if (celebrityInfo != null) {
                val country: String? = celebrityInfo.country
                val subCatType: String? = celebrityInfo.subCatType
                val catType: String? = celebrityInfo.catType
                val isCatTypeEmpty = TextUtils.isEmpty(catType)
                val isSubCatTypeEmpty = TextUtils.isEmpty(subCatType)
                val isCountryEmpty = TextUtils.isEmpty(country)
                // With both country and catType present the key is country slash catType, such as
                // KR/music; otherwise the non-empty ones of catType and subCatType are joined, so
                // empty country, catType A and subCatType B give AB.
                if (isCatTypeEmpty || isCountryEmpty) {
                    key = ""
                    if (!isCatTypeEmpty) {
                        key += catType
                    }
                    if (!isSubCatTypeEmpty) {
                        key += subCatType
                    }
                } else {
                    key = country.toString() + "/" + catType
                }
            } else {
                // A null member or missing celebrity info emits an empty string, not null.
                key = ""
            }
            emit(key)
        }
        else -> {
            emit(member?.displayName)
        }
    }
}
