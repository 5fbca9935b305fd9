/*
 * A bulletin post with a fixed id, target, poster and post time, and a mutable title, content,
 * update time and attachment count. equals and hashCode depend on id only. buildHighlight prepares
 * a search-result view: it cuts a short window around the first match in the title and in the
 * content, colors the keyword through ViewUtils.highlight, and stores both snippets in the
 * highlight field.
 */
package app.bulletin;

import android.text.TextUtils;

import ui.ViewUtils;

import java.util.Date;

import app.chat.HighlightedText;

import files.FileUtils;

public final class Bulletin
{
	public final int id;
	public final String targetId;
	public final String postUserId;
	public final Date postTime;
	public Date updateTime;
	public String title;
	public String content;
	public int attachmentCount;
	public CharSequence highlightedTitle;
	public CharSequence highlightedContent;
	public HighlightedText highlight;

	public Bulletin(int id, String targetId, String postUserId, Date postTime,
	                Date updateTime, String title, String content,
	                int attachmentCount)
	{
		this.id = id;
		this.targetId = targetId;
		this.postUserId = postUserId;
		this.postTime = postTime;
		this.updateTime = updateTime;
		this.title = title;
		this.content = content;
		this.attachmentCount = attachmentCount;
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
		if (Bulletin.class != clazz) {
			return false;
		}
		Bulletin other = (Bulletin)paramObject;
		// Bulletins with the same id are equal whatever their title, content or times.
		return (id == other.id);
	}


	@Override
	public final int hashCode()
	{
		return (31 + id);
	}


	@Override
	public final String toString()
	{
		// Caps content at 20 chars for logging; e.g. a 50-char content prints its first 20, and
		// null content prints "null".
		int contentLen = (content == null) ? 0 : ((content.length() <= 20) ? content.length() : 20);
		StringBuilder str = new StringBuilder();
		str.append("Bulletin [");
		str.append("id=").append(id).append(", ");
		str.append("targetId=").append(targetId).append(", ");
		str.append("postUserId=").append(postUserId).append(", ");
		str.append("postTime=").append(postTime).append(", ");
		str.append("updateTime=").append(updateTime).append(", ");
		str.append("title=").append(title).append(", ");
		str.append("content=").append((content == null) ? null : content.substring(0, contentLen)).append(", ");
		str.append("attachmentCount=").append(attachmentCount);
		str.append("]");
		return str.toString();
	}


	/**
	 * Builds a fresh HighlightedText on each call and replaces highlight; an empty title or
	 * content leaves that part of the result unset.
	 */
	public final void buildHighlight(int color, String matchText, String adjustText)
	{
		String title = this.title;
		String content = this.content;
		HighlightedText result = new HighlightedText(7);
		result.adjustText = adjustText;
		if (!TextUtils.isEmpty(title)) { // search kw in bulletin title
			int kwIndex = FileUtils.indexOf(title, matchText);
			if (kwIndex == -1) { // not found kw
				result.title = title;
			} else { // found kw
				int kwEndIndex = kwIndex + matchText.length();
				int start = 0, end = 0;
				// Keeps up to 10 chars before the match: a match at index 25 gives start 15, while
				// a match at index 4 gives start 0 and no leading ellipsis.
				if (kwIndex >= 10) {
					start = kwIndex - 10; // start from 10 chars before kw
				}
				// E.g. a 40-char title with a 3-char match at 25 ends the match at 28; 12 chars
				// remain, so end is 38 and "..." is appended because 38 != 40. With fewer than 10
				// left, end is the title length and no tail ellipsis.
				if (title.length() - kwEndIndex >= 10) {
					end = kwEndIndex + 10; // end at 10 chars after kw
				} else {
					end = title.length();
				}

				StringBuilder str = new StringBuilder();
				if (start != 0) { // title head was omitted
					str.append("...");
				}
				str.append(title.substring(start, end));
				if (end != title.length()) { // title tail was omitted
					str.append("...");
				}
				// start never exceeds kwIndex and end never falls below kwEndIndex, so the trimmed
				// snippet always still contains the keyword to highlight.
				result.title = ViewUtils.highlight(str.toString(), color, matchText);
			}
		}
		// Content uses the same 10-char window and ellipsis rules as the title, computed
		// independently.
		if (!TextUtils.isEmpty(content)) { // search kw in bulletin content
			int kwIndex = FileUtils.indexOf(content, matchText);
			if (kwIndex == -1) { // not found kw
				result.content =  content;
			} else { // found kw
				int kwEndIndex = kwIndex + matchText.length();
				int start = 0, end = 0;
				if (kwIndex >= 10) {
					start = kwIndex - 10; // start from 10 chars before kw
				}
				if (content.length() - kwEndIndex >= 10) {
					end = kwEndIndex + 10; // end at 10 chars after kw
				} else {
					end = content.length();
				}

				StringBuilder str = new StringBuilder();
				if (start != 0) { // content head was omitted
					str.append("...");
				}
				str.append(content.substring(start, end));
				if (end != content.length()) { // content tail was omitted
					str.append("...");
				}
				result.content = ViewUtils.highlight(str.toString(), color, matchText);
			}
		}
		// Assigned only after both parts are built, so highlight switches to the new result in one
		// step.
		highlight = result;
	}
}
