/*
 * Sends the app's pay requests and a few account housekeeping steps. Each instance method waits on
 * AppUtils.waitUntilAppVisible and builds a JSON body from the decrypted user id, session id and
 * language plus its own fields. It posts that body to an endpoint on ServerUrls.getApiUrl() and
 * returns the raw reply. It returns null when the wait fails, the reply is empty or anything
 * throws. Those methods are synchronized on their instance, so calls through getInstance() run one
 * at a time. The static methods stand apart: queryWaitingGroup posts a form and reports to a
 * ContactSyncCallback, while the other two work only on stored flags and lists.
 */
package app.chatroom.history;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.biometric.BiometricManager;

import app.account.AccountManager2;
import app.account.GroupManager;
import app.account.MemberManager;
import app.messaging.ContactSyncCallback;
import app.util.AppUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.FinancePreferences;

import crypto.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Pay相關API
 */

public final class PaymentManager {

  /**
   * Shared instance, null until getInstance() first runs.
   */
  public static PaymentManager instance;

  /**
   * Checks for null once without the lock and again inside it, so a thread that waited on the
   * class lock reuses the instance the first thread built.
   */
  public static PaymentManager getInstance() {
    if (instance == null) {
      synchronized (PaymentManager.class) {
        if (instance == null) {
          instance = new PaymentManager();
        }
      }
    }
    return instance;
  }



