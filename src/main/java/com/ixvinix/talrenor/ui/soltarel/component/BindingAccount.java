/*
 * Parcelable record of a bound account: an account type code, an account number, the Bank it
 * belongs to and two string flags. The full constructor builds the nested Bank from flat bank
 * fields. Helper methods derive a display string, compare the bank code with FUBON_BANK_ID, and
 * classify the account type against the ACCOUNT_TYPE constants. The ACTION_ACCOUNT_* strings name
 * the bind, change, update and apply actions.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import parcel.ParcelCreatorFactory;

public class BindingAccount implements Parcelable {
    public static final String ACTION_ACCOUNT_BIND      = "bind";
    public static final String ACTION_ACCOUNT_CHANGE      = "change";
    public static final String ACTION_ACCOUNT_UPDATE      = "update";
    public static final String ACTION_ACCOUNT_APPLY      = "apply";

    public String accountType;
    public String bindingAccount; //綁定帳號

    public Bank bank;
    /**
     * msisdnexist and isSameBindingDevice are strings rather than booleans, and setters let them
     * change after construction.
     */
    public String msisdnexist;
    public String isSameBindingDevice;

    public BindingAccount() {
    }

    public BindingAccount(String accountType, String bindingAccount, String bankCode, String bankName,
                    final boolean transfer, final boolean redEnvelope,
                    final boolean twnchRemark,
                    final String msisdnexist, final String isSameBindingDevice) {
        this.accountType        = accountType;
        this.bindingAccount     = bindingAccount;
        this.msisdnexist        = msisdnexist;
        this.isSameBindingDevice = isSameBindingDevice;
        this.bank = new Bank(bankCode, bankName, transfer, redEnvelope, twnchRemark);
    }

    public String getAccountType() {
        return accountType;
    }

    public String getBindingAccount() {
        return bindingAccount;
    }

    public Bank getBank() {
        return bank;
    }

    public String getDisplayAccount() {
        if (bank != null) {
            // Bank code "004" with account "123456" gives "004-123456". Without a bank, only the
            // account number is returned.
            return bank.getCode() + "-" + bindingAccount;
        }

        return getBindingAccount();
    }

    public boolean isFubon() {
        // Returns false when there is no bank.
        return bank != null && Bank.isFubonBank(bank.getCode());
    }

    public boolean isPR() {
        if (accountType == null) return false;
        
        // The comparison ignores case, so "pr" also counts; a null type is never PR.
        return accountType.equalsIgnoreCase(SoltaRelConstants.ACCOUNT_TYPE_PR);
    }
    
    public boolean isSetup() {
        if (accountType == null) {
            return false;
        }
        
        // An account counts as set up only when its type is the temporary PR or the valid R. N,
        // null and any other value are not set up.
        return accountType.equalsIgnoreCase(SoltaRelConstants.ACCOUNT_TYPE_PR) ||
                accountType.equalsIgnoreCase(SoltaRelConstants.ACCOUNT_TYPE_R);
    }

    public String getMsisdnexist() {
        return msisdnexist;
    }

    public void setMsisdnexist(String msisdnexist) {
        this.msisdnexist = msisdnexist;
    }

    public String getIsSameBindingDevice() {
        return isSameBindingDevice;
    }

    public void setIsSameBindingDevice(String isSameBindingDevice) {
        this.isSameBindingDevice = isSameBindingDevice;
    }

    @NonNull
    @Override
    public String toString() {
        return "BindingAccount{" +
                        "accountType='" + accountType + '\'' +
                        ", bindingAccount='" + bindingAccount + '\'' +
                        ", bank='" + bank + '\'' +
                        ", msisdnexist='" + msisdnexist + '\'' +
                        ", isSameBindingDevice='" + isSameBindingDevice + '\'' +
                        '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(accountType);
        dest.writeString(bindingAccount);
        // The bank is written as a nested Parcelable, through Bank.writeToParcel with the same
        // flags, after accountType and bindingAccount.
        dest.writeParcelable(bank, flags);
    }

    public static final Parcelable.Creator<BindingAccount> CREATOR = new ParcelCreatorFactory(18);
}
