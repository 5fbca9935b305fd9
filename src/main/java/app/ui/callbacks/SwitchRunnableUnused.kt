package app.ui.callbacks

// Out of the build: SwitchRunnable kind 0, which nothing posts; it reads a resend button the
// passcode binding does not have.
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment

class SwitchRunnableUnused(val target: Any?, val kind: Int) {
    fun run() {
        when (kind) {
            0 -> {
                val fragment = target as PhoneChangeValidateCodeFragment
                // Turns the resend button back on, so the user can request another code once this
                // delayed runnable fires.
                fragment.binding!!.btnResendPassCode.isEnabled = true
            }
        }
    }
}
