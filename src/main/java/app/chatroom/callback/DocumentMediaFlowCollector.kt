/*
 * Feeds two flows into a DocumentMediaFragment. With kind 0, each emitted true runs delete, share
 * or save according to the adapter's current select mode. With any other kind, each emitted list
 * replaces the adapter's contents and switches between the empty message and the list.
 */
package app.chatroom.callback

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects [DocumentMediaFragment] flows: confirmation of the current select mode's action,
 * and media list updates.
 */
class DocumentMediaFlowCollector(
    private val fragment: DocumentMediaFragment,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val isShare = value as Boolean
                LogUtil.dateFormat
                if (isShare) {
                    // A false value, a null adapter or any other select mode does nothing.
                    when (fragment.mAdapter?.selectMode) {
                        SelectMode.Delete -> fragment.delete()
                        SelectMode.Share -> fragment.share()
                        SelectMode.Save -> fragment.save()
                        else -> {}
                    }
                }
            }
            else -> {
                val mediaList = value as List<Any?>
                mediaList.size
                LogUtil.dateFormat
                // The loading layout is hidden on every emission, including an empty one.
                fragment.binding.loadingLayout.visibility = View.GONE
                if (mediaList.isEmpty()) {
                    fragment.binding.tvEmptyList.visibility = View.VISIBLE
                    fragment.binding.mediaList.visibility = View.GONE
                } else {
                    (fragment.mAdapter as ListAdapter<Any?, *>?)?.submitList(mediaList)
                    fragment.binding.tvEmptyList.visibility = View.GONE
                    fragment.binding.mediaList.visibility = View.VISIBLE
                }
            }
        }
    }
}
