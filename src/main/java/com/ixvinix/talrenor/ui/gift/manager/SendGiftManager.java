/*
 * Holds one gift order being built, a SendGiftObject, in a lazily created shared instance, and
 * fills its fields step by step as the user moves through the flow. setSendGiftObject has to be
 * called with a non-null object first; until then every setter and clearReceiver silently does
 * nothing. getSendGiftObject returns that same object, so changes made through it and through the
 * setters act on one shared instance.
 */
package com.ixvinix.talrenor.ui.gift.manager;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;

public class SendGiftManager {

    /**
     * Created on the first getInstance call; being public, it can also be replaced directly.
     */
    public static SendGiftManager sharedInstance;

    public static SendGiftManager getInstance(){

        if( sharedInstance == null ){

            sharedInstance = new SendGiftManager();
        }

        return sharedInstance;
    }

    /**
     * Null until setSendGiftObject supplies an object; every mutator here checks it before
     * writing.
     */
    public SendGiftObject sendGiftObject;

    public SendGiftManager(){

        super();

        this.sendGiftObject = null;
    }

    /**
     * Only the three receiver fields are reset; content, payment, invoice and user data remain, so
     * choosing a new receiver keeps the rest of the order.
     */
    public void clearReceiver() {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.receiverId = null;
            this.sendGiftObject.receiverMsisdn = null;
            this.sendGiftObject.receiverName = null;
        }
    }

    public SendGiftObject getSendGiftObject() {

        return sendGiftObject;
    }

    /**
     * All five values are stored as given with no null or format checks; the price travels as a
     * String.
     */
    public void setContent(final String contentId, final String contentName, final String actPrice,
                           final String contentPicUrlS, final String contentPicUrl ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.contentId = contentId;
            this.sendGiftObject.contentName = contentName;
            this.sendGiftObject.actPrice = actPrice;
            this.sendGiftObject.contentPicUrlS = contentPicUrlS;
            this.sendGiftObject.contentPicUrl = contentPicUrl;
        }
    }

    public void setContentMemo(final String contentMemo ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.contentMemo = contentMemo;
        }
    }

    public void setCreditCardCode( final String cvv ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.cardCVV = cvv;
        }
    }

    public void setCreditCardExpiredDate( final String expiredDate ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.cardExpiredDate = expiredDate;
        }
    }

    public void setCreditCardNumber( final String number ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.cardNumber = number;
        }
    }

    public void setGiftPrice(final String giftPrice ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.giftPrice = giftPrice;
        }
    }

    /**
     * Writes the same invoiceAddr field as setLoginUserData, so whichever of the two runs later
     * decides the stored address.
     */
    public void setInvoiceAddress( final String address, final String zip ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.invoiceAddr = address;
            this.sendGiftObject.invoiceAddrZip = zip;
        }
    }

    /**
     * The invoice type is stored as an int, while the carrier and donee values stay Strings; all
     * five are overwritten together.
     */
    public void setInvoiceData(final int type,final String carrierType, final String carrierId, final String doneeCode, final String doneeName) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.invoiceType = type;
            this.sendGiftObject.carrierType = carrierType;
            this.sendGiftObject.carrierId = carrierId;
            this.sendGiftObject.doneeCode = doneeCode;
            this.sendGiftObject.doneeName = doneeName;
        }
    }

    /**
     * Shares invoiceEMail with setLoginUserData; the later call wins.
     */
    public void setInvoiceEmail(final String email) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.invoiceEMail = email;
        }
    }

    public void setInvoiceName(final String name ) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.invoiceName = name;
        }
    }

    public void setInvoiceRecord(final String record) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.invoiceRecord = record;
        }
    }

    /**
     * Arguments map onto differently named fields: userId to authId, userFId to sessionId, vip to
     * vipPrice, and address and email to the invoice fields.
     */
    public void setLoginUserData( final String userId, final String userFId, final String userType,
                                  final String address, final String email, final String vip,
                                  final String memo, final String isSelect){


        if( this.sendGiftObject != null ){

            this.sendGiftObject.authId = userId;
            this.sendGiftObject.userType = userType;
            this.sendGiftObject.invoiceAddr = address;
            this.sendGiftObject.invoiceEMail = email;
            this.sendGiftObject.vipPrice = vip;
            this.sendGiftObject.memo = memo;
            this.sendGiftObject.isSelect = isSelect;
            this.sendGiftObject.sessionId = userFId;
        }
    }

    /**
     * Serial number, order id and exchange date are written together in one call.
     */
    public void setOrder(final String serial, final String id, final String exchange_date){


        if( this.sendGiftObject != null ){

            this.sendGiftObject.serialNo = serial;
            this.sendGiftObject.orderId = id;
            this.sendGiftObject.exchange_date = exchange_date;
        }
    }

    /**
     * The payment method is an int code stored without any range check.
     */
    public void setPayMethod(final int paymentMethod ){


        if( this.sendGiftObject != null ){

            this.sendGiftObject.paymentMethod = paymentMethod;
        }
    }

    /**
     * Argument order differs from field order: receiverNumber goes to receiverMsisdn, after
     * receiverName in the signature.
     */
    public void setReceiver(final String receiverId, final String receiverName, final String receiverNumber) {


        if( this.sendGiftObject != null ){

            this.sendGiftObject.receiverId = receiverId;
            this.sendGiftObject.receiverMsisdn = receiverNumber;
            this.sendGiftObject.receiverName = receiverName;
        }
    }

    /**
     * Replaces the whole order object; passing null turns every setter back into a no-op.
     */
    public void setSendGiftObject( SendGiftObject object ){


        this.sendGiftObject = object;
    }
}
