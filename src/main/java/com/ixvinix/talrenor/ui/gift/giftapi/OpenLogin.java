/*
 * Posts a caller-built form map to auth/open_login.do and parses the reply with GiftReturnParser
 * into result, which getResultBundle returns. The PARAM_ string constants are the field names
 * callers use as map keys. doRequest returns true only when the reply is non-blank, is not
 * "NO_NETWORK", and parses to a non-null bundle.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.util.AppUtils;

import java.util.Map;
import java.util.Objects;

import gift.update.GiftReturnParser;

public class OpenLogin {
	public static final int ERR_EXCEPTION = -3;

	public static final String PARAM_ACCOUNT				= "account";
	public static final String PARAM_NAME					= "name";
	public static final String PARAM_BIRTHDAY				= "Birthday";
	public static final String PARAM_SEX					= "sex";
	public static final String PARAM_EMAIL					= "email";
	public static final String PARAM_ACCOUNT_UID			= "account_uid";
	public static final String PARAM_LOGIN_MODE				= "login_mode";
	
	public static final String PARAM_SIGNIN_TYPE			= "signinType";
	
	public static final String PARAM_CONTENT_ID				= "content_id";
	public static final String PARAM_CONTENT_ACTPRICE		= "content_actprice";

	public Bundle result;

	/*
	 * 呼叫OpenLogin API
	 */
	public boolean doRequest(Map<String, String> apiRequestParams) {
		// construct the REST API URL
		String apiPath = ServerUrls.getGiftBaseUrl() + "auth/open_login.do";

		Objects.toString(apiRequestParams.entrySet());

		// use synchronous processing
		String rawResult = HttpProcessor.postForGift(apiPath, apiRequestParams);
		// A blank or "NO_NETWORK" reply returns false without touching result, so a bundle from an
		// earlier call stays readable.
		if (!AppUtils.isBlank(rawResult) && !rawResult.equals("NO_NETWORK")) {
				result = new GiftReturnParser(2).parse2(rawResult.getBytes());
				if (result != null) {
					return true;
				}
				else {
					return false;
				}
		}
		return false;
	}

	public Bundle getResultBundle() {
		return result;
	}
}
