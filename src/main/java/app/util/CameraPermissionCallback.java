/*
 * Permission-request listener that launches the system camera once the request succeeds, with the
 * photo written to the file path passed as target. It builds an IMAGE_CAPTURE intent whose output
 * is that file's URI and starts it from the calling fragment when one was given, otherwise from
 * the host activity, using the stored request code. The settings prompt and a failed request do
 * nothing.
 */
package app.util;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import callbacks.ListRequestListener;

import com.talrenor.R;

import java.io.File;
import java.util.List;
import files.FileUtils;

public final class CameraPermissionCallback implements ListRequestListener {
    /**
     * These fields are typed Object, but the constructor stores a String path, a Fragment and a
     * FragmentActivity; onRequestSuccess casts them back to those types.
     */
    public final Object target;
    public final Object caller;
    public final int requestCode;
    public final Object host;

    public CameraPermissionCallback(int requestCode, Fragment caller, FragmentActivity host, String target) {
        this.target = target;
        this.caller = caller;
        this.requestCode = requestCode;
        this.host = host;
    }

    @Override
    public void onGotoSetPermission() {
    }

    @Override
    public void onRequestFailed(List permissions) {
    }

    @Override
    public void onRequestSuccess(List permissions, boolean allGranted) {
        FragmentActivity fragmentActivity = (FragmentActivity) this.host;
        try {
            File file = new File((String) this.target);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            intent.putExtra("android.intent.extra.screenOrientation", 4);
            // The URI comes from FileUtils, so the camera app writes its image straight into the
            // target file.
            intent.putExtra("output", FileUtils.getUriForFile(fragmentActivity, file));
            Fragment fragment = (Fragment) this.caller;
            int requestCode = this.requestCode;
            try {
                // Prefer the fragment so the result is delivered to it
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragmentActivity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                // If starting fails, for example because no app handles the capture intent, a
                // short toast is shown instead.
                Toast.makeText(fragmentActivity, R.string.share_message_activity_not_found_tip, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }
}
