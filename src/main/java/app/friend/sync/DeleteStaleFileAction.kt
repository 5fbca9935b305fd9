package app.friend.sync

import java.io.File
import kotlin.jvm.internal.Ref

class DeleteStaleFileAction(
    private val appDir: Ref.LongRef,
    private val totalDir: Ref.LongRef,
    private val totalString: File
) {
    // Deletes the file when the two held values differ.
    suspend operator fun invoke() {
        // Only deletes on a mismatch; equal values keep the file, and a missing file is skipped
        // without error.
        if (appDir.element != totalDir.element) {
            if (totalString.exists()) {
                totalString.delete()
            }
        }
    }
}
