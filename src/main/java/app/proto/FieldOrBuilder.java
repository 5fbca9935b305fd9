/*
 * Marker type for fields that only extends the protobuf lite message-or-builder interface.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface FieldOrBuilder extends MessageLiteOrBuilder {
}
