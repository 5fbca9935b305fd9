/*
 * Carries the state of one gift send as public mutable fields: receiver, content, order, payment
 * card, invoice and carrier or donee details, with no validation or logic of its own. Callers fill
 * and read the fields directly. The two int fields start at -1, and toString prints only a chosen
 * subset of the fields.
 */
package com.ixvinix.talrenor.ui.gift.component;

public class SendGiftObject {

    /**
     * Values for invoiceType; its default of -1 matches neither constant.
     */
    public static final int ELECTRONIC_INVOICE = 0;
    public static final int DONATE_INVOICE = 1;

    public String receiverId = null;
    public String receiverMsisdn = null;
    public String receiverName = null;
    public String contentId = null;

    public String contentPicUrl = null;
    public String contentPicUrlS = null;
    public String contentName = null;
    public String contentMemo = null;
    public String actPrice = null;
    public String orderId = null;
    public String serialNo = null;
    public String exchange_date = null;
    public String cardMessage = null;
    public String authId = null;
    public String sessionId = null;
    public String userType = null;
    /**
     * Defaults to -1; this class declares no named values for it.
     */
    public int paymentMethod = -1;
    public String cardNumber = null;
    public String cardExpiredDate = null;
    public String cardCVV = null;
    public int invoiceType = -1;
    public String invoiceAddrZip = null;
    public String invoiceAddr = null;
    public String invoiceNotify = null;
    public String invoiceEMail = null;
    public String invoiceRecord = null;
    public String invoiceName = null;
    public String vipPrice = null;
    public String memo = null;
    public String isSelect = null;
    public String giftPrice = null;
    public String carrierType = null;
    public String carrierId = null;
    public String doneeCode = null;
    public String doneeName = null;

    public SendGiftObject() {
    }

    /**
     * Prints nine fields only; card number, expiry date, CVV and invoice address fields never
     * appear in the string.
     */
    @Override
    public String toString() {
        //@formatter:off
        return "SendGiftObject{" +
                "giftPrice='" + giftPrice + '\'' +
                ", contentId='" + contentId + '\'' +
                ", invoiceType=" + invoiceType +
                ", serialNo='" + serialNo + '\'' +
                ", userType='" + userType + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", invoiceEMail='" + invoiceEMail + '\'' +
                '}';
        //@formatter:on
    }
}
