/*
 * Sends one GET request to a fixed pixel endpoint and returns its HTTP status and body text. The
 * query carries two caller values, a flag, the device manufacturer, model and Android release, a
 * constant, and any extra strings numbered from p9. Parameters are gathered in a HashMap and
 * joined into a query string. The connection is opened through Firebase Performance
 * instrumentation, and the response is read line by line. The call blocks on the network, so it
 * belongs off Android's main thread.
 */
package app.tracking;

import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.ixvinix.talrenor.global.component.LogUtil;

public abstract class TrackingPixel {
    /**
     * Throws IOException from URL parsing, connecting or reading; encoding failures never reach
     * the caller, they are logged and replaced.
     */
    public static HashMap sendTrackingPixel(List list, boolean flag, String p1Value, String p2Value) throws IOException {
        String url = "https://ads.example/idg/pixel1";
        String extraParams = "";
        HashMap params = new HashMap();
        // p1 and p2 enter the query exactly as passed, without URL encoding; a null leaves only
        // the key and an equals sign.
        params.put("p1", p1Value);
        params.put("p2", p2Value);
        String flagValue = "0";
        String encoded;
        if (flag)
            flagValue = "1";
        params.put("p3", flagValue);
        try {
            encoded = Build.MANUFACTURER;
            // If encoding fails the value becomes an empty string, so the p4 key is still sent.
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
            encoded = "";
        } catch (Exception e) {
            LogUtil.error("Utility", "getTrackingParams Exception: " + e.getMessage());
            encoded = "";
        }

        params.put("p4", encoded);
        try {
            encoded = Build.MODEL;
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
            encoded = "";
        } catch (Exception e) {
            LogUtil.error("Utility", "getTrackingParams Exception: " + e.getMessage());
            encoded = "";
        }

        params.put("p5", encoded);
        try {
            // URLEncoder turns the space into a plus, so "Android 12" becomes "Android+12".
            encoded = "Android " + android.os.Build.VERSION.RELEASE;
            encoded = URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("Utility", "getTrackingParams UnsupportedEncodingException: " + e.getMessage());
            encoded = "";
        } catch (Exception e) {
            LogUtil.error("Utility", "getTrackingParams Exception: " + e.getMessage());
            encoded = "";
        }

        params.put("p6", encoded);
        params.put("p8", "1.1.2");
        StringBuilder query = new StringBuilder();
        // HashMap iteration order is unspecified, so the parameter order in the URL is not fixed;
        // only the first pair gets the question mark.
        for (String key : (Set<String>) params.keySet()) {
            if (query.length() > 0) {
                query.append("&");
            } else {
                query.append("?");
            }

            query.append(key);
            query.append("=");
            String value = (String) params.get(key);
            if (value != null) {
                query.append(value);
            }
        }

        url = url + query.toString();
        // A null or empty list adds nothing; otherwise each item is appended after the base query.
        if (list != null && list.size() > 0) {
            StringBuilder urlWithExtras = new StringBuilder(url);
            if (list.size() > 0) {
                Iterator extraItr = list.iterator();
                StringBuffer buffer = new StringBuffer();
                // Extra values are numbered from p9 onwards
                int index = 9;

                while (extraItr.hasNext()) {
                    String value = (String) extraItr.next();

                    try {
                        // When encoding throws, the raw value is kept; ["a b", "c"] yields
                        // "&p9=a+b&p10=c".
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.error("Utility", "getExtraParams UnsupportedEncodingException: " + e.getMessage());
                    } catch (Exception e) {
                        LogUtil.error("Utility", "getExtraParams Exception: " + e.getMessage());
                    }

                    buffer.append("&p").append(index).append("=").append(value);
                    ++index;
                }

                extraParams = buffer.toString();
            }

            url = urlWithExtras.append(extraParams).toString();
        }

        LogUtil.info("Utility", "urlStr : " + url);
        URL requestUrl = new URL(url);
        // The instrumented wrapper is cast back to HttpURLConnection so that timeouts and the
        // status code are available.
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(requestUrl.openConnection());
        // Timeouts are in milliseconds, 4.5 s to connect and 6 s per read; exceeding either throws
        // an IOException.
        connection.setConnectTimeout(4500);
        connection.setReadTimeout(6000);
        int responseCode = connection.getResponseCode();
        LogUtil.info("Utility", "returnCode : " + responseCode);
        BufferedReader reader;
        // Codes 200 through 299 read the normal body; any other code reads the error stream
        // instead.
        if (200 <= connection.getResponseCode() && connection.getResponseCode() <= 299) {
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        } else {
            reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
        }

        StringBuilder response = new StringBuilder();

        // Each line is stored with a trailing newline, so a non-empty message ends in one.
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    reader.close();
                    String message = response.toString();
                    LogUtil.info("Utility", "returnMessage : " + message);
                    HashMap result = new HashMap();
                    // The status is autoboxed to Integer under return_code, and the body text goes
                    // under return_message.
                    result.put("return_code", responseCode);
                    result.put("return_message", message);
                    return result;
                }

                response.append(line.concat("\n"));
            }
        } finally {
            reader.close();
            connection.disconnect();
        }
    }

}
