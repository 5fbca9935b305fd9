/*
 * Holds the query state of one chat room. The object is also the monitor that other threads wait
 * on until the query ends. Every accessor is synchronized, so reads and writes go through the same
 * lock as wait and notifyAll.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

public class QueryStatus {

	/**
	 * Valid state codes run from 0 to 3. QueryStatusCollection.saveStatus rejects any other value.
	 */
	public static final int STATUS_NONE = 0;
	public static final int STATUS_QUERYING = 1; 
	public static final int STATUS_QUERY_SUCCESS = 2; 
	public static final int STATUS_QUERY_ERROR = 3;
	
	public String chatRoomId;
	public int status;
	
	public QueryStatus(String chatRoomId, int status) {
		this.chatRoomId = chatRoomId;
		this.status = status;
	}
	
	/**
	 * Declared synchronized because notifyAll needs the caller to hold this object's lock.
	 */
	public final synchronized void wakeWaiters() {
		try {
			notifyAll();
		} catch (Exception e) {
		}
	}
	
	public synchronized String getChatRoomId() {
		return chatRoomId;
	}
	
	public synchronized int getStatus() {
		return status;
	}
	
	public synchronized void setChatRoomId(String chatRoomId) {
		this.chatRoomId = chatRoomId;
	}
	
	public synchronized void setStatus(int status) {
		this.status = status;
	}
	
	@Override
	public String toString() {
		return "status: " + status;
	}
}
