package app.callbacks

import android.widget.CompoundButton
import com.ixvinix.talrenor.preference.AppPreferences2

/**
 * Switch listener (mode 0): the font size page's switch that lets the friend and chat lists
 * follow the chosen font size ("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST").
 */
class TestToolSwitchListener(private val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences2.statusPrefs.edit()
            .putBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", isChecked).apply()
    }
}
