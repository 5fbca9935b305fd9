package app.voip

import org.linphone.core.CallParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each id picks one fixed single-argument function. Ids 0 to 28 were library lambdas (they stand
 * in androidx.compose.ui.text.cInternals, out of the build); every id now takes the app's branch.
 */
class CallDateTimeHeader(val id: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = when(id) {
        else ->
          {
            // Stamps the outgoing call with the current local time.
            (it as CallParams).addCustomHeader("Mplus-Info", "datetime=" + SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).format(Date()))
            // The call-params branch returns Unit so every branch yields a value.
            Unit
          }
    }
}
