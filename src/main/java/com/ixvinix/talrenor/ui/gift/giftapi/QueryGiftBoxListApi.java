/*
 * Fetches the gift list from payment/qry_gift.do and writes all gifts to the local gift box in one
 * call. doRequest posts the caller's parameter map and parses the giftList reply with DOM. Each
 * gift element becomes a column map collected in a list, and GiftBox.setGiftBox receives that list
 * once the loop ends. Senders are named from MemberManager by their uid. Uids with no known member
 * are gathered into one "@"-separated string and handed to GiftSenderNameUpdater afterwards. The
 * return code and message come back in a Bundle, or null when no usable reply was parsed.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Context;
import android.os.Bundle;

import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.preference.AppPreferences;

import app.chat.Member;
import app.account.MemberManager;
import gift.update.GiftSenderNameUpdater;

import network.BundleResponseBase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * 用於取得禮物清單並設定進禮物盒
 * 
 * API:payment/qry_gift.do
 * 
 */
public class QueryGiftBoxListApi {
    /**
     * Key names callers use in the parameter map given to the constructor; doRequest posts that
     * map as-is and reads none of these keys itself.
     */
    public static final String PARAM_USERID = "userId";
    public static final String PARAM_MSISDN = "msisdn";
    public static final String PARAM_LANG = "lang";
    public static final String PARAM_CONTENT_ID = "content_id";
    public static final String PARAM_SERIAL_NO = "serial_no";
    public static final String PARAM_UID = "uid";

    /**
     * Referenced, not copied, and sent as the request's form fields.
     */
    public final Map params;

    public QueryGiftBoxListApi(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Returns a Bundle holding ret_code and, when present, ret_msg. Returns null when the post
     * gives no reply, when there is not exactly one giftList root, when ret_code is missing, or
     * when any exception is thrown. A non-"0" ret_code still returns the Bundle and still stores
     * any gifts.
     */
    public Bundle doRequest(Context context) {
        String baseUrl = ServerUrls.getGiftBaseUrl();
        String url = baseUrl + "payment/qry_gift.do";

        SimpleDateFormat dateFormat = LogUtil.LOG_DATE_FORMAT;

        String baseResponse = HttpProcessor.postForGift(url, params);

        if (baseResponse != null) {
            byte[] bstream = baseResponse.getBytes();
            if (bstream != null) {
                InputStream inputStream = null;
                Bundle responseBundle = null;

                try {
                    inputStream = new ByteArrayInputStream(bstream);

                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    dbFactory.setExpandEntityReferences(false);
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc = dBuilder.parse(inputStream);

                    NodeList list = doc.getElementsByTagName("giftList");

                    if (list != null && list.getLength() == 1) {
                        Element rootElement = (Element)list.item(0);

                        Element retCodeElement = (Element)rootElement.getElementsByTagName(
                                "ret_code").item(0);
                        Element retMsgElement = (Element)rootElement
                                .getElementsByTagName("ret_msg").item(0);

                        Bundle retBundle = new Bundle();
                        // Without a ret_code element nothing is stored and responseBundle stays
                        // null.
                        if (retCodeElement != null) {
                            retBundle.putString("ret_code",
                                    BundleResponseBase.getElementText(retCodeElement));
                            if (retMsgElement != null) {
                                String retMsg = BundleResponseBase.getElementText(retMsgElement);
                                if (retMsg != null) {
                                    retBundle.putString("ret_msg", retMsg);
                                }
                            }

                            // Collects one map per gift so the gift box is written in a single
                            // setGiftBox call after the loop.
                            ArrayList<HashMap<String, Object>> arrayMapList = new ArrayList<HashMap<String, Object>>();

                            NodeList gift_list = rootElement.getElementsByTagName("gift");
                            // Holds each sender uid without a known member, each followed by "@",
                            // for example "12@34@".
                            StringBuilder senderIdsBuf = new StringBuilder("");
                            // With no gift elements the gift box is not touched and no name update
                            // runs, but the Bundle is still returned.
                            if (gift_list != null && gift_list.getLength() > 0) {
                                GiftBox giftBox = GiftBox.getInstance();
                                for (int i = 0; i < gift_list.getLength(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    Element giftElement = null;
                                    Element senderElement = null;
                                    String text = null;

                                    giftElement = (Element)gift_list.item(i);
                                    senderElement = (Element)giftElement.getElementsByTagName("userA").item(
                                            0);
                                    text = BundleResponseBase.getElementText(senderElement);
                                    map.put("SENDER_MSISDN", text);

                                    NodeList senderIdElements = giftElement.getElementsByTagName("userA_mplus_uid");
                                    // Without a userA_mplus_uid element the map gets neither
                                    // SENDER_ID nor SENDER_NAME.
                                    if (senderIdElements == null || senderIdElements.getLength() <= 0) {
                                        dateFormat = LogUtil.LOG_DATE_FORMAT;
                                    } else {
                                        Member member;
                                        Element senderIdElement = (Element)senderIdElements.item(0);
                                        String senderId = BundleResponseBase.getElementText(senderIdElement);
                                        map.put("SENDER_ID", senderId);
                                        member = MemberManager.getInstance()
                                                .getMemberByUserId2(context, senderId);
                                        // A known member supplies the display name now. Otherwise
                                        // SENDER_NAME is stored as null and the uid is queued for
                                        // the later name update.
                                        if(member != null) {
                                            text = member.getDisplayName();
                                        } else {
                                            text = null;
                                            // The duplicate check matches whole "@"-separated uids,
                                            // so a uid contained in a longer uid is still added.
                                            // For example, "12" is added after "312@" has been
                                            // added.
                                            if(!("@" + senderIdsBuf.toString()).contains("@" + senderId + "@")) {
                                                dateFormat = LogUtil.LOG_DATE_FORMAT;
                                                // Each uid is written with a trailing "@". With the
                                                // buffer at "12@34@", checking "34" finds "@34@" in
                                                // "@12@34@", so the uid is queued only once.
                                                senderIdsBuf.append(senderId).append("@");
                                            }
                                        }
                                        map.put("SENDER_NAME", text);
                                    }

                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "content_id").item(0));
                                    map.put("CONTENT_ID", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "content_name").item(0));
                                    map.put("CONTENT_NAME", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "serial_no").item(0));
                                    map.put("SERIAL_NO", text);
                                    // The serial number is stored under both SERIAL_NO and
                                    // ORDER_ID.
                                    map.put("ORDER_ID", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "serial_pic").item(0));

                                    // Absent optional fields are stored as empty strings.
                                    // SENDER_MSISDN, CONTENT_ID, CONTENT_NAME, SERIAL_NO and
                                    // PIC_URL are stored as null instead.
                                    if (text == null)
                                        map.put("SERIAL_PIC", "");
                                    else
                                        map.put("SERIAL_PIC", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "end_date").item(0));
                                    if (text == null)
                                        map.put("END_DATE", "");
                                    else
                                        map.put("END_DATE", text);

                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "push_date").item(0));
                                    // The reply's push_date is stored under INS_TIME.
                                    if (text == null) {
                                        map.put("INS_TIME", "");
                                    } else {
                                        map.put("INS_TIME", text);
                                    }

                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "store").item(0));

