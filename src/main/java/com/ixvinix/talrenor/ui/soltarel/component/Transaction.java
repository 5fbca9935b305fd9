/*
 * Holds one transfer record as a value object: identity and type codes, status strings, integer
 * amounts and counts, creator, receiver and group names, three optional timestamps, bank details,
 * a note and invalid-state messages. Each field is public and final and is set once in the
 * constructor, so callers can read fields directly or through the matching getters. The one part
 * that changes after construction is the receiver list, which starts empty and is filled by calls
 * to addReceiver. A few methods derive values: getDisplayTime chooses between two dates, and
 * isRedEnvelope tests the type code.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Transaction {
    @NonNull
    public final String transferId;

    @Nullable
    public final String transferDisplay;

    /**
     * Compared against the literal "1" in isRedEnvelope; no other value of it is interpreted in
     * this class.
     */
    @NonNull
    public final String transferType;

    @Nullable
    public final String transferSubType;

    @Nullable
    public final String transferDirection;

    @NonNull
    public final String transferStatus;

    @NonNull
    public final String displayStatus;

    @NonNull
    public final String createUserId;

    @NonNull
    public final String createNickName;

    /**
     * amount, receiveAmount, totalReceiveAmount and serviceFee are plain ints stored as given;
     * this class does no arithmetic between them, so any relation between a total and its parts
     * comes from whoever builds the record.
     */
    public final int amount;

    public final int receiveAmount;

    public final int totalReceiveAmount;

    public final int serviceFee;

    @Nullable
    public final String groupId;

    @Nullable
    public final String groupName;

    @NonNull
    public final String receiveNickname;

    /**
     * toNum and receiveNum are passed in separately; receiveNum is not derived from the size of
     * receiverList, so the two can differ.
     */
    public final int toNum;

    public final int receiveNum;

    /**
     * createTime and validTime feed getDisplayTime; receiveTime is only returned as is.
     */
    @Nullable
    public final Date createTime;

    @Nullable
    public final Date validTime;

    @Nullable
    public final Date receiveTime;

    @Nullable
    public final String payBankCode;

    @Nullable
    public final String payBankName;

    @Nullable
    public final String payBankAccount;

    @NonNull
    public final String passbookNote;

    @Nullable
    public final String invalidReason;

    @Nullable
    public final String invalidDisplayMessage;

    @NonNull
    public final String secondReceiveCode;

    /**
     * The reference is final but the contents are not: the list grows through addReceiver, and
     * getReceiverList returns it without copying.
     */
    @NonNull
    public final ArrayList<Receiver> receiverList;

    /**
     * Passed in separately and never put into receiverList by this class.
     */
    @Nullable
    public final Receiver myReceiver;

    /**
     * Parameter order differs from field declaration order, and many neighbouring parameters share
     * a type, so swapping two Strings or two ints at a call site still compiles; match arguments
     * to parameters by name, not by position.
     */
    public Transaction(@NonNull String transferId,
                       @Nullable String transferDisplay,
                       @NonNull String transferType,
                       @Nullable String transferSubType,
                       @Nullable String transferDirection,
                       @NonNull String transferStatus,
                       @NonNull String displayStatus,
                       final int amount,
                       final int receiveAmount,
                       final int totalReceiveAmount,
                       final int serviceFee,
                       @NonNull String createUserId,
                       @NonNull String createNickName,
                       @NonNull String receiveNickname,
                       @Nullable String groupId,
                       @Nullable String groupName,
                       final int toNum,
                       final int receiveNum,
                       @Nullable Date createTime,
                       @Nullable Date validTime,
                       @Nullable Date receiveTime,
                       @Nullable String payBankCode,
                       @Nullable String payBankName,
                       @Nullable String payBankAccount,
                       @NonNull String passbookNote,
                       @Nullable String invalidReason,
                       @Nullable String invalidDisplayMessage,
                       @NonNull String secondReceiveCode,
                       @Nullable Receiver myReceiver) {
        this.transferId = transferId;
        this.transferDisplay = transferDisplay;
        this.transferType = transferType;
        this.transferSubType = transferSubType;
        this.transferDirection = transferDirection;
        this.transferStatus = transferStatus;
        this.displayStatus = displayStatus;
        this.amount = amount;
        this.receiveAmount = receiveAmount;
        this.totalReceiveAmount = totalReceiveAmount;
        this.serviceFee = serviceFee;
        this.createUserId = createUserId;
        this.createNickName = createNickName;
        this.receiveNickname = receiveNickname;
        this.groupId = groupId;
        this.groupName = groupName;
        this.toNum = toNum;
        this.receiveNum = receiveNum;
        this.createTime = createTime;
        this.validTime = validTime;
        this.receiveTime = receiveTime;
        this.payBankCode = payBankCode;
        this.payBankName = payBankName;
        this.payBankAccount = payBankAccount;
        this.passbookNote = passbookNote;
        this.invalidReason = invalidReason;
        this.invalidDisplayMessage = invalidDisplayMessage;
        this.secondReceiveCode = secondReceiveCode;
        // Always created fresh and empty instead of taken as a parameter, so receivers can only
        // arrive through addReceiver after construction.
        this.receiverList = new ArrayList<>();
        this.myReceiver = myReceiver;
    }

    /**
     * Appends without any null or duplicate check; adding the same Receiver twice leaves two
     * entries, kept in insertion order.
     */
    public void addReceiver(Receiver receiver) {
        this.receiverList.add(receiver);
    }
    
    public int getAmount() {
        return amount;
    }

    @NonNull
    public String getCreateNickName() {
        return createNickName;
    }

    @NonNull
    public String getCreateUserId() {
        return createUserId;
    }

    @NonNull
    public String getDisplayStatus() {
        return displayStatus;
    }

    /**
     * Prefers validTime and falls back to createTime. For example, a record with validTime null
     * and createTime set returns createTime, and if both are null the result is null, so callers
     * must handle that case.
     */
    @Nullable
    public Date getDisplayTime() {
        if (validTime != null) {
            return validTime;
        } else {
            return createTime;
        }
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public String getGroupName() {
        return groupName;
    }

    @Nullable
    public String getInvalidDisplayMessage() {
        return invalidDisplayMessage;
    }

    @Nullable
    public String getInvalidReason() {
        return invalidReason;
    }

    @Nullable
    public Receiver getMyReceiver() {
        return myReceiver;
    }

    @NonNull
    public String getPassbookNote() {
        return passbookNote;
    }

    @Nullable
    public String getPayBankAccount() {
        return payBankAccount;
    }

    @Nullable
    public String getPayBankCode() {
        return payBankCode;
    }

    @Nullable
    public String getPayBankName() {
        return payBankName;
    }

    public int getReceiveAmount() {
        return receiveAmount;
    }

    @NonNull
    public String getReceiveNickname() {
        return receiveNickname;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    @Nullable
    public Date getReceiveTime() {
        return receiveTime;
    }

    /**
     * Hands out the backing list itself, so anything a caller adds or removes through it changes
     * this record, including what toString prints.
     */
    public List<Receiver> getReceiverList() {
        return receiverList;
    }

    @NonNull
    public String getSecondReceiveCode() {
        return secondReceiveCode;
    }

    public int getServiceFee() {
        return serviceFee;
    }

    public int getToNum() {
        return toNum;
    }

    public int getTotalReceiveAmount() {
        return totalReceiveAmount;
    }

    public String getTransferDirection() {
        return transferDirection;
    }

    @Nullable
    public String getTransferDisplay() {
        return transferDisplay;
    }

    @NonNull
    public String getTransferId() {
        return transferId;
    }

    @NonNull
    public String getTransferStatus() {
        return transferStatus;
    }

    @Nullable
    public String getTransferSubType() {
        return transferSubType;
    }

    @NonNull
    public String getTransferType() {
        return transferType;
    }

    /**
     * The literal is the receiver of equals, so the call returns false instead of throwing even if
     * transferType were null despite its annotation.
     */
    public boolean isRedEnvelope() {
        return "1".equals(transferType);
    }

    /**
     * Prints the fields in a fixed order and includes receiverList through the list's own
     * toString; myReceiver is not part of the output.
     */
    @NonNull
    @Override
    public String toString() {
        return "Transaction{" +
                "transferId='" + transferId + '\'' +
                ", transferDisplay='" + transferDisplay + '\'' +
                ", transferType='" + transferType + '\'' +
                ", transferSubType='" + transferSubType + '\'' +
                ", transferDirection='" + transferDirection + '\'' +
                ", transferStatus='" + transferStatus + '\'' +
                ", displayStatus='" + displayStatus + '\'' +
                ", createUserId='" + createUserId + '\'' +
                ", createNickName='" + createNickName + '\'' +
                ", amount=" + amount +
                ", receiveAmount=" + receiveAmount +
                ", totalReceiveAmount=" + totalReceiveAmount +
                ", serviceFee=" + serviceFee +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", receiveNickname='" + receiveNickname + '\'' +
                ", toNum=" + toNum +
                ", receiveNum=" + receiveNum +
                ", createTime=" + createTime +
                ", validTime=" + validTime +
                ", receiveTime=" + receiveTime +
                ", payBankCode='" + payBankCode + '\'' +
                ", payBankName='" + payBankName + '\'' +
                ", payBankAccount='" + payBankAccount + '\'' +
                ", passbookNote='" + passbookNote + '\'' +
                ", invalidReason='" + invalidReason + '\'' +
                ", invalidDisplayMessage='" + invalidDisplayMessage + '\'' +
                ", secondReceiveCode='" + secondReceiveCode + '\'' +
                ", receiverList=" + receiverList +
                '}';
    }
}
