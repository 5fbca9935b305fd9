/*
 * Sends the push and preview choices for a celebrity list to the service API and turns the JSON
 * reply into a CelebrityApiResult. The fields hold the request arguments and are copied into each
 * new instance by create. A successful reply is also saved into FansPreferences under
 * preferenceKey before the result is returned. A missing or unparseable reply gives null.
 */
package com.ixvinix.talrenor.ui.more.viewmodel;

import android.content.Context;

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.FansPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

public final class CelebrityPushUpdater extends SuspendLambda implements Function2 {

    public final String userId;

    public final String preferenceKey;

    public final String sessionToken;

    public final Integer pushFlag;

    public final Integer previewFlag;

    public final List celebrityIds;

    public final Context context;

    public CelebrityPushUpdater(String userId, String preferenceKey, String sessionToken, Integer pushFlag, Integer previewFlag, List l,
                         Context context, Continuation continuation) {
        super(2, continuation);
        this.userId = userId;
        this.preferenceKey = preferenceKey;
        this.sessionToken = sessionToken;
        this.pushFlag = pushFlag;
        this.previewFlag = previewFlag;
        this.celebrityIds = l;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CelebrityPushUpdater(userId, preferenceKey, sessionToken, pushFlag,
                previewFlag, celebrityIds, context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // This body returns what invokeSuspend produces, unlike the loaders that return Unit.
        // Callers therefore receive a Success, an Error or null.
        return ((CelebrityPushUpdater) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        boolean z = false;
        ResultKt.throwOnFailure(obj);
        // Stays null when the API call returns null or when the JSON handling throws, and that
        // null is what the coroutine returns.
        NotificationSettingFragmentViewModel.CelebrityApiResult result = null;

        String celebrityPreview = new ServiceCircleApiProcessor().celebrityPush(userId,
                preferenceKey, sessionToken, pushFlag, previewFlag, celebrityIds);
        if (celebrityPreview != null) {
            final Context con2 = context;
            final String str2 = preferenceKey;
            try {
                JSONObject response = new JSONObject(celebrityPreview);
                // Only a "result" field equal to "00" counts as success. optString gives "" for a
                // missing field, so a reply without it goes to the Error branch.
                if (response.optString("result").equals("00")) {
                    // optInt gives 0 when a key is missing, so an absent push or preview field
                    // means false. For example, {"result":"00","push":1} yields Success(true,
                    // false).
                    if (response.optInt("push") == 1) {
                        z = true;
                    }
                    boolean z2 = response.optInt("preview") == 1;
                    FansPreferences fansPreferences = FansPreferences.getInstance(con2);
                    // Preferences are written before the Success is built, so the stored state
                    // matches what the caller is told.
                    fansPreferences.setAlertNotification(str2, z);
                    fansPreferences.setMessagePreviewEnabled(str2, z2);
                    result = new NotificationSettingFragmentViewModel.CelebrityApiResult.Success(z, z2);
                } else {
                    // The Error carries the reply's "text" field, or "" when that field is absent.
                    result = new NotificationSettingFragmentViewModel.CelebrityApiResult.Error(response.optString("text"));
                }
            } catch (Exception exception) {
                // On a parse failure no result is built and no preference is written.
                SimpleDateFormat dateFormat = LogUtil.logDateFormat;
                exception.getMessage();
            }
        }
        return result;
    }
}
