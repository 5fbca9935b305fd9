package chat;

public final class MultiMsg {
    public String msgType;
    public String txId;
    public byte[] data;

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        MultiMsg that = (MultiMsg) other;
        // Equality and hash use only txId, so a null txId throws here; type and data are ignored.
        return txId.equals(that.txId);
    }

    @Override
    public final int hashCode() {
        return txId.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("MultiMsg{txId='").append(txId).append('}').toString();
    }
}
