package com.ixvinix.talrenor.ui.home.fragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream value to a Boolean, replacing null with false.
 */
class FsDoNotDisturbMapFlow(val upstream: Flow<*>) : Flow<Boolean> {

	/**
	 * Each collect call starts a fresh collection of upstream, so a cold upstream runs again per
	 * collector.
	 */
	override suspend fun collect(collector: FlowCollector<Boolean>) {

		upstream.collect(
			FsDoNotDisturbMapCollector(
				downstream = collector
			)
		)
	}
}
