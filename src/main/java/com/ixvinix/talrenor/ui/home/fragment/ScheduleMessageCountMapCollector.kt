/*
 * Passes each upstream value on as an Int, replacing null with 0; any non-Int value throws.
 */
package com.ixvinix.talrenor.ui.home.fragment

import kotlinx.coroutines.flow.FlowCollector

class ScheduleMessageCountMapCollector(val downstream: FlowCollector<Int>) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		downstream.emit(value = value as Int? ?: 0)
	}
}
