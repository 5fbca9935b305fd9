/*
 * Holds the observable state of the more page: function cells, gift, scheduled-message and fan
 * unread counts, and two do-not-disturb flags. Each value has a mutable source field marked
 * @JvmField, which the launched coroutine objects receive through this view model. The UI observes
 * read-only LiveData views of those fields. In init, function cells are rebuilt from two
 * preference values. Each other method starts one coroutine on dispatcher.io.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.CelebrityPreferences
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import chat.FunctionCell
import app.account.AccountManager2
import app.account.ScheduleMessageManager
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.FreeSwitchApiClient
import app.chat2.ChatDispatcher
import app.ui.dialog3.SharedPreferenceLiveData
import app.background.DoNotDisturbCoroutine
import app.background.MorePageNetworkStatusCoroutine
import app.background.TaskCodeEnum
import app.account.ShowServiceCircleRule
import app.background.ViewModelTaskCoroutine
import app.broadcast.listener.ActionCoroutine
import app.coroutine.task.AppTaskCoroutine
import kotlinx.coroutines.CoroutineScope

/**
 * celebrityPref is used only in init to read the two preference keys.
 */
class MorePageFragmentViewModel(
    celebrityPref: CelebrityPreferences,
    @JvmField val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object

    /**
     * Its only source is the combined preference flow added in init.
     */
    val functionCellsSource = MediatorLiveData<List<FunctionCell>>()

    @JvmField val giftCountSource = MutableLiveData<Int>()
    @JvmField val scheduleMessageCountSource = MutableLiveData<Int>()

    @JvmField val fansUnreadCountSource = MutableLiveData<Int>()

    @JvmField val cpbxDoNotDisturbSource = MutableLiveData<Boolean>()
    /**
     * Unlike the other sources, pendingSource has no read-only view here.
     */
    @JvmField val pendingSource = MutableLiveData<Boolean>()
    @JvmField val fsDoNotDisturbSource = MutableLiveData<Boolean>()

    val functionCells: LiveData<List<FunctionCell>> = functionCellsSource
    /**
     * Nullable because a MutableLiveData created without a value returns null until something
     * posts to it.
     */
    val giftCount: LiveData<Int?> = giftCountSource
    val scheduleMessageCount: LiveData<Int> = scheduleMessageCountSource
    val fansUnreadCount: LiveData<Int?> = fansUnreadCountSource

    val cpbxDoNotDisturb: LiveData<Boolean?> = cpbxDoNotDisturbSource
    val fsDoNotDisturb: LiveData<Boolean?> = fsDoNotDisturbSource

    init {
        val preferences = celebrityPref.preferences
        // Each preference key is read as LiveData and turned into a flow. distinctUntilChanged
        // drops repeated equal values, so combine only runs on a real change.
        val managerAccounts = SharedPreferenceLiveData(preferences, "CELEBRITY_MANAGER_ACCOUNTS", null).asFlow().distinctUntilChanged()
        val managerUserId = SharedPreferenceLiveData(preferences, "service_club_manager_user_id", null).asFlow().distinctUntilChanged()
        // combine waits until both flows have emitted, then emits again whenever either changes.
        // The transform runs on Dispatchers.IO, and asLiveData collects only while
        // functionCellsSource has active observers.
        functionCellsSource.addSource(
            combine(
                managerAccounts,
                managerUserId,
                transform = MorePageNetworkStatusCoroutine(this, null) as suspend (Any?, Any?) -> ShowServiceCircleRule
            ).flowOn(Dispatchers.IO).asLiveData()
        ) {
            // Each emitted rule starts a new ActionCoroutine with code 13 instead of setting the
            // cells directly. Earlier launches are not cancelled, so fast changes can overlap.
            viewModelScope.launch(dispatcher.io, block = ActionCoroutine(this, it, null, 13) as suspend CoroutineScope.() -> Unit)
        }
    }

    /**
     * Five cells in a fixed order, each named only by its key string.
     */
    fun defaultFunctionCells(): List<FunctionCell> {
        return listOf(
            FunctionCell(
                "MPLUS_PAY"
            ),
            FunctionCell(
                "WEB_CLIENT"
            ),
            FunctionCell(
                "SCHEDULE"
            ),
            FunctionCell(
                "GIFT_PLUS"
            ),
            FunctionCell(
                "COOL"
            )
        )
    }

    /**
     * Starts DoNotDisturbCoroutine with the manager, the context and this view model.
     */
    fun getCPBXDoNotDisturbSetting(enterpriseManager: AccountManager2, cloudPBXApiProcessor: ApiRequestHelper, context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = DoNotDisturbCoroutine(enterpriseManager, context, this@MorePageFragmentViewModel, null)
                as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Runs AppTaskCoroutine with code 10 inside the launched coroutine's own scope.
     */
    internal fun getFreeSwitchDoNotDisturbSetting(enterpriseManager: AccountManager2, apiProcessor: FreeSwitchApiClient, context: Context) {
        viewModelScope.launch(dispatcher.io) {
            AppTaskCoroutine(enterpriseManager, context, this@MorePageFragmentViewModel, apiProcessor, 10).run(this)
        }
    }

    /**
     * Uses the same ActionCoroutine as init but with code 12 and the context as its second
     * argument.
     */
    fun getIsShowTransfer(context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = ActionCoroutine(this@MorePageFragmentViewModel, context, null, 12)
                as suspend CoroutineScope.() -> Unit
        )
    }

    /**
     * Uses the same LoadThumbnailAction as getScheduleMessageCount; only the second argument, here
     * a GiftBox, differs.
     */
    fun getNewGiftCount(giftBox: GiftBox, context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = LoadThumbnailAction(this@MorePageFragmentViewModel, giftBox, context)
        )
    }

    /**
     * Fire and forget: the badge task gets only this view model and MORE_REFRESH_CHAT_BADGE.
     */
    fun refreshFansUnreadCount() {
        viewModelScope.launch(dispatcher.io) {
            ViewModelTaskCoroutine(TaskCodeEnum.MORE_REFRESH_CHAT_BADGE, this@MorePageFragmentViewModel)
        }
    }

    /**
     * Same launch as getNewGiftCount, with the schedule manager in place of the gift box.
     */
    fun getScheduleMessageCount(scheduleMessageManager: ScheduleMessageManager, context: Context) {
        viewModelScope.launch(dispatcher.io,
            block = LoadThumbnailAction(this@MorePageFragmentViewModel, scheduleMessageManager, context)
        )
    }

}
