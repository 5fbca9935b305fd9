/*
 * Sends one celebrity's push and preview settings through the service-circle API and turns the
 * JSON reply into a result for the fan notification settings view model. On result "00" it stores
 * the returned push and preview flags in the fan preferences under the phone number, then returns
 * a Success with those flags. Any other code yields an Error carrying the reply's "text". The
 * request and the parsing run in one pass of invokeSuspend with no suspension point, and the
 * result is null when the reply is null or is not valid JSON.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel;

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.FansPreferences;

import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class CelebrityPushSettingCoroutine extends n8.SuspendLambda implements w8.Function2 {
    public final String token;
    public final String msisdn;
    public final String celebrityId;
    public final Integer pushId;
    public final Integer previewId;
    public final java.util.List contentList;
    public final android.content.Context context;

    public CelebrityPushSettingCoroutine(String token, String msisdn, String celebrityId, Integer pushId, Integer previewId,
                                         java.util.List contentList, android.content.Context context, Continuation continuation) {
        super(2, continuation);
        this.token = token;
        this.msisdn = msisdn;
        this.celebrityId = celebrityId;
        this.pushId = pushId;
        this.previewId = previewId;
        this.contentList = contentList;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance that carries the same captured arguments and the given
        // continuation; the first argument is ignored.
        return new CelebrityPushSettingCoroutine(
                this.token, this.msisdn, this.celebrityId, this.pushId, this.previewId,
                this.contentList, this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CelebrityPushSettingCoroutine) create((rb.CoroutineScope) obj, (Continuation) obj2))
                .invokeSuspend(h8.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        i8.ResultKt.throwOnFailure(obj);

        ServiceCircleApiProcessor apiProcessor = new ServiceCircleApiProcessor();
        String jsonResponse = apiProcessor.celebrityPush(
                this.token, this.msisdn, this.celebrityId, this.pushId, this.previewId, this.contentList);
        FansNotificationSettingFragmentViewModel.CelebrityApiResult result = null;

        if (jsonResponse != null) {
            android.content.Context context = this.context;
            String phone = this.msisdn;
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonResponse);
                // optString gives an empty string for a missing key, so a reply without "result"
                // takes the Error branch.
                if (json.optString("result").equals("00")) {
                    // optInt gives 0 when the key is missing or not numeric, so only exactly 1
                    // counts as on; for example, push 2 is stored as off.
                    boolean alertOn = json.optInt("push") == 1;
                    boolean messageOn = json.optInt("preview") == 1;

                    FansPreferences fansPreferences = FansPreferences.getInstance(context);
                    // The preferences are written before Success is built, so the stored flags
                    // match the ones returned.
                    fansPreferences.setAlertNotification(phone, alertOn);
                    fansPreferences.setMessagePreviewEnabled(phone, messageOn);

                    result = new FansNotificationSettingFragmentViewModel.CelebrityApiResult.Success(alertOn, messageOn);
                } else {
                    // A reply with no "text" gives an Error with an empty message.
                    String errorMsg = json.optString("text");
                    result = new FansNotificationSettingFragmentViewModel.CelebrityApiResult.Error(errorMsg);
                }
            } catch (Exception e) {
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                e.getMessage();
            }
        }

        // This is null when the reply was null or failed to parse, so callers must handle null as
        // well as Success and Error.
        return result;
    }
}
