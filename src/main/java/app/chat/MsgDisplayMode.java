/*
 * Two display modes for a message, Normal and Short, with no data attached.
 */
package app.chat;

public enum MsgDisplayMode {
    Normal,
    Short
}
