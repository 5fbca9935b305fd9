/*
 * Reports a byte count and file size on success, or failure without detail.
 */
package app.backup;

public interface ByteCountCallback
{
    void onSuccess(long byteCount, long fileSize);
    void onFailed();
}
