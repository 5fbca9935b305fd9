package storage

import android.content.Context
import android.net.Uri
import java.io.File
import util.ListUtils

/**
 * A copy of the content behind uri in the app's cache folder, under its own file name; null when
 * the content can't be read.
 */
fun getFileFromUri(context: Context, uri: Uri): File? =
    ListUtils.copyUriToFile(context, uri, context.cacheDir.path + "/")
