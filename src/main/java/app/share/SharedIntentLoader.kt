/*
 * Turns the given share intent into one ShareObject and posts it to viewModel.itemsSource. The
 * branch is chosen by action and MIME type, and shareType records the outcome: 1 for text or a
 * view link, 2 for a maps link, 3 for one image, 5 for several non-video items, 6 for one video,
 * and 0 when nothing usable was found. Each URI in the result gets read permission granted to the
 * app's own package before posting. Text without extra text and unmatched single types are passed
 * to ShareViewModel.buildShareState instead.
 */
package app.share

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.IntentCompat
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.PhotoSendChecker
import java.util.Locale
import app.account.AccountManager2
import app.util.AppUtils
import files.FileUtils
import app.chat.util.ChatRoomUtils

class SharedIntentLoader(
    private val intent: Intent,
    private val viewModel: ShareViewModel,
    private val activity: ShareTargetListActivity
) {
    fun load() {
        val sharedResult = viewModel.itemsSource
        val action = intent.action
        val type = intent.type
        val shareReturnCode: ShareObject
        // A missing MIME type posts a share_type_error result at once, whatever the action.
        if (type != null) {
            if (Intent.ACTION_SEND == action) {
                shareReturnCode = if (type.startsWith("text/")) {
                    val mapUri = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (mapUri != null) {
                        val uriList = ArrayList<Uri>()
                        val mapTo = Uri.parse(mapUri)
                        // 2 for a Google Maps link, 1 for any other text
                        val shareType = if (!mapUri.startsWith("http://maps.google.com/maps") && !mapUri.contains("http://goo.gl/maps/"))
                            1 else 2
                        uriList.add(mapTo)
                        ShareObject(shareType, uriList, null)
                    } else {
                        ShareViewModel.buildShareState(activity, intent)
                    }
                } else if (type.startsWith("image/") && !type.contains("video")) {
                    val uriList = ArrayList<Uri>()
                    val uri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                    var shareType = 0
                    var minorError: String? = null
                    // A missing stream leaves shareType 0 with no message, unlike the video
                    // branch.
                    if (uri != null) {

                        // Size and watermark checks run only for a registered account; minorError
                        // is then whatever checkWatermarkPhotoList returns, possibly null.
                        if (AccountManager2.getInstance().hasRegisteredAccount(activity)) {
                            val currentSize = ImageFileUtil.getUriFileSize(activity, uri)
                            val sizeList = ArrayList<MediaItem>()
                            val mediaItem = MediaItem(uri)
                            mediaItem.size = currentSize.toInt()
                            sizeList.add(mediaItem)
                            minorError = PhotoSendChecker.checkWatermarkPhotoList(activity, sizeList)
                        }
                        uriList.add(uri)
                        shareType = 3
                    }
                    ShareObject(shareType, uriList, minorError)
                } else if (type.startsWith("video/")) {
                    val uriList = ArrayList<Uri>()
                    val uri = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                    val shareType: Int
                    var minorError: String? = null
                    if (uri != null) {
                        uriList.add(uri)
                        shareType = 6
                    } else {
                        minorError = activity.getString(R.string.share_target_null)
                        shareType = 0
                    }
                    ShareObject(shareType, uriList, minorError)
                } else {
                    ShareViewModel.buildShareState(activity, intent)
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == action) {
                shareReturnCode = if (!type.contains("video")) {
                    val uriList = ArrayList<Uri>()
                    val sharedUris = IntentCompat.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri::class.java)
                    var shareType = 0
                    var minorError: String? = null
                    if (sharedUris != null) {
                        // Each later check overwrites minorError in turn: over-count, then mixed
                        // type, then empty list, then the watermark result, so with a registered
                        // account twelve images keep only the watermark checker's answer.
                        if (sharedUris.size > 10) {
                            val format = activity.getString(R.string.share_image_over_count)
                            minorError = String.format(Locale.TAIWAN, format, 10
                            )
                        }
                        val mediaFileList = ArrayList<MediaItem>()
                        var videoFlag = false
                        // All URIs are kept even past ten; the limit only sets a message.
                        for (uri in sharedUris) {
                            val currentSize = ImageFileUtil.getUriFileSize(
                                activity,
                                uri
                            )
                            val mediaItem = MediaItem(
                                uri
                            )
                            mediaItem.size = currentSize.toInt()
                            mediaFileList.add(mediaItem)
                            uriList.add(uri)
                            ChatRoomUtils.inspectUri(
                                activity,
                                uri
                            )
                            val mediaType = FileUtils.getMimeTypeByName(
                                FileUtils.getUriExtension(
                                    activity,
                                    uri
                                )
                            )
                            // Any URI whose non-empty MIME type lacks "image", such as a video
                            // type, flags the batch; URIs of unknown type do not.
                            if (mediaType != null && TextUtils.isEmpty(mediaType) == false) {
                                videoFlag = videoFlag || mediaType.contains("image"
                                ) == false
                            }
                        }
                        if (videoFlag) {
                            minorError = activity.getString(R.string.share_type_error)
                        }
                        if (uriList.isEmpty()) {
                            minorError = activity.getString(R.string.share_target_null)
                        }
                        if (AccountManager2.getInstance().hasRegisteredAccount(activity)) {
                            minorError = PhotoSendChecker.checkWatermarkPhotoList(activity, mediaFileList)
                        }
                        // shareType is 5 whenever the extra list exists, even with an error
                        // message or no URIs; a missing list leaves 0 and no message.
                        shareType = 5
                    }
                    ShareObject(shareType, uriList, minorError)
                } else {
                    val errorMessageStr = activity.getString(R.string.share_type_error)
                    val uriList = ArrayList<Uri>()
                    ShareObject(0, uriList, errorMessageStr)
                }
            } else if (Intent.ACTION_VIEW == action) {
                val dataUri = intent.data
                val uriList = ArrayList<Uri>()
                var shareType = 0
                if (dataUri != null) {
                    // The whole decoded query string, not one named parameter, becomes the single
                    // URI; no data or an empty result gives 0 with no message.
                    val urlStr = AppUtils.urlDecode(dataUri.encodedQuery)
                    if (!TextUtils.isEmpty(urlStr)) {
                        uriList.add(Uri.parse(urlStr))
                        shareType = 1
                    }
                }
                shareReturnCode = ShareObject(shareType, uriList, null)
            } else {
                val errorMessageStr = activity.getString(R.string.share_type_error)
                val uriList = ArrayList<Uri>()
                shareReturnCode = ShareObject(0, uriList, errorMessageStr)
            }
            // Error results carry an empty list, so nothing is granted for them.
            for (uri in shareReturnCode.shareTargetList) {
                activity.grantUriPermission(activity.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            shareReturnCode.toString()
            sharedResult.postValue(shareReturnCode)
        } else {
            val errorMessageStr = activity.getString(R.string.share_type_error)
            val uriList = ArrayList<Uri>()
            sharedResult.postValue(ShareObject(0, uriList, errorMessageStr))
        }
    }
}
