package app.ui.callbacks

// Out of the build: DispatchCollector kinds 7 and 9, which nothing collects with (kind 7 only
// comes from MultiFlowCollector source 27 and kind 9 from ChatSettingCollector case 0, and
// nothing launches either). Kind 7 attaches a dial session
// through an app.voip.VoipController that exists nowhere, on VoipDialFragment members it lacks;
// kind 9 calls ChatSettingFragment.updateSettingsUi/loadChatSettings, which it lacks
// (DispatchCollector's kind 9 keeps the two reloads the fragment has).
import app.voip.VoipController
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment

class DispatchCollectorUnused(val target: Any, val kind: Int) {
    fun emit(value: Any?) {
        when (kind) {
            7 -> {  // kind 7: VoipDial
                val fragment = target as VoipDialFragment
                // Each emission replaces dialSession with a new attach result; the previous
                // session is not detached here.
                fragment.dialSession = VoipController.getInstance().attach(fragment.activity, fragment.dialListener)
            }
            9 -> {
                val fragment = target as ChatSettingFragment
                fragment.updateSettingsUi()
                fragment.loadChatSettings()
                fragment.loadTagMeSetting()
                fragment.loadEmojiNotificationSetting()
            }
        }
    }
}
