/*
 * Record for one file attached to a bulletin: its time, name, content type, kind, preview and
 * download URLs, and owning bulletin and target ids. Every field is final except expired. Identity
 * rests on attachmentId alone, because equals and hashCode ignore every other field, while
 * uniqueKey pairs the id with the filename.
 */
package app.bulletin;

import java.util.Date;

public final class Attachment
{
	public final int attachmentId;
	public final Date attachTime;
	public final String filename;
	public final String contentType;
	public final AttachmentType type;
	public final String previewUrl;
	public final String attachmentUrl;
	public final int bulletinId;
	public final String targetId;
	/**
	 * Boxed, so null is a third possible state besides true and false; it is the only mutable
	 * field and stays out of equals and hashCode.
	 */
	public Boolean expired;

	/**
	 * type comes before contentType here, unlike the field order above, so positional callers must
	 * pass them in this order.
	 */
	public Attachment(int attachmentId, Date attachTime, String filename,
	                  AttachmentType type, String contentType, String previewUrl,
	                  String attachmentUrl, int bulletinId, String targetId,
	                  Boolean expired)
	{
		this.attachmentId = attachmentId;
		this.attachTime = attachTime;
		this.filename = filename;
		this.type = type;
		this.contentType = contentType;
		this.previewUrl = previewUrl;
		this.attachmentUrl = attachmentUrl;
		this.bulletinId = bulletinId;
		this.targetId = targetId;
		this.expired = expired;
	}


	/**
	 * Joins id and filename with an underscore, e.g. id 42 and "a.png" give "42_a.png"; a null
	 * filename yields "42_null".
	 */
	public final String uniqueKey()
	{
		return attachmentId + "_" + filename;
	}


	@Override
	public final boolean equals(Object paramObject)
	{
		if (this == paramObject) {
			return true;
		}
		if (paramObject == null) {
			return false;
		}
		Class<?> clazz = paramObject.getClass();
		// Exact class comparison rather than instanceof; since the class is final this matches
		// only Attachment instances.
		if (Attachment.class != clazz) {
			return false;
		}
		Attachment localAttach = (Attachment)paramObject;
		// Two attachments with the same id are equal even when filename, URLs or expiry differ.
		return (attachmentId == localAttach.attachmentId);
	}


	@Override
	public final int hashCode()
	{
		// Hashes only attachmentId, matching equals; e.g. id 5 hashes to 36.
		return (31 + attachmentId);
	}


	@Override
	public final String toString()
	{
		StringBuilder str = new StringBuilder();
		str.append("Attachment [");
		str.append("id=").append(attachmentId).append(", ");
		str.append("attachTime=").append(attachTime).append(", ");
		str.append("filename=").append(filename).append(", ");
		str.append("contentType=").append(contentType).append(", ");
		str.append("type=").append(type).append(", ");
		str.append("previewUrl=").append(previewUrl).append(", ");
		str.append("attachmentUrl=").append(attachmentUrl).append(", ");
		str.append("bulletinId=").append(bulletinId).append(", ");
		str.append("targetId=").append(targetId).append(", ");
		// The Boolean is appended as is, so an unset flag prints as "isExpired=null".
		str.append("isExpired=").append(expired);
		str.append("]");
		return str.toString();
	}
}
