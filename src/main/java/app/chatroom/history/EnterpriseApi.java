/*
 * Talks to the enterprise service in two ways. An instance carries a result listener, the EA base
 * url and a fallback error text for BackgroundRequestThread's join or leave job, while the static
 * queries fetch an EA token and extra-function data directly. postWithLang serialises posts made
 * through one instance and appends the language, and notifyError picks the message a listener
 * receives. Failures never throw: the static queries return null, and postWithLang returns an
 * empty string.
 */
package app.chatroom.history;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.MsgDisplayMode;
import app.util.StringHelpers;
import crypto.StringUtils;
import app.util.AppUtils;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 *  Requests to the enterprise service: joining or leaving an enterprise,
 *  querying the enterprise token and the extra functions.
 */
public final class EnterpriseApi
{
    /**
     * Set by the caller before the thread runs; when it stays null, results and errors are
     * dropped.
     */
    public ResultCallback listener;

    public final String serverUrl;
    public final String errorMessage;

    public EnterpriseApi(@NonNull final Context appContext)
    {
        // The url is read once here, so a later change to the base url does not reach an existing
        // instance.
        this.serverUrl = ServerUrls.getEaBaseUrl();
        this.errorMessage = appContext.getResources().getString(R.string.serverError);
    }

    @NonNull
    public static String postWithLang(final EnterpriseApi api, final String url, final HashMap<String, String> requestParams)
    {
        // Locks the api object, so posts through the same instance go out one at a time. The lang
        // put changes the caller's map in place.
        synchronized (api)
        {
            String response = "";
            try
            {
                final String language = AppPreferences2.getLanguage();
                requestParams.put("lang", language);

                response = HttpProcessor.post(url, requestParams);
            }
            catch (Exception e)
            {
            }
            // Empty when the post throws, which callers then see as a failed JSON parse.
            return response;
        }
    }

    public static void notifyError(final EnterpriseApi api, final ResultCallback listener, @Nullable final String respText)
    {
        String text = respText;
        // A null or empty server text falls back to errorMessage, for example for a reply without
        // a text field.
        if (TextUtils.isEmpty(respText))
        {
            text = api.errorMessage;
        }
        if (listener != null)
        {
            listener.onError(text);
        }
    }

    @Nullable
    public static String queryEAToken()
    {
        try
        {
            final String url = ServerUrls.getEaBaseUrl() + "EAToken";

            final String userId = AppPreferences2.getUserId();
            final long timestamp = System.currentTimeMillis();

            JSONObject tokenObj = new JSONObject();
            tokenObj.put("userId", userId);
            tokenObj.put("action", "query");
            tokenObj.put("timestamp", timestamp);

            // The whole JSON body, millisecond timestamp included, is encrypted by
            // StringUtils.encryptPayload before postJson sends it.
            final String jsonString = StringUtils.encryptPayload(tokenObj.toString());

            final String response = HttpProcessor.postJson(url, jsonString, 1);
            // NO_NETWORK is the reply string this check treats as no connection.
            if ("NO_NETWORK".equals(response) || TextUtils.isEmpty(response))
            {
                // No Network OR Server Error
                return null;
            }
            else
            {
                JSONObject responseBody = new JSONObject(response);
                String resultCode = responseBody.optString("result");
                if (resultCode.equals("00"))
                {
                    // optString returns "" when token is absent, so a 00 reply without a token
                    // yields an empty string rather than null.
                    return responseBody.optString("token");
                }
                else
                {
                    return null;
                }
            }

        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Nullable
    public static String queryExtraFunc(@NonNull String eaUserId, boolean useEaApi,
            @NonNull String timestamp, @NonNull MsgDisplayMode mode)
    {
        String baseUrl;
        if (useEaApi)
        {
            baseUrl = ServerUrls.getEaBaseUrl();
        }
        else
        {
            baseUrl = ServerUrls.getBaseUrl();
        }

        final String url = StringHelpers.concat(baseUrl, "queryExtraFunc");

        try
        {
            // The EA user id is encrypted with key type 1 before it is sent.
            String euserId = AppUtils.encryptByKeyType(1, eaUserId);

            final HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("euserId", euserId);
            requestParams.put("contentTime", timestamp);
            // Lower-casing with Locale.ROOT keeps the result the same on every device locale, so a
            // constant FOO always gives foo.
            String queryType = mode.name().toLowerCase(Locale.ROOT);
            requestParams.put("queryType", queryType);
            requestParams.put("lang", AppPreferences2.getLanguage());

            // The raw reply is returned unchecked, empty included; only a thrown exception leads
            // to null.
            return HttpProcessor.post(url, requestParams);
        }
        catch (Exception ex)
        {
        }

        return null;
    }
}
