/*
 * Builds one chat-room search result by storing the room, an optional matched-message count and a
 * highlight color, then shortening the display name around the keyword position and passing it to
 * ContentTextFormatter for colouring. When the name is empty or the match index is negative,
 * highlightMatch returns early and getDisplayChatRoomName stays null.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import android.text.TextUtils;

import com.ixvinix.talrenor.common.text.ContentTextFormatter;
import app.chat.ChatRoom;
public class ChatRoomSearchResult {
	private ChatRoom chatRoom;
	private CharSequence displayChatRoomName;
	private Integer matchMsgCount;
	private int highlightColor;
	
	public ChatRoomSearchResult(ChatRoom chatRoom, Integer msgCount,String displayChatRoomName, int msgMatchIndex, String keyword, int highlightColor){
		this.chatRoom = chatRoom;
		this.matchMsgCount = msgCount;
		this.highlightColor = highlightColor;
		highlightMatch(displayChatRoomName, msgMatchIndex, keyword);
	}
	
	/**
	 * Example: name "ProjectTeamChat", index 7, keyword "Team" gives end 11; since 7 > 6 the
	 * buffer becomes "Proje" + "..." + "Team" + "Chat". keyword must be non-null and end must not
	 * exceed the name length, or the substring calls throw.
	 */
	private void highlightMatch(String displyaChatRoomName, int msgMatchIndex,	String keyword) {
	    StringBuffer textBuffer = new StringBuffer();
	    if(TextUtils.isEmpty(displyaChatRoomName)) return;
	    if(msgMatchIndex < 0) return;
	    int end = msgMatchIndex + keyword.length();
	    
	    // Long prefixes are shortened to their first five characters and an ellipsis
	    if(msgMatchIndex > 6) { 
	    	textBuffer.append(displyaChatRoomName.substring(0, 5));
	    	textBuffer.append("...");
	    	textBuffer.append(displyaChatRoomName.subSequence(msgMatchIndex, end));
	    } else {
	    	textBuffer.append(displyaChatRoomName.substring(0, msgMatchIndex));
		    textBuffer.append(displyaChatRoomName.subSequence(msgMatchIndex, end));
	    }
	    textBuffer.append(displyaChatRoomName.substring(end,displyaChatRoomName.length()));
	    this.displayChatRoomName = ContentTextFormatter.highlightKeyword(textBuffer, keyword, this.highlightColor);

	}
	
	public ChatRoom getChatRoom(){
		return chatRoom;
	}
	
	public CharSequence getDisplayChatRoomName() {
		return displayChatRoomName;
	}

	public Integer getMatchMsgCount() {
		return matchMsgCount;
	}

	/**
	 * True whenever a count object was given, including a count of zero; only a null count means
	 * no message matches.
	 */
	public boolean isHasMessgeResult() {
		return matchMsgCount != null ? true : false;
	}

	@Override
	public String toString() {
		return "ChatRoomSearchResult [chatRoom=" + chatRoom.getChatRoomId() + ", displyaChatRoomName="
				+ displayChatRoomName + ", matchMsgCount=" + matchMsgCount
				+ "]";
	}
}
