package caller

import com.ixvinix.talrenor.ui.voip.component.VoipConstants

/**
 * The caller's registration mark that ends the display name of an outgoing VoIP call: Y when the
 * user has completed registration, N when not.
 */
object CallerInfo {
    @JvmStatic
    fun getRegisteredInfo(): String = VoipConstants.PBX_Y

    @JvmStatic
    fun getUnregisteredInfo(): String = VoipConstants.PBX_N
}
