/*
 * Turns the bytes of an XML reply into an Android Bundle, with the mode given at construction
 * choosing one of three readers through parse2. Each reader parses the bytes into a DOM, accepts
 * only a document holding exactly one giftplus_return element, and copies ret_code, ret_msg and
 * mode-specific fields into a new Bundle. That Bundle is put into the inherited bundle field
 * before it is filled, so the field and the returned value are one object. Any exception while
 * parsing or reading sets the field to null, and the reader then returns null.
 */
package gift.update;

import android.os.Bundle;
import android.util.Log;

import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession;

import network.BundleResponseBase;
import app.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class GiftReturnParser extends BundleResponseBase {
    /**
     * Chooses the reader in parse2: 0 for check status, 1 for receiver, and any other value for
     * the gift-unlimited reader.
     */
    public final int mode;

    public GiftReturnParser(int mode) {
        // The base type passed up is always 1, whatever mode is given.
        super(1);
        this.mode = mode;
    }

    /**
     * For example, mode 2 and mode -1 both reach the default branch and are read as a
     * gift-unlimited reply.
     */
    public final Bundle parse2(byte[] result) {
        switch (mode) {
            case 0:
                return parseCheckStatusResult(result);
            case 1:
                return parseReceiverResult(result);
            default:
                return parseGiftUnlimitedResult(result);
        }
    }

    /**
     * Besides ret_code, copies up to nine optional fields found under the root and four fields
     * taken from a content element.
     */
    private Bundle parseGiftUnlimitedResult(byte[] result) {
        // Unlike the other two readers, this one does not clear the inherited bundle first; a null
        // input returns null directly and leaves the field as an earlier call set it.
        Bundle reInfo = null;
        InputStream istr = null;

        try {
            if (result != null) {
                istr = new ByteArrayInputStream(result);

                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                // Entity references stay as reference nodes in the DOM instead of being replaced
                // by their text.
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();

                // Malformed XML makes parse throw, which lands in the catch below and yields null.
                Document document = builder.parse(istr);

                NodeList nodeList = document
                        .getElementsByTagName("giftplus_return");
                // Exactly one root is required; with zero or two giftplus_return elements no
                // Bundle is built here.
                if (nodeList != null && nodeList.getLength() == 1) {
                    Element root = (Element) nodeList.item(0);

                    // getElementsByTagName searches all descendants, so each lookup takes the
                    // first matching element anywhere under root in document order, even one
                    // nested inside content; item(0) gives null when nothing matches.
                    Element ret_code = (Element) root.getElementsByTagName(
                            "ret_code").item(0);
                    Element ret_msg = (Element) root.getElementsByTagName(
                            "ret_msg").item(0);
                    Element auth_id = (Element) root.getElementsByTagName(
                            "auth_id").item(0);
                    Element user_type = (Element) root.getElementsByTagName(
                            "user_type").item(0);
                    Element invoiceAddress = (Element) root.getElementsByTagName(
                            "invoiceAddress").item(0);
                    Element session_id = (Element) root.getElementsByTagName(
                            "session_id").item(0);
                    Element email = (Element) root
                            .getElementsByTagName("email").item(0);
                    Element redirectUrl = (Element) root.getElementsByTagName(
                            "redirectUrl").item(0);
                    Element contentElement = (Element) root
                            .getElementsByTagName("content").item(0);
                    Element callIdElement = (Element) root
                            .getElementsByTagName("callId").item(0);
                    Element uidElement = (Element) root
                            .getElementsByTagName("Uid").item(0);

                    reInfo = new Bundle();
                    // The field and reInfo are now the same object, so every put below shows up in
                    // the value returned at the end.
                    bundle = reInfo;

                    // Fields are copied only when ret_code exists, and each optional field is put
                    // only when its element was found, so an absent element simply leaves its key
                    // out.
                    if (ret_code != null) {
                        String msg = getElementText(ret_code);
                        reInfo.putString("ret_code", msg);

                        if (ret_msg != null) {
                            msg = getElementText(ret_msg);
                            reInfo.putString("ret_msg", msg);
                        }

                        if (auth_id != null) {
                            msg = getElementText(auth_id);
                            reInfo.putString("auth_id", msg);
                        }

                        if (user_type != null) {
                            msg = getElementText(user_type);
                            reInfo.putString("user_type", msg);
                        }

                        if (invoiceAddress != null) {
                            msg = getElementText(invoiceAddress);
                            reInfo.putString("invoiceAddress", msg);
                        }

                        if (session_id != null) {
                            msg = getElementText(session_id);
                            reInfo.putString("session_id", msg);
                        }

                        if (email != null) {
                            msg = getElementText(email);
                            reInfo.putString("email", msg);
                        }

                        if (redirectUrl != null) {
                            msg = getElementText(redirectUrl);
                            reInfo.putString("redirectUrl", msg);
                        }

                        if (callIdElement != null) {
                            msg = getElementText(callIdElement);
                            reInfo.putString("callId", msg);
                        }

                        if (uidElement != null) {
                            msg = getElementText(uidElement);
                            reInfo.putString("Uid", msg);
                        }

                        // Once content exists its four fields are read unconditionally, so a
                        // content element lacking, say, memo passes a null element to
                        // getElementText.
                        if (contentElement != null) {
                            // These lookups search only within content, so a content_id outside it
                            // is not seen here.
                            Element contentid = (Element) contentElement
                                    .getElementsByTagName("content_id").item(0);
                            Element vip_price = (Element) contentElement
                                    .getElementsByTagName("vip_price").item(0);
                            Element memo = (Element) contentElement
                                    .getElementsByTagName("memo").item(0);

                            Element isselect = (Element) contentElement
                                    .getElementsByTagName("isselect").item(0);

                            String cid = getElementText(contentid);
                            String vprice = getElementText(vip_price);
                            String memoText = getElementText(memo);
                            String isselectText = getElementText(isselect);

                            // These keys use content_id, while the receiver reader stores
                            // contentid without an underscore.
                            reInfo.putString("content_id", cid);
                            reInfo.putString("vip_price", vprice);
                            reInfo.putString("memo", memoText);
                            reInfo.putString("isselect", isselectText);
                        }
                    } else {
                        // without ret_code the caller gets null, the empty bundle stays stored
                        return null;
                    }
                } else {
                    // the previously stored result is returned unchanged
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure discards the result, so the caller sees null rather than a half-filled
            // Bundle.
            bundle = null;
            Log.w("GiftReturnParser", "unlimited result parsing failed", e);
        } finally {
            // istr is null when the input was null, because the stream is only made for non-null
            // bytes; closing is then skipped.
            if (istr != null) {
                try {
                    istr.close();
                } catch (Exception e) {
                    // a failed close is ignored
                }
            }
        }

        // Yields the filled Bundle, or null after a failure or a null input.
        return (Bundle) bundle;
    }

    /**
     * Reads ret_code and ret_msg, and only when ret_code's text is "0" also reads the receiver's
     * attributes and the credit card session data.
     */
    private Bundle parseReceiverResult(byte[] result) {
        Bundle reInfo = null;
        InputStream istr = null;
        // Clearing the field first makes a null input or a reply without exactly one root return
        // null instead of an earlier call's result.
        bundle = null;

        try {
            if (result != null) {
                istr = new ByteArrayInputStream(result);
                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setExpandEntityReferences(false);

                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(istr);

                NodeList nodeList = document
                        .getElementsByTagName("giftplus_return");

                if (nodeList != null && nodeList.getLength() == 1) {
                    Element root = (Element) nodeList.item(0);

                    Element ret_code = (Element) root.getElementsByTagName(
                            "ret_code").item(0);
                    Element ret_msg = (Element) root.getElementsByTagName(
                            "ret_msg").item(0);

                    reInfo = new Bundle();
                    bundle = reInfo;

                    if (ret_code != null) {
                        String msg = getElementText(ret_code);
                        reInfo.putString("ret_code", msg);

                        // ret_msg falls back to "-1" both when its element is absent and when
                        // getElementText yields null, so that key is always present once ret_code
                        // exists.
                        if (ret_msg != null) {
                            String retMsg = getElementText(ret_msg);
                            if (retMsg != null) {
                                reInfo.putString("ret_msg", retMsg);
                            } else {
                                reInfo.putString("ret_msg", "-1");
                            }
                        } else {
                            reInfo.putString("ret_msg", "-1");
                        }

                        // With ret_code text "1", for example, the Bundle ends with just ret_code
                        // and ret_msg; receiver and credit_info are read only for exactly "0".
                        if (!AppUtils.isBlank(msg) && msg.equals("0")) {
                            NodeList userNode = root
                                    .getElementsByTagName("receiver");

                            // Only the first receiver is used; getAttribute returns an empty
                            // string for a missing attribute, so name and the four content values
                            // are stored as empty strings rather than null.
                            if (userNode != null && userNode.item(0) != null) {
                                Element receiver = (Element) userNode.item(0);
                                String value = receiver.getAttribute("name");
                                // A receiver without a content child leaves content null, so the
                                // next call throws and the whole result becomes null through the
                                // catch.
                                Element content = (Element) receiver
                                        .getElementsByTagName("content").item(0);
                                String contentid = content
                                        .getAttribute("contentid");
                                String orderid = content.getAttribute("orderid");
                                String serial_no = content
                                        .getAttribute("serial_no");
                                String exchange_date = content
                                        .getAttribute("exchange_date");

                                reInfo.putString("name", value);
                                reInfo.putString("contentid", contentid);
                                reInfo.putString("orderid", orderid);
                                reInfo.putString("serial_no", serial_no);
                                reInfo.putString("exchange_date", exchange_date);
                            }

                            NodeList creditNode = root
                                    .getElementsByTagName("credit_info");

                            // getElementsByTagName returns a list even when nothing matches, so
                            // only its length is checked; only the first credit_info is read.
                            if (creditNode.getLength() > 0) {
                                Element cardinfo = (Element) creditNode.item(0);
                                // Each of the nine children must be present: a missing one makes
                                // item(0) null, getTextContent then throws and the catch discards
                                // the whole result. getTextContent joins the text of all
                                // descendants, so nested markup is flattened into the string.
                                String callerID = cardinfo
                                        .getElementsByTagName("callerID")
                                        .item(0).getTextContent();
                                String callerPwd = cardinfo
                                        .getElementsByTagName("callerPwd")
                                        .item(0).getTextContent();
                                String service_ID = cardinfo
                                        .getElementsByTagName("service_ID")
                                        .item(0).getTextContent();
                                String payerUID = cardinfo
                                        .getElementsByTagName("payerUID")
                                        .item(0).getTextContent();
                                String batchID = cardinfo
                                        .getElementsByTagName("batchID")
                                        .item(0).getTextContent();
                                String credit_batch_url = cardinfo
                                        .getElementsByTagName(
                                                "credit_batch_url").item(0)
                                        .getTextContent();
                                String redirectUrl = cardinfo
                                        .getElementsByTagName("redirectUrl")
                                        .item(0).getTextContent();
                                String redirectCancel = cardinfo
                                        .getElementsByTagName(
                                                "redirectCancelUrl").item(0)
                                        .getTextContent();
                                String redirectErr = cardinfo
                                        .getElementsByTagName("redirectErrUrl")
                                        .item(0).getTextContent();
                                // The session goes in as a Parcelable under credit_info, so the
                                // caller reads it back with getParcelable, not as strings.
                                CreditCardSDMPSession session =
                                        new CreditCardSDMPSession(callerID, callerPwd, service_ID, payerUID, batchID, credit_batch_url, redirectUrl, redirectCancel, redirectErr);
                                reInfo.putParcelable("credit_info", session);
                            }
                        }
                    } else {
                        // without ret_code the caller gets null, the empty bundle stays stored
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere, including inside the credit_info reads, leaves the field null
            // and the method returns null.
            bundle = null;
            String s = e.getMessage();
            Log.w("GiftReturnParser", "receiver result parsing failed", e);
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (Exception e) {
                    String s = e.getMessage();
                }
            }
        }

        return (Bundle) bundle;
    }

    /**
     * The smallest reader: only ret_code and ret_msg are copied, with ret_msg defaulting to "-1"
     * as in the receiver reader.
     */
    private Bundle parseCheckStatusResult(byte[] result) {
        Bundle reInfo = null;
        InputStream istr = null;
        // Cleared first, because otherwise a null input or a rejected root would fall through and
        // return an earlier call's result.
        bundle = null;

        try {
            if (result != null) {
                istr = new ByteArrayInputStream(result);

                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document document = builder.parse(istr);

                NodeList nodeList = document
                        .getElementsByTagName("giftplus_return");
                if (nodeList != null && nodeList.getLength() == 1) {
                    Element root = (Element) nodeList.item(0);

                    Element ret_code = (Element) root.getElementsByTagName(
                            "ret_code").item(0);
                    Element ret_msg = (Element) root.getElementsByTagName(
                            "ret_msg").item(0);

                    reInfo = new Bundle();
                    bundle = reInfo;

                    if (ret_code != null) {
                        String msg = getElementText(ret_code);
                        reInfo.putString("ret_code", msg);

                        // Example: a root holding only a ret_code element gives ret_code from
                        // getElementText and ret_msg "-1"; ret_msg is put on every path past the
                        // ret_code check.
                        if (ret_msg != null) {
                            msg = getElementText(ret_msg);
                            if (msg != null) {
                                reInfo.putString("ret_msg", msg);
                            } else {
                                reInfo.putString("ret_msg", "-1");
                            }
                        } else {
                            reInfo.putString("ret_msg", "-1");
                        }
                    } else {
                        // without ret_code the caller gets null, the empty bundle stays stored
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            String messageString = e.getMessage();
            Log.w("GiftReturnParser", "check status result parsing failed", e);
            bundle = null;
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {
                    String messageString = e.getMessage();
                }
            }
        }

        // Null for a null input, a rejected root or a failure; otherwise the filled Bundle.
        return (Bundle) bundle;
    }
}