                                    if (text == null)
                                        map.put("STORE", "");
                                    else
                                        map.put("STORE", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "memo").item(0));
                                    if (text == null)
                                        map.put("MEMO", "");
                                    else
                                        map.put("MEMO", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "send_msg").item(0));
                                    if (text == null)
                                        map.put("SEND_MSG", "");
                                    else
                                        map.put("SEND_MSG", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "used").item(0));
                                    if (text == null)
                                        map.put("USED", "");
                                    else
                                        map.put("USED", text);
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            "push_gift").item(0));

                                    // Only "ldpi" and "mdpi" select pic_url_little; any other
                                    // value, including null, selects pic_url_large.
                                    String dpi = AppPreferences.getDpi();
                                    boolean isLittle = "ldpi".equals(dpi) || "mdpi".equals(dpi);
                                    String tagName = isLittle ? "pic_url_little" : "pic_url_large";
                                    text = BundleResponseBase.getElementText((Element)giftElement.getElementsByTagName(
                                            tagName).item(0));

                                    // Null when the chosen picture tag is absent from this gift.
                                    map.put("PIC_URL", text);
                                    // 禮物盒不產生大圖網址
                                    map.put("PIC_URL_S", "");
                                    
                                    arrayMapList.add(map);
                                    dateFormat = LogUtil.LOG_DATE_FORMAT;
                                }

                                // The list holds one map per gift element, and all of them reach
                                // the gift box together here.
                                if (arrayMapList.size() > 0) {
                                    dateFormat = LogUtil.LOG_DATE_FORMAT;
                                    giftBox.setGiftBox(context, arrayMapList);
                                } else {
                                    dateFormat = LogUtil.LOG_DATE_FORMAT;
                                }

                                // Removes the trailing "@", so "12@34@" is passed as "12@34". This
                                // runs only when at least one sender was unknown, and only after
                                // the gift box was written.
                                if (senderIdsBuf.length() > 0) {
                                    senderIdsBuf.deleteCharAt(senderIdsBuf.length() - 1);
                                    GiftSenderNameUpdater.updateSenderNames(
                                            context, senderIdsBuf.toString());
                                }

                            }
                            // Reached whether or not any gifts were present.
                            responseBundle = retBundle;
                        }
                    }
                } catch (Exception e) {
                    // An exception returns null even when setGiftBox already ran; the finally
                    // block still closes the stream.
                    return null;
                } finally {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
                // Null here means the giftList root was missing or repeated, or ret_code was
                // absent.
                return responseBundle;
            }
        }

        // Reached when the post returned no reply.
        return null;
    }
}
