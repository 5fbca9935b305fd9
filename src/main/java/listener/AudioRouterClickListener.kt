package listener

import android.view.View
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog

/**
 * A row of the audio route sheet: 0 Bluetooth, 1 speaker, 2 earpiece. The choice goes to the
 * sheet's callback and the sheet closes.
 */
class AudioRouterClickListener(private val dialog: AudioRouterDialog, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val router = when (index) {
            0 -> AudioRouter.Bluetooth
            1 -> AudioRouter.Speaker
            else -> AudioRouter.Earpiece
        }
        dialog.itemSelected(router)
        dialog.dismiss()
    }
}
