package com.ixvinix.talrenor.ui.home.fragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream value to an Int, replacing null with 0.
 */
class GiftCountMapFlow(val upstream: Flow<*>) : Flow<Int> {

	/**
	 * Each collect call starts a fresh collection of upstream for this collector.
	 */
	override suspend fun collect(collector: FlowCollector<Int>) {

		upstream.collect(
			GiftCountMapCollector(
				downstream = collector
			)
		)
	}
}
