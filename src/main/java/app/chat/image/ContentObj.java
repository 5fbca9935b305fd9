/*
 * Mutable holder for a content item's ids, target, schedule and source URI. Equality and hashing
 * use only sourceUri, roomId and txId, so two objects that differ only in to, schTime, letterId,
 * groupId, isForward or oriMsgTxId compare equal. All fields are public and writable. Changing any
 * of the three key fields after the object is placed in a hash-based collection leaves it under
 * its old hash.
 */
package app.chat.image;

import android.net.Uri;

public final class ContentObj {
	public String groupId;
	public boolean isForward;
	public String oriMsgTxId;
	public String to;
	public Uri sourceUri;
	public String roomId;
	public String txId;
	public String schTime;
	public String letterId;

	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison. The class is final, so this only rejects objects of other types.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ContentObj other = (ContentObj) obj;
		final String otherTxId = other.txId;
		final String otherRoomId = other.roomId;
		final Uri otherSourceUri = other.sourceUri;

		// Each key field is compared null-safely: two nulls count as equal, while a null and a
		// non-null do not.
		if (sourceUri == null) {
			if (otherSourceUri != null) {
				return false;
			}
		} else if (!sourceUri.equals(otherSourceUri)) {
			return false;
		}

		if (roomId == null) {
			if (otherRoomId != null) {
				return false;
			}
		} else if (!roomId.equals(otherRoomId)) {
			return false;
		}

		if (txId == null) {
			if (otherTxId != null) {
				return false;
			}
		} else if (!txId.equals(otherTxId)) {
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		// Standard 31-multiplier hash over the same three fields as equals. When all three are
		// null the result is 31·(31·(31·1)) = 29791.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((sourceUri == null) ? 0 : sourceUri.hashCode());
		result = prime * result + ((roomId == null) ? 0 : roomId.hashCode());
		result = prime * result + ((txId == null) ? 0 : txId.hashCode());
		return result;
	}

	@Override
	public final String toString() {
		// Unlike equals, the string form includes every field, the non-key ones as well.
		final StringBuilder builder = new StringBuilder();
		builder.append("ContentObj [to=");
		builder.append(to);
		builder.append(", sourceUri=");
		builder.append(sourceUri);
		builder.append(", roomId=");
		builder.append(roomId);
		builder.append(", schTime=");
		builder.append(schTime);
		builder.append(", txId=");
		builder.append(txId);
		builder.append(", letterId=");
		builder.append(letterId);
		builder.append("], groupId=");
		builder.append(groupId);
		builder.append(", isForward=");
		builder.append(isForward);
		builder.append(", oriMsgTxId=");
		builder.append(oriMsgTxId);
		builder.append("]");
		return builder.toString();
	}
}
