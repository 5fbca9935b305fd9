package com.ixvinix.talrenor.ui.webrtc

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat

/**
 * The foreground service that holds a conference while it runs, showing the call notification
 * (WebRtcManager starts it with the main connection and stops it on release). While the screen is
 * shared it runs as a media-projection service, which the system requires before the projection
 * is used, and it reports rotations so the capture can follow them.
 */
class ConferenceService : Service() {

    interface ScreenRotationListener {
        fun onChange(isPortrait: Boolean)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = notification ?: return START_NOT_STICKY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val type = if (intent?.getBooleanExtra(EXTRA_MEDIA_PROJECTION, false) == true) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
            } else {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL
            }
            startForeground(NOTIFICATION_ID, notification, type)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
        return START_NOT_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenRotationListener?.onChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    }

    override fun onDestroy() {
        screenRotationListener = null
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 7001
        private const val EXTRA_MEDIA_PROJECTION = "media_projection"

        private var notification: Notification? = null
        private var screenRotationListener: ScreenRotationListener? = null

        fun startService(context: Context, notification: Notification) {
            this.notification = notification
            ContextCompat.startForegroundService(context, Intent(context, ConferenceService::class.java))
        }

        /** Restarts the running service as a media-projection service, before the screen is captured. */
        fun startServiceWithMediaProjection(context: Context) {
            if (notification == null) return
            val intent = Intent(context, ConferenceService::class.java).putExtra(EXTRA_MEDIA_PROJECTION, true)
            ContextCompat.startForegroundService(context, intent)
        }

        fun stopService(context: Context) {
            notification = null
            screenRotationListener = null
            context.stopService(Intent(context, ConferenceService::class.java))
        }

        fun updateServiceNotification(context: Context, notification: Notification) {
            if (this.notification == null) return
            this.notification = notification
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(NOTIFICATION_ID, notification)
        }

        fun setScreenRotationListener(listener: ScreenRotationListener?) {
            screenRotationListener = listener
        }
    }
}
