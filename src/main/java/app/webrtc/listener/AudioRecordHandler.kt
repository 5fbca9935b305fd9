/*
 * Receives messages on the main thread for an audio-record conference fragment and turns each
 * message code into a UI action: starting the timer, updating the record status, showing a toast,
 * showing a confirm dialog or finishing the recording. Messages are dropped when the fragment has
 * been collected, is detached, has no view binding or has no context.
 */
package app.webrtc.listener

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import java.lang.ref.WeakReference

class AudioRecordHandler constructor(fragment: AudioRecordConferenceFragment) : Handler(Looper.getMainLooper()) {
    /**
     * Held weakly so that pending messages do not keep the fragment reachable; get() returns null
     * once the fragment is collected.
     */
    private val fragmentRef: WeakReference<AudioRecordConferenceFragment> = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        val fragment = fragmentRef.get()
        // Any code other than 1, 2, 3, 5 and 6, or an obj of the wrong type for its code, is
        // ignored with no effect.
        if (fragment != null && fragment.isAdded && fragment._binding != null) {
            val context = fragment.context
            if (context != null) {
                when (msg.what) {
                    1 -> {
                        if (fragment._binding != null) {
                            fragment.binding.timer
                                .start()
                        }
                    }
                    2 -> {
                        val keyFragmentTable = msg.obj
                        if (keyFragmentTable is Boolean) {
                            fragment.updateAudioRecordStatus(keyFragmentTable)
                        }
                    }
                    3 -> {
                        val mTextItem = msg.obj
                        if (mTextItem is String) {
                            CommonUtils2.showToast(
                                fragment.requireContext(),
                                mTextItem
                            )
                        }
                    }
                    5 -> {
                        val sessionID = msg.obj
                        if (sessionID is String) {
                            val Builder = DialogHelper.createBuilder(context, false)
                            Builder.setTitle(R.string.app_name)
                            Builder.setMessage(sessionID)
                            // Confirming hands the fragment and action code 1 to
                            // AudioRecordDialogClickListener.
                            Builder.setPositiveButton(R.string.confirm, AudioRecordDialogClickListener(fragment, 1))
                            Builder.create()
                            Builder.show()
                        }
                    }
                    6 -> fragment.onRecordFinished()
                }
            }
        }
    }

}
