/*
 * Opens MPlusSchemeServiceActivity with ACTION_VIEW intents for each kind of link and checks which
 * screen it starts next and with what extras, or that it finishes. For links the main screen
 * handles, mainScreen builds MessagePlus from the intent the link activity started and inspects
 * its fragment area or the activity it starts in turn. setUp signs in, marks the network online
 * and stores a session. It also runs a local HttpServer that records each request body by the last
 * path segment and answers every request with the same JSON, which gives the conference link's
 * server call a reply to read.
 */
package com.ixvinix.talrenor.ui.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.StartProgram;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.MPlusSchemeServiceActivity;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment;
import com.ixvinix.talrenor.ui.video.MediaTestHost;
import com.sun.net.httpserver.HttpServer;
import com.talrenor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's links (MPlusSchemeServiceActivity): each host or path opens its screen with the link's
 * data (share a text, biometric login, join an insurance conference), and the main screen takes the
 * others to their pages (the dial pad, the web client's QR login, an official account); an unknown
 * member path says the link is invalid, and before the account is ready the main screen opens
 * without the link.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinkTest {

    private Context context;
    private HttpServer server;
    /**
     * A concurrent map, because the HTTP handler writes on the server's thread while the test
     * reads.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        // the phone is online and the account has its session
        android.net.ConnectivityManager cm = context.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The session id goes both into the stored preferences and into the static copy, so code
        // reading either sees S100.
        AppPreferences2.messagePrefs.edit().putString("SESSION_ID", "S100").commit();
        AppPreferences2.sessionId = "S100";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // One handler serves every path and stores the body under the path's last segment, so a
        // call ending in /createRtcRoom is read back as requests.get("createRtcRoom").
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path.substring(path.lastIndexOf('/') + 1),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Every request gets result "00" and eauserId "ea-77", whatever was asked.
            byte[] reply = "{\"result\":\"00\",\"eauserId\":\"ea-77\",\"text\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Points the app's server address at this local server; tearDown clears it again.
        System.setProperty(ServerUrls.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        server.stop(0);
    }

    private static MPlusSchemeServiceActivity open(String link) {
        // setup() takes the activity through create, start and resume, so any routing done in
        // those steps has happened when it returns.
        return Robolectric.buildActivity(MPlusSchemeServiceActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the
        // following one; the class-name check fails the test if another screen was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aSharedMessageLinkOpensTheShareScreenWithItsText() {
        // The query is percent-decoded into the shared text: %20 becomes a space and %3A%2F%2F
        // becomes "://".
        MPlusSchemeServiceActivity activity = open("talrenor://msg?see%20you%20at%20https%3A%2F%2Fexample.invalid");
        Intent share = next(activity, ShareTargetListActivity.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("see you at https://example.invalid", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    /** The main screen that the link starts (none is open yet), as it shows. */
    private static MessagePlus mainScreen(String link) {
        Intent intent = next(open(link), MessagePlus.class);
        // menuMode is static and is reset before each build so every main screen starts from the
        // same menu state.
        MessagePlus.menuMode = 0;
        MessagePlus main = Robolectric.buildActivity(MessagePlus.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theBiometricLinksHandTheirLinkToTheMainScreen() {
        Uri bio = Uri.parse("talrenor://bioauth?token=abc");
        // The whole link Uri, query included, is handed on as a Parcelable extra: under "bioAuth"
        // here and under "bioAuthFastLogin" for the fast-login host.
        assertEquals(bio, next(open(bio.toString()), MessagePlus.class).getParcelableExtra("bioAuth"));

        Uri fast = Uri.parse("talrenor://bioauthFastLogin?token=abc");
        assertEquals(fast, next(open(fast.toString()), MessagePlus.class).getParcelableExtra("bioAuthFastLogin"));
    }

    /** After a registered start (its DataMigrator run) no tutorial or overlay page is pending. */
    @Test
    public void aLinkAfterARegisteredStartReachesTheMainScreen() throws Exception {
        System.clearProperty(ServerUrls.SERVER_SETTING);
        // Runs the program's start with three arguments and sends its printed output into a buffer
        // that is never read.
        StartProgram.run(new String[] {"10000000", "Amy", "k100"}, new PrintStream(new ByteArrayOutputStream()));
        Uri bio = Uri.parse("talrenor://bioauth?token=abc");
        assertEquals(bio, next(open(bio.toString()), MessagePlus.class).getParcelableExtra("bioAuth"));
    }

    /** A link without a host has nothing to open: the link's screen closes. */
    @Test
    public void aLinkWithoutAHostClosesItsScreen() {
        // "talrenor:nothing" parses as an opaque Uri with no host, so there is no route to follow.
        MPlusSchemeServiceActivity activity = open("talrenor:nothing");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMemberDialLinkOpensTheDialPadWithItsNumber() {
        // The link is assembled from the app's own host and prefix string resources, so the test
        // follows whatever those resources hold.
        MessagePlus main = mainScreen("https://" + context.getString(R.string.member_host)
                + context.getString(R.string.member_dial_prefix) + "/0912345678");
        Intent dialPad = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialPad.getAction());
        // The number after the last slash becomes a tel: Uri for ACTION_DIAL, keeping its leading
        // zero.
        assertEquals("tel:0912345678", dialPad.getDataString());
    }

    @Test
    public void aQrLoginLinkOpensTheWebClientsLogin() {
        // The sname parameter is decoded from "Web%20Client" and shown as the service name on the
        // login screen.
        MessagePlus main = mainScreen("talrenor://web/qr?sname=Web%20Client&auth=a1&secret=s1");
        Fragment login = main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(login instanceof QrCodeLoginFragment);
        String service = ((TextView) login.requireView().findViewById(R.id.loginServiceNameTextView)).getText().toString();
        assertTrue(service, service.contains("Web Client"));
    }

    @Test
    public void anAddOfficialAccountLinkOpensTheAccount() {
        // Both the custom addCelebrity scheme and the service circle host put the path's last
        // segment into the fragment's arguments as the user id.
        MessagePlus main = mainScreen("addCelebrity://a/30000002");
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertTrue(account instanceof AllInOnePagerFragment);
        assertEquals("30000002", account.requireArguments().getString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID));

        // the service circle's short link
        main = mainScreen("https://" + context.getString(R.string.service_circle_host) + "/a/30000003");
        account = main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
        assertEquals("30000003", account.requireArguments().getString(AllInOnePagerFragment.BUNDLE_KEY_USER_ID));
    }

    @Test
    public void anUnknownMemberPathSaysTheLinkIsInvalid() {
        MPlusSchemeServiceActivity activity = open("https://" + context.getString(R.string.member_host) + "/nowhere");
        // The dialog is polled for rather than read at once, and no activity is started while it
        // shows; pressing its positive button then finishes the link screen.
        MediaTestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeTheAccountIsReadyTheMainScreenOpensWithoutTheLink() {
        // Removing aKey from both the stored preferences and its cache leaves the account not
        // ready, so the main screen starts without the link's extras.
        AppPreferences2.messagePrefs.edit().remove("aKey").commit();
        AppPreferences2.aKeyCache = null;
        MPlusSchemeServiceActivity activity = open("talrenor://bioauth?token=abc");
        Intent main = next(activity, MessagePlus.class);
        assertFalse(main.hasExtra("bioAuth"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInsuranceConferenceLinkJoinsTheConferenceTheServerOpened() {
        MPlusSchemeServiceActivity activity = open("talrenor://conference?enterpriseID=ea-77&assuranceID=case-9");
        // peekNextStartedActivity leaves the intent in place, so next below can still take and
        // check it.
        MediaTestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The request to createRtcRoom carries the link's assuranceID parameter as assuranceId.
        assertTrue(requests.get("createRtcRoom").contains("assuranceId=case-9"));
        // ea-77 is both the link's enterpriseID and the reply's eauserId, so this check alone does
        // not show which of the two fills webConference.
        assertEquals("ea-77", next(activity, MessagePlus.class).getStringExtra("webConference"));
    }
}
