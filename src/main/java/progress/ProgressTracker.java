/*
 * Tracks bytes read against a total and derives a whole percentage capped at 100, while reset
 * zeroes all four fields.
 */
package progress;

public final class ProgressTracker {
    public int stage;
    public long totalBytes;
    public long bytesRead;
    public int percent;

    public final void reset() {
        stage = 0;
        totalBytes = 0L;
        bytesRead = 0L;
        percent = 0;
    }

    public final void advance(long bytes) {
        bytesRead += bytes;
        // Multiplying before dividing keeps integer precision; for example, 250 of 1000 bytes
        // gives 25. totalBytes must be nonzero, since zero throws ArithmeticException.
        percent = (int) (bytesRead * 100L / totalBytes);
        if (percent > 100) {
            percent = 100;
        }
    }
}
