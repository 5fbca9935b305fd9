package com.ixvinix.talrenor

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.AccountManager2
import app.lifecycle.observer.ActivityLifecycleLogger
import app.lifecycle.observer.AppLifecycleObserver
import com.google.firebase.FirebaseApp
import com.ixvinix.talrenor.global.component.NetworkChangeCallback
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.receiver.ChatBroadcastReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.util.Collections

/**
 * The application: keeps the process-wide coroutine scope and the names of the started
 * activities, which the services and handlers read to tell whether the main screen or the app is
 * in front.
 */
open class MPlusApplication : Application() {

    /** The chat service's work ("ChatServiceMPlus" broadcasts), one receiver for the process. */
    val chatReceiver = ChatBroadcastReceiver()

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The preference stores open first: the start reads them before any screen shows.
        AppPreferences2.init(this)
        // The key the server handed out at registration or login.
        ServerUrls.globalKey = AppPreferences2.messagePrefs.getString("global_key", null)
        // As FirebaseInitProvider does where the host starts the manifest's providers.
        FirebaseApp.initializeApp(this)
        // ActivityLifecycleLogger keeps activeActivities; AppLifecycleObserver follows the
        // process going to the foreground and back.
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver())
        // When the network comes back: reconnects for waiting messages and retries the sticker
        // record upload; the push service hears of it coming and going.
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(NetworkChangeCallback(this))
        LocalBroadcastManager.getInstance(this).registerReceiver(chatReceiver, IntentFilter("ChatServiceMPlus"))
    }

    /**
     * Reloads the process-wide cache of the user's enterprise accounts (AccountManager2) after one
     * was joined or an invitation answered. It reads the database, so callers run it off the main
     * thread.
     */
    fun refreshEnterpriseCacheDir(context: Context) {
        AccountManager2.getInstance().reloadAccounts(context)
    }

    companion object {
        lateinit var instance: MPlusApplication

        /** Scope of work that outlives any screen (reload triggers, sync jobs). */
        @JvmField
        val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        /** Class names of the activities now started (ActivityLifecycleLogger keeps it). */
        @JvmField
        val activeActivities: MutableSet<String> = Collections.synchronizedSet(HashSet())

        /** True while the main screen is started. */
        @JvmStatic
        fun isMessagePlusActive(): Boolean = activeActivities.contains(MessagePlus::class.java.name)

        /** True while any activity of the app is started (the app is in the foreground). */
        @JvmStatic
        fun isInForeground(): Boolean = activeActivities.isNotEmpty()
    }
}
