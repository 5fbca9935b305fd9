/*
 * Handles messages on the main looper for the loop conference screen, so work posted from other
 * threads can touch its views. The fragment is held weakly. Each message is dropped unless the
 * fragment still exists, is added, and has both a binding and a context. The value of what picks
 * the action: 2 toasts obj, 1 refreshes a peer, 4 shows a permission alert, 5 resizes the small
 * render, and 6 exits. Other codes are ignored.
 */
package app.webrtc.listener

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.FrameLayout
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment
import java.lang.ref.WeakReference

class LoopConferenceHandler(fragment: LoopConferenceFragment) : Handler(Looper.getMainLooper()) {
    /**
     * Held weakly so that a queued message does not keep a closed fragment in memory.
     */
    val fragmentRef: WeakReference<LoopConferenceFragment> = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        // Inside run, this is the fragment or null. So isAdded, binding, resources and the calls
        // below all refer to that fragment.
        fragmentRef.get().run {
            if (this != null && isAdded && binding != null) {
                val context = context
                if (context != null) {
                    when (msg.what) {
                        2 -> {
                            val result = msg.obj as? String
                            if (result != null) {
                                CommonUtils2.showToast(context, result)
                            }
                        }
                        1 -> {
                            val peerInfo = msg.obj as? PeerInfo
                            // If obj is null or not a PeerInfo, null is passed to both
                            // getViewRenderByPeerInfo and updatePeerUI.
                            updatePeerUI(peerInfo, getViewRenderByPeerInfo(peerInfo))
                        }
                        4 -> {
                            val permission = msg.obj as? String
                            if (permission != null) {
                                // The permission text becomes the message under the app name. The
                                // confirm button is handled by LoopConferenceDialogClickListener
                                // with type 1.
                                val dialogBuilder = DialogHelper.createAlertBuilder(context, false)
                                dialogBuilder.setTitle(R.string.app_name).setMessage(permission)
                                        .setPositiveButton(R.string.confirm, LoopConferenceDialogClickListener(this, 1))
                                        .create()
                                dialogBuilder.show()
                            }
                        }
                        5 -> {
                            // arg1 == 0 swaps the small render's width and height
                            if (msg.arg1 == 0) {
                                // The alert area gets the same size as the render in both cases,
                                // so the two keep matching.
                                binding!!.smallViewRender.layoutParams.run {
                                    this as FrameLayout.LayoutParams
                                    width = resources.getDimensionPixelSize(R.dimen.local_render_height)
                                    height = resources.getDimensionPixelSize(R.dimen.local_render_width)

                                    // Assigning the params back makes the view lay out again at
                                    // the new size. The cast assumes a FrameLayout parent.
                                    binding!!.smallViewRender.layoutParams = this
                                }
                                binding!!.smallAlertArea.layoutParams.run {
                                    this as FrameLayout.LayoutParams
                                    width = resources.getDimensionPixelSize(R.dimen.local_render_height)
                                    height = resources.getDimensionPixelSize(R.dimen.local_render_width)
                                    binding!!.smallAlertArea.layoutParams = this
                                }
                            } else {
                                // Any nonzero arg1 puts width and height back in their named order
                                // for both views.
                                binding!!.smallViewRender.layoutParams.run {
                                    this as FrameLayout.LayoutParams
                                    width = resources.getDimensionPixelSize(R.dimen.local_render_width)
                                    height = resources.getDimensionPixelSize(R.dimen.local_render_height)

                                    binding!!.smallViewRender.layoutParams = this
                                }
                                binding!!.smallAlertArea.layoutParams.run {
                                    this as FrameLayout.LayoutParams
                                    width = resources.getDimensionPixelSize(R.dimen.local_render_width)
                                    height = resources.getDimensionPixelSize(R.dimen.local_render_height)
                                    binding!!.smallAlertArea.layoutParams = this
                                }
                            }
                        }
                        6 -> {
                            // Exit runs only while the checks above pass, so an exit message that
                            // arrives after the fragment is gone has no effect.
                            exitConference()
                        }
                    }
                }
            }
        }
    }
}
