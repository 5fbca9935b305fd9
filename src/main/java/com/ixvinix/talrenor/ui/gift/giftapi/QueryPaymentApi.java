/*
 * Posts the caller's parameter map to the gift server's payment query endpoint, parses the XML
 * reply, and returns a Bundle holding ret_code and, when present, ret_msg. Each order element
 * under the reply's single orderList becomes a string map with upper-case keys, and the whole list
 * is handed to the SendGift singleton together with the context. The result is null when params is
 * null, the post returns null, the reply has no orderList or more than one, ret_code is missing,
 * or any exception is thrown while parsing. The PARAM_ constants name keys a caller may put in the
 * map; doRequest does not read them.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.ixvinix.talrenor.dbinfo.gift.SendGift;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.preference.AppPreferences;

import network.BundleResponseBase;

import gift.update.XmlResponseBase;

import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QueryPaymentApi {
	// query apiparam
	public static final String PARAM_USER_TYPE = "user_type";
	public static final String PARAM_ACCOUNT = "account";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_LANG = "lang";
	public static final String PARAM_USERID = "userId";
	public static final String PARAM_FB_UID = "fb_uid"; //facebook setting
	
	/**
	 * Held as given; when null, doRequest returns null without posting anything.
	 */
	public final Map params;

	public QueryPaymentApi(Map<String, String> params) {
		this.params = params;
	}

	public Bundle doRequest(Context context) {
		Bundle result = null;
		String archieveURI = ServerUrls.getGiftBaseUrl() + "payment/qry_payment.do";
		if(params != null)
		{
			// A null reply skips all parsing and leaves the result null.
			String responses = HttpProcessor.postForGift(archieveURI, params);
			if(responses != null)
			{
				byte[] bytes = responses.getBytes();
				if(bytes != null)
				{
					ByteArrayInputStream bais = null;
					try
					{
						bais = new ByteArrayInputStream(bytes);
						javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
						// Entity expansion and external general and parameter entities are
						// switched off before the builder is made; a parser that rejects either
						// feature is used without it.
						dbf.setExpandEntityReferences(false);
						try {
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (ParserConfigurationException ignored) {
							// feature not supported by this parser
						}
						DocumentBuilder db = dbf.newDocumentBuilder();
						Document doc = db.parse(bais);
						
						NodeList ret = doc.getElementsByTagName("orderList");

						// Only a reply with exactly one orderList is read; zero or several leave
						// the result null.
						if (ret != null && ret.getLength() == 1)
						{
							Element orderList = (Element) ret.item(0);
							// getElementsByTagName searches all descendants, and item(0) on an
							// empty list yields null, so a missing ret_code gives null here and
							// ends the call below.
							Element ret_code = (Element) (orderList.getElementsByTagName("ret_code")).item(0);
							Element ret_msg = (Element) (orderList.getElementsByTagName("ret_msg")).item(0);

							Bundle retbundle = new Bundle();
							if (ret_code != null)
							{
								retbundle.putString("ret_code",BundleResponseBase.getElementText(ret_code));
							}
							else
							{
								// Returning here still runs the finally block, so the stream is
								// closed.
								return null;
							}
							if (ret_msg != null)
							{
								String msg = BundleResponseBase.getElementText(ret_msg);
								if (msg != null)
									retbundle.putString("ret_msg", msg);
							}
							
							// Orders are also matched at any depth under orderList, not only as
							// direct children.
							NodeList orders = orderList.getElementsByTagName("order");
							if (orders != null) {
								
								SendGift sendGift = SendGift.getInstance();
								ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
								
								
								// One map per order, in document order. Only SERIAL_NO,
								// CARD_MESSAGE, CARRIER_TYPE, CARRIER_ID, DONEE_CODE and
								// DONEE_NAME are left out when empty; every other key is put even
								// when its value is null.
								for(int i=0;i< orders.getLength();i++)
								{
									HashMap<String, String> map = new HashMap<String, String>();
									Element order = (Element) orders.item(i);
									// content id
									map.put("CONTENT_ID", XmlResponseBase.getChildText(order, "content_id"));
									// set order date
									map.put("EXCHANGE_DATE", XmlResponseBase.getChildText(order, "order_date"));
									//set order id
									map.put("ORDER_ID", XmlResponseBase.getChildText(order, "orderid"));
									//set serial no
									String serialNo = XmlResponseBase.getChildText(order, "serial_no");
									if (!TextUtils.isEmpty(serialNo)) {
										map.put("SERIAL_NO", serialNo);
									}
									//set send msg
									String SendMsg = XmlResponseBase.getChildText(order, "send_msg");
									if (!TextUtils.isEmpty(SendMsg)) {
										map.put("CARD_MESSAGE", SendMsg);
									}
									// set price 
									String act_price = XmlResponseBase.getChildText(order, "order_price");	
									// Keeps the integer part by truncation, so "99.99" becomes
									// "99"; since the dot must be past index 0, ".5" is stored
									// unchanged.
									if(!AppUtils.isBlank(act_price)&& act_price.indexOf(".")>0){
										act_price=act_price.substring(0,act_price.indexOf("."));
									}		
									map.put("ACT_PRICE", act_price);
									//set payment method
									map.put("PAYMENT_METHOD", XmlResponseBase.getChildText(order, "payment_method"));
									//set end date
									map.put("END_DATE", XmlResponseBase.getChildText(order, "end_date"));
									
									//set invoice type
									String invoiceType = XmlResponseBase.getChildText(order, "invoiceType");
									map.put("INVOICE_TYPE", invoiceType);
									
									//set invoice number
									String invoiceNo = XmlResponseBase.getChildText(order, "invoiceNumber");
									// INVOICE_NUMBER is the only value turned from null into an
									// empty string.
									invoiceNo = invoiceNo == null ? "" : invoiceNo; 
									map.put("INVOICE_NUMBER", invoiceNo);
									
									//set invoice time
									String invoiceTime = XmlResponseBase.getChildText(order, "invoiceTime");
									map.put("INVOICE_TIME", invoiceTime);
									
									// content name
									map.put("CONTENT_NAME", XmlResponseBase.getChildText(order, "content_name"));
									
									//pic url
									String pic_url_S = "ldpi".equals(AppPreferences.getDpi()) || "mdpi".equals(AppPreferences.getDpi())?"pic_url_s_little":"pic_url_s_large";
									map.put("PIC_URL_S",XmlResponseBase.getChildText(order, pic_url_S));
									
									//pic url L 
									String pic_url1=("ldpi".equals(AppPreferences.getDpi())
											|| "mdpi".equals(AppPreferences.getDpi())?"pic_url_little":"pic_url_large");
									map.put("PIC_URL", XmlResponseBase.getChildText(order, pic_url1));
									
									//set receive id
									map.put("RECEIVER_ID", XmlResponseBase.getChildText(order, "userB"));
									//set receive msisdn
									map.put("RECEIVER_MSISDN", XmlResponseBase.getChildText(order, "userB_msisdn"));
									//set receive name
									map.put("RECEIVER_NAME", XmlResponseBase.getChildText(order, "userB_name"));
									
									//set status
									map.put("STATUS", XmlResponseBase.getChildText(order, "status")); 
									//set invoice CARRIERTYPE
									String carrierType = XmlResponseBase.getChildText(order, "carrierType"); 
									if (!TextUtils.isEmpty(carrierType)) {
										map.put("CARRIER_TYPE",carrierType);
									}
									
									//set invoice CARRIERID (base64 encoded)
									String carrierId = XmlResponseBase.getChildText(order, "carrierId");
									if (!TextUtils.isEmpty(carrierId)) {
										// Base64.decode throws IllegalArgumentException on
										// malformed input; the outer catch then drops the whole
										// reply and the result stays null.
										byte[] byteArray = Base64.decode(carrierId, Base64.DEFAULT);
										map.put("CARRIER_ID", new String(byteArray));
									}
									
									//set invoice DONATECODE
									String donatCode = XmlResponseBase.getChildText(order, "doneeCode"); 
									if (!TextUtils.isEmpty(donatCode)) {
										map.put("DONEE_CODE",donatCode);
									}
									
									//set invoice DONATENAME
									String donatName = XmlResponseBase.getChildText(order, "doneeName"); 
									if (!TextUtils.isEmpty(donatName)) {
										map.put("DONEE_NAME",donatName);
									}
									
									list.add(map);
									
								}
								
								// Called even when there are no orders, with an empty list.
								sendGift.setSendGiftList(context, list);
							}
							
							// Assigned only after the list is stored, so an exception anywhere
							// earlier leaves null.
							result = retbundle;
						}

					}catch(Exception ex)
					{
					}finally
					{
						// The stream is closed whether parsing succeeded, returned early or threw.
						if(bais != null)
						{
							try {
								bais.close();
								bais =null;
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
		return result;
	}
	
}
