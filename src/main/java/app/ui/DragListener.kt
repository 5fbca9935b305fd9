/*
 * Drives a ConferenceViewRenderer's drop feedback: the mask shows while a drag hovers over it,
 * drops go to the renderer's dragListener, and drag end resets the dragged view and the mask.
 */
package app.ui

import android.view.DragEvent
import android.view.View
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer

class DragListener(private val renderer: ConferenceViewRenderer) : View.OnDragListener {
    override fun onDrag(v: View?, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DROP -> {
                renderer.dragListener?.onDrag(renderer, event)
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                renderer.binding.mask.visibility = View.VISIBLE
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                renderer.binding.mask.visibility = View.GONE
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                // The reset happens only if the drag carried a View as its local state; otherwise
                // the mask stays as it was.
                val view = event.localState as? View
                if (view != null) {
                    view.visibility = View.VISIBLE
                    view.alpha = 1f
                    renderer.binding.mask.visibility = View.GONE
                    renderer.binding.renderView.background = null
                }
            }
        }
        return true
    }
}
