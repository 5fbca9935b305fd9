/*
 * Sends HTTP GET and POST requests and returns each response body as a string, or null when a
 * request fails. Every request carries a sessionkey header and a deviceuid header built by
 * getEncryptedDeviceUid from stored preferences. The public retry methods loop over single-attempt
 * helpers, waiting longer before each retry and stopping at the first non-empty body or after
 * tryCount attempts. Before each attempt they check the shared DynamicData.isNetworkOK flag and
 * return the string NO_NETWORK at once when it is false. Exceptions raised while a request is
 * built or executed are caught and logged, and each request disconnects its connection in a
 * finally block.
 */
package com.ixvinix.talrenor.global.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.utils.parser.MessageParser;

import app.util.AppUtils;
import crypto.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

public class HttpProcessor {

    private static final String TAG = "HttpProcessor";
    /**
     * Base step of the linear back-off in milliseconds: before attempt n+1 the loops sleep n times
     * this, so with tryCount 3 they wait 500 ms and then 1000 ms, 1500 ms in total.
     */
    private static final int RETRY_SLEEP_TIME = 500;

    /**
     * Retries the single-attempt get until a non-empty body arrives or tryCount attempts are used;
     * with a tryCount of 0 or less the loop never runs and null is returned without checking the
     * network. It returns NO_NETWORK, after calling AppUtils.notifyFriendsList, as soon as the
     * flag is false, and null or an empty string when every attempt failed.
     */
    public static String get(Context context, String url, int tryCount) {
        LogUtil.d(TAG, "get, url: " + url);

        int num = 0;
        String responseString = null;
        while ((responseString == null || responseString.isEmpty()) && num < tryCount) {
            try {
                // No wait before the first attempt; an interrupted sleep is logged and also
                // increments num, so it consumes one of the tryCount attempts.
                if (num > 0) {
                    LogUtil.w(TAG, "get, sleep: " + num);
                    try {
                        Thread.sleep(num * RETRY_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        num++;
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                // The flag is checked before every attempt, not only the first, so the loop stops
                // as soon as the network is reported down.
                if (!DynamicData.isNetworkOK) {
                    AppUtils.notifyFriendsList(context, 999999, url, true);
                    return "NO_NETWORK";
                }

                // The private overload already swallows its own exceptions, so failures reach this
                // loop as a null result.
                responseString = HttpProcessor.get(url);
                // Only a null or empty body counts as a failure; any non-empty body ends the loop
                // whatever it contains.
                if (responseString == null || responseString.isEmpty()) {
                    num++;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                num++;
            }
        }

        return responseString;
    }

    /**
     * Single GET attempt with an 8 s connect and 15 s read timeout; any exception is logged and
     * turns into a null result.
     */
    private static String get(String uri) {
        HttpRequest con = null;
        String response = null;
        try {
            con = HttpRequest.get(uri);
            con.setConnectTimeout(8000);
            con.setReadTimeout(15000);
            con.setHeader("sessionkey", AppPreferences2.getSessionId());
            con.setHeader("deviceuid", getEncryptedDeviceUid());

            response = con.execute();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (con != null)
                con.disconnect();
        }
        return response;
    }

    /**
     * Gives null when no device UID is stored, so encryption with ServerUrls.apiKey is attempted
     * only for a non-empty UID.
     */
    @Nullable
    private static String getEncryptedDeviceUid() {
        if (TextUtils.isEmpty(AppPreferences2.getDeviceUid()))
            return null;
        else
            return StringUtils.encrypt(AppPreferences2.getDeviceUid(), ServerUrls.apiKey);
    }

    /**
     * Single attempt with the default 8 s connect and 15 s read timeouts and no group-list
     * logging; a null parm throws from the string split, because that call runs outside the
     * helper's try.
     */
    public static String post(String url, String parm) {
        return post(url, transParameterStringToMap(parm), 8000, 15000, false);
    }

    public static String post(Context context, String url, String parm, int tryCount) {
        return post(context, url, parm, tryCount, false);
    }

    /**
     * Same retry loop as get, but each attempt posts the form string; fromGroupList is passed down
     * so failing attempts are reported to AppLogger under QueryGroup.
     */
    public static String post(Context context, String url, String parm, int tryCount, boolean fromGroupList) {
        int num = 0;
        String responseString = null;
        while ((responseString == null || responseString.isEmpty()) && num < tryCount) {
            try {
                if (num > 0) {
                    LogUtil.w(TAG, "post, sleep: " + num);
                    try {
                        Thread.sleep(num * RETRY_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        num++;
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                if (!DynamicData.isNetworkOK) {
                    AppUtils.notifyFriendsList(context, 999999, url, true);
                    return "NO_NETWORK";
                }

                responseString = HttpProcessor.post(url, parm, fromGroupList);
                if (responseString == null || responseString.isEmpty()) {
                    num++;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                num++;
            }
        }

        return responseString;
    }

    /**
     * Retry variant with caller-set timeouts; unlike the Context overloads it sends no
     * notification when the network is down and only returns NO_NETWORK.
     */
    public static String post(String url, String parm, int tryCount, int connTimeout, int readTimeout) {
        int num = 0;
        String result = null;
        while ((result == null || result.equals("")) && num < tryCount) {
            try {
                if (num > 0) {
                    try {
                        Thread.sleep(num * RETRY_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        num++;
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                if (!DynamicData.isNetworkOK) {
                    return "NO_NETWORK";
                }

                result = post(url, transParameterStringToMap(parm), connTimeout, readTimeout, false);
                if (result == null || result.isEmpty()) {
                    num++;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                num++;
            }
        }

        return result;
    }

    public static String post(String url, Map<String, String> parmMap) {
        return post(url, parmMap, 8000, 15000, false);
    }

    private static String post(String url, String parm, boolean fromGroupList) {
        return post(url, transParameterStringToMap(parm), 8000, 15000, fromGroupList);
    }

    /**
     * Retries post(url, parmMap) with the default timeouts; like the variant above it returns
     * NO_NETWORK without notifying anyone.
     */
    public static String post(String url, Map<String, String> parmMap, int tryCount) {
        int num = 0;
        String result = null;
        while ((result == null || result.equals("")) && num < tryCount) {
            try {
                if (num > 0) {
                    try {
                        Thread.sleep(num * RETRY_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        num++;
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                if (!DynamicData.isNetworkOK) {
                    return "NO_NETWORK";
                }

                result = post(url, parmMap);
                if (result == null || result.isEmpty()) {
                    num++;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                num++;
            }
        }

        return result;
    }

    /**
     * Passes true for fromGroupList, so every request through this overload is reported under
     * QueryGroup on failure or on a non-zero cause.
     */
    public static String post(String url, Map<String, String> parmMap, int connTimeout, int readTimeout) {
        return post(url, parmMap, connTimeout, readTimeout, true);
    }

    /**
     * Core form POST used by every overload that takes parameters. Headers and timeouts are set
     * before the parameters are written, and execute then sends the request and returns the body.
     */
    private static String post(String url, Map<String, String> parmMap, int connTimeout, int readTimeout, boolean fromGroupList) {
        HttpRequest con = null;
        String responseString = null;
        try {
            con = HttpRequest.create(url);
            con.setHeader("Content-Type", "application/x-www-form-urlencoded");
            con.setHeader("sessionkey", AppPreferences2.getSessionId());
            con.setHeader("deviceuid", getEncryptedDeviceUid());
            con.setConnectTimeout(connTimeout);
            con.setReadTimeout(readTimeout);
            con.enableOutput();
            con.writeParams(parmMap);
            responseString = con.execute();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            // The exception message is logged here; the finally block below may log the same
            // request again from its response code.
            if (fromGroupList)
                AppLogger.logDetailed("QueryGroup", parmMap.toString(), null, null, e.getMessage());
        } finally {
            // Report HTTP failures and non-zero causes of group list requests
            if (fromGroupList && con != null)
                if (!con.isSuccess()) {
                    AppLogger.logDetailed("QueryGroup", parmMap.toString(), con.getResponseCode(), null, null);
                } else {
                    // A response whose cause tag is anything other than "0" is reported; because
                    // the comparison is "0".equals(cause), a null cause is reported as well.
                    String cause = MessageParser.extractTagContent(responseString, "cause");
                    if (!"0".equals(cause))
                        AppLogger.logDetailed("QueryGroup", parmMap.toString(), null, cause, null);
                }
            if (con != null)
                con.disconnect();
        }
        return responseString;
    }

    public static String postBody(String url, String body) {
        return postBody(url, body, null);
    }

    /**
     * Posts a raw string body with 20 s connect and 60 s read timeouts; the content type is set
     * only when a non-empty one is given, and the two-argument overload passes null for it.
     */
    public static String postBody(String url, String body, @Nullable String contentType) {
        HttpRequest con = null;
        String responseString = null;
        try {
            con = HttpRequest.create(url);
            con.setHeader("sessionkey", AppPreferences2.getSessionId());
            con.setHeader("deviceuid", getEncryptedDeviceUid());
            if (!TextUtils.isEmpty(contentType))
                con.setContentType(contentType);
            con.setConnectTimeout(20000);
            con.setReadTimeout(60000);
            con.enableOutput();
            con.writeBody(body);
            responseString = con.execute();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (con != null)
                con.disconnect();
        }
        return responseString;
    }

    /**
     * Each text parameter becomes its own part with only a name header, then each file is added
     * under its map key. An IOException while writing a part is wrapped in HttpException, which
     * the outer catch logs, so the method returns null instead of throwing; null maps end the same
     * way.
     */
    public static String postByMultipart(String url, Map<String, String> parmMap, Map<String, File> fileMap) {
        HttpRequest con = null;
        String responseString = null;
        try {
            con = HttpRequest.create(url);
            con.setHeader("sessionkey", AppPreferences2.getSessionId());
            con.setHeader("deviceuid", getEncryptedDeviceUid());
            con.setConnectTimeout(20000);
            con.setReadTimeout(60000);
            con.enableOutput();

            for (Map.Entry<String, String> entry : parmMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                try {
                    con.startPart();
                    con.writePartHeader(key, null);
                    con.writer.writeString(value);
                } catch (IOException e) {
                    throw new HttpException(e);
                }
            }

            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                String name = entry.getKey();
                con.addFile(entry.getValue(), name);
            }

            responseString = con.execute();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        } finally {
            if (con != null)
                con.disconnect();
        }
        return responseString;
    }

    public static String postJson(String url, String data, int tryCount) {
        return postJson(url, data, tryCount, 15000);
    }

    /**
     * Builds a fresh HttpRequest on every attempt and disconnects it in the finally block of that
     * same iteration. The readTimeout argument is used for both the connect and read timeouts,
     * defaulting to 15000 ms through the three-argument overload.
     */
    public static String postJson(String url, String data, int tryCount, int readTimeout) {
        int num = 0;
        String response = null;
        HttpRequest con = null;
        while (TextUtils.isEmpty(response) && num < tryCount) {
            try {
                if (num > 0) {
                    LogUtil.w(TAG, "postJson, sleep: " + num);
                    try {
                        Thread.sleep(num * RETRY_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        num++;
                        LogUtil.e(TAG, e.getMessage());
                    }
                }

                if (!DynamicData.isNetworkOK) {
                    LogUtil.w(TAG, "postJson, no network");
                    return "NO_NETWORK";
                }

                con = HttpRequest.create(url);
                con.setHeader("sessionkey", AppPreferences2.getSessionId());
                con.setHeader("deviceuid", getEncryptedDeviceUid());
                con.setConnectTimeout(readTimeout);
                con.setReadTimeout(readTimeout);

                con.setHeader("Content-Type", "application/json");
                con.writeBody(data);
                response = con.execute();

                if (TextUtils.isEmpty(response))
                    num++;

            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
                num++;
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }

        return response;
    }

    /**
     * Form POST with 20 s connect and 40 s read timeouts that reads the body itself through
     * getReader, joining lines with their line breaks removed, so a two-line body comes back as
     * one string.
     */
    public static String postForGift(String uri, Map<String, String> parMap) {

        HttpRequest conn = null;
        String response = null;
        BufferedReader br = null;

        try {
            conn = HttpRequest.create(uri);
            conn.setHeader("sessionkey", AppPreferences2.getSessionId());
            conn.setHeader("deviceuid", getEncryptedDeviceUid());
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(40000);
            conn.enableOutput();
            conn.writeParams(parMap);

            br = conn.getReader();
            String line;
            StringBuilder sb = new StringBuilder();

            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            response = sb.toString();
            // Success is logged too, with the response code, so each call that gets this far
            // leaves an AppLogger entry.
            AppLogger.logDetailed(uri, null, conn.getResponseCode(), null, null);

        } catch (SocketTimeoutException e) {
            LogUtil.e(TAG, e.getMessage());
            AppLogger.logDetailed(uri, null, null, null, e.getMessage());

            // A read timeout on the payment send endpoint returns API_READ_TIMEOUT instead of
            // null, letting callers tell it apart from other failures; the message check is
            // case-insensitive through toUpperCase.
            if (e.getMessage() != null && e.getMessage().toUpperCase().contains("READ") && uri.contains("payment/payment_Send.do"))
                response = "API_READ_TIMEOUT";

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            AppLogger.logDetailed(uri, null, null, null, e.getMessage());

        } finally {

            // The reader is closed before the connection is disconnected; a close failure is only
            // logged.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * Splits on & and each item at its first =, so "x=y=z" gives key x with value y=z and "b="
     * gives b with an empty value. Items without = are dropped, a repeated key keeps its last
     * value, and values are taken as written with no URL decoding.
     */
    private static Map<String, String> transParameterStringToMap(String parm) {
        Map<String, String> parmMap = new HashMap<>();
        String[] keysAry = parm.split("&");
        for (String item : keysAry) {
            int index = item.indexOf("=");
            if (index >= 0)
                parmMap.put(item.substring(0, index), item.substring(index + 1));
        }

        return parmMap;
    }
}
