/*
 * Drives RegisterApiProcessor's checkRegistration and msisdnVerfication calls directly against a
 * LocalServer with queued answers, and checks the code each call returns and what it adds to the
 * params and results lists. The first entry of each list names the call. Success adds values to
 * params. Failure adds the server's text, or a fallback, to results. freshState resets the static
 * preferences and the global key before each test, so a user id or key stored by one test does not
 * reach the next.
 */
package com.talrenor.register;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import app.util.TelecomUtils;
import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.device.DeviceManager;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The server calls the phone number and code pages make (through ApiAsyncTask): what each answer
 * of the server turns into for the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCodeRequestTest {

    private Application app;

    @Before
    public void freshState() {
        // The static preference fields are nulled before init, so every test starts from the state
        // init builds and not from one an earlier test left.
        app = RuntimeEnvironment.getApplication();
        AppPreferences2.messagePrefs = null;
        AppPreferences2.statusPrefs = null;
        AppPreferences2.imei = null;
        AppPreferences2.userId = null;
        AppPreferences2.init(app);
        AppPreferences2.setCountryCodeAndMsisdn("+886", "912345678");
        // With no key, msisdnVerfication has to fetch one through the pre-check; the code-check
        // test sets its own key instead.
        ServerUrls.globalKey = null;
    }

    /**
     * Wrapping asList in a new ArrayList matters: Arrays.asList is fixed-size and would throw when
     * the processor adds entries to the list.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(asList(values));
    }

    @Test
    public void theCodeCheckTellsNewNumbersFromNumbersWithAnAccount() throws Exception {
        DeviceManager.getInstance().register(app);
        // A key set directly means this test queues no PreChkRegisterInfo answer.
        ServerUrls.globalKey = "GlobalKeyOfTest1";
        RegisterApiProcessor processor = new RegisterApiProcessor();
        try (LocalServer server = new LocalServer()) {
            ArrayList<String> params = list("checkRegistration", "1234");
            ArrayList<String> results = list("checkRegistration");
            server.answer("CheckRegistration", "{\"result\":\"622\",\"isEaMember\":\"Y\",\"account\":\"\"}");
            // Result 622 still returns 0; params gains "NO_OLD_USERID" and the isEaMember value
            // "Y", and the code goes out as the form field passCode=1234.
            assertEquals(0, processor.checkRegistration(app, params, results));
            assertEquals(list("checkRegistration", "1234", "NO_OLD_USERID", "Y"), params);
            assertTrue(server.received("CheckRegistration").get(0).contains("passCode=1234"));

            params = list("checkRegistration", "1234");
            server.answer("CheckRegistration", "{\"result\":\"0\",\"userId\":\"u9\",\"account\":\"a@b.c\"}");
            // Result 0 adds the userId and account from the answer to params.
            assertEquals(0, processor.checkRegistration(app, params, results));
            assertEquals(list("checkRegistration", "1234", "u9", "a@b.c"), params);
            // Authentication that follows goes out as this user.
            assertEquals("u9", AppPreferences2.getUserId());

            server.answer("CheckRegistration", "{\"result\":\"3\",\"text\":\"The code is wrong\"}");
            // Any other result is returned as its number (here 3), and the answer's text is added
            // to results.
            assertEquals(3, processor.checkRegistration(app, list("checkRegistration", "1234"), results));
            assertEquals(list("checkRegistration", "The code is wrong"), results);

            results = list("checkRegistration");
            server.answer("CheckRegistration", "not json");
            // A body that does not parse as JSON returns 999998, and results gets the serverError
            // string.
            assertEquals(999998, processor.checkRegistration(app, list("checkRegistration", "1234"), results));
            assertEquals(list("checkRegistration", app.getString(R.string.serverError)), results);
        }
    }

    @Test
    public void theCodeRequestGetsTheKeyOnceAndReportsRefusals() throws Exception {
        String deviceId = TelecomUtils.getDeviceId(app);
        // sk is the global key encrypted under ServerUrls.cipherIv with at most the first 32
        // characters of the device id, then Base64 without line breaks; a 16-character device id
        // is used whole.
        String sk = CryptoUtil.encryptBytes("GlobalKeyOfTest1", deviceId.substring(0, Math.min(32, deviceId.length())),
                ServerUrls.cipherIv, Base64.NO_WRAP);
        RegisterApiProcessor processor = new RegisterApiProcessor();
        try (LocalServer server = new LocalServer()) {
            server.answer("PreChkRegisterInfo", "{\"result\":\"0\",\"sk\":\"" + sk + "\"}")
                  .answer("MsisdnVerification", "<cause>7</cause><text>Too many codes today</text>");
            ArrayList<String> results = list("msisdnVerfication");
            // The part before '@' is sent as isResend, so "Y@912345678" gives isResend=Y; the
            // answer's cause 7 becomes the return value.
            assertEquals(7, processor.msisdnVerfication(app, list("msisdnVerfication", "Y@912345678"), results));
            assertEquals(list("msisdnVerfication", "Too many codes today"), results);
            // The key decoded from the pre-check's sk is now the global key.
            assertEquals("GlobalKeyOfTest1", ServerUrls.globalKey);
            assertTrue(server.received("MsisdnVerification").get(0).contains("isResend=Y"));

            // The key is known now: no second pre-check. A server that does not answer leaves an
            // empty text, for which the pages show their own message.
            results = list("msisdnVerfication");
            server.answer("MsisdnVerification", "");
            assertEquals(999998, processor.msisdnVerfication(app, list("msisdnVerfication", "N@"), results));
            assertEquals(list("msisdnVerfication", ""), results);
            // Exactly one pre-check was received across both calls.
            assertEquals(1, server.received("PreChkRegisterInfo").size());
        }
    }
}
