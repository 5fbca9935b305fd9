package app.imageloader

import android.graphics.BitmapFactory
import com.ixvinix.talrenor.global.component.ImageFileUtil
import worker.QueueWorkerThread
import java.io.File

/**
 * The loader's background queue: for each item it downloads the image to the item's file when the
 * file is missing or empty, decodes the file and posts the bitmap (null when there is none) back
 * to the loader.
 */
internal class LoadTaskManager<T, VH>(private val loader: ImageLoader<T, VH>) :
    QueueWorkerThread<T>("ImageLoader", 0) {

    override fun handleItem(item: T) {
        val path = loader.getImageFilePath(item)
        val file = File(path)
        if (!file.exists() || file.length() <= 0) {
            ImageFileUtil.postAndDownloadFile(loader.getImageUrl(item), path, null)
        }
        val bitmap = if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(path) else null
        loader.postBackBitmap(item, bitmap)
    }
}
