/*
 * Runs the extension settings fragment against a loopback HTTP server. Requests to
 * getExtConfig.php get a config with DND on and setAnnoy N. Any other path is recorded as its last
 * segment, a space and the request body, and is answered with code 200. The test stores extension
 * 1001, ea id ea1 and a password for E1, then waits for the fetched config to check the DND
 * switch. It then turns DND off, reads the recorded request, and waits for the fragment to settle.
 */
package com.ixvinix.talrenor.ui.voip

import android.os.Bundle
import android.os.Looper
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment
import com.sun.net.httpserver.HttpServer
import com.talrenor.R
import org.json.JSONObject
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
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The FreeSwitch extension's settings screen: it shows the extension's config from the FreeSwitch
 * API and sends a switch the user turns (a local peer stands in for the API).
 */
@RunWith(RobolectricTestRunner::class)
class FreeSwitchAccountSettingScreenTest {

    private lateinit var server: HttpServer
    /**
     * Holds at most 4 recorded writes; add throws IllegalStateException once four are queued.
     */
    private val actions = ArrayBlockingQueue<String>(4)

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = String(exchange.requestBody.readAllBytes())
            val path = exchange.requestURI.path
            // Only the config fetch gets a data body; every write gets the same short ok reply.
            val reply = if (path.endsWith("/fspbx/getExtConfig.php")) {
                """{"code":"200","message":"ok","data":{"enterpriseId":"ea1","extension":"1001","condition":"all",
                   "setDND":"Y","setRejectAnnoy":"N","setAnnoy":"N","voicemail":{"setVoiceMail":"N","unread":"0"}}}"""
            } else {
                // For example, a DND change is kept as "setExtDND.php {...}", so the test can
                // split on the first space.
                actions.add(path.substringAfterLast('/') + " " + body)
                """{"code":"200","message":"ok"}"""
            }
            val out = reply.toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        server.start()
        // Points the app at this server under the ServerUrls.SERVER_SETTING key; tearDown removes
        // it again.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        System.clearProperty(ServerUrls.SERVER_SETTING)
        server.stop(0)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // check throws IllegalStateException with "timed out" after 10 seconds of polling.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun showsTheExtensionsSwitchesAndSendsTheOneTurned() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.Theme_AppTheme)
        val activity = controller.setup().get()
        EnterprisePreferences.getInstance(activity).setFreeSwitchAccount("E1", "1001")
        EnterprisePreferences.getInstance(activity).setFreeSwitchEaId("E1", "ea1")
        EnterprisePreferences.getInstance(activity).setFreeSwitchPassword("E1", "pw")
        val fragment = FreeSwitchAccountSettingFragment().apply {
            arguments = Bundle().apply { putString(FreeSwitchAccountSettingFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, "E1") }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val notDisturb = fragment.requireView().findViewById<CompoundButton>(R.id.notDisturbButton)!!
        val phoneNumberAppear = fragment.requireView().findViewById<CompoundButton>(R.id.phoneNumberAppearButton)!!

        // The switch stays unchecked until the config reply with setDND Y has been applied.
        waitFor { notDisturb.isChecked }
        // "setAnnoy" N: the number is shown.
        assertTrue(phoneNumberAppear.isChecked)

        // Setting isChecked from code runs the switch's change listener, and that listener is what
        // sends the request read below.
        notDisturb.isChecked = false
        // poll blocks the test thread for up to 10 seconds, and !! turns a timeout into a
        // NullPointerException.
        val action = actions.poll(10, TimeUnit.SECONDS)!!
        assertEquals("setExtDND.php", action.substringBefore(' '))
        assertEquals("N", JSONObject(action.substringAfter(' ')).getJSONObject("action").getString("setDND"))
        // Waits for the fragment to set the switch's tag to false; after that the switch must
        // still be off.
        waitFor { notDisturb.tag == false }
        assertFalse(notDisturb.isChecked)
    }
}
