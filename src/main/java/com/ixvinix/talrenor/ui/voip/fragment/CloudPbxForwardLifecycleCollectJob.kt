/*
 * Collects the view model's API state into a CloudPbxForwardStateCollector only while the
 * fragment's view is at least STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

suspend fun CloudPbxForwardLifecycleCollectJob(fragment: CloudPbxForwardFragment) {
    fragment.getViewModel().apiState
        .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
        .collect(CloudPbxForwardStateCollector(fragment))
}
