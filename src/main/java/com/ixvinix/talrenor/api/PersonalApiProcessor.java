/*
 * Sends personal-setting requests to the server's JSON API and reduces each reply to a status code
 * or a result object. The two list-based methods read a comma-separated value from params index 1
 * and post a JSON body built from stored preferences. They then read the integer "cause" from the
 * reply: 0 is success, and any other value adds the reply's "text" to errors. Any exception,
 * including a short params list or a malformed reply, ends as 999998, or as null for the encrypted
 * cleaning call.
 */
package com.ixvinix.talrenor.api;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult;

import java.util.ArrayList;

import app.util.AppUtils;

import org.json.JSONObject;

import crypto.StringUtils;

/**
 * 個人設定功能之 API Processor
 */
public class PersonalApiProcessor extends ApiProcessor {
	private static final String TAG = "PersonalApiProcessor";
	public static final String ACTION_ADD = "add";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_DELETE_ALL = "deleteAll";
	public static final String ACTION_QUERY = "query";
	public static final String pinChatRoom = "pinChatRoom";

	/**
	 *
	 * 修改離線自訂訊息
	 *
	 *
	 * 0：執行成功
	 * 619：網路無法使用
	 * 999998：執行失敗
	 *
	 * @param context
	 * @param params :
	 *
	 *     1、訊息,開始時間,結束時間,組合鍵（以逗號分隔）
	 * @param errors 錯誤訊息
	 * @return
	 */
	public static int offDutyMessage(Context context, ArrayList<String> params, ArrayList<String> errors) {
		int action_id = 999998;

		try {

			// Index 1 must hold message,start,end,comboKey; for example "Away,100,200,k1" sends
			// message Away with timestamps 100 and 200. Fewer than four parts throws, which yields
			// 999998, and a comma inside the message shifts every later field.
			String[] OffDutyMessage = params.get(1).split(",");

			String msg = OffDutyMessage[0];
			String startTimestamp = OffDutyMessage[1];
			String endTimestamp = OffDutyMessage[2];
			String comboKey = OffDutyMessage[3];
			String CNID = AppPreferences2.getCnid();

			String url = ServerUrls.getApiUrl() + "OffDutyMessage";

			// 組 request 的 json
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("CNID", CNID);
			jsonObj.put("startTimestamp", startTimestamp);
			jsonObj.put("endTimestamp", endTimestamp);
			jsonObj.put("message", msg);


			// 判斷網路狀態
			if (!AppUtils.isNetworkAvailable(context)) {
				action_id = 619;
			} else {
				String ret = HttpProcessor.postJson(url, jsonObj.toString(), 3);

				JSONObject bJsonObj = new JSONObject(ret);
				int cause = bJsonObj.getInt("cause");
				if (cause == 0) {
					action_id = 0;
					// The combo key is not part of the request; on success it is appended to
					// params so the caller can read it back after index 1.
					params.add(comboKey);
				} else {
					errors.add(bJsonObj.getString("text"));
					action_id = 999998;
				}
			}
		} catch (Exception e) {
			action_id = 999998;
		}
		return action_id;
	}

	public static ApiResult triggerIsolationEACleaning() {
		ApiResult apiResult = null;
		String cause = "";
		String message = "";
		try {
			String url = ServerUrls.getApiUrl() + "TriggerIsolationEACleaning";

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("CNID", AppPreferences2.getCnid());
			jsonObj.put("userid", AppPreferences2.getUserId());
			jsonObj.put("timestamp", AppUtils.getTimestamp());
			jsonObj.put("lang", AppPreferences2.getLanguage());

			String plainText = jsonObj.toString();
			// Unlike the other calls, the body is encrypted before posting, while the reply is
			// parsed as plain JSON and its cause is kept as a string.
			String encryptStr = StringUtils.encrypt(plainText);

			String ret = HttpProcessor.postJson(url, encryptStr, 3);

			JSONObject bJsonObj = new JSONObject(ret);
			cause = bJsonObj.getString("cause");
			message = bJsonObj.getString("text");
			apiResult = new ApiResult(cause, message);
		} catch (Exception e) {
			// Null stands for every failure, including network errors, so callers must check for
			// it before reading the result.
			apiResult = null;
		}
		return apiResult;
	}

	public static int pinChatRoom(Context context, ArrayList<String> params, ArrayList<String> errors) {
		int action_id = 999998;
		String roomId = null;
		try {
			// 檢查網路
			if (!AppUtils.isNetworkConnected(context)) {
				errors.add(context.getString(R.string.noNetwork));
				return action_id;
			}
			String[] OffDutyMessage = params.get(1).split(",");

			String action = OffDutyMessage[0];
			// A bare action such as "query" carries no room id, while "add,r1" sends roomid r1; an
			// empty room id is left out of the body.
			if (OffDutyMessage.length > 1) {
				roomId = OffDutyMessage[1];
			}
			String langStr = AppPreferences2.getLanguage();
			String url = ServerUrls.getApiUrl() + "PinChatRoom";
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("userid", AppPreferences2.getUserId());
			if (!TextUtils.isEmpty(roomId)) {
				jsonObj.put("roomid", roomId);
			}
			jsonObj.put("action", action);
			jsonObj.put("lang", langStr);
			String ret = HttpProcessor.postJson(url, jsonObj.toString(), 3);

			JSONObject bJsonObj = new JSONObject(ret);
			int cause = bJsonObj.getInt("cause");
			if (cause == 0) {
				action_id = 0;
			} else {
				errors.add(bJsonObj.getString("text"));
				action_id = 999998;
			}

		} catch (Exception e) {
			action_id = 999998;
		}

		return action_id;

	}
}
