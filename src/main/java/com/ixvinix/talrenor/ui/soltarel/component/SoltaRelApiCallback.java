/*
 * Callback methods through which an account-readiness check and a redeem flow report results,
 * error codes, redeem pages, alerts and failure messages to the caller.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

public interface SoltaRelApiCallback {
    void accountIsReadyForR(int action, int errorCode, String point);

    void accountIsReadyForPR(int action, int errorCode, String point);

    void accountIsNotReady(int action, int errorCode);

    void accountIsNeedUpgrade(int action, int errorCode);

    void showRedeemPage(TransferRedeemResult result);

    void showRedeemAlert(String title, String message);

    void operationFail(String message);
}
