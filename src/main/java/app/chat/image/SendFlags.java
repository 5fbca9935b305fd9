/*
 * Holds two mutable boolean flags, saved and uploaded, both false until set.
 */
package app.chat.image;

public final class SendFlags {

    public boolean isSaved;
    public boolean isUploaded;
}
