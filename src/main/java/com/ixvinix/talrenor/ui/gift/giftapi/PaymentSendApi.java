/*
 * Posts auth_id, session_id and orderid, each trimmed and wrapped in CDATA inside <giftplus_req>,
 * as the "req" form field to payment/payment_Send.do. A blank field makes buildRequest return
 * null, and doRequest then returns false without a network call. A "API_READ_TIMEOUT" reply
 * becomes a bundle with ret_code "0" instead of being parsed. Any other reply goes through
 * GiftReturnParser. getBundle returns the stored result.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.util.AppUtils;

import java.util.HashMap;

import gift.update.GiftReturnParser;

public class PaymentSendApi {

	public static final String API_FUNCTION = "payment/payment_Send.do";
	public final String[] params;
	public Bundle result;

	/*
	 * for XML encoding order and parsing
	 */
	public static final int PARAM_AUTH_ID					= 0;
	public static final int PARAM_SESSION_ID				= 1;
	public static final int PARAM_ORDER_ID					= 2;
	public static final int PARAM_NUM = 3;			//要傳送的參數數目

	/*
	 *
	 * PARAMETERS:
	 * params[0]: auth_id
	 * params[1]: session_id
	 * params[2]: orderid
	 */
	public PaymentSendApi(String[] params) {
		this.params = params;
	}

	/**
	 * The three slots are checked in order, and the first blank one returns null. If the array has
	 * fewer than three slots, the exception is caught and an empty map comes back, which doRequest
	 * still posts.
	 */
	public final HashMap buildRequest() {
		String[] requestParams = this.params;
		HashMap map = new HashMap();
		try {
			StringBuilder sb = new StringBuilder("<giftplus_req><auth_id><![CDATA[");
			if (AppUtils.isBlank(requestParams[PARAM_AUTH_ID])) {
				return null;
			}
			sb.append(requestParams[PARAM_AUTH_ID].trim());
			sb.append("]]>");
			if (AppUtils.isBlank(requestParams[PARAM_SESSION_ID])) {
				return null;
			}
			sb.append("</auth_id><session_id><![CDATA[");
			sb.append(requestParams[PARAM_SESSION_ID].trim());
			sb.append("]]></session_id>");
			if (AppUtils.isBlank(requestParams[PARAM_ORDER_ID])) {
				return null;
			}
			sb.append("<orderid><![CDATA[");
			sb.append(requestParams[PARAM_ORDER_ID].trim());
			sb.append("]]></orderid>");
			sb.append("</giftplus_req>");
			map.put("req", sb.toString());
			return map;
		} catch (Exception e) {
		}
		return map;
	}

	public boolean doRequest() {
		boolean flag = true;
		try {
			String apiPath = ServerUrls.getGiftBaseUrl() + API_FUNCTION;


			// construct the encoded request argument
			HashMap apiRequestParams = buildRequest();
			if (apiRequestParams != null)
			{
				String rawResult = HttpProcessor.postForGift(apiPath, apiRequestParams);
				// A null reply returns false and leaves any earlier result in place.
				if (rawResult == null)
					return false;

				if (rawResult.equals("API_READ_TIMEOUT")) {
					result = new Bundle();
					result.putString("ret_code", "0");
					result.putString("ret_msg", "API_READ_TIMEOUT");
				}
				else {
					result = new GiftReturnParser(0).parse2(rawResult.getBytes());
				}

				// Success means a bundle exists, either the timeout bundle or a parsed reply. Any
				// exception on the way, including from the post, yields false.
				flag = (result != null) ? true:false;
			}
			else
			{
				flag = false;
			}
		} catch (Exception e) {
			flag = false;
		}

		return flag;
	}

	public Bundle getBundle() {
		return result;
	}
}
