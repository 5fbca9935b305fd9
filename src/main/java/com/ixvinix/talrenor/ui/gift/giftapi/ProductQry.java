/*
 * Requests one gift product's details from the gift server and stores what comes back. doRequest
 * builds an XML request from a language and a content id, posts it through HttpProcessor, and
 * parses the giftplus_return reply with DOM. When the return code is "0", it writes the product
 * content through GiftProductInfo and replaces the product's picture URLs through
 * GiftProductPictureUrl. The return code and message go into a Bundle kept in result, which
 * getResultBundle hands back after the call.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Context;
import android.os.Bundle;

import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo;
import com.ixvinix.talrenor.dbinfo.gift.GiftProductPictureUrl;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.preference.AppPreferences;

import network.BundleResponseBase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 用於取得商品資訊資料
 * 
 * API:product/productQry.do
 */
public class ProductQry {
	public final Context context;
	
    /**
     * Holds the Bundle from the last doRequest that got a response. It is set to null when that
     * response could not be parsed into one, and it is left unchanged when the post returned null.
     */
    public Bundle result;
    
	public static final int LANGUAGE = 0; // 語言別
	public static final int CONTENTID = 1; // 商品代碼

	/**
	 * Number of entries doRequest reads from its params array, at the indexes LANGUAGE and
	 * CONTENTID.
	 */
	public static final int PARA_NUM = 2; // 參數個數
	
	public static final int ERR_EXCEPTION = -3;
	
	public ProductQry(Context context) {
		this.context = context;
	}
	
