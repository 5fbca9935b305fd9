/*
 * Builds an XML request from positional fields and posts it as the single "req" parameter to the
 * gift server's payment message endpoint. The request is sent only when auth id, session id, at
 * least one of receiver id or msisdn, send message and order id are all non-empty. Any missing
 * value sets params to null, which skips the network call and returns false. The field at
 * PARAM_MPLUS_ID is never read.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;
import android.text.TextUtils;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

import gift.update.GiftReturnParser;

import app.util.AppUtils;

public class UpdatePaymentMsgApi {
	public static final int PARAM_AUTH_ID = 0; 
	public static final int PARAM_MPLUS_ID = 1;
	public static final int PARAM_SESSION_ID = 2;	
	public static final int PARAM_RECEIVE_ID = 3;
	public static final int PARAM_RECEIVE_MSISDN = 4;
	public static final int PARAM_SEND_MSG = 5;
	public static final int PARAM_ORDER_ID = 6;	
	public static final int PARAM_NUM = 7;
	/**
	 * Indexed by the PARAM_ constants; it must hold at least PARAM_NUM entries, since indices up
	 * to six are read.
	 */
	public final String[] fields;

	public UpdatePaymentMsgApi(String[] fields) {
		this.fields = fields;
	}

	public boolean doRequest(){
		boolean result =false;
		String umURL = ServerUrls.getGiftBaseUrl() + "payment/payment_writemsg.do";
		Map params = null;
		StringBuilder sb = new StringBuilder();
		// Each step closes the element opened by the one before, so the order of these blocks
		// fixes the XML shape; text keeps being appended after a failure, but params stays null.
		if(!AppUtils.isBlank(fields[PARAM_AUTH_ID])){
			params = new HashMap<String, String>();
			sb.append("<giftplus_req><auth_id><![CDATA[")
			  .append(cdataText(fields[PARAM_AUTH_ID]));
		}else{
			params=null;
		}
		
		
		if(!TextUtils.isEmpty(fields[PARAM_SESSION_ID])){
			sb.append("]]></auth_id><session_id><![CDATA[")
			  .append(cdataText(fields[PARAM_SESSION_ID]));
		}else{
			params=null;
		}
		
		//set receive
		if (!TextUtils.isEmpty(fields[PARAM_RECEIVE_ID])|| !TextUtils.isEmpty(fields[PARAM_RECEIVE_MSISDN])) {
			sb.append("]]></session_id><receiver>");
			//id
			if (!TextUtils.isEmpty(fields[PARAM_RECEIVE_ID])) {
				// Receiver values go outside CDATA, so they are HTML-escaped instead of split.
				sb.append("<receive_id>")
				.append(TextUtils.htmlEncode(fields[PARAM_RECEIVE_ID]))
				.append("</receive_id>");
			}
			
			//msisdn
			if (!TextUtils.isEmpty(fields[PARAM_RECEIVE_MSISDN])) {
				sb.append("<receive_msisdn>")
				.append(TextUtils.htmlEncode(fields[PARAM_RECEIVE_MSISDN]))
				.append("</receive_msisdn>");
			}		
			}else{
				params = null;
			}
			
			if(!TextUtils.isEmpty(fields[PARAM_SEND_MSG])){
				sb.append("<send_msg><![CDATA[")
				.append(cdataText(fields[PARAM_SEND_MSG]))
				.append("]]></send_msg><orderid>");
			}else{
				params =null;
			}
			
		
			// The null check keeps any earlier missing field fatal, because no later branch sets
			// params back to a map.
			if(params != null && !TextUtils.isEmpty(fields[PARAM_ORDER_ID])){
				params.put("req",(sb.append(TextUtils.htmlEncode(fields[PARAM_ORDER_ID].trim()))).append("</orderid></receiver></giftplus_req>").toString());
			}else{
				params =null;
			}
		
		if(params==null){return result;}
		String repXMLstr = HttpProcessor.postForGift(umURL, params);
		if(repXMLstr==null){return result;}
		
		GiftReturnParser retParser = new GiftReturnParser(1);				
		Bundle bundle = retParser.parse2(repXMLstr.getBytes());
		if(bundle!=null){
			result = true;
		}		
		return result;
	}

	/**
	 * Splits every "]]>" so it cannot end the CDATA section early: "a]]>b" becomes
	 * "a]]]]><![CDATA[>b", which parses back to "a]]>b".
	 */
	private static String cdataText(String value) {
		return value == null ? null : value.replace("]]>", "]]]]><![CDATA[>");
	}
}
