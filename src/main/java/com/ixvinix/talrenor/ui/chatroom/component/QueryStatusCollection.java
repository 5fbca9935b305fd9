/*
 * Keeps one shared QueryStatus per chat room id, so a thread can block until another thread's
 * query for that room finishes. Lookups go through putIfAbsent, so threads that race for the same
 * id get the same instance. checkStatus waits while a room is being queried. releaseStatus,
 * clearStatus and releaseAllStatus wake the threads waiting on a status. Setting a status with
 * saveStatus does not wake anyone.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class QueryStatusCollection {

    public static final ConcurrentHashMap<String, QueryStatus> statuses = new ConcurrentHashMap<String, QueryStatus>();

    public static QueryStatus getOrCreateStatus(String chatRoomId) {

        QueryStatus status = statuses.get(chatRoomId);
        if (status == null) {
            QueryStatus created = new QueryStatus(chatRoomId, QueryStatus.STATUS_NONE);
            // If another thread inserted a status first, its instance is used and the new one is
            // dropped.
            status = statuses.putIfAbsent(chatRoomId, created);
            if (status == null) {
                status = created;
            }
        }

        return status;
    }

    public static void checkStatus(String chatRoomId) {

        QueryStatus status = getOrCreateStatus(chatRoomId);
        synchronized (status) {
            if (status.getStatus() == QueryStatus.STATUS_QUERYING) {
                try {
                    // Waits only once: after a notification the method returns without checking
                    // the status again.
                    status.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void clearStatus(String chatRoomId) {

        // Waiters are woken before the entry is removed, so none stay blocked on the old instance.
        // The next lookup for this id creates a new status.
        releaseStatus(chatRoomId);
        statuses.remove(chatRoomId);
    }

    public static int getStatus(String chatRoomId) {

        QueryStatus status = getOrCreateStatus(chatRoomId);
        return status.getStatus();
    }

    public static void releaseAllStatus() {

        Set<Map.Entry<String, QueryStatus>> entries = statuses.entrySet();
        for (Map.Entry<String, QueryStatus> entry : entries) {
            QueryStatus status = entry.getValue();
            status.wakeWaiters();
        }
        // The map is emptied only after every waiter has been notified.
        statuses.clear();
    }

    public static void releaseStatus(String chatRoomId) {

        // Calling this for an id that is not in the map creates an entry.
        QueryStatus status = getOrCreateStatus(chatRoomId);
        status.wakeWaiters();
    }

    public static QueryStatus saveStatus(String chatRoomId, int newStatus) {

        QueryStatus status = null;
        // Returns null for a null or empty id, and for any code outside the four constants.
        if (TextUtils.isEmpty(chatRoomId)) {
            return null;
        }
        if (newStatus != QueryStatus.STATUS_NONE && newStatus != QueryStatus.STATUS_QUERY_ERROR &&
                newStatus != QueryStatus.STATUS_QUERY_SUCCESS && newStatus != QueryStatus.STATUS_QUERYING) {
            return null;
        }

        status = statuses.get(chatRoomId);
        if (status == null) {
            QueryStatus created = new QueryStatus(chatRoomId, newStatus);
            // If another thread inserted first, that instance is updated below instead of the new
            // one.
            status = statuses.putIfAbsent(chatRoomId, created);
            if (status == null) {
                return created;
            }
        }
        status.setChatRoomId(chatRoomId);
        status.setStatus(newStatus);

        return status;
    }
}
