/*
 * Turns JSON response strings from the server into result codes, texts and component objects.
 * Every method is static, builds an org.json JSONObject from the content and reads fields with opt
 * getters, so a missing field becomes an empty string, 0 or null instead of an error. Several
 * methods check the result field and return null unless it matches. Each one catches every
 * exception, so malformed content yields null, "90" or a list rather than a throw.
 * parseBindingAccount is the only parser that writes state, storing several parsed values in
 * FinancePreferences.
 */
package com.ixvinix.talrenor.utils.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount;
import com.ixvinix.talrenor.ui.soltarel.component.Receiver;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callbacks.PermissionRequester;

/**
 * 回應內容解析工具
 */
public final class ResponseParser {

    /**
     * Holds the lazily created instance; every parser method is static, so the instance carries no
     * parsing state.
     */
    public static ResponseParser instance;


    public static ResponseParser getInstance() {

        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, keeps two callers that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }

        return instance;
    }

    /**
     * 取出回應代碼
     */
    public static String parseResultCode(final String content) {

        try {
            final JSONObject json = new JSONObject(content);
            final String result = json.optString("result");

            return result;
        } catch (Exception e) {
            // Content that cannot be parsed, such as plain text, returns "90". A valid object
            // without result returns "" from optString instead, so {} gives "".
            return "90";
        }
    }

    /**
     * 取出回應文字
     */
    public static String parseMessageText(final Context context, final String content) {

        try {
            // Empty or null content gives the localized server error text. Content that fails to
            // parse falls to the catch and gives null instead.
            if (TextUtils.isEmpty(content)) {
                return context.getString(R.string.serverError);
            }

            final JSONObject json = new JSONObject(content);
            final String isSameBindingDevice = json.optString("isSameBindingDevice");

            // Only an exact "N" switches to notSameBindingDeviceText. A missing flag or "Y" reads
            // text, and an absent field of either kind yields "".
            if ("N".equals(isSameBindingDevice)) {
                final String text = json.optString("notSameBindingDeviceText");
                return text;
            }

            final String text = json.optString("text");
            return text;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 回應驗證參數
     */
    public static VerifyParameters parseVerifyParameters(final String content) {

        try {
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);
                final String result = json.optString("result");

                // Any result other than "00", a missing one included, falls through to return
                // null.
                if (result.equals("00")) {
                    final String authorization = json.optString("Authorization");
                    final String data = json.optString("data");
                    final String url = json.optString("url");
                    // Only the exact string "Y" sets the flag; "y", "N" or an absent field give
                    // false.
                    final boolean isChekPayTwnch = "Y".equals(json.optString("isChekPayTwnch"));
                    final VerifyParameters verifyParameters = new VerifyParameters(authorization, data, url, isChekPayTwnch);

                    return verifyParameters;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * 回應綁定帳號
     */
    public static BindingAccount parseBindingAccount(final Context context, final String content) {

        try {
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);
                final String result = json.optString("result");

                if (result.equals("00")) {
                    final String accountType = json.optString("accountType");
                    final String bindingAccount = json.optString("bindingAccount");
                    final String bankCode = json.optString("bankCode");
                    final String bankName = json.optString("bankName");
                    final String isTransfer = json.optString("isTransfer");
                    final String isRedEnvelope = json.optString("isRedEnvelope");
                    final String twnchRemark = json.optString("twnchRemark");
                    final String mpayId = json.optString("mpayId");
                    final String msisdnexist = json.optString("msisdnexist");
                    final String isSameBindingDevice = json.optString("isSameBindingDevice");

                    // Example: accountType "PR" with twnchRemark "N" gives isUpgrade true and a
                    // false twnchRemark flag in the account. "PR" with "Y", or any other
                    // accountType, gives false.
                    final boolean isUpgrade = accountType.equals("PR") && !TextUtils.isEmpty(twnchRemark) && twnchRemark.equals("N");

                    // The three flags become true only for "Y", while msisdnexist and
                    // isSameBindingDevice are passed on as raw strings.
                    final BindingAccount account = new BindingAccount(accountType, bindingAccount, bankCode, bankName, "Y".equals(isTransfer), "Y".equals(isRedEnvelope), "Y".equals(twnchRemark), msisdnexist, isSameBindingDevice);

                    final FinancePreferences financePreferences = FinancePreferences.getInstance(context);

                    // The stored account type is the value returned by the BindingAccount getter,
                    // not the raw accountType field.
                    final String encodingAccountType = account.getAccountType();

                    final SharedPreferences preferences = financePreferences.preferences;

                    // Each value is written with its own editor and commit, so each key is saved
                    // synchronously on its own. If a later step throws, the keys committed before
                    // it stay written while the method returns null.
                    final SharedPreferences.Editor accountTypeEditor = preferences.edit();
                    accountTypeEditor.putString("BINDING_ACCOUNT_TYPE", encodingAccountType);
                    accountTypeEditor.commit();

                    final SharedPreferences.Editor upgradeEditor = preferences.edit();
                    upgradeEditor.putBoolean("IS_UPGRADE", isUpgrade);
                    upgradeEditor.commit();

                    financePreferences.setBankCode(bankCode);

                    final SharedPreferences.Editor transferEditor = preferences.edit();
                    // isTransfer and isRedEnvelope are stored as the raw strings, unlike the
                    // booleans given to the account.
                    transferEditor.putString("BANK_IS_TRANSFER", isTransfer);
                    transferEditor.commit();

                    final SharedPreferences.Editor envelopeEditor = preferences.edit();
                    envelopeEditor.putString("BANK_IS_ENVELOPE", isRedEnvelope);
                    envelopeEditor.commit();

                    final SharedPreferences.Editor mpayIdEditor = preferences.edit();
                    mpayIdEditor.putString("MPAY_ID", mpayId);
                    mpayIdEditor.commit();

                    return account;
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * 回應單筆交易資訊
     */
    public static Transaction parseTransaction(final String content) {

        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }

            final JSONObject json = new JSONObject(content);
            final String result = json.optString("result");

            // Both "00" and "91" are accepted; any other result, a missing one included, gives
            // null.
            if (!"00".equals(result) && !"91".equals(result)) {
                return null;
            }

            final String transferId = json.optString("transferId");
            final String transferDisplay = json.optString("transferDisplay");                                                               //轉帳資訊說明
            final String transferType = json.optString("transferType");                                                                     //轉帳型態
            final String transferSubType = json.optString("transferSubType");                                                               //轉帳子型態
            final String transferDirection = json.optString("transferDirection");                                                           //發送/領取
            final String transferStatus = json.optString("transferStatus");                                                                 //轉帳狀態
            final String screenDisplayStatus = json.optString("screenDisplayStatus");
            // Amounts and counts use optInt, so a missing or non-numeric field becomes 0.
            final int totalAmount = json.optInt("totalAmount");                                                                 //轉帳金額
            final int receiveAmount = json.optInt("receiveAmount");                                                                 //領取金額
            final int totalReceiveAmount = json.optInt("totalReceiveAmount");                                                       //已領取金額
            final int serviceFee = json.optInt("serviceFee");                                                                 //手續費
            final String createUserId = json.optString("createUserId");                                                                     //使用者識別碼
            final String createNickName = json.optString("createNickName");                                                                   //使用者暱稱
            final String receiveNickname = json.optString("receiveNickname");
            final String groupId = json.optString("groupId");                                                                             //群組代碼
            final String groupName = json.optString("groupName");                                                                           //群組名稱
            final int toNum = json.optInt("toNum");                                                                             //領取人數
            final int receiveNum = json.optInt("receiveNum");                                                                       //已領取人數
            // createTime is parsed even when empty. An empty validTime is kept as null without
            // calling parseDate.
            final Date createTime = PermissionRequester.parseDate(json.optString("createTime"), "yyyyMMddHHmmss");                //發送時間
            final String validTimeText = json.optString("validTime");
            final Date validTime = TextUtils.isEmpty(validTimeText) ? null : PermissionRequester.parseDate(validTimeText, "yyyyMMddHHmmss");     //有效時間
            final String payBankCode = json.optString("payBankCode");
            final String payBankName = json.optString("payBankName");
            final String payBankAccount = json.optString("payBankAccount");
            final String passbookNote = json.optString("passbookNote");
            final String invalidReason = json.optString("invalidReason");
            final String invalidDisplayMessage = json.optString("invalidDisplayMessage");

            Receiver self = null;

            final JSONObject selfObject = json.optJSONObject("self");

            // The user's own receiver is built only when self exists and holds receiveUserId;
            // otherwise self stays null.
            if (selfObject != null && selfObject.has("receiveUserId")) {
                final String receiveUserId = selfObject.optString("receiveUserId");
                final String receiverNickname = selfObject.optString("receiveNickname");
                final long amount = selfObject.optLong("amount");
                final Date receiveTime = PermissionRequester.parseDate(selfObject.optString("receiveTime"), "yyyyMMddHHmmss");
                final String recBankCode = selfObject.optString("recBankCode");
                final String recBankName = selfObject.optString("recBankName");
                final String recBankAccount = selfObject.optString("recBankAccount");
                final int charge = selfObject.optInt("charge");
                final String receiveCode = selfObject.optString("receiveCode");
                final String secondReceiveCode = selfObject.optString("secondReceiveCode");
                self = new Receiver(receiveUserId, receiverNickname, amount, receiveTime, recBankCode, recBankName, recBankAccount, charge, receiveCode, secondReceiveCode);
            }

            // The two null arguments sit where parseTransactionList passes the receive time and
            // the second receive code. Here those values travel inside the self receiver instead.
            final Transaction transaction = new Transaction(transferId, transferDisplay, transferType, transferSubType, transferDirection, transferStatus, screenDisplayStatus, totalAmount, receiveAmount, totalReceiveAmount, serviceFee, createUserId, createNickName, receiveNickname, groupId, groupName, toNum, receiveNum, createTime, validTime, null, payBankCode, payBankName, payBankAccount, passbookNote, invalidReason, invalidDisplayMessage, null, self);

            final JSONArray receivers = json.optJSONArray("list");

            if (receivers != null) {

                for (int i = 0; i < receivers.length(); i++) {
                    // A list entry that is not an object makes optJSONObject return null. The next
                    // call then throws, and the catch discards the whole transaction.
                    final JSONObject receiver = receivers.optJSONObject(i);

                    final String receiveUserId = receiver.optString("receiveUserId");
                    final String receiverNickname = receiver.optString("receiveNickname");
                    final long amount = receiver.optLong("amount");
                    final Date receiveTime = PermissionRequester.parseDate(receiver.optString("receiveTime"), "yyyyMMddHHmmss");
                    final String recBankCode = receiver.optString("recBankCode");
                    final String recBankName = receiver.optString("recBankName");
                    final String recBankAccount = receiver.optString("recBankAccount");
                    final int charge = receiver.optInt("charge");
                    final String receiveCode = receiver.optString("receiveCode");
                    final String secondReceiveCode = receiver.optString("secondReceiveCode");

                    // Receivers are added in list order after the transaction has been built.
                    transaction.addReceiver(new Receiver(receiveUserId, receiverNickname, amount, receiveTime, recBankCode, recBankName, recBankAccount, charge, receiveCode, secondReceiveCode));
                }
            }

            return transaction;

        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * 回應銀行清單: the "list" of a "00" answer, each entry with bankCode, bankName and the "Y"/"N"
     * flags isTransfer, isRedEnvelope, twnchRemark. Any other answer gives an empty list.
     */
    public static List<Bank> parseBankList(final String content) {
        // The list is created before the try, so the result is never null. A bad entry makes
        // getJSONObject throw, and the banks read before it are still returned.
        final List<Bank> banks = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);
                final JSONArray list = json.optJSONArray("list");
                if ("00".equals(json.optString("result")) && list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        final JSONObject bank = list.getJSONObject(i);
                        banks.add(new Bank(bank.optString("bankCode"), bank.optString("bankName"),
                                "Y".equals(bank.optString("isTransfer")), "Y".equals(bank.optString("isRedEnvelope")),
                                "Y".equals(bank.optString("twnchRemark"))));
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return banks;
    }

    /**
     * 回應交易清單: the "list" of a "00" answer, each entry with the fields of one transaction
     * (parseTransaction) plus the user's own receiveTime and secondReceiveCode. Null for any other
     * answer.
     */
    public static List<Transaction> parseTransactionList(final String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            final JSONObject json = new JSONObject(content);
            // Unlike parseTransaction, a "91" result is not accepted here.
            if (!"00".equals(json.optString("result"))) {
                return null;
            }
            final List<Transaction> transactions = new ArrayList<>();
            final JSONArray list = json.optJSONArray("list");
            // A "00" answer without a list gives an empty list, not null.
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // getJSONObject throws on a non-object entry, and the catch then returns null,
                    // dropping the items already read.
                    final JSONObject item = list.getJSONObject(i);
                    final String validTimeText = item.optString("validTime");
                    final String receiveTimeText = item.optString("receiveTime");
                    // Each item takes receiveTime and secondReceiveCode from its own fields, and
                    // an empty validTime or receiveTime becomes null. The self receiver is null
                    // and addReceiver is not called for items.
                    transactions.add(new Transaction(item.optString("transferId"), item.optString("transferDisplay"),
                            item.optString("transferType"), item.optString("transferSubType"), item.optString("transferDirection"),
                            item.optString("transferStatus"), item.optString("screenDisplayStatus"), item.optInt("totalAmount"),
                            item.optInt("receiveAmount"), item.optInt("totalReceiveAmount"), item.optInt("serviceFee"),
                            item.optString("createUserId"), item.optString("createNickName"), item.optString("receiveNickname"),
                            item.optString("groupId"), item.optString("groupName"), item.optInt("toNum"), item.optInt("receiveNum"),
                            PermissionRequester.parseDate(item.optString("createTime"), "yyyyMMddHHmmss"),
                            TextUtils.isEmpty(validTimeText) ? null : PermissionRequester.parseDate(validTimeText, "yyyyMMddHHmmss"),
                            TextUtils.isEmpty(receiveTimeText) ? null : PermissionRequester.parseDate(receiveTimeText, "yyyyMMddHHmmss"),
                            item.optString("payBankCode"), item.optString("payBankName"), item.optString("payBankAccount"),
                            item.optString("passbookNote"), item.optString("invalidReason"), item.optString("invalidDisplayMessage"),
                            item.optString("secondReceiveCode"), null));
                }
            }
            return transactions;
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

    /**
     * 解析為領取資訊
     */
    public static TransferRedeemResult parseTransferRedeemResult(final String content, final String userId) {

        try {
            // No result check is made, so any parsed object, failure codes included, yields a
            // TransferRedeemResult carrying result and text. Only empty or unparsable content
            // gives null.
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);

                final String result = json.optString("result");
                final String text = json.optString("text");
                final String createUserId = json.optString("createUserId");
                final String nickname = json.optString("createNickName");
                final String groupId = json.optString("groupId");
                final long amount = json.optLong("amount");
                final String receiveTime = json.optString("receiveTime");
                final String screenDisplayStatus = json.optString("screenDisplayStatus");

                // userId comes from the caller, not the response, and receiveTime stays the raw
                // string rather than a parsed Date.
                final TransferRedeemResult redeemResult = new TransferRedeemResult(userId, result, text, createUserId, nickname, groupId, amount, receiveTime, screenDisplayStatus);

                return redeemResult;
            }
        } catch (Exception e) {
            // ignored
        }
        return null;
    }

}
