/*
 * Runs the single forwarding-rule fragment for the NO_ANSWER type against a loopback HTTP server.
 * The server serves a config whose no-answer rule is off, with destination 0900, and records any
 * other request as its last path segment, a space and the body. The test waits for 0900 to appear
 * in the number field, turns the rule's switch on, types a new number and presses save. It then
 * parses the recorded setExtCallForward.php body and expects its action object to carry noanswer Y
 * and the new destination.
 */
package com.ixvinix.talrenor.ui.voip

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchCallForwardSettingFragment
import com.sun.net.httpserver.HttpServer
import com.talrenor.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
 * One FreeSwitch forwarding rule's screen: it shows the rule from the extension config and saves
 * the user's change through setExtCallForward (a local peer stands in for the FreeSwitch API).
 */
@RunWith(RobolectricTestRunner::class)
class FreeSwitchCallForwardSettingScreenTest {

    private lateinit var server: HttpServer
    /**
     * Holds at most 4 recorded saves; add throws IllegalStateException once four are queued.
     */
    private val saves = ArrayBlockingQueue<String>(4)

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = String(exchange.requestBody.readAllBytes())
            val path = exchange.requestURI.path
            // The config's callforward object has only the no-answer fields, which the NO_ANSWER
            // screen shows.
            val reply = if (path.endsWith("/fspbx/getExtConfig.php")) {
                """{"code":"200","message":"ok","data":{"enterpriseId":"ea1","extension":"1001","condition":"callforward",
                   "callforward":{"noanswer":"N","noanswer_destination":"0900"}}}"""
            } else {
                // For example, a save is kept as "setExtCallForward.php {...}", split later on the
                // first space.
                saves.add(path.substringAfterLast('/') + " " + body)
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
    fun showsTheRuleAndSavesTheChangedNumber() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(R.style.Theme_AppTheme)
        val activity = controller.setup().get()
        EnterprisePreferences.getInstance(activity).setFreeSwitchAccount("E1", "1001")
        EnterprisePreferences.getInstance(activity).setFreeSwitchEaId("E1", "ea1")
        EnterprisePreferences.getInstance(activity).setFreeSwitchPassword("E1", "pw")
        val fragment = FreeSwitchCallForwardSettingFragment().apply {
            arguments = Bundle().apply {
                // The enterprise user key is passed here as a literal, while the call-forward type
                // key below comes from the fragment's constant.
                putString("BUNDLE_KEY_ENTERPRISE_USER_ID", "E1")
                // The rule type goes in as a Serializable enum; with NO_ANSWER, the test expects
                // the noanswer fields to be filled and saved.
                putSerializable(FreeSwitchCallForwardSettingFragment.BUNDLE_KEY_CALL_FORWARD_TYPE, CallForwardType.NO_ANSWER)
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val number = fragment.requireView().findViewById<EditText>(R.id.etCallForwardingNumber)!!

        // Waiting until the fetched 0900 fills the field keeps the late config reply from
        // overwriting the number typed below.
        waitFor { number.text.toString() == "0900" }

        // The switch is turned on before saving so that the action carries noanswer Y instead of
        // the config's N.
        fragment.requireView().findViewById<CompoundButton>(R.id.swActive)!!.isChecked = true
        number.setText("0912345678")
        fragment.requireView().findViewById<View>(R.id.btnSave)!!.performClick()

        // poll blocks the test thread for up to 10 seconds, and !! turns a timeout into a
        // NullPointerException.
        val save = saves.poll(10, TimeUnit.SECONDS)!!
        assertEquals("setExtCallForward.php", save.substringBefore(' '))
        // The body is JSON with an action object holding the rule fields, for example
        // {"action":{"noanswer":"Y","noanswer_destination":"0912345678"}} among any others.
        val action = JSONObject(save.substringAfter(' ')).getJSONObject("action")
        assertEquals("Y", action.getString("noanswer"))
        assertEquals("0912345678", action.getString("noanswer_destination"))
    }
}
