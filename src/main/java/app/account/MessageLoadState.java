/*
 * Holds one message-loading position (transaction id, send time, count and direction); reset
 * clears all of them except isLoadBefore.
 */
package app.account;

public final class MessageLoadState {

    public boolean isLoadBefore;
    public String sendTime;
    public String txId;
    public int count;

    public final void reset() {
        this.txId = null;
        this.count = 0;
        this.sendTime = null;
    }

    @Override
    public final String toString() {
        return "txId " + this.txId + " sendTime " + this.sendTime + " count " + this.count + " isLoadBefore " + this.isLoadBefore;
    }

}
