/*
 * Builds a payment authorization request as XML, sends it as the "req" form field to
 * payment/payment_Auth_New.do, and stores the parsed reply in result for getBundle. params is read
 * by the fixed PARAM_ indices. Slots 9 to 11 are never read. Ten fields are required: auth_id,
 * mplus_uid, session_id, payment_type, receive_name, content_id, sum, payment_price, buyer and
 * invoiceMail. If any is blank, doRequest returns false before anything is sent. The invoice
 * section that follows depends on the invoiceType slot. Free-text values such as IDs, names, buyer
 * and address are wrapped in CDATA.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;
import android.util.Base64;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.dialog.DialogHelper;

import app.util.AppUtils;

import java.util.HashMap;

import gift.update.GiftReturnParser;

public class PaymentRequestApi {

	private static final String API_FUNCTION = "payment/payment_Auth_New.do";
	public final String[] params;
	public Bundle result;

	/*
	 * for XML encoding order and parsing
	 * 共23個參數
	 */
	public static final int PARAM_AUTH_ID					= 0;
	public static final int PARAM_MPLUS_ID					= 1;

	public static final int PARAM_SESSION_ID				= 2;
	public static final int PARAM_PAYMENT_TYPE				= 3;		// 交易類型 [單選，必填]

	public static final int PARAM_RECEIVE_ID				= 4;
	public static final int PARAM_RECEIVE_MSISDN			= 5;
	public static final int PARAM_RECEIVE_NAME				= 6;

	public static final int PARAM_CONTENT_ID				= 7;
	public static final int PARAM_CONTENT_SUM				= 8;

	public static final int PARAM_PAYMENT_PRICE				= 12;
	public static final int PARAM_PAYMENT_INVOICE_TYPE		= 13;

	public static final int PARAM_PAYMENT_INVOICE_ZCODE		= 14;
	public static final int PARAM_PAYMENT_INVOICE_ADDR		= 15;
	public static final int PARAM_PAYMENT_INVOICE_BUYER		= 16;
	public static final int PARAM_PAYMENT_INVOICE_KEEP		= 17;
	public static final int PARAM_PAYMENT_INVOICE_MAIL		= 18;
	public static final int PARAM_PAYMENT_INVOICE_CARRIER_TYPE		= 19;		//電子發票載具類型
	public static final int PARAM_PAYMENT_INVOICE_CARRIER_ID		= 20;		//電子發票載具識別碼
	public static final int PARAM_PAYMENT_DONEE_CODE		= 21;		//愛心碼
	public static final int PARAM_PAYMENT_DONEE_NAME		= 22;		//捐贈單位名稱
	public static final int PARAM_NUM = 23;			//要傳送的參數數目

	/*
	 *
	 * ARGUMENTS:
	 * params[0]: auth_id
	 * params[1]: mplus_uid
	 * params[2]: sessoin_id
	 * params[3]: payment_type
	 * params[4]: id	<receive_id>
	 * params[5]: msisdn	<receive_msisdn>
	 * params[6]: name
	 * params[7]: content_id
	 * params[8]: sum
	 * params[12]: payment_price
	 * params[13]: invoiceType [0:統一發票 1:捐贈發票]
	 * params[14]: zipCode
	 * params[15]: invoiceAddress
	 * params[16]: buyer
	 * params[17]: payment_keep
	 */
	public PaymentRequestApi(String[] params) {
		this.params = params;
	}

	/**
	 * flag becomes true only where a complete document has been stored under "req". Every early
	 * return of flag therefore returns false and happens before the network call.
	 */
	public boolean doRequest() {
		boolean flag = false;
		StringBuilder sb;
		HashMap<String, String> apiRequestParams = new HashMap<String, String>();
		String apiPath = ServerUrls.getGiftBaseUrl() + API_FUNCTION;


			sb = new StringBuilder();
			sb.append("<giftplus_req>");

			if (AppUtils.isBlank(params[PARAM_AUTH_ID]))
				return flag;
			sb.append("<auth_id><![CDATA[");
			DialogHelper.appendPair(params[PARAM_AUTH_ID]
				, "]]></auth_id>", sb);

			if (AppUtils.isBlank(params[PARAM_MPLUS_ID]))
				return flag;
			sb.append("<mplus_uid>");
			DialogHelper.appendPair(params[PARAM_MPLUS_ID]
				, "</mplus_uid>"
				, sb);
			if (AppUtils.isBlank(params[PARAM_SESSION_ID]))
				return flag;
			sb.append("<session_id><![CDATA[");
			DialogHelper.appendPair(params[PARAM_SESSION_ID]
				, "]]></session_id>"
				, sb);

			if (AppUtils.isBlank(params[PARAM_PAYMENT_TYPE]))
				return flag;
			sb.append("<payment_type>");
			DialogHelper.appendPair(params[PARAM_PAYMENT_TYPE]
				, "</payment_type>"
				, sb);

			// receive_id and receive_msisdn are optional and omitted when blank, while
			// receive_name is required. <content> opens inside <receiver>, and both close together
			// after sum.
			sb.append("<receiver>");
			if (!AppUtils.isBlank(params[PARAM_RECEIVE_ID]))
			{
				sb.append("<receive_id>");
				DialogHelper.appendPair(params[PARAM_RECEIVE_ID]
					, "</receive_id>"
					, sb);
			}
			if (!AppUtils.isBlank(params[PARAM_RECEIVE_MSISDN]))
			{
				sb.append("<receive_msisdn>");
				DialogHelper.appendPair(params[PARAM_RECEIVE_MSISDN]
					, "</receive_msisdn>"
					, sb);
			}

			if (AppUtils.isBlank(params[PARAM_RECEIVE_NAME]))
				return flag;
			sb.append("<receive_name><![CDATA[");
			DialogHelper.appendPair(params[PARAM_RECEIVE_NAME]
				, "]]></receive_name>"
				, sb);

			sb.append("<content>");
			if (AppUtils.isBlank(params[PARAM_CONTENT_ID]))
				return flag;
			sb.append("<content_id>");
			DialogHelper.appendPair(params[PARAM_CONTENT_ID]
				, "</content_id>"
				, sb);

			if (AppUtils.isBlank(params[PARAM_CONTENT_SUM]))
				return flag;
			sb.append("<sum>");
			DialogHelper.appendPair(params[PARAM_CONTENT_SUM]
				, "</sum>"
				, sb);
			sb.append("</content></receiver>");

			sb.append("<payment>");
			if (AppUtils.isBlank(params[PARAM_PAYMENT_PRICE]))
				return flag;
			sb.append("<payment_price>");
			DialogHelper.appendPair(params[PARAM_PAYMENT_PRICE]
				, "</payment_price>"
				, sb);
			if (AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_BUYER]))
				return flag;
			sb.append("<buyer><![CDATA[");
			DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_BUYER]
				, "]]></buyer>"
				, sb);

			if (AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_MAIL]))
				return flag;
			sb.append("<invoiceMail>");
			DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_MAIL]
				, "</invoiceMail>"
				, sb);

			// With a null invoice type, the payment section closes right after invoiceMail with no
			// invoice details.
			if (params[PARAM_PAYMENT_INVOICE_TYPE] == null)
			{
				sb.append("</payment></giftplus_req>");
				apiRequestParams.put("req", sb.toString());
				flag = true;
			}
			else
			{
				sb.append("<invoiceType>");
				DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_TYPE]
					, "</invoiceType>"
					, sb);

				// Any value other than "0" takes this branch. "1" adds doneeCode and doneeName
				// when they are non-null. Other values, such as "2", add nothing beyond
				// invoiceType.
				if (!params[PARAM_PAYMENT_INVOICE_TYPE].equals("0")){
					if (params[PARAM_PAYMENT_INVOICE_TYPE].equals("1")){
						if (params[PARAM_PAYMENT_DONEE_CODE] != null) {
							sb.append("<doneeCode>");
							DialogHelper.appendPair(params[PARAM_PAYMENT_DONEE_CODE]
									, "</doneeCode>"
									, sb);
						}

						if (params[PARAM_PAYMENT_DONEE_NAME] != null) {
							sb.append("<doneeName>");
							DialogHelper.appendPair(params[PARAM_PAYMENT_DONEE_NAME]
									, "</doneeName>"
									, sb);
						}
					}
					sb.append("</payment></giftplus_req>");
					apiRequestParams.put("req", sb.toString());
					flag = true;
				}
				else
				{
					// The "0" branch adds zipCode when non-null and invoiceAddress when non-blank,
					// and it requires payment_keep. It adds carrier type and carrier ID only when
					// they are non-blank.
					if (params[PARAM_PAYMENT_INVOICE_ZCODE] != null)
					{
						sb.append("<zipCode>");
						DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_ZCODE]
							, "</zipCode>"
							, sb);
					}

					if(!AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_ADDR])){
						sb.append("<invoiceAddress><![CDATA[");
						DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_ADDR]
							, "]]></invoiceAddress>"
							, sb);
					}

					if (AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_KEEP]))
						return flag;
					sb.append("<payment_keep>");
					DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_KEEP]
						, "</payment_keep>"
						, sb);

					if(!AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_CARRIER_TYPE]))
					{
						sb.append("<carrierType>");
						DialogHelper.appendPair(params[PARAM_PAYMENT_INVOICE_CARRIER_TYPE]
								, "</carrierType>"
								, sb);
					}

					if(!AppUtils.isBlank(params[PARAM_PAYMENT_INVOICE_CARRIER_ID]))
					{
						sb.append("<carrierId>");
						// The carrier ID is trimmed, encoded with the default charset and
						// Base64-encoded. Base64.DEFAULT appends a line break, so "AB" is sent as
						// "QUI=" followed by a newline.
						sb.append(Base64.encodeToString(params[PARAM_PAYMENT_INVOICE_CARRIER_ID].trim().getBytes(), Base64.DEFAULT));
						sb.append("</carrierId>");
					}

					sb.append("</payment></giftplus_req>");

					//送出去的Request資料
					apiRequestParams.put("req", sb.toString());
					flag = true;
				}
			}

		if (!flag)
			return flag;

		//HTTP POST
		String rawResult = HttpProcessor.postForGift(apiPath, apiRequestParams);
		// A null reply returns false. Otherwise the method returns true whenever a reply arrived,
		// and result holds whatever parse2 returned, which may be null, so callers check getBundle
		// as well.
		if (rawResult == null)
			return false;

		result = new GiftReturnParser(1).parse2(rawResult.getBytes());
		flag = true;
		return flag;
	}

	public Bundle getBundle() {
		return result;
	}
}
