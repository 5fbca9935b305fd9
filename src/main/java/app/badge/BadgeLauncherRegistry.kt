package app.badge

/**
 * The launchers whose badge APIs PushNotifier.updateBadgeCount knows, in the order it tries them:
 * 0 Amazing A32, 1 Mediatek, 2 Asus, 3 a device with the badge feature, 4 Sharp, 5 Vivo.
 */
object BadgeLauncherRegistry {

    class BadgeLauncher(@JvmField val type: Int)

    @JvmField
    val launchers: List<BadgeLauncher> = (0..5).map { BadgeLauncher(it) }
}
