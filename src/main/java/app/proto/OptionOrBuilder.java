/*
 * Marker interface for options that adds no methods to protobuf lite's message-or-builder.
 */
package app.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface OptionOrBuilder extends MessageLiteOrBuilder {
}
