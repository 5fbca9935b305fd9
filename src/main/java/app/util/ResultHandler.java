/*
 * Callback contract that takes a result and a GroupAuditLoader and returns any object; each
 * implementer defines what handling means.
 */
package app.util;

import app.chatroom.GroupAuditLoader;

public interface ResultHandler {
    Object handle(Object result, GroupAuditLoader groupAuditLoader);
}
