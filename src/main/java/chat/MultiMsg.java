/*
 * Mutable message record holding a type, a transaction id and a byte payload. Because identity
 * rests on txId alone, two records with the same id replace each other as keys in a HashMap or
 * HashSet, even when their payloads differ.
 */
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
        // Equality and hash use only txId; type and data are ignored.
        return java.util.Objects.equals(txId, that.txId);
    }

    @Override
    public final int hashCode() {
        // This agrees with equals. A null txId hashes to 0 and equals any other record whose txId
        // is also null.
        return java.util.Objects.hashCode(txId);
    }

    @Override
    public final String toString() {
        return new StringBuilder("MultiMsg{txId='").append(txId).append('}').toString();
    }
}
