/*
 * Looks up a PBX callee by extension and reads PBX replies into builder fields or result codes.
 * queryPbxCallee, synchronized on the helper, posts form parameters to ServerUrls.getEaBaseUrl()
 * and returns a JSON reply string. It uses noNetworkResponse or errorResponse to build a "90"
 * reply when the app isn't visible or the server answers empty, so callers read result and text
 * the same way. applyPbxInfo copies fields into a PbxInfo.Builder only when result is "00".
 */
package app.chatroom.history;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.voip.component.PbxInfo;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class VoipCallHelper {

    public static VoipCallHelper instance;

    public static VoipCallHelper getInstance() {
        if (instance == null) {
            synchronized (VoipCallHelper.class) {
                if (instance == null) {
                    instance = new VoipCallHelper();
                }
            }
        }

        return instance;
    }

  /**
   * Missing pbx fields are still written, as empty strings from optString; the EUser flag is only
   * ever set to "Y", and only when user.cpbxAccount is non-empty, so otherwise the builder keeps
   * its earlier value.
   */
  public static void applyPbxInfo(final PbxInfo.Builder info, String response) {
    try {
      if (!TextUtils.isEmpty(response)) {
        JSONObject object = new JSONObject(response);
        String result = object.optString("result");

        if (result.equals("00")) {
          JSONObject pbx = object.optJSONObject("pbx");
          if (pbx != null) {
            String domain = pbx.optString("domain");
            String address = pbx.optString("address");
            String callNumber = pbx.optString("callNumber");
            String prefix = pbx.optString("callPrefix");

            info.setPbxDomain(domain);
            info.setPbxDomainAddress(address);
            info.setPbxCallNumber(callNumber);
            info.setPbxPrefix(prefix);
          }

          JSONObject user = object.optJSONObject("user");
          if (user != null) {
            String cpbxAccount = user.optString("cpbxAccount");

            if (!TextUtils.isEmpty(cpbxAccount)) {
              info.setPbxEUser("Y");

            }
          }
        }
      }
    } catch (Exception e) {
    }
  }

    public final String queryPbxCallee(final Context context, String euserId, String calleeExt) {
      synchronized (this) {
        try {
          // Returns a no-network reply rather than null, so callers parse it like a server answer.
          if (!AppUtils.waitUntilAppVisible(context)) return noNetworkResponse(context);

          String url = ServerUrls.getEaBaseUrl() + "queryPbxCalleeByExt";

          String language = AppPreferences2.getLanguage();

          Map<String, String> parameters = new HashMap<>();
          // The stored user id is sent as is here, without the decryptPayload step the pay
          // requests use.
          parameters.put("muserId", AppPreferences2.getUserId());
          parameters.put("euserId", euserId);
          parameters.put("calleeExt", calleeExt);
          parameters.put("sessionId", AppPreferences2.getSessionId());
          parameters.put("lang", language);

          String response = HttpProcessor.post(url, parameters);
          // An empty reply becomes a "90" reply carrying the serverError text; only a thrown
          // exception gives null.
          if (TextUtils.isEmpty(response)) {
            response = errorResponse(context.getString(R.string.serverError));
          }

          return response;
        } catch (Exception e) {
        }

        return null;
      }
    }

    /**
     * The "result" code of a PBX reply ("00" on success), or null when the reply is empty or not
     * JSON.
     */
    public final String processPbxResponse(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                return new JSONObject(response).optString("result");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String noNetworkResponse(final Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", "90");
            object.put("text", context.getString(R.string.noNetwork));
        } catch (Exception e) {
        }
        return object.toString();
    }

    public static String errorResponse(String text) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", "90");
            // A null text removes the key, as JSONObject.put does with null, leaving just the
            // result.
            object.put("text", text);
        } catch (Exception e) {
        }
        return object.toString();
    }
}
