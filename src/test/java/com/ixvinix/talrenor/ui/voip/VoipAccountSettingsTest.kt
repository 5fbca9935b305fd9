/*
 * Checks the HTTP requests the call-forwarding and number-display settings send, against an
 * in-process HttpServer on a free local port that records each request into a queue and answers
 * with the status and body the test has set. start points the ServerUrls system property at that
 * server, marks the network as online and stores account acc1 with password pw1 for enterprise E1;
 * stop clears the property and shuts the server down. Tests take requests from the queue with a
 * 10-second timeout, so a request sent from another thread is still caught.
 */
package com.ixvinix.talrenor.ui.voip

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Base64
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.SessionExpired
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The call settings of an enterprise account's phone (Cloud PBX and FreeSwitch), as their screens'
 * view models send them to the servers the "talrenor.server" setting points at (a local peer here).
 */
@RunWith(RobolectricTestRunner::class)
class VoipAccountSettingsTest {

    /**
     * One recorded request; auth is null when the request carried no Authorization header.
     */
    private class Request(val method: String, val path: String, val auth: String?, val body: String)

    private lateinit var server: HttpServer
    /**
     * Bounded at 8: add throws in the handler if more than 8 requests pile up unread.
     */
    private val requests = ArrayBlockingQueue<Request>(8)
    /**
     * Volatile because the server's handler thread reads the status and reply that the test thread
     * sets.
     */
    @Volatile private var status = 200
    @Volatile private var reply = "{}"
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, read back through server.address; a backlog of
        // 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests.add(Request(exchange.requestMethod, exchange.requestURI.path,
                exchange.requestHeaders.getFirst("Authorization"), String(exchange.requestBody.readAllBytes())))
            val out = reply.toByteArray()
            // The exact length is sent ahead of the body, and a non-200 status still carries the
            // reply body.
            exchange.sendResponseHeaders(status, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        server.start()
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:${server.address.port}/")
        // The requests check for a network with internet first.
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // E1 maps to account acc1 and password pw1, which come back as the path segment and the
        // Basic credentials checked below.
        EnterprisePreferences.getInstance(context).setCpbxAccount("E1", "acc1")
        EnterprisePreferences.getInstance(context).setCpbxPassword("E1", "pw1")
    }

    @After
    fun stop() {
        System.clearProperty(ServerUrls.SERVER_SETTING)
        server.stop(0)
    }

    /**
     * Base64 of "user:password" without line breaks, e.g. "acc1:pw1", after the "Basic " prefix.
     */
    private fun basic(user: String, password: String) =
        "Basic " + Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)

    @Test
    fun cloudPbxNoAnswerForwardingIsSavedToTheAccountsService() {
        // Enterprise E1, forwarding on, forward to 0912345678 after 3 rings, as the body
        // assertions below confirm.
        CloudPbxCallForwardingViewModel(WeakReference(context)).updateNoAnswer("E1", true, "0912345678", "3")

        val request = requests.poll(10, TimeUnit.SECONDS)!!
        assertEquals("PUT", request.method)
        assertEquals("/com.broadsoft.xsi-actions/v2.0/user/acc1/services/CallForwardingNoAnswer", request.path)
        assertEquals(basic("acc1", "pw1"), request.auth)
        val rule = JSONObject(request.body).getJSONObject("CallForwardingNoAnswer")
        // Each value sits in an object under the key "$".
        assertEquals("true", rule.getJSONObject("active").getString("$"))
        assertEquals("0912345678", rule.getJSONObject("forwardToPhoneNumber").getString("$"))
        assertEquals("3", rule.getJSONObject("numberOfRings").getString("$"))
    }

    @Test
    fun refusedCloudPbxPasswordEndsTheSessionAndDropsIt() {
        // Every request now gets 401.
        status = 401

        // The helper reports SessionExpired, and the stored password for E1 is gone afterwards.
        assertEquals(SessionExpired, ApiRequestHelper.getCallForwardingBusy(context, "E1"))
        assertEquals("/com.broadsoft.xsi-actions/v2.0/user/acc1/services/CallForwardingBusy", requests.poll(10, TimeUnit.SECONDS)!!.path)
        assertNull(EnterprisePreferences.getInstance(context).getCpbxPassword("E1"))
    }

    private fun switchPhoneNumberAppeared(): FreeSwitchApiResult = runBlocking {
        val vm = FreeSwitchAccountSettingFragmentViewModel(WeakReference(context))
        // UNDISPATCHED runs the block up to its first suspension at once, so first() is already
        // collecting before the change is sent and the result cannot be missed.
        val result = async(start = CoroutineStart.UNDISPATCHED) { vm.phoneNumberAppearedFlow.first() }
        vm.switchPhoneNumberAppeared("ea1", "1001", "pw", true)
        withTimeout(10_000) { result.await() } as FreeSwitchApiResult
    }

    @Test
    fun freeSwitchShowingTheNumberClearsTheExtensionsAnnoyFlag() {
        // The HTTP status stays 200 in both FreeSwitch tests; only the body's code differs, and
        // that decides between Success and Fail.
        reply = """{"code":"200","message":"ok"}"""

        assertEquals(FreeSwitchApiResult.Success(enable = true), switchPhoneNumberAppeared())
        val request = requests.poll(10, TimeUnit.SECONDS)!!
        assertEquals(true, request.path.endsWith("/fspbx/setExtSetAnnoy.php"))
        // The user part joins extension 1001 and enterprise ea1 with ">@<" as it stands.
        assertEquals(basic("1001>@<ea1", "pw"), request.auth)
        val body = JSONObject(request.body)
        assertEquals("ea1", body.getString("enterpriseid"))
        assertEquals("1001", body.getString("extension"))
        // "Y" would hide the number.
        assertEquals("N", body.getJSONObject("action").getString("setAnnoy"))
    }

    @Test
    fun freeSwitchRefusalReportsTheServersMessage() {
        reply = """{"code":"403","message":"denied"}"""

        assertEquals(FreeSwitchApiResult.Fail("denied"), switchPhoneNumberAppeared())
    }
}
