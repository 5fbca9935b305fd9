/*
 * String codes shared by this payment feature: HTTP header names, transfer type, direction,
 * sub-type and status codes, redeem and payment-memo states, account types, a bank id and password
 * actions. Callers compare them with equals, so case matters unless a caller uses
 * equalsIgnoreCase, as BindingAccount does for account types.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

public class SoltaRelConstants {

    public static final String HEADER_AUTHORIZATION = "Authorization";

    public static final String HEADER_CONTENT_TYPE = "content-type";
    public static final String APPLICATION_JSON = "application/json";

    /**
     * Values repeat across groups: "1" is a red envelope type, a normal sub-type and a wait-redeem
     * memo. A code has meaning only together with the field it is compared against.
     */
    public static final String TRANSFER_TYPE_ALL            = "ALL"; // ALL
    public static final String TRANSFER_TYPE_RED_ENVELOPE   = "1"; // 紅包
    public static final String TRANSFER_TYPE_TRANSFER_PAY   = "2"; // 妙點通 Mpass

    /**
     * TransactionListAdapter tests only for DIRECTION_PAYMENT and treats every other value as a
     * receipt.
     */
    public static final String DIRECTION_PAYMENT    = "P"; // 付款方
    public static final String DIRECTION_RECEIPT    = "R"; // 收款方

    public static final String TRANSFER_SUB_TYPE_NORMAL     = "1"; // 一般紅包
    public static final String TRANSFER_SUB_TYPE_LOTTO      = "2"; // 運氣紅包
    public static final String TRANSFER_SUB_TYPE_TRANSFER_PAY      = "3"; // 轉帳
    public static final String TRANSFER_SUB_TYPE_SPECIFIC_AMOUNT = "4"; // 指定金額
    public static final String TRANSFER_STATUS_CREATED      = "2"; // 付款方: 已付款
    public static final String TRANSFER_STATUS_RED_ENV_FINISH = "3"; // 紅包付款方全部收完
    public static final String TRANSFER_STATUS_PAY_SUCCESS      = "4"; // 收款方: 付款成功
    public static final String TRANSFER_STATUS_PAY_FINISH      = "5"; // 付款方: 付款完成
    
    public static final String REDEEM_STATUS_CREATE     = "A"; // 狀態-尚未領取 
    public static final String REDEEM_STATUS_EXPIRED    = "E"; // 狀態-已過期
    public static final String REDEEM_STATUS_GOT        = "O"; // 狀態-已領取 
    public static final String REDEEM_STATUS_FINISH     = "D"; // 狀態-已拆
    /**
     * A two-letter code, unlike the one-letter redeem states above it.
     */
    public static final String REDEEM_STATUS_INVALIDED    = "IV"; // 狀態-已作廢

    public static final String REDEEM_STATUS_PAYMENT_SUCCESS    = "PS"; // 狀態-付款成功
    public static final String REDEEM_STATUS_PAYMENT_FAILURE    = "PF"; // 狀態-付款失敗

    public static final String FUBON_BANK_ID = "012"; //富邦

    public static final String ACTION_CHANGE_PASSWORD = "chgpwd";
    public static final String ACTION_FORGET_PASSWORD = "forgetpwd";

    public static final String PAYMENT_STATUS_MEMO_WAIT_REDEEM = "1"; //待兌換
    public static final String PAYMENT_STATUS_MEMO_PROCESSING = "2"; //處理中
    public static final String PAYMENT_STATUS_MEMO_FAILURE = "3"; //失敗
    public static final String PAYMENT_STATUS_MEMO_EXPIRED = "4"; //逾期
    public static final String PAYMENT_STATUS_MEMO_SUCCESS = "5"; //成功

    public static final String ACCOUNT_TYPE_N   = "N"; // 未申請帳戶
    public static final String ACCOUNT_TYPE_PR  = "PR"; //暫時性帳戶
    public static final String ACCOUNT_TYPE_R   = "R"; // 合法帳戶

    /**
     * In TransactionListAdapter, an empty second receive code means pending, this value means
     * success, and any other value means failure.
     */
    public static final String RECEIVE_CODE_SUCCESS = "0000"; // 第二個 receiveCode 成功的 code
}
