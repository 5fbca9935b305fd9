/*
 * While the fragment is at least CREATED, this collects authentication events. On a successful
 * click it runs the back or OK handler chosen by the fragment's current clickEvent. Collection is
 * cancelled below CREATED and restarted when the fragment re-enters that state.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 在 fragment 生命週期至少為 [androidx.lifecycle.Lifecycle.State.CREATED] 時執行收集區塊。
 */
suspend fun GiftLoginHomeFragment.GiftLoginHomeLifecycleCollector() {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        eventJob = authEventManager.events.onEach {
            when (it) {
                is LoginEvent.OnClickEventSuccess -> {
                    // clickEvent is read from the fragment when the event arrives. Other values,
                    // and other event types, do nothing.
                    when (clickEvent) {
                        GiftLoginTwo.CLICK_PREBACK_EVENT -> {
                            onPrebackTapped()
                        }

                        GiftLoginTwo.CLICK_OK_EVENT -> {
                            onOkTapped()
                        }
                    }
                }
            }
        }.launchIn(this)
    }
}
