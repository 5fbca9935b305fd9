/*
 * Cancellable download callback: progress, the file and header map, failure, or a required app
 * update.
 */
package app.backup;

import java.io.File;
import java.util.Map;

public interface DownloadCallback {

    boolean isCancel();

    void onCancel();

    void onProgress(int progress);

    void onSuccess(File file, Map<String, String> headers);

    void onFailed(String error);

    void onNeedAppUpdate(String version, String url);

}
