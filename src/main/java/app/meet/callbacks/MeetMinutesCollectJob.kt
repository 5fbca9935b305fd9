/*
 * Starts one of the minutes screen's collections, chosen by kind: 0 collects the view model's
 * results, and any other value the download helper's. start suspends while collecting.
 */
package app.meet.callbacks

import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment

class MeetMinutesCollectJob(private val fragment: MeetMinutesFragment, private val kind: Int) {
    suspend fun start() {
        when (kind) {
            0 -> {
                fragment.vm.result.collect(MeetMinutesResultCollector(fragment))
            }
            else -> {
                fragment.downloadHelper.result.collect(MeetDownloadResultCollector(fragment))
            }
        }
    }
}
