/*
 * The three values an Attachment's type field can take.
 */
package app.bulletin;

public enum AttachmentType
{
	FILE,
	IMAGE,
	LOCAL
}
