/*
 * Represents the stages of a message revert: start, integer progress, success, failure carrying an
 * optional string list, and stop.
 */
package com.ixvinix.talrenor.ui.more.component

sealed class RevertMessageStatus {

    object Start : RevertMessageStatus()

    data class Progress(val progress: Int) : RevertMessageStatus()

    object Success : RevertMessageStatus()

    data class Fail(val failDateList: List<String>?) : RevertMessageStatus()

    object Stop : RevertMessageStatus()

}
