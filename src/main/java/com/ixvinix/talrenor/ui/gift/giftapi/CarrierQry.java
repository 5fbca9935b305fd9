/*
 * Queries the gift server's carrier endpoint. doRequest builds form fields from the three-slot
 * params array through buildRequest, then posts them to the gift base URL plus API_FUNCTION with
 * HttpProcessor.postForGift. It stores the outcome in result, which getBundle returns and which
 * stays null until doRequest sets it. A reply equal to "API_READ_TIMEOUT" becomes a bundle with
 * ret_code "0" and that message rather than being parsed. Any other usable reply goes through
 * parseXML.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.os.Bundle;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import gift.update.ElementBundleFiller;

import app.util.AppUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CarrierQry {
	public static final String API_FUNCTION = "carrier/carrierQry.do";
	/**
	 * The array reference is kept as given and needs at least PARAM_NUM slots; a shorter array
	 * makes buildRequest throw ArrayIndexOutOfBoundsException.
	 */
	public final String[] params;
	public Bundle result;

	public static final int PARAM_AUTH_ID					= 0;
	public static final int PARAM_MPLUS_UID					= 1;
	public static final int PARAM_SESSION_ID				= 2;
	public static final int PARAM_NUM = 3;			//要傳送的參數數目

	/*
	 *
	 * ARGUMENTS:
	 * params[0]: auth_id
	 * params[1]: mplus_uid
	 * params[2]: sesson_id
	 */
	public CarrierQry(String[] params) {
		this.params = params;
	}

	/**
	 * Returns true only when a non-blank reply other than "NO_NETWORK" leaves result non-null. On
	 * every false path before the post, result keeps its previous value.
	 */
	public boolean doRequest() {
		String apiPath = ServerUrls.getGiftBaseUrl() + API_FUNCTION;


		// construct the encoded request argument
		HashMap<String, String> apiRequestParams = buildRequest(params);
		// A null map means a required slot was null, so no request is sent at all.
		if (apiRequestParams != null) {
			String rawResult = HttpProcessor.postForGift(apiPath, apiRequestParams);
			if (!AppUtils.isBlank(rawResult) && !rawResult.equals("NO_NETWORK")) {
				// The timeout sentinel is not XML, so it is turned into a bundle by hand to give
				// callers a ret_code and ret_msg to read.
				if (rawResult.equals("API_READ_TIMEOUT")) {
					result = new Bundle();
					result.putString("ret_code", "0");
					result.putString("ret_msg", "API_READ_TIMEOUT");
				}
				else {
					result = parseXML(rawResult.getBytes());
				}

				if (result != null) {
					return true;
				}
				else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Each of the three slots is required. The method returns null at the first null slot, so the
	 * map is either complete or absent.
	 */
	private HashMap<String, String> buildRequest(String[] params) {
		HashMap<String, String> request = new HashMap<String, String>();
		if (params[PARAM_AUTH_ID] != null)
			request.put("auth_id", params[PARAM_AUTH_ID].trim());
		else
			return null;
		if (params[PARAM_MPLUS_UID] != null)
			request.put("mplus_uid", params[PARAM_MPLUS_UID].trim());
		else
			return null;
		// session_id is trimmed and then URL-encoded as UTF-8. If the encoding throws, the key is
		// left out but the map is still returned.
		if (params[PARAM_SESSION_ID] != null) {
			try {
				URLEncoder.encode(params[PARAM_SESSION_ID].trim(), "UTF-8");
				request.put("session_id", URLEncoder.encode(params[PARAM_SESSION_ID].trim(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else
			return null;
		return request;
	}

	// reads the single <giftplus_return> element of the response into a bundle
	private Bundle parseXML(byte[] bytes) {
		ElementBundleFiller filler = new ElementBundleFiller(1);
		InputStream stream = null;
		try {
			stream = new ByteArrayInputStream(bytes);
			NodeList returnNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
					.getElementsByTagName("giftplus_return");
			filler.nodeList = returnNodes;
			// A bundle is built only when exactly one giftplus_return element exists; with zero or
			// several, this method leaves filler.bundle as it was.
			if (returnNodes != null && returnNodes.getLength() == 1) {
				Element root = (Element) filler.nodeList.item(0);
				// Each lookup takes the first matching descendant, and item(0) yields null when
				// the tag is absent.
				Element retCode = (Element) root.getElementsByTagName("ret_code").item(0);
				Element retMsg = (Element) root.getElementsByTagName("ret_msg").item(0);
				Element uid = (Element) root.getElementsByTagName("uid").item(0);
				Element carrierId = (Element) root.getElementsByTagName("carrierId").item(0);
				Element commonCarrierPhone = (Element) root.getElementsByTagName("commonCarrierPhone").item(0);
				Element commonCarrierId = (Element) root.getElementsByTagName("commonCarrierId").item(0);
				Element giftCode = (Element) root.getElementsByTagName("giftCode").item(0);
				Element giftCodeName = (Element) root.getElementsByTagName("giftCodeName").item(0);
				Element defaultCarrier = (Element) root.getElementsByTagName("defaultCarrier").item(0);
				filler.bundle = new Bundle();
				filler.putElementText(retCode, "ret_code");
				filler.putElementText(retMsg, "ret_msg");
				filler.putElementText(uid, "uid");
				filler.putElementText(carrierId, "carrierId");
				filler.putElementText(commonCarrierPhone, "commonCarrierPhone");
				filler.putElementText(commonCarrierId, "commonCarrierId");
				filler.putElementText(giftCode, "giftCode");
				filler.putElementText(giftCodeName, "giftCodeName");
				filler.putElementText(defaultCarrier, "defaultCarrier");
			}
		} catch (Exception e) {
			filler.bundle = null;
		} finally {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
		return (Bundle) filler.bundle;
	}

	public Bundle getBundle() {
		return result;
	}
}
