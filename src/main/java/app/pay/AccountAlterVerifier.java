/*
 * A suspendable lambda whose mode is fixed at construction and carried into each copy made by
 * create. Neither branch suspends, so invokeSuspend returns its answer directly. The verify branch
 * holds the shared PaymentManager lock for the whole request. It waits for the app to be visible,
 * then builds the JSON body from stored preferences and posts it. It yields the reply text, or
 * null when nothing was sent, the reply was empty, or an Exception occurred.
 */
package app.pay;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.chatroom.history.PaymentManager;

import app.util.AppUtils;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

/**
 * Mode 0 posts a device verify request; any other mode queries the binding (payQueryBinding) for the
 * fragment's activity.
 */
public final class AccountAlterVerifier extends SuspendLambda implements Function2<Object, Object, Object>
{
	public final AccountAlterFragment fragment;
	public final int mode;

	public AccountAlterVerifier(AccountAlterFragment fragment, kotlin.coroutines.Continuation continuation, int mode)
	{
		super(2, continuation);
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final kotlin.coroutines.Continuation create(java.lang.Object value, kotlin.coroutines.Continuation completion)
	{
		// Any non-zero mode becomes 1 in the copy; later code tests only for 0, so behavior is
		// unchanged.
		switch (mode) {
			case 0: {
				return (new AccountAlterVerifier(fragment, completion, 0));
			}
			default: {
				return (new AccountAlterVerifier(fragment, completion, 1));
			}
		}
	}

	@Override
	public final java.lang.Object invoke(java.lang.Object scope, java.lang.Object completion)
	{
		switch (mode) {
			case 0: {
				return (((AccountAlterVerifier)create(
						(CoroutineScope)scope,
						(kotlin.coroutines.Continuation)completion
				)).invokeSuspend(Unit.INSTANCE));
			}
			default: {
				return (((AccountAlterVerifier)create(
						(CoroutineScope)scope,
						(kotlin.coroutines.Continuation)completion
				)).invokeSuspend(Unit.INSTANCE));
			}
		}
	}

	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		switch (mode) {
			default: {
				kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(result);
				// Returns whatever payQueryBinding returns; getActivity is null once the fragment
				// is detached, and that null is passed on.
				return (PaymentManager.getInstance().payQueryBinding(fragment.getActivity()));
			}
			case 0: {
				kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
				ResultKt.throwOnFailure(result);
				PaymentManager manager = PaymentManager.getInstance();
				FragmentActivity activity = fragment.getActivity();
				// Locks the singleton manager so this request cannot overlap other code
				// synchronized on it; the visibility wait also runs under the lock.
				synchronized (manager) {
					String verifyResponse = null;
					try {
						// Nothing is sent unless waitUntilAppVisible returns true; otherwise
						// verifyResponse stays null.
						if (AppUtils.waitUntilAppVisible(activity)) {
							String url = ServerUrls.getBaseUrl() + "PayDevice";
							String lang = AppPreferences2.getLanguage();
							JSONObject request = new JSONObject();
							// The stored user id and device uid go through decryptPayload with
							// ServerUrls.payloadKey; session id and language are sent as stored.
							request.put(
									"muserId",
									AppUtils.decryptPayload(ServerUrls.payloadKey,
											AppPreferences2.getUserId())
							);
							// deviceUid is optional: a null or empty stored value leaves the key
							// out entirely.
							if (!TextUtils.isEmpty(AppPreferences2.getDeviceUid())) {
								request.put(
										"deviceUid",
										AppUtils.decryptPayload(ServerUrls.payloadKey,
												AppPreferences2.getDeviceUid())
								);
							}
							request.put("sessionId", AppPreferences2.getSessionId());
							request.put("lang", lang);
							request.put("action", "verify");
							String response = HttpProcessor.postJson(url, request.toString(), 1);
							// An empty reply is treated like no reply, so callers see null in
							// either case.
							if (!TextUtils.isEmpty(response)) {
								verifyResponse = response;
							}
						}
					} catch (Exception e) {
						String message = e.getMessage();
					} catch (Throwable throwable) {
						throw throwable;
					}

					return verifyResponse;
				}
			}
		}
	}
}
