/*
 * Holds one load helper for user headshots and one for group headshots, and republishes their
 * state flows for a fragment to collect. Each load or reload launches on the IO dispatcher in
 * viewModelScope, so the work is cancelled when the view model is cleared. Work is skipped if the
 * weakly held context has already been collected.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.group.component.GroupObject
import coroutine.DefaultDispatcherProvider as AppDispatcherProvider
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** Log tag of the head shot load helpers beside this view model. */
internal const val LogTag = "BigHeadShotFragmentViewModel"

/**
 * 用於通知大頭照Fragment載入或是重新載入頭貼
 */
class BigHeadShotFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcherProvider: DispatcherProvider = AppDispatcherProvider()
) : ViewModel() {

    val originalLoadHelper = OriginalBigHeadShotLoadHelper()
    val groupLoadHelper = GroupBigHeadShotLoadHelper()

    val originalBigHeadShotLoadState: SharedFlow<LoadBigHeadShotState> = originalLoadHelper.loadBigHeadShotState
    val groupBigHeadShotLoadState: SharedFlow<LoadBigHeadShotState> = groupLoadHelper.loadBigHeadShotState

    /**
     * Routes User to the original helper and Group to the group helper; any other type still
     * launches but loads nothing.
     */
    fun loadHeadShot(headShotType: HeadShotType) {
        viewModelScope.launch(dispatcherProvider.io()) {
            // context 已被回收就不載入
            val context = appContextRef.get() ?: return@launch

            if (headShotType is HeadShotType.User) {
                originalLoadHelper.load(context, headShotType)
            } else if (headShotType is HeadShotType.Group) {
                groupLoadHelper.load(context, headShotType)
            }
        }
    }

    /**
     * A null domainIp becomes an empty string before the User type is built, and the third
     * argument is fixed to true rather than supplied by the caller.
     */
    fun reloadHeadShot(userId: String, domainIp: String?) {

        viewModelScope.launch(dispatcherProvider.io()) {

            val context = appContextRef.get() ?: return@launch

            originalLoadHelper.load(context, HeadShotType.User(domainIp ?: "", userId, true))
        }
    }

    /**
     * Wraps the group in HeadShotType.Group and goes through the same group helper as
     * loadHeadShot.
     */
    fun reloadHeadShot(group: GroupObject) {

        viewModelScope.launch(dispatcherProvider.io()) {

            val context = appContextRef.get() ?: return@launch

            groupLoadHelper.load(context, HeadShotType.Group(group))
        }
    }

    companion object
}
