/*
 * Runs one member API call on its own thread and reports the outcome to a Handler. The call is
 * chosen by the action string: memberLogin, setBindingAccount, authentication or
 * resetAccountPassword. Each branch turns the API result into a Message whose what field is one of
 * the constants below, with a Bundle carrying the server text and result code. A null result or
 * any exception sends an empty message with what 0, and an unrecognised action sends nothing. The
 * caller starts the thread, and the replies reach the handler's own looper.
 */
package com.ixvinix.talrenor.ui.mplusaccount.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrenor.R;
import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * Mplus會員登入與解綁
 */
public class MPlusMemberAPIInvoker extends Thread {
	private Context context;
	private String action;
	private Map<String,String> params;
	private Handler handler;
	
	/**
	 * Codes placed in Message.what; 0, which is sent for a null API result or an exception, has no
	 * constant here.
	 */
	public static final int MEMBER_LOGIN_SUCCESS = 1;
	public static final int MEMBER_LOGIN_FAIL = 2;
	public static final int SET_BINDING_ACCOUNT_SUCCESS = 3;
	public static final int SET_BINDING_ACCOUNT_FAIL = 4;
	public static final int AUTHENTICATION_SUCCESS = 5;
	public static final int AUTHENTICATION_FAIL = 6;
	public static final int RESPONSE_STICKER_TRANSACTION_UPLOAD_FAIL = 7;
	public static final int RESET_ACCOUNTPASSWORD_SUCCESS = 8;
	public static final int RESET_ACCOUNTPASSWORD_FAIL = 9;

	public MPlusMemberAPIInvoker(Context context, String action, Map<String,String> params, Handler handler) {
		this.context = context;
		this.action = action;
		this.params = params;
		this.handler = handler;
	}
	
	public void run() {
		try {
			if ("memberLogin".equals(action)) {
				Map<String, String> result = ApiProcessor.memberLogin(params);
				if (null == result) {
					// 系統錯誤
					handler.sendEmptyMessage(0);
				} else {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					String retVal = result.get("result");
					// A result of "0" means success; any other value is passed back as the string
					// "result" alongside the server's "text".
					if ("0".equals(retVal)) {
						msg.what = MPlusMemberAPIInvoker.MEMBER_LOGIN_SUCCESS;
						// userId
						data.putString("userId", result.get("userId"));
						// account
						data.putString("account", result.get("account"));
						// isNew
						data.putString("isNew", result.get("isNew"));
					} else {
						msg.what = MPlusMemberAPIInvoker.MEMBER_LOGIN_FAIL;
						data.putString("text", result.get("text"));
						data.putString("result", retVal);
					}
					msg.setData(data);
					handler.sendMessage(msg);
				}
				
			} else if ("setBindingAccount".equals(action)) {
				// Obtained up front so the upload-failure path below can send it with only what
				// set.
				Message msg = Message.obtain();
				// Scans the request parameters for action=unbind and for the account, which the
				// success message echoes back; account stays null if it is absent.
				Iterator<Entry<String, String>> itr = params.entrySet().iterator();
				String account = null;
				boolean isUnbing = false;
				
				// 判斷是否為解綁的動作
				while (itr.hasNext()) {
					Entry<String, String> entry = itr.next();
					String key = entry.getKey();
					String val = entry.getValue();
					if ("action".equals(key)) {
						if ("unbind".equals(val)) {
							isUnbing = true;
						}
					} else if ("account".equals(key)) {
						account = val;
					}
				}
				
				// 當解綁的時候,尚有點數記錄未上傳則先上傳
				if (isUnbing) {
					// Pending sticker transactions are uploaded before an unbind; if that fails,
					// the thread reports code 7 and returns without calling the binding API.
					if (!StickerTransactionUploadUtil.uploadUnUploadedTransactionHistory(context, null)) {
						msg.what = MPlusMemberAPIInvoker.RESPONSE_STICKER_TRANSACTION_UPLOAD_FAIL;
						handler.sendMessage(msg);
						return;
					}
				}
				
				// 呼叫Mplus會員登入與解綁
				Map<String,String> result = ApiProcessor.setBindingAccount(params);
				// Bind and unbind share the setBindingAccount call above, which receives params
				// unchanged, including the action key; a null result is reported as code 0.
				if (null == result) {
					handler.sendEmptyMessage(0);
				} else {
					Bundle data = new Bundle();
					String retVal = result.get("result");
					if ("0".equals(retVal)) {
						msg.what = MPlusMemberAPIInvoker.SET_BINDING_ACCOUNT_SUCCESS;
						data.putString("account", account);
					} else {
						
						msg.what = MPlusMemberAPIInvoker.SET_BINDING_ACCOUNT_FAIL;
						data.putString("text", result.get("text"));
						data.putString("result", retVal);
					}
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} else if ("authentication".equals(action)) {
				ArrayList<String> errorParams = new ArrayList<String>();
				ArrayList<String> errorDescs = new ArrayList<String>();
				// The processor fills errorParams and errorDescs and returns an int code, with 0
				// meaning success.
				int retVal = new RegisterApiProcessor().authentication(context, errorParams, errorDescs);
				Message msg = Message.obtain();
				if (retVal == 0) {
					msg.what = MPlusMemberAPIInvoker.AUTHENTICATION_SUCCESS;
				} else {
					msg.what = MPlusMemberAPIInvoker.AUTHENTICATION_FAIL;
					Bundle data = new Bundle();
					// The first error description is sent when present, otherwise the generic
					// serverError string.
					if (errorDescs.isEmpty()) {
						data.putString("text", context.getResources().getString(R.string.serverError));
					} else {
						data.putString("text", errorDescs.get(0));
					}
					// Here "result" is stored with putInt, while the other branches store it as a
					// string, so the handler must read it with getInt for this code.
					data.putInt("result", retVal);
					msg.setData(data);
				}
				handler.sendMessage(msg);
			}else if ("resetAccountPassword".equals(action)) {
				Map<String,String> result = ApiProcessor.resetAccountPassword(params);
				if (null == result) {
					handler.sendEmptyMessage(0);
				} else {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					String retVal = result.get("result");
					if ("0".equals(retVal)) {
						msg.what = MPlusMemberAPIInvoker.RESET_ACCOUNTPASSWORD_SUCCESS;
					} else {
						msg.what = MPlusMemberAPIInvoker.RESET_ACCOUNTPASSWORD_FAIL;
					}
					// Unlike the other branches, the server text is sent for both success and
					// failure.
					data.putString("text", result.get("text"));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			// An exception is reported to the handler as a system error.
			AppLogger.logException(ex);
			// An exception raised after a message was already built still reports only code 0.
			handler.sendEmptyMessage(0);
		}
	}
}
