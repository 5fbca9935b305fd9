/*
 * Receives Drive file metadata; BackupFileLister passes null on failure.
 */
package app.backup;

import com.google.api.services.drive.model.File;

import java.util.List;

public interface ListResultCallback {
    void onResult(List<File> files);
}
