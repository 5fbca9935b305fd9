/*
 * Logs in against the gift server's TWM login endpoint using a positional string array indexed by
 * the PARAM_ constants. The reply is parsed by GiftReturnParser and kept in the bundle field,
 * which getResultBundle returns afterwards. The LOGIN_MODE_ and RET_ constants are not read by
 * this code.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.HttpProcessor;

import java.util.HashMap;
import java.util.Map;

import gift.update.GiftReturnParser;

import app.util.AppUtils;

public class TWMLogin {
	/**
	 * Only replaced when a non-blank reply other than "NO_NETWORK" arrives, so after a failed post
	 * it still holds the previous call's result.
	 */
	public Bundle bundle = null;
	public static final int PARAM_ACCOUNT = 0;
	public static final int PARAM_EMAIL = 1;
	public static final int PARAM_PASSWORD = 2;
	public static final int PARAM_LOGIN_MODE = 3;
	public static final int PARAM_CONTENT_ID = 4;
	public static final int PARAM_CONTENT_ACTPRICE = 5;
	public static final int PARAM_APP_VERSION = 6;	
	public static final int PARAM_NUM = 7;
	
	public static final String LOGIN_MODE_FIRST = "first";
	public static final String LOGIN_MODE_RESET = "reset";
	public static final String LOGIN_MODE_NORMAL = "";
	
	public static final String RET_PW_ERROR ="-1";
	public static final String RET_PW_ERROR_3TIMES ="-2";
	public static final String RET_AUTH_ERROR = "-3";
	public static final String RET_NONE_ORI_ACCOUNT="-4";
	public static final String RET_VIP_SOLDOUT="-5";
	public static final String RET_FOCUS_CHANGE_PWD="-6";
	public static final String RET_ACCOUNT_IN_BLOCK="-7";
	public static final String RET_SUCCESS ="0";
	
	/**
	 * Index 0 is always read; the array needs all seven PARAM_NUM slots once account and password
	 * are both non-null.
	 */
	public boolean doRequest(String [] loginPars){
		boolean result = false;
		String login = ServerUrls.getGiftBaseUrl() + "auth/TWM_login.do";
		Map params = null;
		
		// With a null account or password, params stays or becomes null, yet the post below is
		// still made with null params.
		if(loginPars[TWMLogin.PARAM_ACCOUNT]!=null){
			params = new HashMap<String, String>();
			String act = loginPars[TWMLogin.PARAM_ACCOUNT].trim();
			params.put("account", act);	
			String email=loginPars[TWMLogin.PARAM_EMAIL];
			if(email!=null)
				params.put("email", email.trim());
			String pwd = loginPars[TWMLogin.PARAM_PASSWORD];
			if(pwd!=null){
				params.put("password", pwd.trim());		
				// The optional values are trimmed and sent only when not blank; pwd is reused as a
				// temporary for each of them.
				if(!AppUtils.isBlank(loginPars[TWMLogin.PARAM_LOGIN_MODE])){
					pwd = loginPars[TWMLogin.PARAM_LOGIN_MODE].trim();
					params.put("login_mode", pwd);
				}
				if(!AppUtils.isBlank(loginPars[TWMLogin.PARAM_CONTENT_ID])){
					pwd = loginPars[TWMLogin.PARAM_CONTENT_ID].trim();
					params.put("content_id", pwd);
				}
				if(!AppUtils.isBlank(loginPars[TWMLogin.PARAM_CONTENT_ACTPRICE])){
					pwd = loginPars[TWMLogin.PARAM_CONTENT_ACTPRICE].trim();
					params.put("content_actprice",pwd );
				}		
				if(!AppUtils.isBlank(loginPars[TWMLogin.PARAM_APP_VERSION])){
					pwd = loginPars[TWMLogin.PARAM_APP_VERSION].trim();
					params.put("version", pwd);
				}					
				
				params.toString();
			}
			else{
				params = null;				
			}
		}
		
		String responses = HttpProcessor.postForGift(login, params);
		// "NO_NETWORK" is treated like an empty reply, and the call returns false.
		if(!AppUtils.isBlank(responses) &&  !responses.equals("NO_NETWORK"))
		{
			GiftReturnParser retParser = new GiftReturnParser(2);
			bundle = retParser.parse2(responses.getBytes());
			// True means only that the reply parsed to a bundle; the server's return code inside
			// it is left for the caller to check.
			if(bundle!=null){
				result = true;
			}
		}
		return result;
	}

	public Bundle getResultBundle() {
		return bundle;
	}
}
