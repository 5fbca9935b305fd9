package androidx.compose.ui.text

import com.ixvinix.talrenor.ui.chatroom.component.vo.InfoPushObject
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem

/**
 * Each id picks one fixed two-argument function. Every cast is unchecked, so a wrong argument type
 * throws ClassCastException.
 */
class d_2(val id: Int): Function2<Any?, Any?, Any?> {
    override fun invoke(s: Any?, `x-cmd`: Any?): Any? = when(id) {
        10 -> (`x-cmd` as ChatRoomBackgroundItem).getName()

        // Each of these branches sets one string field on the push object and returns Unit.
        19 -> {
            (s as InfoPushObject).text = `x-cmd` as String
            Unit
        }
        20 -> {
            (s as InfoPushObject).setInfonum(`x-cmd` as String)
            Unit
        }
        21 -> {
            (s as InfoPushObject).setBoxlayout(`x-cmd` as String)
            Unit
        }
        22 -> {
            (s as InfoPushObject).setWithToken(`x-cmd` as String)
            Unit
        }
        23 -> {
            (s as InfoPushObject).setScreenshotLock(`x-cmd` as String)
            Unit
        }
        24 -> {
            (s as InfoPushObject).setIconurl(`x-cmd` as String)
            Unit
        }
        else -> {
            (s as InfoPushObject).setInfourl(`x-cmd` as String)
            Unit
        }
    }
}
