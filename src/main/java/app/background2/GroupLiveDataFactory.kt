/*
 * Builds a LiveData for a group object, chosen by the type code given at construction: 0 gives the
 * enterprise name, 1 the stream from GroupInfoFlow, and any other code the group icon bitmap.
 * Every variant runs its block on the IO dispatcher.
 */
package app.background2

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupInfoFlow
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers

class GroupLiveDataFactory(
    private val viewModel: GroupAllInOneFragmentViewModel,
    private val groupType: Int
) : Function1<GroupObject?, LiveData<*>> {

    override fun invoke(groupObject: GroupObject?): LiveData<*> {
        return when (groupType) {
            0 -> {
                liveData<String?>(context = Dispatchers.IO) {
                    emitEnterpriseName(viewModel, groupObject)
                }
            }
            1 -> {
                liveData(context = Dispatchers.IO, block = GroupInfoFlow(groupObject, viewModel))
            }
            else -> {
                // Every code other than 0 and 1, negatives included, lands here.
                liveData<Bitmap?>(context = Dispatchers.IO) {
                    emitGroupBitmap(viewModel, groupObject)
                }
            }
        }
    }
}
