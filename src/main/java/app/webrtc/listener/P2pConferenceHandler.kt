/*
 * Runs conference UI updates on the main thread for a P2P conference fragment, chosen by the
 * message's what code. Code 1 refreshes a peer's renderer, 2 shows a toast, 4 shows a confirm
 * dialog, 5 resizes the small preview, and 6 exits. Other codes do nothing. Every message is
 * dropped once the fragment is collected or detached, has lost its view binding, or has no
 * context.
 */
package app.webrtc.listener

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.util.CommonUtils2
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment
import java.lang.ref.WeakReference

class P2pConferenceHandler(fragment: P2pConferenceFragment) : Handler(Looper.getMainLooper()) {
    /**
     * The fragment is held weakly so that queued messages do not keep a destroyed fragment in
     * memory, and get() returns null after it is collected.
     */
    private val fragmentRef: WeakReference<P2pConferenceFragment> = WeakReference(fragment)
    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef.get()
        if (fragment != null && fragment.isAdded) {
            // Every branch works on views or dialogs, so messages that arrive after the binding is
            // cleared are ignored.
            if (fragment._binding == null) {
                return
            }
            val context = fragment.context ?: return
            when (msg.what) {
                // peer info changed
                1 -> {
                    // If obj is not a PeerInfo, null is passed on to both the renderer lookup and
                    // updatePeerUI.
                    val info = if (msg.obj is PeerInfo) msg.obj as PeerInfo else null
                    val renderer = fragment.getViewRenderByPeerInfo(info)
                    fragment.updatePeerUI(info, renderer)
                }
                // toast with the message text
                2 ->
                    CommonUtils2.showToast(context, msg.obj as? String?)
                // resize the small preview for the given orientation
                5 -> {
                    val livesWidth: Int
                    val livesHeight: Int
                    // When arg1 is 0, the two dimensions are swapped. For example, with a render
                    // width of 90px and a render height of 160px, arg1 0 gives a 160x90 preview
                    // and any other arg1 gives 90x160.
                    if (msg.arg1 == 0) {
                        livesWidth = fragment.resources.getDimensionPixelSize(R.dimen.local_render_height)
                        livesHeight = fragment.resources.getDimensionPixelSize(R.dimen.local_render_width)
                    } else {
                        livesWidth = fragment.resources.getDimensionPixelSize(R.dimen.local_render_width)
                        livesHeight = fragment.resources.getDimensionPixelSize(R.dimen.local_render_height)
                    }
                    var layoutParam = fragment.binding!!.smallViewRender.layoutParams
                    layoutParam.width = livesWidth
                    layoutParam.height = livesHeight
                    // Assigning layoutParams again makes the view lay itself out again with the
                    // new size, which changing the fields alone would not do.
                    fragment.binding!!.smallViewRender.layoutParams = layoutParam
                    // The alert area is given exactly the same size as the preview.
                    layoutParam = fragment.binding!!.smallAlertArea.layoutParams
                    layoutParam.width = livesWidth
                    layoutParam.height = livesHeight
                    fragment.binding!!.smallAlertArea.layoutParams = layoutParam
                }
                // alert dialog with the message text
                4 -> {
                    // If obj is null or not a String, no dialog is shown.
                    val msgString: String? = msg.obj as? String
                    if (msgString != null) {
                        val builder = DialogHelper.createBuilder(context, false)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(msgString)
                        builder.setPositiveButton(R.string.confirm, P2pConferenceDialogClickListener(fragment, 1))
                        builder.create()
                        builder.show()
                    }
                }
                6 ->
                    fragment.exitConference()
            }
        }
    }
}