	/**
	 * params must hold at least PARA_NUM entries, or indexing throws before any request is sent.
	 * Returns true only when a giftplus_return Bundle was built. That happens for any ret_code
	 * value, so callers read Return_code to tell a server-side error from success.
	 */
	public boolean doRequest(String[] params) {
		boolean success = false;
		String baseUrl = ServerUrls.getGiftBaseUrl();
        String url = baseUrl + "product/productQry.do";

        SimpleDateFormat dateFormat = LogUtil.LOG_DATE_FORMAT;
        
        Map<String, String> urlParams = new HashMap<String, String>();
		StringBuffer paraBuf = new StringBuffer();
		int errCode = 0;
		
		paraBuf.append("<giftplus_req>");
		
		// errCode collects one bit per missing value: a null language adds 1 and a null content id
		// adds 2, so 3 means both are missing.
		if(params[LANGUAGE] == null)
			errCode += (1 << LANGUAGE);
		else
			paraBuf.append("<lang>").append(params[LANGUAGE].trim()).append("</lang>");
		if(params[CONTENTID] == null)
			errCode += (1 << CONTENTID);
		else
			paraBuf.append("<contentid>").append(params[CONTENTID].trim()).append("</contentid>");
		paraBuf.append("</giftplus_req>");
		
		// The req parameter is only attached when neither value was null.
		if(errCode == 0)
			urlParams.put("req", paraBuf.toString());
		
		String baseResponse = HttpProcessor.postForGift(url, urlParams);
		
		if (baseResponse != null) {
    		// "&amp;" becomes the bare marker "amp;", so the entity survives parsing. Lines
    		// 140-141 turn the marker back into "&".
    		baseResponse = baseResponse.replaceAll("&amp;", "amp;");
    		// An escaped greater-than becomes a literal ">", which XML allows in text content, so
    		// the parsed text keeps the same character.
    		baseResponse = baseResponse.replaceAll("&gt;", ">");

    		InputStream inputStream = null;
    		Bundle responseBundle = null;
            // getBytes encodes with the platform default charset before the bytes reach the
            // parser.
            byte[] bstream = baseResponse.getBytes();
    		if (bstream != null) {
    			try {
					inputStream = new ByteArrayInputStream(bstream);

					DocumentBuilderFactory dbFactory = DocumentBuilderFactory
							.newInstance();
					// With expansion off, the parser keeps entity references as reference nodes
					// instead of replacing them with their text.
					dbFactory.setExpandEntityReferences(false);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(inputStream);

					NodeList list = null;
					Element rootElement = null;

					// find "giftplus_return" root element
					list = doc.getElementsByTagName("giftplus_return");

					// Zero or several giftplus_return elements leave responseBundle null, so
					// result becomes null and false is returned.
					if (list != null && list.getLength() == 1) {
						rootElement = (Element) list.item(0);

						Element retCodeElement = (Element) rootElement
								.getElementsByTagName("ret_code").item(0);
						Element retMsgElement = (Element) rootElement
								.getElementsByTagName("ret_msg").item(0);
						Element itemElement = (Element) rootElement
								.getElementsByTagName("item").item(0);

						Bundle retBundle = new Bundle();
						if (retCodeElement != null) {
							retBundle.putString("Return_code",
									BundleResponseBase.getElementText(retCodeElement));
							if (retMsgElement != null) {
								retBundle.putString("Return_msg",
										BundleResponseBase.getElementText(retMsgElement));
							}

							// Any other code still yields a Bundle with the code and message, but
							// no product data is written.
							if (("0").equals(BundleResponseBase.getElementText(retCodeElement))) {
								if (itemElement != null) {
									String contentid = null;
									String contentname = null;
									String content = null;
									String actprice = null;
									
									Element contentidElement = (Element) itemElement
											.getElementsByTagName("content_id").item(0);
									Element contentnameElement = (Element) itemElement
											.getElementsByTagName("content_name").item(0);
									Element contentElement = (Element) itemElement
											.getElementsByTagName("content").item(0);
									Element actpriceElement = (Element) itemElement
											.getElementsByTagName("actprice").item(0);

									contentid = BundleResponseBase.getElementText(contentidElement);
									contentname = BundleResponseBase.getElementText(contentnameElement);
									content = BundleResponseBase.getElementText(contentElement);
									actprice = BundleResponseBase.getElementText(actpriceElement);
									// content is dereferenced here, so an item without content
									// text throws. The exception
									// handler then leaves result null.
									if (contentname != null)
										contentname = contentname.replaceAll("amp;", "&");
									// Restores the ampersands hidden before parsing: "A &amp; B"
									// reaches the parser as "A amp; B" and is stored as "A & B".
									// Any literal "amp;" in the text also becomes "&".
									content = content.replaceAll("amp;", "&");
									// Square brackets are swapped for fixed markers before
									// storage, so "[x]" is stored as "&&&&x@@@@".
									content = content.replaceAll("\\[", "&&&&");
									content = content.replaceAll("]", "@@@@");
									
									GiftProductInfo productInfo = GiftProductInfo.getInsance();
									productInfo.updateProductInfoContent(context, contentid, 2, content);
									
									String dpi = AppPreferences.getDpi();
									// Only "ldpi" and "mdpi" pick the small pictures; any other
									// value, including null, picks pic_url_large.
									boolean isLittle = "ldpi".equals(dpi) || "mdpi".equals(dpi);
									String tagName = isLittle ? "pic_url_little" : "pic_url_large";
									GiftProductPictureUrl picUrlRecord = GiftProductPictureUrl.getInsance();
									final NodeList picUrlElements = itemElement.getElementsByTagName(tagName);
									// The stored URLs for this content id are deleted first and
									// then re-added in document order, so a reply with no matching
									// tags leaves the product with no picture URLs.
									picUrlRecord.delPicUrlRecord(context, contentid);
									for (int i = 0; i < picUrlElements.getLength(); i++) {
										Element urlElement = (Element) picUrlElements.item(i);
										final String picUrl = BundleResponseBase.getElementText(urlElement);
										picUrlRecord.setPicUrl(context, contentid, picUrl);
										dateFormat = LogUtil.LOG_DATE_FORMAT;
									}
								}
							}
							responseBundle = retBundle;
						}
					}
				} catch (Exception e) {
                    // A parse or storage failure is swallowed and leaves responseBundle null.
                    // Product data written before the failure stays stored.
                    dateFormat = LogUtil.LOG_DATE_FORMAT;
    			} finally {
    				try{
    					inputStream.close();
    				}catch(Exception e){
    				}
    			}
            }
    		result = responseBundle;
    		if(result != null)
    			success = true;
        }
		
		return success;
	}
    
    /**
     * Returns the Bundle from the most recent doRequest, or null before any call or after a failed
     * parse.
     */
    public Bundle getResultBundle() {
    	return result;
    }
}
