/*
 * Unchecked exception for a message that lacks required fields. The no-argument form supplies a
 * default text. The int constructor ignores its argument and leaves the message null.
 */
package protobuf;

public final class MissingFieldsException extends RuntimeException {
    public MissingFieldsException(String message) {
        super(message);
    }

    public MissingFieldsException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields "
                + "were missing).");
    }

    public MissingFieldsException(int flag) {}

    public MissingFieldsException(String message, Throwable cause) {
        super(message, cause);
    }
}
