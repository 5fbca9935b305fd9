package scanner

import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Closes the camera frame once ML Kit is done with it (finished or cancelled), so the next arrives. */
class ImageProxyCloser<T>(private val imageProxy: ImageProxy) : OnCompleteListener<T>, OnCanceledListener {
    override fun onComplete(task: Task<T>) {
        imageProxy.close()
    }

    override fun onCanceled() {
        imageProxy.close()
    }
}
