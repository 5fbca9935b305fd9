/*
 * Asks the gift server for product lists and passes the reply to GiftUpdateParser. buildRequest
 * turns params into a <giftplus_req> XML string: slot 0 is the language, slots 1 and 2 are list
 * update stamps, and every slot from index 3 on is a per-category stamp. Stamps arrive as strings
 * split on "％％". doRequest posts that XML as the "req" field to product/productList.do and gives
 * the parser the caller's Context. It returns true once the parser yields a bundle and false on
 * any exception.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Context;
import android.os.BaseBundle;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;

import app.dialog.DialogHelper;

import app.util.AppUtils;

import java.util.HashMap;

import gift.update.GiftUpdateParser;

public class GiftProductionsApi {

	public static int CateOldSize = -1;

	public final String[] params;

	/**
	 * 存放要傳給後端的資料索引值
	 */
	public static final int LANGUAGE = 0;					// 語系 [必填、單選]
	public static final int PROMOLIST_LAST_UPDATE = 1;		// 主打資料的最後更新日期 [可不填、單選]
	public static final int CATEGORYLIST_LAST_UPDATE = 2;	// 分類依類別資料的最後更新日期 [可不填、單選]
	public static final int CATEGORY_LAST_UPDATE = 3;		// 各分類依價格資料的最後更新日期 [可不填、多選]

	public GiftProductionsApi(String[] params) {
		this.params = params;
	}

	/**
	 * otherParamSize counts null slots. After the loop, i equals params.length, or 3 for shorter
	 * arrays. When every slot is null, the two are equal and the map is returned empty, so no
	 * "req" field is posted. Example: five null slots give 5 == 5 and an empty map.
	 */
	public final HashMap buildRequest() {
		HashMap map = new HashMap();
		StringBuilder builder = new StringBuilder("<giftplus_req>");
		int otherParamSize = 0;

		if (params[LANGUAGE] == null) {
			otherParamSize++;
		}
		else {
			builder.append("<lang>");
			DialogHelper.appendPair(params[LANGUAGE] , "</lang>", builder);
		}

		if (params[PROMOLIST_LAST_UPDATE] == null) {
			otherParamSize++;
		}
		else {
			builder.append("<promoList_last_update>");
			String[] parts = null;
			// A blank but non-null stamp still sends an empty element, which differs from null,
			// where the element is left out.
			if (AppUtils.isBlank(params[PROMOLIST_LAST_UPDATE])) {
				builder.append("");
			}
			else {
				// Only the text after the separator is sent: "A％％B" sends "B". A value with no
				// separator splits to one part and yields an empty element.
				parts = params[PROMOLIST_LAST_UPDATE].split("％％");
				if (parts.length > 1) {
					builder.append(parts[1]);
				}
			}
			builder.append("</promoList_last_update>");
		}

		try {
			if (params[CATEGORYLIST_LAST_UPDATE] == null) {
				otherParamSize++;
			}
			else {
				builder.append("<categoryList_last_update>");
				String[] parts = null;
				if (AppUtils.isBlank(params[CATEGORYLIST_LAST_UPDATE])) {
					builder.append("");
				}
				else {
					parts = params[CATEGORYLIST_LAST_UPDATE].split("％％");
					if (parts.length > 1) {
						builder.append(parts[1]);
					}
				}
				builder.append("</categoryList_last_update>");
			}
		} catch (Exception e) {
			builder.append("<categoryList_last_update></categoryList_last_update>");
		}

		// The opening tag here and the closing tag after the loop are both written exactly when
		// the array has more than three slots, so they always pair up.
		if (params.length > CATEGORY_LAST_UPDATE) {
			builder.append("<category_last_update>");
		}
		int i = CATEGORY_LAST_UPDATE;
		for (; i < params.length; i++) {
			if (params[i] == null) {
				otherParamSize++;
			}
			else {
				// "name％％stamp" gives <item name='name'>stamp</item>. "name" or "name％％" (split
				// drops the trailing empty part) gives an item with no text. A value with two
				// separators splits into three parts and is skipped.
				String parts[] = params[i].split("％％");
				if (parts.length == 2) {
					if (parts[0] == null || parts[1] == null) {
						continue;
					}
					else {
						builder.append("<item name='");
						DialogHelper.appendPair(parts[0], "'>", builder);
						DialogHelper.appendPair(parts[1], "</item>", builder);
					}
				}
				else if (parts.length == 1 && (parts[0] != null)) {
					builder.append("<item name='");
					DialogHelper.appendPair(parts[0], "'></item>", builder);
				}
			}
		}
		if (i > CATEGORY_LAST_UPDATE) {
			builder.append("</category_last_update>");
		}
		builder.append("</giftplus_req>");
		if (otherParamSize != i) {
			map.put("req", builder.toString());
		}
		return map;
	}

	public boolean doRequest(final Context context) {
		String apiPath = ServerUrls.getGiftBaseUrl() + "product/productList.do";


		try {
			// construct the encoded request argument
			HashMap apiRequestParams = buildRequest();
			// use synchronous processing
			String rawResult = HttpProcessor.postForGift(apiPath, apiRequestParams);
			if (rawResult != null)
			{
				// Turns every "&amp;" into "amp;" before parsing, so the parser no longer sees an
				// escaped ampersand there.
				rawResult = rawResult.replaceAll("&amp;", "amp;");
				GiftUpdateParser parser = new GiftUpdateParser(1);
				parser.returnNodes = null;
				parser.context = context;
				// rawResult.getBytes() uses the platform default charset before parsing.
				BaseBundle result = parser.parseResponse(rawResult.getBytes());
				if (result != null) {
					result.getString("Return_code");
					result.getString("Return_msg");
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
