/*
 * Builds and registers the app's Android notification channels, each with a fixed name,
 * description, importance, vibration, badge and sound. createAllChannels reads the stored ids of
 * the p2p, group, inner and other channels from PushPreferences. It creates only the ones the
 * NotificationManager does not already hold, then adds a call channel with a literal id the same
 * way. Each per-type helper reads its strings from resources, hands them to createChannel, and
 * then writes the id it used back to PushPreferences. createFansChannel follows the same path but
 * gets its own manager and may take its id from the caller.
 */
package app.support

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.PushPreferences

/**
 * 通知頻道管理：
 * - 建立/更新個別頻道
 * - 集中執行「全部建立」流程
 */
object NotificationChannels {

    /**
     * Builds one channel with lights always on and the given vibration, badge and sound, then
     * registers it. Re-registering an id that already exists does not change that channel's sound,
     * vibration or lights, so these settings take effect only when the channel is first created.
     */
    fun createChannel(
        manager: NotificationManager,
        channelId: String,
        channelName: String,
        channelDesc: String,
        importance: Int,
        enableVibration: Boolean,
        enableBadge: Boolean,
        soundUri: Uri?
    ) {
        val channel = NotificationChannel(
            channelId,
            channelName,
            importance
        ).apply {
            description = channelDesc
            enableLights(true)
            enableVibration(enableVibration)

            // Set Sound
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            // A null soundUri, as the call channel passes, leaves the channel silent; the
            // attributes mark any sound as notification usage.
            setSound(soundUri, audioAttributes)

            // Set badge
            setShowBadge(enableBadge)
        }

        // Create a Notification Channel
        manager.createNotificationChannel(channel)
    }

    /**
     * Renaming works by registering the same channel again, which updates the name and description
     * of an already registered id. If the id is not registered yet, the same call creates the
     * channel instead.
     */
    fun updateChannelNameAndDescription(
        manager: NotificationManager,
        channel: NotificationChannel,
        channelName: String,
        channelDesc: String
    ) {
        channel.apply {
            name = channelName
            description = channelDesc
        }

        // Update the Notification Channel
        manager.createNotificationChannel(channel)
    }

    /**
     * Each channel is created only when getNotificationChannel returns null for its id, so
     * repeated calls leave existing channels, and any changes the user made to them, untouched.
     * For p2p and group, getCallChannelImportance is read only at creation time.
     */
    fun createAllChannels(context: Context) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // create p2p channel
        val p2pChannelId = PushPreferences.getInstance(context).p2pChannelId
        if (manager.getNotificationChannel(p2pChannelId) == null) {
            createP2PChannel(
                context,
                manager,
                p2pChannelId!!,
                getCallChannelImportance(context)
            )
        }

        // create group channel
        val groupChannelId = PushPreferences.getInstance(context).groupChannelId
        if (manager.getNotificationChannel(groupChannelId) == null) {
            createGroupChannel(
                context,
                manager,
                groupChannelId!!,
                getCallChannelImportance(context)
            )
        }

        // create inner channel
        val iguanaChannelId = PushPreferences.getInstance(context).innerChannelId
        if (manager.getNotificationChannel(iguanaChannelId) == null) {
            createInnerChannel(context, manager, iguanaChannelId!!)
        }

        // create 'other' channel
        val otherChannelId = PushPreferences.getInstance(context).otherChannelId
        if (manager.getNotificationChannel(otherChannelId) == null) {
            createOtherChannel(context, manager, otherChannelId!!)
        }

