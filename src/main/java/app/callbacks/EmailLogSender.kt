/*
 * Exports debug data to a file and offers it to an email client through a share chooser. send must
 * be called from a coroutine: it shows the fragment's loading dialog, runs
 * CampaignCoroutine.exportDebugData on the IO dispatcher, which reports the file path through a
 * Ref holder, then dismisses the dialog on the caller's context. With a path it builds an
 * ACTION_SEND intent with a subject, recipients, a prefilled body and the file as a stream. With
 * no path, or when building or launching the intent throws, it shows the export failure alert.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import app.schedule.CampaignCoroutine
import app.util.CommonUtils2
import callbacks.PermissionRequester
import files.FileUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmailLogSender(
    val fragment: SettingPageFragment,
    val exportMode: Boolean
) {
    suspend fun send() {
        fragment.loadingProgressDialog.show()
        // filled with the exported log file path, stays null when the export failed
        val abc = Ref.ObjectRef<String?>()
        // withContext suspends until the export returns, so abc.element is read only after the IO
        // work has had its chance to set it.
        withContext(Dispatchers.IO) { CampaignCoroutine().exportDebugData(fragment, exportMode, abc) }
        fragment.loadingProgressDialog.dismiss()
        val s = abc.element
        if (s != null) {
            val dateString = PermissionRequester.formatNow("yyyy/MM/dd HH:mm")
            // The subject joins the user id, the last app version and the formatted time with
            // hyphens after the report prefix.
            val mailtitle = "report-${AppPreferences2.getUserId()}-${AppPreferences2.getLastAppVersion()}-$dateString"
            val activity = fragment.activity
            val receiver = arrayOf("feedback@mail.example", "engineer1@corp.example", "engineer2@corp.example", "engineer3@corp.example")
            // The CC list is empty, so addressees come only from the EXTRA_EMAIL array.
            val cc = arrayOf<String>()
            try {
                val it = Intent(Intent.ACTION_SEND)
                val file = File(s)

                it.putExtra(Intent.EXTRA_SUBJECT,mailtitle)
                it.putExtra(Intent.EXTRA_EMAIL,receiver)
                it.putExtra(Intent.EXTRA_CC,cc)
                it.type = "application/octet-stream"
                // The body leaves blank fields for the user to fill in, then appends the OS
                // release, mobile type and app version name, followed by account, server and
                // display values read from AppPreferences2.
                it.putExtra(Intent.EXTRA_TEXT,("Please enter following information.\r\n"
                        + "Description:\r\n"
                        + "\r\n"
                        + "\r\n"
                        + "Ticket ID:\r\n"
                        + "\r\n"
                        + "Date and Time:\r\n"
                        + "\r\n"
                        + "Model:android-" + Build.VERSION.RELEASE
                        + "-" + AppPreferences2.getMobileType()
                        + "-" + CommonUtils2.getVersionName(activity!!)
                        + "\r\n\r\n" + "UID:" + AppPreferences2.getUserId()+"\r\n"
                        + "Device UID:" + AppPreferences2.getDeviceUid()+"\r\n"
                        + "PH:" + AppPreferences2.getCountryCodeMsisdn()+"\r\n"
                        + "NK:" + AppPreferences2.getNickname()+"\r\n"
                        + "Domain:" + AppPreferences2.getTcpIp()+":"+AppPreferences2.getTcpPort()+"\r\n"
                        + "fromAddr:" + AppPreferences2.getFromAddr()+"\r\n"
                        + "Resolution:" + AppPreferences2.getDpi()))
                // The file is attached as a FileProvider content Uri rather than a raw path;
                // activity!! throws when the fragment is detached, and the catch below turns that
                // into the failure alert.
                it.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileProviderUri(activity!!,file))
                activity!!.startActivity(
                    Intent.createChooser(
                        it,
                        "Choose Email Client"
                    )
                )
            }catch (e:Exception){
                // The alert is skipped when the fragment no longer has an activity.
                fragment.activity?.let { a ->
                    AlertDialog.Builder(a).setTitle(R.string.MessagePlusMessage).setMessage(R.string.exportLogFail)
                        .setPositiveButton(a.getString(R.string.confirm), null).show()
                }
            }
        }else{
            val builder = AlertDialog.Builder(fragment.activity)
            // Unlike the alert in the catch, this one cannot be dismissed by back or by tapping
            // outside.
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(R.string.exportLogFail)
            builder.setPositiveButton(fragment.activity?.getString(R.string.confirm),null)
            builder.create()
            builder.show()
        }

    }
}
