/*
 * Turns a picked photo, given as a direct path or as a Uri, into a bitmap scaled to the window
 * width for the crop screen. loadPhoto uses the path when one is given, otherwise it resolves the
 * Uri through getPath, and emits Loading, then either Fail or Success with the bitmap. getPath
 * maps each kind of document-provider Uri to a file path and covers plain file and content Uris as
 * well.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.ixvinix.talrenor.preference.AppPreferences2
import app.collation.LazyFactory.Companion.decodeAndScaleFile
import storage.getFileFromUri
import java.io.File

fun PhotoCropFragmentViewModel.loadPhoto(path: String?, uri: Uri?) {
    safeAsync {
        val context: Context? = appContextRef.get()
        // Without a context no state is emitted, not even Loading.
        if (context == null) return@safeAsync

        _loadPhotoState.emit(PhotoCropFragmentViewModel.LoadPhotoState.Loading)
        val realPath: String? = if (path.isNullOrEmpty()) {
            getPath(
                context,
                uri
            )
        } else path
        if (realPath.isNullOrEmpty()) {
            _loadPhotoState.emit(PhotoCropFragmentViewModel.LoadPhotoState.Fail)
            return@safeAsync
        }

        // The window width stored in preferences is the target size passed to decodeAndScaleFile;
        // a null bitmap means the file could not be decoded.
        val bitmap: Bitmap? = decodeAndScaleFile(AppPreferences2.getWindowWidth(), realPath)
        if (bitmap == null) {
            _loadPhotoState.emit(PhotoCropFragmentViewModel.LoadPhotoState.Fail)
            return@safeAsync
        }

        _loadPhotoState.emit(PhotoCropFragmentViewModel.LoadPhotoState.Success(bitmap))
    }
}

/**
 * Returns null whenever a Uri cannot be mapped to a path, so callers need only one failure check.
 */
private fun getPath(context: Context, uri: Uri?): String? {
    if (uri == null) {
        return null
    }
    if (DocumentsContract.isDocumentUri(context, uri)) {
        when (uri.authority) {
            "com.android.externalstorage.documents" -> {
                val docId: String = DocumentsContract.getDocumentId(uri)
                // Document ids have the form "volume:relative path".
                val split: Array<String?> = docId.split(":").toTypedArray()
                val type: String? = split[0]
                if ("primary" == type) {
                    // For "primary:DCIM/a.jpg" this gives the external storage directory plus
                    // "/DCIM/a.jpg"; for "1234-ABCD:Pictures/x.jpg" the else branch gives
                    // "/storage/1234-ABCD/Pictures/x.jpg".
                    return Environment.getExternalStorageDirectory()
                        .absolutePath + "/" + split[1]
                } else {
                    return "/storage/" + type + "/" + split[1]
                }
            }

            "com.android.providers.downloads.documents" -> {
                val id: String = DocumentsContract.getDocumentId(uri)
                // Some download ids already carry a full path after a "raw:" prefix, so stripping
                // the prefix is enough.
                if (id.startsWith("raw:")) {
                    return id.replace("raw:", "")
                }
                // Other download ids have no path of their own, so getFileFromUri is used to
                // obtain a File for the Uri.
                val pdfFile: File? = getFileFromUri(context, uri)
                return pdfFile?.absolutePath
            }

            "com.android.providers.media.documents" -> {
                val wholeID: String = DocumentsContract.getDocumentId(uri)
                // Split at colon, use second item in the array
                val split: Array<String?> = wholeID.split(":").toTypedArray()
                val type: String? = split[0]
                val contentUri: Uri
                // Only image, video and audio ids are handled; any other media type returns null
                // at once.
                contentUri = when (type) {
                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    else -> return null
                }
                // For "image:42" this appends id 42 to the images collection Uri, and the "_data"
                // column of that row holds the file path.
                val mediaUri: Uri? = ContentUris.withAppendedId(contentUri, split[1]!!.toLong())
                var cursor: Cursor? = null
                val column = "_data"
                val projection = arrayOf<String?>(column)
                try {
                    cursor = context.getContentResolver()
                        .query(mediaUri!!, projection, null, null, null)
                    if (cursor == null) return null
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    // If the row is missing, getString fails and the catch leaves the path
                    // unresolved, so the method returns null.
                    cursor.moveToFirst()
                    return cursor.getString(columnIndex)
                } catch (e: Exception) {
                    // ignored, the path stays unresolved
                } finally {
                    // The cursor is closed on every path, including the early returns inside the
                    // try.
                    cursor?.close()
                }
            }
        }
        // document uris that were not resolved above have no path
        return null
    }

    //other types
    try {
        val scheme = uri.scheme

        // A file Uri already holds its path; the scheme check ignores case.
        if ("file".equals(scheme, ignoreCase = true)) {
            return uri.path
        }

        if (ContentResolver.SCHEME_CONTENT == scheme) {
            // Plain content Uris take the same getFileFromUri route as downloads.
            val file: File? = getFileFromUri(context, uri)
            return file?.absolutePath
        }
    } catch (_ignore: Exception) {
        // ignored, the path stays unresolved
    }

    return null
}
