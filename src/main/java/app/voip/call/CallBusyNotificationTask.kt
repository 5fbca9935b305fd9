/*
 * Posts a notification saying that microphone permission is missing for the given call, then
 * terminates that call. The notification carries an action that opens this app's system details
 * page and a tap intent that brings MessagePlus forward. Building and posting run inside a try
 * whose catch is empty, so any failure there skips the notification but still reaches the
 * termination. The caller must not rely on the call staying alive after execute returns.
 */
package app.voip.call

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri

import androidx.core.app.NotificationCompat

import com.google.common.collect.Lists
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.voip.MplusCoreService

import app.util.CommonUtils2
import app.voip.VoipNotifications

import org.linphone.core.Call

class CallBusyNotificationTask(private val service: MplusCoreService, private val call: Call) {

    fun execute() {
        val voipUser = service.callUser
        try {
            val nickname = voipUser.voipUserNickName
            val noPermission = service.getString(R.string.notification_no_mic_permission)
            // The action has no icon (0) and opens the app's details screen in system settings,
            // where the permission can be granted.
            val action = NotificationCompat.Action(
                0,
                service.getString(R.string.go_to_setting),
                PendingIntent.getActivity(
                    service,
                    23000,
                    Intent().apply {
                        this.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        // The package URI selects this app's page rather than a general settings
                        // list.
                        this.data = Uri.fromParts("package", service.packageName, null)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            val notification = VoipNotifications.buildNotification(
                service, voipUser, R.drawable.voip_busy_call, nickname, noPermission,
                false, true,
                Lists.newArrayList(action),
                NotificationCompat.BigTextStyle().bigText(noPermission)
            )
            val launchIntent = Intent(service, MessagePlus::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // Push extras are attached only for MPlus users; other users get a plain launch
                // intent.
                if (voipUser.isMPlusUser) CommonUtils2.putPushExtras(this, voipUser.userId, null)
            }
            // This reuses request code 23000 from the settings action. Its intent has a component
            // instead of an action and data, so it resolves to a separate PendingIntent.
            val pendingIntent = PendingIntent.getActivity(
                service,
                23000,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (pendingIntent != null) notification.contentIntent = pendingIntent
            val nm = service.getSystemService("notification") as NotificationManager?
            if (nm != null) {
                // All Cloud PBX and FreeSwitch users share the tag "CPBX", so a newer notice
                // replaces the older one under id 23000. Other users get a slot per user id.
                val tag = if (voipUser.isCloudPbxType || voipUser.isFreeSwitchType) "CPBX" else voipUser.userId
                nm.notify(tag, 23000, notification)
            }
        } catch (ex: Exception) {
        }
        // This line sits outside the try, so the call ends even when the notification fails.
        call.terminate()
    }
}
