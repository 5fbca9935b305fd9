/*
 * Forwards each value to the Boolean downstream, with null becoming false and other types throwing
 * ClassCastException.
 */
package com.ixvinix.talrenor.ui.home.fragment

import kotlinx.coroutines.flow.FlowCollector

class FsDoNotDisturbMapCollector(val downstream: FlowCollector<Boolean>) : FlowCollector<Any?> {
	override suspend fun emit(value: Any?) {
		downstream.emit(value = value as Boolean? ?: false)
	}
}
