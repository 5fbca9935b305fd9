/*
 * Tests the Cloud PBX forgotten-password screen against a local HTTP server that queues each
 * request's path and URL-decoded body and always answers result "00". start points ServerUrls at
 * that server through a system property and sets DynamicData.isLoginDs; stop undoes both, stops
 * the server and clears AppPreferences2's preference objects so the next test starts fresh. The
 * test hosts the fragment in a plain activity with the network marked online, confirms the reset,
 * reads the queued request, waits for the button to become disabled and checks the message shown.
 */
package com.ixvinix.talrenor.ui.voip

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForgetPasswordFragment
import com.sun.net.httpserver.HttpServer
import com.talrenor.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Cloud PBX forgotten-password screen: after the user confirms, the reset is asked of the app
 * server (cpbxPassword, a local peer here), the result is shown and the button waits out the
 * cooldown.
 */
@RunWith(RobolectricTestRunner::class)
class CloudPbxForgetPasswordScreenTest {

    private lateinit var server: HttpServer
    /**
     * Holds at most 4 requests; the handler's add would throw on a fifth unread one.
     */
    private val requests = ArrayBlockingQueue<String>(4)

    @Before
    fun start() {
        // Port 0 takes any free port, which is read back when the server URL is built.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path + " " + URLDecoder.decode(String(exchange.requestBody.readAllBytes()), "UTF-8"))
            val out = """{"result":"00"}""".toByteArray()
            // The length must be sent before the body; use closes the stream once the bytes are
            // written.
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        server.start()
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:${server.address.port}/")
        DynamicData.isLoginDs = true
    }

    @After
    fun stop() {
        AppPreferences2.messagePrefs = null
        AppPreferences2.statusPrefs = null
        DynamicData.isLoginDs = false
        System.clearProperty(ServerUrls.SERVER_SETTING)
        server.stop(0)
    }

    @Test
    fun confirmedResetIsSentShownAndStartsTheCooldown() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the not-yet-created activity so it is in place when setup creates
        // the views.
        controller.get().setTheme(R.style.Theme_AppTheme)
        val activity = controller.setup().get()
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Without internet capability on the active network, the screen would see the phone as
        // offline.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // The app reads its preferences once it starts (MainActivity); this screen's request needs them.
        AppPreferences2.init(activity)
        // Stored under "E1", the same id the fragment gets as its argument below.
        EnterprisePreferences.getInstance(activity).setCpbxAccount("E1", "acc1")
        EnterprisePreferences.getInstance(activity).setCpbxEaId("E1", "ea9")
        val fragment = CloudPbxForgetPasswordFragment().apply {
            arguments = Bundle().apply { putString("BUNDLE_KEY_ENTERPRISE_USER_ID", "E1") }
        }
        // commitNow builds the fragment's view at once, so its button can be looked up on the next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val confirm = fragment.requireView().findViewById<View>(R.id.btnConfirm)!!
        assertTrue(confirm.isEnabled)

        confirm.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the posted work that sends the request.
        shadowOf(Looper.getMainLooper()).idle()

        // Waits up to 10 seconds for the server to see a request; !! fails the test if none
        // arrives.
        val request = requests.poll(10, TimeUnit.SECONDS)!!
        assertTrue(request, request.startsWith("/") && request.substringBefore(' ').endsWith("cpbxPassword"))
        // The ids go out encrypted with the payload key, as the app server takes them.
        assertTrue(request, request.contains("cpbxAccount=" + crypto.StringUtils.escape("acc1")))
        // The button is disabled only after the reply is handled, so the loop idles the main
        // looper until it turns off or 10 seconds pass.
        val end = System.currentTimeMillis() + 10_000
        while (confirm.isEnabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertFalse(confirm.isEnabled)
        val shown = ShadowDialog.getLatestDialog() as AlertDialog
        // With the server's result "00", the dialog must show the success text.
        assertEquals(activity.getString(R.string.reset_pwd_success), shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
