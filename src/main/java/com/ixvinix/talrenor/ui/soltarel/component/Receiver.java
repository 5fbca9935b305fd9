/*
 * Holds one receiver entry of a payment: who received, how much and when, the receiving bank
 * details, a charge and two receive codes. Every field except receiveMember is final and set only
 * by the constructor. receiveMember starts null and is attached afterwards through
 * setReceiveMember. toString lists every field except receiveMember.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import androidx.annotation.NonNull;

import app.chat.Member;

import java.util.Date;

public class Receiver {
    public final String receiveUserId;
    public final String receiveNickname;
    /**
     * amount is a long, while charge is an int.
     */
    public final long amount;
    public final Date receiveTime;
    public final String recBankCode;
    public final String recBankName;
    public final String recBankAccount;
    public final int charge;
    public final String receiveCode;
    /**
     * SoltaRelConstants gives "0000" as the success value of a second receive code.
     */
    public final String secondReceiveCode; // 成功/失敗狀態
    /**
     * Not final and not set by the constructor, so it stays null until setReceiveMember is called.
     */
    public Member receiveMember;

    public Receiver(String receiveUserId, String receiveNickname, long amount,
                    Date receiveTime, String recBankCode, String recBankName,
                    String recBankAccount, int charge, String receiveCode,
                    String secondReceiveCode) {

        this.receiveUserId = receiveUserId;
        this.receiveNickname = receiveNickname;
        this.amount = amount;
        this.receiveTime = receiveTime;
        this.recBankCode = recBankCode;
        this.recBankName = recBankName;
        this.recBankAccount = recBankAccount;
        this.charge = charge;
        this.receiveCode = receiveCode;
        this.secondReceiveCode = secondReceiveCode;
    }

    public long getAmount() {
        return amount;
    }

    public String getRecBankAccount() {
        return recBankAccount;
    }

    public int getCharge() {
        return charge;
    }

    public String getReceiveCode() {
        return receiveCode;
    }

    public String getSecondReceiveCode() {
        return secondReceiveCode;
    }

    public String getReceiveNickname() {
        return receiveNickname;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public String getReceiveUserId() {
        return receiveUserId;
    }

    public Member getReceiveMember() {
        return receiveMember;
    }

    public void setReceiveMember(Member receiveMember) {
        this.receiveMember = receiveMember;
    }

    public String getRecBankCode() {
        return recBankCode;
    }

    public String getRecBankName() {
        return recBankName;
    }

    @NonNull
    @Override
    public String toString() {
        return "RedEnvelopeReceive{" +
                        "receiveUserId='" + receiveUserId + '\'' +
                        ", receiveNickname='" + receiveNickname + '\'' +
                        ", amount='" + amount + '\'' +
                        ", receiveTime='" + receiveTime + '\'' +
                        ", recBankCode=" + recBankCode +
                        ", recBankName=" + recBankName +
                        ", recBankAccount=" + recBankAccount +
                        ", charge=" + charge +
                        ", receiveCode=" + receiveCode +
                        ", secondReceiveCode=" + secondReceiveCode +
                        '}';
    }
}