        // create channel of call
        if (manager.getNotificationChannel("com.ixvinix.talrenor.notification.call") == null) {
            // The call channel has high importance, no vibration, no badge and no sound, and its
            // id is never written to PushPreferences.
            val channelName =
                context.getString(R.string.callNotifications)
            val channelDesc = context.getString(R.string.callChannelDesc)
            createChannel(
                manager,
                "com.ixvinix.talrenor.notification.call",
                channelName,
                channelDesc,
                NotificationManager.IMPORTANCE_HIGH,
                false,
                false,
                null
            )
        }
    }

    /**
     * Returns IMPORTANCE_DEFAULT when the app may draw overlays and IMPORTANCE_HIGH otherwise.
     * Because channels are created once, a later change of that permission does not alter channels
     * already registered.
     */
    fun getCallChannelImportance(context: Context): Int {
        return if (Settings.canDrawOverlays(context))
            NotificationManager.IMPORTANCE_DEFAULT
        else
            NotificationManager.IMPORTANCE_HIGH
    }

    /**
     * A null or empty inputChannelId falls back to the stored fansChannelId, and a non-empty one
     * is used as given. If neither yields an id, the null check skips creation and nothing is
     * stored.
     */
    fun createFansChannel(
        context: Context,
        importance: Int,
        inputChannelId: String?
    ) {
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId: String? = if (TextUtils.isEmpty(inputChannelId)) {
            PushPreferences.getInstance(context).fansChannelId
        } else {
            inputChannelId
        }

        // When a channel with this id already exists, nothing is saved, so the stored
        // fansChannelId stays as it was even if the caller passed a different id.
        val oldChannel = manager.getNotificationChannel(channelId)
        if (oldChannel == null) {
            val soundUri = AppUtils.getDefaultNotifySoundUri(context)
            if (channelId != null) {
                val channelName = context.getString(R.string.fansNotifications)
                val channelDesc = context.getString(R.string.fansChannelDesc)
                createChannel(
                    manager,
                    channelId,
                    channelName,
                    channelDesc,
                    importance,
                    true,
                    true,
                    soundUri
                )

                // Save notification channel
                PushPreferences.getInstance(context).setFansChannelId(channelId)
            }
        }
    }

    /**
     * Creates the p2p channel and stores its id. Unlike createAllChannels, it does not check
     * whether the id already exists, so calling it for a registered id only refreshes the name and
     * description.
     */
    fun createP2PChannel(
        context: Context,
        manager: NotificationManager,
        p2pChannelId: String,
        importance: Int
    ) {
        // Get default sound uri for notification
        val soundUri: Uri? = AppUtils.getDefaultNotifySoundUri(context)

        // Get name and description from resource
        val channelName =
            context.getString(R.string.settingsP2PMessageNotifications)
        val channelDesc = context.getString(R.string.p2pChannelDesc)
        createChannel(
            manager,
            p2pChannelId,
            channelName,
            channelDesc,
            importance,
            true,
            true,
            soundUri
        )

        // Save notification channel
        PushPreferences.getInstance(context).setP2PChannelId(p2pChannelId)
    }

    /**
     * Fixed default importance, unlike p2p and group, which take theirs from the caller.
     */
    fun createInnerChannel(
        context: Context,
        manager: NotificationManager,
        innerChannelId: String
    ) {
        // Get default sound uri for notification
        val soundUri: Uri? = AppUtils.getDefaultNotifySoundUri(context)

        // Get name and description from resource
        val channelName = context.getString(R.string.innerNotifications)
        val channelDesc = context.getString(R.string.innerChannelDesc)
        createChannel(
            manager,
            innerChannelId,
            channelName,
            channelDesc,
            NotificationManager.IMPORTANCE_DEFAULT,
            true,
            true,
            soundUri
        )

        // Save notification channel
        PushPreferences.getInstance(context).setInnerChannelId(innerChannelId)
    }

    /**
     * Same steps as createP2PChannel, with the group strings, and it stores groupChannelId.
     */
    fun createGroupChannel(
        context: Context,
        manager: NotificationManager,
        groupChannelId: String,
        importance: Int
    ) {
        // Get default sound uri for notification
        val soundUri: Uri? = AppUtils.getDefaultNotifySoundUri(context)

        // Get name and description from resource
        val channelName =
            context.getString(R.string.settingsGroupNotifications)
        val channelDesc = context.getString(R.string.groupChannelDesc)
        createChannel(
            manager,
            groupChannelId,
            channelName,
            channelDesc,
            importance,
            true,
            true,
            soundUri
        )

        // Save notification channel
        PushPreferences.getInstance(context).setGroupChannelId(groupChannelId)
    }

    fun createOtherChannel(
        context: Context,
        manager: NotificationManager,
        otherChannelId: String
    ) {
        // Get default sound uri for notification
        val soundUri: Uri? = AppUtils.getDefaultNotifySoundUri(context)

        // Get name and description from resource
        val channelName = context.getString(R.string.otherNotifications)
        val channelDesc = context.getString(R.string.otherChannelDesc)
        // This is the only stored channel created with the badge turned off.
        createChannel(
            manager,
            otherChannelId,
            channelName,
            channelDesc,
            NotificationManager.IMPORTANCE_DEFAULT,
            true,
            false,
            soundUri
        )

        // Save notification channel
        PushPreferences.getInstance(context).setOtherChannelId(otherChannelId)
    }
}
