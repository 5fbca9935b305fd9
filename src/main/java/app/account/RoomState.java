package app.account;

/**
 * A room's message count as MessageManager.updateRoomFlag reads it, for voice-call messages
 * (isVoip) or the others.
 */
public final class RoomState {
    public final boolean isVoip;
    public final int count;

    public RoomState(boolean isVoip, int count) {
        this.isVoip = isVoip;
        this.count = count;
    }
}
