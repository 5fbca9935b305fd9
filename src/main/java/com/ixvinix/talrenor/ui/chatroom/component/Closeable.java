/*
 * Declares a single close action for chat-room components.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

public interface Closeable {
    void close();
}
