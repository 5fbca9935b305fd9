/*
 * Tests the Cloud PBX no-answer forwarding screen against a local HTTP server. Every GET returns
 * an inactive rule with 4 rings, while any other request has its path and body queued in puts and
 * gets an empty 200 reply. openScreen hosts the fragment in a plain, online activity with the
 * account and password stored under "E1". It returns only once the ring count from that GET is
 * shown, so each test starts from the loaded rule. The tests then set the switch and the number
 * and press save, checking either the saved JSON or that nothing was sent.
 */
package com.ixvinix.talrenor.ui.voip

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForwardNoAnswerFragment
import com.sun.net.httpserver.HttpServer
import com.talrenor.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The Cloud PBX no-answer forwarding screen: it shows the rule the account's XSI service holds and
 * saves the user's change back to it (a local peer stands in for the service).
 */
@RunWith(RobolectricTestRunner::class)
class CloudPbxForwardNoAnswerScreenTest {

    private lateinit var server: HttpServer
    /**
     * Only requests other than GET are queued, so the screen's initial load never shows up here.
     */
    private val puts = ArrayBlockingQueue<String>(4)

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = String(exchange.requestBody.readAllBytes())
            // A GET is answered with the stored rule; anything else counts as a save.
            val reply = if (exchange.requestMethod == "GET") {
                """{"CallForwardingNoAnswer":{"active":{"$":"false"},"numberOfRings":{"$":"4"}}}"""
            } else {
                puts.add(exchange.requestURI.path + " " + body)
                ""
            }
            val out = reply.toByteArray()
            // A length of -1 tells HttpServer there is no body, and close then ends the exchange;
            // 0 would mean a chunked body instead.
            exchange.sendResponseHeaders(200, if (out.isEmpty()) -1 else out.size.toLong())
            if (out.isNotEmpty()) exchange.responseBody.use { it.write(out) } else exchange.close()
        }
        server.start()
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stop() {
        System.clearProperty(ServerUrls.SERVER_SETTING)
        server.stop(0)
    }

    private fun openScreen(): CloudPbxForwardNoAnswerFragment {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.Theme_AppTheme)
        val activity = controller.setup().get()
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // Account "acc1" becomes part of the saved path checked below.
        EnterprisePreferences.getInstance(activity).setCpbxAccount("E1", "acc1")
        EnterprisePreferences.getInstance(activity).setCpbxPassword("E1", "pw1")
        val fragment = CloudPbxForwardNoAnswerFragment().apply {
            arguments = Bundle().apply { putString("BUNDLE_KEY_ENTERPRISE_USER_ID", "E1") }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The shown ring count changing to "4" proves the GET reply arrived and was applied to the
        // view.
        waitFor { fragment.requireView().findViewById<TextView>(R.id.tvNumberOfRings)!!.text.toString() == "4" }
        return fragment
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // check throws IllegalStateException once 10 seconds pass, failing the test instead of
            // hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun savingSendsTheNumberAndTheShownRingCount() {
        val fragment = openScreen()
        fragment.requireView().findViewById<CompoundButton>(R.id.swActive)!!.isChecked = true
        fragment.requireView().findViewById<EditText>(R.id.etCallForwardingNumber)!!.setText("0911222333")
        fragment.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        // The save goes out on another thread, so the test polls until the server has queued it.
        waitFor { puts.isNotEmpty() }

        val put = puts.poll()!!
        // The path carries the account stored in openScreen.
        assertEquals("/com.broadsoft.xsi-actions/v2.0/user/acc1/services/CallForwardingNoAnswer", put.substringBefore(' '))
        val rule = JSONObject(put.substringAfter(' ')).getJSONObject("CallForwardingNoAnswer")
        assertEquals("true", rule.getJSONObject("active").getString("$"))
        assertEquals("0911222333", rule.getJSONObject("forwardToPhoneNumber").getString("$"))
        // The ring count is not edited, so the "4" loaded from the GET must be sent back
        // unchanged.
        assertEquals("4", rule.getJSONObject("numberOfRings").getString("$"))
    }

    @Test
    fun activeForwardingWithoutANumberIsNotSaved() {
        val fragment = openScreen()
        fragment.requireView().findViewById<CompoundButton>(R.id.swActive)!!.isChecked = true
        // A lone space must count as no number at all.
        fragment.requireView().findViewById<EditText>(R.id.etCallForwardingNumber)!!.setText(" ")
        fragment.requireView().findViewById<View>(R.id.btnSave)!!.performClick()
        // Idling lets the save handler run and show its toast.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(fragment.getString(R.string.cpbx_forward_empty_phone_number_tip), ShadowToast.getTextOfLatestToast())
        // Waiting a second with nothing queued confirms that no save request was sent.
        assertNull(puts.poll(1, TimeUnit.SECONDS))
    }
}
