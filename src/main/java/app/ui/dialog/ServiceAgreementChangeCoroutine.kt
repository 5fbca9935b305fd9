package app.ui.dialog

import android.app.AlertDialog
import android.view.View
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.HeartbeatTask
import kotlin.jvm.internal.Ref
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ServiceAgreementChangeDialogFragment.serviceAgreementChangeCoroutine() {
  binding!!.progress.visibility = View.VISIBLE
  val agreed = Ref.BooleanRef()
  // The agreement is recorded on the IO dispatcher; the progress indicator is shown before it and
  // hidden after it returns, on the caller's context.
  withContext(Dispatchers.IO) {
    HeartbeatTask().saveEulaAgreement(this@serviceAgreementChangeCoroutine, agreed)
  }
  val result = agreed.element
  binding!!.progress.visibility = View.GONE
  // On success the dialog closes with state loss allowed; on failure a non-cancelable error alert
  // is shown instead.
  if (result) dismissAllowingStateLoss()
  else {
    val dialog = AlertDialog.Builder(activity)
    dialog.setCancelable(false)
    dialog.setTitle(R.string.MessagePlusMessage)
    dialog.setMessage(R.string.generalApiError)
    // Method id 23 selects which fragment handler the dispatcher calls when the confirm button is
    // pressed.
    dialog.setPositiveButton(R.string.confirm, DialogClickDispatcher(
      /* fragment = */ this,
      /* methodId = */ 23,
    ))
    dialog.create()
    dialog.show()
  }
}
