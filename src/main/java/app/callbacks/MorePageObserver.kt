/*
 * Passes observed values for the More page to its fragment and list adapter, and caseId decides
 * how the untyped value is read. Cases 0 to 5 ignore null. They submit the item list, store the
 * gift, schedule and fans counts and pass them to the adapter, or hand the two do-not-disturb
 * flags over together with the counts held in DynamicData. Any other caseId acts as a factory that
 * returns a new MorePageFragmentViewModel, and every other case returns Unit.
 */
package app.callbacks

import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.ListAdapter
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.more.fragment.MorePageFragment
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import java.lang.ref.WeakReference

class MorePageObserver(
    private val fragment: MorePageFragment,
    private val caseId: Int,
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        when (caseId) {
            0 -> {
                val list = value as List<*>?
                if (list != null) {
                    // The adapter is cast unchecked to a ListAdapter of Any? so that the untyped
                    // list can be submitted, which means the elements must match the adapter's
                    // real item type.
                    @Suppress("UNCHECKED_CAST")
                    val listAdapter = fragment.adapter as ListAdapter<Any?, *>?
                    @Suppress("UNCHECKED_CAST")
                    listAdapter?.submitList(list as List<Any?>)
                    // The stored schedule count is applied to the adapter again after each new
                    // list is submitted.
                    fragment.adapter?.setScheduleMessageCount(fragment.scheduleCount)
                    return Unit
                } else {
                    return Unit
                }
            }
            1 -> {
                val count = value as Int?
                if (count != null) {
                    val orientationMode = count
                    val oldValue = fragment.giftCount
                    fragment.giftCount = orientationMode
                    fragment.adapter?.setNewGiftCount(orientationMode)
                    return Unit
                } else {
                    return Unit
                }
            }
            2 -> {
                val count = value as Int?
                if (count != null) {
                    fragment.scheduleCount = count
                    fragment.adapter?.setScheduleMessageCount(count)
                    // When the schedule count, the fans count and both DynamicData counts are all
                    // zero or below, the clear callback runs. For example, all four at 0 trigger
                    // it, but a fans count of 3 alone blocks it.
                    if (fragment.scheduleCount <= 0 && DynamicData.CPBX_NVM_COUNT <= 0 &&
                        DynamicData.FS_UNREAD_COUNT <= 0 && fragment.fansCount <= 0
                    ) {
                        AppUtils.onMoreCountsCleared()
                    }
                    return Unit
                } else {
                    return Unit
                }
            }
            3 -> {
                val count = value as Int?
                if (count != null) {
                    fragment.fansCount = count
                    fragment.adapter?.setFansUnreadCount(count)
                    // This is the same all-cleared check as in case 2, run again now that the fans
                    // count has changed.
                    if (fragment.scheduleCount <= 0 && DynamicData.CPBX_NVM_COUNT <= 0 &&
                        DynamicData.FS_UNREAD_COUNT <= 0 && fragment.fansCount <= 0
                    ) {
                        AppUtils.onMoreCountsCleared()
                    }
                    return Unit
                } else {
                    return Unit
                }
            }
            4 -> {
                val isCp = value as Boolean?
                if (isCp != null) {
                    val cp = isCp
                    // The flag comes from the observed value, while the count is read from
                    // DynamicData as it stands and is not changed here.
                    fragment.adapter?.setCPBXDontDisturbAndNewVMCount(
                        cp,
                        DynamicData.CPBX_NVM_COUNT
                    )
                    return Unit
                } else {
                    return Unit
                }
            }
            5 -> {
                val isMt = value as Boolean?
                if (isMt != null) {
                    val mt = isMt
                    fragment.adapter?.setFsDontDisturbAndUnreadVMCount(
                        mt,
                        DynamicData.FS_UNREAD_COUNT
                    )
                    return Unit
                } else {
                    return Unit
                }
            }
            else -> {
                val stateHandle = value as SavedStateHandle
                // requireContext throws IllegalStateException if the fragment is not attached.
                val prefs = CelebrityPreferences.getInstance(fragment.requireContext())
                val ctx = fragment.requireContext().applicationContext
                // The view model gets a weak reference to the application context rather than to
                // the fragment's own context.
                return MorePageFragmentViewModel(prefs, WeakReference(ctx))
            }
        }
    }
}
