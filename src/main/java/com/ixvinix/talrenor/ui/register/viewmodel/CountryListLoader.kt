/*
 * Builds the grouped country list for a picker and publishes it through the view model's
 * countryListData. It reads countries from CountryCache and puts each named country under a
 * section key derived from its first letter, keeping keys in first-seen order. It then puts a
 * fixed common-countries section at the front, with entries that depend on the app language.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.text.TextUtils
import app.country.CountryCache
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.component.Country
import app.util.AppUtils
import java.util.Locale

class CountryListLoader(
    private val context: Context,
    private val viewModel: CountryListFragmentViewModel
) {
    /**
     * Because the result goes out through postValue, this can run off the main thread; if it runs
     * twice before the main thread handles the first post, observers see only the last result.
     */
    fun load() {
        val countryCache = CountryCache.getInstance()
        val countryList: List<Country> = countryCache.getCountries(context)

        val indexList: ArrayList<String> = ArrayList()
        val countryMap: HashMap<String, ArrayList<Country>> = HashMap()

        // Countries with an empty name are skipped, so they appear in no section.
        countryList.forEach { country ->
            if (!TextUtils.isEmpty(country.name)) {
                // The index key is the upper-cased first character after
                // AppUtils.getLetterKey, so names mapping to the same key share one section.
                val index: String = country.name.substring(0, 1)
                    .uppercase(Locale.getDefault())
                    .let { AppUtils.getLetterKey(context, it) }

                // indexList and countryMap stay in step because a key is added to both at once, so
                // the else branch always finds a list. Sections keep the order in which their
                // first country appears in countryList.
                if (!indexList.contains(index)) {
                    indexList.add(index)
                    val countryArrayList: ArrayList<Country> = ArrayList()
                    countryArrayList.add(country)
                    countryMap[index] = countryArrayList
                } else {
                    val countryArrayList: ArrayList<Country>? = countryMap[index]
                    if (countryArrayList != null) {
                        countryArrayList.add(country)
                        countryMap[index] = countryArrayList
                    }
                }
            }
        }

        // Entries are separated by '@', each as "name,code,dialing code"
        val commonCountryStr: String = if (AppPreferences2.getLanguage() == "en") {
            "Japan,JP,+81@South Korea,KR,+82@Singapore,SG,+65@China,CN,+86@Hong Kong,HK,+852@Taiwan,TW,+886"
        } else if (AppPreferences2.getLanguage() == "cn") {
            "日本,JP,+81@韩国,KR,+82@新加坡,SG,+65@中国,CN,+86@香港,HK,+852@台湾,TW,+886"
        } else {
            "日本,JP,+81@韓國,KR,+82@新加坡,SG,+65@中國,CN,+86@香港,HK,+852@台灣,TW,+886"
        }

        // Each entry is inserted at position 0, so the section comes out reversed against the
        // string: Japan is parsed first but ends last, and Taiwan ends first.
        val commonCountryList: ArrayList<Country> = ArrayList()
        if (!TextUtils.isEmpty(commonCountryStr)) {
            for (itemStr: String in commonCountryStr.split("@")) {
                if (!TextUtils.isEmpty(itemStr)) {
                    // Every entry in the strings has exactly three comma-separated fields, so
                    // indices 0 to 2 exist.
                    val itemCountry: Array<String> = itemStr.split(",")
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    val country: Country =
                        Country(itemCountry[0], itemCountry[1], itemCountry[2])
                    if (!commonCountryList.contains(country)) {
                        commonCountryList.add(0, country)
                    }
                }
            }
        }

        // The common section is built last but inserted at index 0, so it heads the list under the
        // localized commonCountry label.
        indexList.add(0, context.getString(R.string.commonCountry))
        countryMap.put(context.getString(R.string.commonCountry), commonCountryList)

        viewModel.countryListData.postValue(
            CountryListFragmentViewModel.CountryListResult(
                indexList,
                countryMap
            )
        )
    }
}
