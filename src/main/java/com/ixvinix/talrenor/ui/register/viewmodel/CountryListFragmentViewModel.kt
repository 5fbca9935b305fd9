/*
 * Loads the country list off the main thread and exposes it as read-only LiveData: a list of group
 * names plus a map from each group name to its countries. getCountryList runs CountryListLoader
 * with this view model on the IO dispatcher, within viewModelScope.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.register.component.Country
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CountryListFragmentViewModel : ViewModel() {
    companion object {
        const val TAG = "CountryListFragmentViewModel"
    }

    data class CountryListResult(
        val groupArray: ArrayList<String>,
        val childMap: HashMap<String, ArrayList<Country>>,
    )

    /**
     * Internal, so module code can set results while the UI observes countryList.
     */
    internal val countryListData: MutableLiveData<CountryListResult> = MutableLiveData()

    val countryList : LiveData<CountryListResult> = countryListData

    fun getCountryList(context: Context) {
        viewModelScope.launch (Dispatchers.IO) {
            CountryListLoader(context, this@CountryListFragmentViewModel).load()
        }
    }
}
