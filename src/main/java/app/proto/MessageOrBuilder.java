/*
 * Marker interface for messages, with no members beyond protobuf lite's message-or-builder.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MessageOrBuilder extends MessageLiteOrBuilder {
}