  /**
   * Posts to PayCancelBinding with only user, session and language fields and returns the reply
   * text unparsed.
   */
  public synchronized String payCancelBinding(final Context context) {
    try {
      // Returns null before any request when the app doesn't become visible, so callers see the
      // same value as for a failed post.
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayCancelBinding";
      String language = AppPreferences2.getLanguage();

      JSONObject object = new JSONObject();
      // The stored user id is decrypted with ServerUrls.payloadKey before it goes into the body.
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("lang", language);

      String jsonString = object.toString();
      String response = HttpProcessor.postJson(url, jsonString, 1);
      // An empty reply becomes null, so null is the single failure value callers check for.
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }




  /**
   * Sends one binding step: step goes out as action, operator as accountType and providerBillingId
   * as bankCode, with a biometric-support flag added.
   */
  public synchronized String payCreateBinding(final Context context, String step, String operator, String providerBillingId, String phone) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayCreateBinding";
      String language = AppPreferences2.getLanguage();
      // "1" only when androidx BiometricManager reports that strong biometric authentication can
      // succeed now; no hardware or nothing enrolled gives "0".
      String enablePayBiometric = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS ? "1" : "0";

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      // deviceUid is sent only when one is stored, decrypted with the same key as the user id;
      // otherwise the key is left out.
      if (!TextUtils.isEmpty(AppPreferences2.getDeviceUid()))
        object.put("deviceUid", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getDeviceUid()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("action", step);
      object.put("lang", language);
      object.put("accountType", operator);
      object.put("bankCode", providerBillingId);
      // A null or empty phone leaves bankAccount out; otherwise it is encrypted with
      // StringUtils.encryptValue before sending.
      if (!TextUtils.isEmpty(phone))
        object.put("bankAccount", StringUtils.encryptValue(phone));
      object.put("bioauthSupported", enablePayBiometric);

      String jsonString = object.toString();
      String response = HttpProcessor.postJson(url, jsonString, 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }


  public synchronized String payQueryBinding(final Context context) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayQueryBinding";
      String language = AppPreferences2.getLanguage();

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("lang", language);

      String jsonString = object.toString();
      String response = HttpProcessor.postJson(url, jsonString, 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }




  public synchronized String payQueryDetail(final Context context, String transferId,String onlyMyself) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayQueryDetail";

      // Null when no MPAY_ID is stored; JSONObject.put with a null value removes the key, so the
      // body then has no mpayId at all.
      String mpayId = FinancePreferences.getInstance(context).preferences.getString("MPAY_ID", null);
      String language = AppPreferences2.getLanguage();

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("transferId", transferId);
      object.put("onlyMyself",onlyMyself);

      object.put("mpayId", mpayId);
      object.put("lang", language);

      String jsonString = object.toString();
      String response = HttpProcessor.postJson(url, jsonString, 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }




  /**
   * Creates a red envelope or a transfer. The answer carries the verify parameters of the pay page
   * (ResponseParser.parseVerifyParameters); nothing is paid until that page and the server say so.
   */
  public synchronized String payCreate(final Context context, String transferType, String transferSubType, String receiveUserId, String groupId, int amount, int toNum, String transferDisplay, String passbookNote) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayCreate";

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      if (!TextUtils.isEmpty(AppPreferences2.getDeviceUid()))
        object.put("deviceUid", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getDeviceUid()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("transferType", transferType);
      object.put("transferSubType", transferSubType);
      // receiveUserId, groupId, transferDisplay and passbookNote go in as given, and any that is
      // null is dropped from the body, since JSONObject.put removes a key whose value is null.
      object.put("receiveUserId", receiveUserId);
      object.put("groupId", groupId);
      // amount and toNum are ints and go out as JSON numbers, unlike the string type fields.
      object.put("totalAmount", amount);
      object.put("toNum", toNum);
      object.put("transferDisplay", transferDisplay);
      object.put("passbookNote", passbookNote);
      object.put("lang", AppPreferences2.getLanguage());

      String response = HttpProcessor.postJson(url, object.toString(), 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * The banks that accounts can be bound at (ResponseParser.parseBankList).
   */
  public synchronized String payQueryBank(final Context context) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayQueryBank";

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("lang", AppPreferences2.getLanguage());

      String response = HttpProcessor.postJson(url, object.toString(), 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * The user's transfers of one direction ("R" received, "P" paid) and type ("ALL", "1", "2") since
   * startDate (yyyyMMdd) (ResponseParser.parseTransactionList).
   */
  public synchronized String payQueryList(final Context context, String transferType, String transferDirection, String startDate) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayQueryList";

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      // The three filters are passed through as given; no format is checked here, so the date
      // reaches the server exactly as the caller wrote it.
      object.put("transferType", transferType);
      object.put("transferDirection", transferDirection);
      object.put("startDate", startDate);
      object.put("lang", AppPreferences2.getLanguage());

      String response = HttpProcessor.postJson(url, object.toString(), 1);
      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * Posts only the transfer id with user, session and language, and logs the outcome.
   */
  public synchronized String payTransfer(final Context context, String transferId) {
    try {
      if (!AppUtils.waitUntilAppVisible(context)) return null;

      String url = ServerUrls.getApiUrl() + "PayTransfer";

      String language = AppPreferences2.getLanguage();

      JSONObject object = new JSONObject();
      object.put("muserId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId()));
      object.put("sessionId", AppPreferences2.getSessionId());
      object.put("transferId", transferId);
      object.put("lang", language);

      String jsonString = object.toString();
      String response = HttpProcessor.postJson(url, jsonString, 1);

      // Logs before the empty check, so a null or empty reply is recorded against the transfer id
      // too.
      AppLogger.logStatus(transferId, response);

      if (TextUtils.isEmpty(response)) return null;
      else return response;
    } catch (Exception e) {
    }

    return null;
  }

  /**
   * Runs on the caller's thread and blocks it for at least a second; while one call is inside,
   * GroupClient.enabled is true and another call returns at once with no request and no callback.
   */
  public static void queryWaitingGroup(final Context context) {
    String mainUrl = ServerUrls.getBaseUrl();
    String error = context.getResources().getString(R.string.serverError);
    final ContactSyncCallback callback = new ContactSyncCallback(new WeakReference<Context>(context));

    if (!GroupClient.enabled) {
      try {
        GroupClient.enabled = true;

        Thread.sleep(1000);

        String url = mainUrl + "queryWaitingGroup";
        // Unlike the JSON methods, which decrypt the stored id, this one passes it through
        // StringUtils.encryptIdentifier with Base64.NO_WRAP and the payload key.
        String userId = StringUtils.encryptIdentifier(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
        // Sent as form parameters through HttpProcessor.post, not as a JSON body.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("muserId", userId);

        // Starts empty so that when the post throws, the reply block below is skipped and onError
        // runs only once.
        String response = "";
        try {

          parameters.put("lang", AppPreferences2.getLanguage());
          // A failed post reports the serverError string; an empty response runs no callback.
          response = HttpProcessor.post(url, parameters);

        } catch (Exception e) {
          callback.onError(error);
        }

        if (!TextUtils.isEmpty(response)) {
          JSONObject object = new JSONObject(response);
          // getString throws when result is missing, which lands in the outer catch and reports
          // serverError.
          String result = object.getString("result");
          // Only "00" counts as success; the callback then gets "0" and the whole reply object.
          if (result.equals("00")) {
            String canGroup = "0";
            callback.onSuccess(canGroup, object);


          } else {
            // optString gives an empty string when text is missing, so a reply like
            // {"result":"01"} reports the serverError text.
            String message = object.optString("text");
            if (TextUtils.isEmpty(message)) message = error;
            if (TextUtils.isEmpty(message)) message = error;
            callback.onError(message);
          }
        }


      } catch (Exception e) {
        if (TextUtils.isEmpty(null)) {
          callback.onError(error);
        } else {
          callback.onError(null);
        }
      } finally {
        // Cleared in finally so a failed or thrown run doesn't leave later calls shut out.
        GroupClient.enabled = false;
      }
    }
  }

  /**
   * Clears MemberManager.specialUserIds and GroupManager.pendingGroupIds only while
   * DynamicData.isFirstCallQueryWaitingGroupApi is true, then drops the flag, so later calls do
   * nothing until something sets it again.
   */
  public static void clearWaitingGroups() {
    if (DynamicData.isFirstCallQueryWaitingGroupApi) {
      MemberManager.getInstance().specialUserIds.clear();
      // 清空 id 清單
      GroupManager.getInstance().pendingGroupIds.clear();
      DynamicData.isFirstCallQueryWaitingGroupApi = false;
    }
  }

  /**
   * Broadcasts at most one message: code 125 for the first account whose stored deletion flag is
   * false, otherwise 126 if the overall flag is false.
   */
  public static void checkDeleteSuccess(Context context) {
    CopyOnWriteArrayList<String> userIdList = AccountManager2.getInstance().getAccountIds(context);
    for (String userId : userIdList) {
      EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
      String saveKey = "enter_isolation_delete_success_" + userId;
      // Defaults to true, so an account with no stored flag counts as succeeded; with accounts A
      // and B where only B's flag is false, one broadcast goes out and the overall flag is never
      // read.
      boolean suc = preferences.preferences.getBoolean(saveKey, true);
      if (!suc) {
        AppUtils.broadcastFriendsMessage(context, null, null, true, 125, 48);
        return;
      }

    }

    boolean entirelySuc = EnterprisePreferences.getInstance(context).preferences.getBoolean("exit_isolation_delete_success", true);
    if (!entirelySuc) {
      AppUtils.broadcastFriendsMessage(context, null, null, true, 126, 48);
    }
  }
}
