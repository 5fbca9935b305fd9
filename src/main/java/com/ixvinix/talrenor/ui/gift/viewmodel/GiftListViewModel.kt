/*
 * Holds the gift list screen's state and starts its loaders. Each public fun launches a job on the
 * default dispatcher in viewModelScope and hands this viewmodel to a background class. The UI then
 * observes the fields: the new-gift count, promo banner strings and category lists are LiveData,
 * while queryResult is a shared flow with no replay.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.background.TaskCodeEnum
import app.background.ViewModelTaskCoroutine
import app.background2.SuspendingBlock
import app.gift.GiftListLoadCoroutine

class GiftListViewModel : ViewModel() {
    var promoBannerList: ArrayList<String> = arrayListOf()
    var categoryTabList: ArrayList<String> = arrayListOf()

    @JvmField val mutableNewGiftCount = MutableLiveData<Int>()
    val newGiftCount: LiveData<Int>
        get() = mutableNewGiftCount

    /**
     * There is no replay, so a value emitted before the UI starts collecting is lost; collection
     * has to begin before queryServer runs for its values to be seen.
     */
    val _queryResult = MutableSharedFlow<Any?>()
    val queryResult: SharedFlow<Any?> = _queryResult.asSharedFlow()

    /**
     * internal limits direct access to this module, but promoBannerObjectLists returns the same
     * mutable object under a public name.
     */
    internal val mutablePromoBannerObjectLists = MutableLiveData<ArrayList<String>>()
    val promoBannerObjectLists: MutableLiveData<ArrayList<String>>
        get() = mutablePromoBannerObjectLists

    @JvmField val mutableCategoryLists = MutableLiveData<ArrayList<ArrayList<String>>>()
    val categoryLists: MutableLiveData<ArrayList<ArrayList<String>>>
        get() = mutableCategoryLists

    fun checkNewGiftCount(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            // initCategoryTab builds the same loader class and changes only the final argument,
            // from 0 to 1. The loader is invoked directly with this coroutine's scope rather than
            // launched again.
            GiftListLoadCoroutine(this@GiftListViewModel, context, null, 0).invoke(this, null)
        }
    }

    fun initCategoryTab(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            GiftListLoadCoroutine(this@GiftListViewModel, context, null, 1).invoke(this, null)
        }
    }

    fun initPromoteBanner() {
        viewModelScope.launch(Dispatchers.Default) {
            // Unlike the other starters here, this one takes no Context; the TaskCodeEnum constant
            // decides which task it is.
            ViewModelTaskCoroutine(TaskCodeEnum.GIFT_BANNER_USE_IMAGELOADER, this@GiftListViewModel)
        }
    }

    /**
     * Unlike the other three starters, this one goes through SuspendingBlock and calls run() on it
     * inside the launched job.
     */
    fun queryServer(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            SuspendingBlock(
                context, this@GiftListViewModel,
                13
            ).run()
        }
    }

    companion object {
        const val TAG = "GiftListViewModel"
    }
}
