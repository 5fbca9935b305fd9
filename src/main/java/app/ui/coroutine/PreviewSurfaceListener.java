/*
 * Ties the preview TextureView's surface to the video fragment. The camera is opened once the
 * surface is available, and the preview transform is recomputed whenever the surface size changes.
 */
package app.ui.coroutine;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

public final class PreviewSurfaceListener implements TextureView.SurfaceTextureListener {
    public final VideoRecordFragment fragment;

    public PreviewSurfaceListener(VideoRecordFragment videoRecordFragment) {
        this.fragment = videoRecordFragment;
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true hands release of the SurfaceTexture to the TextureView after this call.
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.fragment.configureTransform(width, height);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.fragment.openCamera(width, height);
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
