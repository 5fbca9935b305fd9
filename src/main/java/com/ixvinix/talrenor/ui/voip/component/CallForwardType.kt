/*
 * Pairs each call-forwarding condition with two fixed string keys: one names the forwarding type,
 * the other names its destination.
 */
package com.ixvinix.talrenor.ui.voip.component

/**
 *  通話轉接類型
 */
enum class CallForwardType(val typeKey: String, val destinationKey: String) {
    ALWAYS("setCallForward", "callforward_destination"),      // 始終轉接
    NO_ANSWER("noanswer", "noanswer_destination"),    // 無人接聽
    BUSY("onbusy", "onbusy_destination"),            // 忙線轉接
    NOT_REACHABLE("notregistered", "notregistered_destination")  // 無法連線
}
