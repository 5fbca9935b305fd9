/*
 * Builds a Profile for a given call type from stored settings. FreeSwitch and cloud-PBX accounts
 * come from EnterprisePreferences keyed by baseUrl, while every other type uses the app user's own
 * credentials from AppPreferences2. Each branch reads or decrypts its secrets, picks domain and
 * proxy hosts from ServerUrls, and fixes TLS transport and SRTP media encryption. The returned
 * Profile also records the call type and an expiry time that differs between FreeSwitch and the
 * rest.
 */
package com.ixvinix.talrenor.ui.voip.component;

import android.content.Context;
import android.text.TextUtils;

import crypto.StringUtils;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;

import app.dialog.DialogHelper;

import org.linphone.core.MediaEncryption;
import org.linphone.core.TransportType;

public class ProfileFactory {

    /**
     * Expiry used only for FreeSwitch profiles; the other two branches use EXPIRED_TIME.
     */
    private static final int EXPIRED_TIME_FREE_SWITCH = 30;
    private static final int EXPIRED_TIME = 600;

    /**
     * Any callType other than CALL_TYPE_FREE_SWITCH or CALL_TYPE_CLOUD_PBX, including
     * CALL_TYPE_PBX and CALL_TYPE_PSTN, takes the final branch. preferredLang becomes the
     * displayName in all three branches.
     */
    public static Profile crateProfile(Context context, String baseUrl, int callType, String preferredLang) {
        if (VoipConstants.CALL_TYPE_FREE_SWITCH == callType) {
            // Account, EaId and password come from separate getters, all keyed by baseUrl; the
            // account fills both userName and userId, and the EaId becomes the Profile's domain.
            String cpbxAccount = EnterprisePreferences.getInstance(context).getFreeSwitchAccount(baseUrl);
            String cpbxEaId = EnterprisePreferences.getInstance(context).getFreeSwitchEaId(baseUrl);
            String cpbxPassword = EnterprisePreferences.getInstance(context).getFreeSwitchPassword(baseUrl);

            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            // The stored public URL may be null; it is resolved with ServerUrls.apiKey before
            // being used as the proxy.
            String key = DialogHelper.buildPrefKey(preferences, "freeSwitch_public_url_", baseUrl);
            String cpbxPublicUrl = preferences.sharedPreferences.getString(key, null);
            String tempProxyUrl = StringUtils.decrypt(cpbxPublicUrl, ServerUrls.apiKey);

            return new Profile(preferredLang, cpbxAccount, cpbxAccount, cpbxPassword, cpbxEaId, tempProxyUrl, TransportType.Tls, MediaEncryption.SRTP, callType, EXPIRED_TIME_FREE_SWITCH);
        } else if (VoipConstants.CALL_TYPE_CLOUD_PBX == callType) {
            String cpbxAccount = EnterprisePreferences.getInstance(context).getCpbxAccount(baseUrl);

            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildPrefKey(preferences, "cpbx_SIP_PASSWORD_", baseUrl);
            // The SIP password is stored encrypted under the "cpbx_SIP_PASSWORD_" key built with
            // baseUrl and decrypted with ServerUrls.apiKey; a missing entry reaches decrypt as
            // null.
            String rawData = preferences.sharedPreferences.getString(key, null);
            String cpbxPassword = StringUtils.decrypt(rawData, ServerUrls.apiKey);

            // The SIP user name appends "-Mplus" to the account, while userId stays the plain
            // account; account "1001" gives user name "1001-Mplus".
            String userName = cpbxAccount + "-Mplus";
            // Only the first entry of each ServerUrls host array is used.
            String cpbxHost = ServerUrls.localHost(ServerUrls.cloudpbxHosts[0]);
            String proxyUrl = ServerUrls.localHost(ServerUrls.serverAddresses[0]);
            return new Profile(preferredLang, userName, cpbxAccount, cpbxPassword, cpbxHost, proxyUrl, TransportType.Tls, MediaEncryption.SRTP, callType, EXPIRED_TIME);
        } else {
            // Falls back to the app user id when no SIP user name is stored or it is empty.
            String userName = TextUtils.isEmpty(AppPreferences2.getSipUserName()) ? AppPreferences2.getUserId() : AppPreferences2.getSipUserName();
            String userId = AppPreferences2.getUserId();
            String password = AppPreferences2.getPassword(AppPreferences2.getUserId());
            String domain = ServerUrls.getBaseUrl();
            String proxyUrl = ServerUrls.localHost(ServerUrls.voipServers[0]);
            String proxyUrlTLS = ServerUrls.emptyStrings[0];
            // In this branch the voip server host fills the Profile's domain argument and the
            // first emptyStrings entry fills its proxy argument.
            return new Profile(preferredLang, userName, userId, password, proxyUrl, proxyUrlTLS, TransportType.Tls, MediaEncryption.SRTP, callType, EXPIRED_TIME);
        }
    }
}
