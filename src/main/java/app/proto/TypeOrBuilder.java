/*
 * Marker type for types, extending protobuf lite's message-or-builder with no members.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TypeOrBuilder extends MessageLiteOrBuilder {
}
