/*
 * Reports a list request's outcome: success with an all-granted flag, or failure.
 */
package callbacks;

import java.util.List;

public interface ListRequestListener {
    void onRequestSuccess(List<String> list, boolean allGranted);
    void onGotoSetPermission();
    void onRequestFailed(List<String> list);
}
