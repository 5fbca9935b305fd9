/*
 * Queries the view model's content uri for media in one bucket, newest modification first. It
 * turns each usable row into a MediaItem and publishes the growing list to the view model every
 * 200 items and once more at the end. Rows with a null path or mime type, a negative id, zero
 * size, a ".thumbnails" path, an unsupported type, or a GIF type when GIFs are excluded are
 * skipped. The cursor is closed on every exit.
 */
package app.photochooser

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.util.Locale

class LoadImagesCoroutine(
    private val viewModel: PhotoChooserFragmentViewModel,
    private val bucketId: String,
    private val excludeGif: Boolean,
    private val context: Context
) {

    suspend fun load(scope: CoroutineScope) {
        var cursor: Cursor? = null
        var mediaId: Int
        try {
            val images = ArrayList<MediaItem>()
            // The bucket id is bound as a selection argument rather than built into the query
            // text.
            cursor = context.contentResolver.query(
                viewModel.contentUri,
                viewModel.projection,
                "bucket_id=?",
                arrayOf(bucketId),
                "date_modified DESC"
            )
            if (cursor != null) {
                cursor.count
                while (cursor.moveToNext()) {
                    // a cancelled scope stops without publishing the remaining list
                    if (!scope.isActive) return
                    mediaId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
                    // A null path skips the row before any item is built; a null mime type does
                    // the same below.
                    val path: String = cursor.getString(cursor.getColumnIndexOrThrow("_data")) ?: continue
                    val orientation: Int =
                        cursor.getInt(cursor.getColumnIndexOrThrow("orientation"))
                    val width = cursor.getInt(cursor.getColumnIndexOrThrow("width"))
                    val height = cursor.getInt(cursor.getColumnIndexOrThrow("height"))
                    val size = cursor.getInt(cursor.getColumnIndexOrThrow("_size"))
                    val mimeType: String =
                        cursor.getString(cursor.getColumnIndexOrThrow("mime_type")) ?: continue
                    val locale = Locale.getDefault()
                    // The check ignores case, so a path containing ".Thumbnails" is excluded too.
                    val inThumbnailFolder = path.lowercase(locale).contains(".thumbnails")
                    val uri = ContentUris.withAppendedId(viewModel.contentUri, mediaId.toLong())
                    // Rows with a negative id or a size of 0 are skipped without logging.
                    if (mediaId >= 0 && size != 0) {
                        if (!inThumbnailFolder) {
                            val supportedType =
                                ServerUrls.supportedMimeTypes.contains(mimeType.lowercase(Locale.ROOT))
                            if (!supportedType) {
                                LogUtil.dateFormat
                            } else if (excludeGif && "image/gif" == mimeType.lowercase(Locale.ROOT)) {
                                LogUtil.dateFormat
                            } else {
                                val mediaType =
                                    if ("image/gif" == mimeType.lowercase(Locale.ROOT)) 2 else 1
                                val mediaItem = MediaItem(uri)
                                with(mediaItem) {
                                    realPath = path
                                    this.orientation = orientation
                                    type = mediaType
                                    id = mediaId
                                    this.width = width
                                    this.height = height
                                    this.size = size
                                }
                                // Duplicates are judged by MediaItem's equals; a repeated item is
                                // logged and not added.
                                if (!images.contains(mediaItem)) {
                                    images.add(mediaItem)
                                    // Publishes partial results at 200, 400 and so on, so long
                                    // buckets show items before the cursor is exhausted.
                                    if (images.size % 200 == 0) {
                                        viewModel.updateImageList(images)
                                    }
                                } else {
                                    LogUtil.dateFormat
                                }
                            }
                        }
                    }
                }
                // The final publish also covers lists shorter than 200. A list of exactly 400
                // items is published at 400 and again here.
                viewModel.updateImageList(images)
                LogUtil.dateFormat
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops. Other errors are swallowed, so
            // batches already published stay and nothing further is sent.
            if (e is CancellationException) throw e
            e.message
        } finally {
            // Also runs after the early return on an inactive scope, so the cursor is closed there
            // too.
            cursor?.close()
        }
    }
}
