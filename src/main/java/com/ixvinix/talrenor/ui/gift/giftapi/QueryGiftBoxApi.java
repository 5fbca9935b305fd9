/*
 * Fetches the user's gifts from the gift server's payment/qry_gift.do and stores them one at a
 * time in the local gift box. doRequest posts the caller's parameter map and parses the giftList
 * reply with DOM. For every gift element it builds a column map and resolves a display name for
 * the sender from the member list or the contacts. It then passes the map to
 * GiftBox.updateGiftBox. The caller gets only true or false.
 */
package com.ixvinix.talrenor.ui.gift.giftapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.account.ContactManager;
import app.account.MemberManager;
import app.chat.Member;
import app.util.AppUtils;
import com.ixvinix.talrenor.dbinfo.gift.GiftBox;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.model.main.ContactPerson;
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

public class QueryGiftBoxApi {
    /**
     * Posted as-is as the request's form fields; the map is referenced, not copied, so later
     * changes by the caller affect the next request.
     */
    public final Map params;

    public QueryGiftBoxApi(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Returns true only when exactly one giftList element with a ret_code was parsed and every
     * gift was stored without an exception. The value of ret_code does not affect the result.
     */
    public boolean doRequest(Context context) {
        String baseUrl = ServerUrls.getGiftBaseUrl();
        String url = baseUrl + "payment/qry_gift.do";

        SimpleDateFormat dateFormat = LogUtil.LOG_DATE_FORMAT;

        // A null reply means the post produced no body, and false is returned without parsing.
        String baseResponse = HttpProcessor.postForGift(url, params);
        if (baseResponse == null)
            return false;

        InputStream inputStream = null;
        Bundle bundle = null;
        byte[] bstream = baseResponse.getBytes();
        if (bstream == null) {
            return false;
        }

        try {
            inputStream = new ByteArrayInputStream(bstream);

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(inputStream);

            NodeList list = doc.getElementsByTagName("giftList");

            // A missing or repeated giftList root fails the call; the finally block still closes
            // the stream.
            if (list == null || list.getLength() != 1)
                return false;

            Element rootElement = (Element)list.item(0);

            Element retCodeElement = (Element)rootElement.getElementsByTagName("ret_code").item(0);
            Element retMsgElement = (Element)rootElement.getElementsByTagName("ret_msg").item(0);

            Bundle retBundle = new Bundle();
            // Without a ret_code element no gift is stored and false is returned.
            if (retCodeElement != null) {
                retBundle.putString("ret_code", BundleResponseBase.getElementText(retCodeElement));
                if (retMsgElement != null) {
                    String msg = BundleResponseBase.getElementText(retMsgElement);
                    if (msg != null)
                        retBundle.putString("ret_msg", msg);
                }

                // Gifts are stored whatever the ret_code value is.
                NodeList giftNodeList = rootElement.getElementsByTagName("gift");
                if (giftNodeList != null && giftNodeList.getLength() > 0) {
                    GiftBox giftBox = GiftBox.getInstance();

                    // Each gift is written as soon as it is parsed, so an exception part way
                    // through keeps the earlier gifts stored while the call returns false.
                    for (int i = 0; i < giftNodeList.getLength(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        Element giftElement = (Element)giftNodeList.item(i);
                        String senderMsisdn = BundleResponseBase.getElementText((Element)giftElement
                                        .getElementsByTagName("userA").item(0));
                        map.put("SENDER_MSISDN", senderMsisdn);
                        map.put("CONTENT_ID",
                                BundleResponseBase.getElementText((Element)giftElement
                                        .getElementsByTagName("content_id").item(0)));
                        map.put("CONTENT_NAME",
                                BundleResponseBase.getElementText((Element)giftElement
                                        .getElementsByTagName("content_name").item(0)));


                        String serialNo = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("serial_no").item(0));
                        map.put("SERIAL_NO", serialNo);
                        // The serial number is stored under both SERIAL_NO and ORDER_ID.
                        map.put("ORDER_ID", serialNo);
                        String text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("serial_pic").item(0));

                        // Optional fields that are absent are stored as empty strings.
                        // SENDER_MSISDN, CONTENT_ID, CONTENT_NAME and PIC_URL are stored as null
                        // instead.
                        if (text == null)
                            map.put("SERIAL_PIC", "");
                        else
                            map.put("SERIAL_PIC", text);
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("end_date").item(0));
                        if (text == null)
                            map.put("END_DATE", "");
                        else
                            map.put("END_DATE", text);
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("store").item(0));
                        if (text == null)
                            map.put("STORE", "");
                        else
                            map.put("STORE", text);
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("memo").item(0));
                        if (text == null)
                            map.put("MEMO", "");
                        else
                            map.put("MEMO", text);
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("send_msg").item(0));
                        if (text == null)
                            map.put("SEND_MSG", "");
                        else
                            map.put("SEND_MSG", text);
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("used").item(0));
                        if (text == null)
                            map.put("USED", "");
                        else
                            map.put("USED", text);

                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName("push_gift").item(0));

                        // Only "ldpi" and "mdpi" select pic_url_little; any other value, including
                        // null, selects pic_url_large.
                        String dpi = AppPreferences.getDpi();
                        boolean isLittle = "ldpi".equals(dpi) || "mdpi".equals(dpi);
                        String tagName = isLittle ? "pic_url_little" : "pic_url_large";
                        text = BundleResponseBase.getElementText((Element)giftElement
                                .getElementsByTagName(tagName).item(0));

                        map.put("PIC_URL", text);

                        // Sender name falls back to the sender's MSISDN
                        String senderName = senderMsisdn;
                        // Drops the first character of the sender's number and prefixes +886, so
                        // "0912345678" becomes "+886912345678". A null or empty userA throws here,
                        // and the catch makes the call return false.
                        String receiverMsisdn = "+886" + senderMsisdn.substring(1);
                        ContactManager contactManager = ContactManager.getInstance();
                        ContactPerson person;
                        String name;
                        if (!TextUtils.isEmpty(receiverMsisdn)
                                && (person = contactManager.getContactByMdn(context, receiverMsisdn)) != null)
                            name = person.nickName;
                        else
                            name = null;
                        // The name is chosen in this order: the member's display name, then a
                        // non-blank contact nickname, then the raw MSISDN.
                        Member member = MemberManager.getInstance().getMemberByMsisdn(context,
                                receiverMsisdn);
                        if (member == null) {
                            if (!AppUtils.isBlank(name))
                                senderName = name;
                        } else {
                            senderName = member.getDisplayName();
                        }

                        // This reply carries no sender uid, so SENDER_ID is always stored empty.
                        map.put("SENDER_ID", "");
                        map.put("SENDER_NAME", senderName);
                        // The map's keys are the column names GiftBox.updateGiftBox receives for
                        // this one gift.
                        giftBox.updateGiftBox(context, map);
                    }
                }
                bundle = retBundle;
            }
        } catch (Exception e) {
            // Parse and storage errors are logged and leave bundle null, so false is returned.
            dateFormat = LogUtil.LOG_DATE_FORMAT;
            Log.e("QueryGiftBoxApi", "Failed to parse or store gifts", e);
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

        // bundle is only set after the ret_code element was found and the whole gift loop
        // finished.
        if (bundle != null) {
            return true;
        }

        return false;
    }
}
