/*
 * Loads one chat image for the photo viewer, downloading it to a local path when the file there is
 * missing or empty and then turning it into a drawable. Progress is reported through the view
 * model's loadImageState: Loading first, then LoadFinish carrying an ImageDataResult whose code
 * and drawable are filled in along the way. The view model supplies the target path, the URL and
 * the message manager, while ImageFileUtil performs the download with the session header. A usable
 * file marks the message as downloaded and is shown as a GifDrawable when it parses as a GIF,
 * otherwise as a SecureBitmapDrawable.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel

import android.graphics.Bitmap
import android.text.TextUtils
import app.chat.Message2 as Message
import app.collation.LazyFactory
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.Locale

class ImageDataLoader(
    private val viewModel: ChatRoomPhotoViewerFragmentViewModel,
    private val imageItem: Message,
    private val imageId: String?,
) {
    suspend fun load(): Unit {
        // 1. 通知開始載入圖片
        viewModel.loadImageState.postValue(ChatRoomPhotoViewerFragmentViewModel.LoadImageState.Loading)
        // This return happens before the try block, so LoadFinish is never posted and observers
        // stay in the Loading state.
        val context = viewModel.appContextRef.get() ?: return
        val loadStart = System.currentTimeMillis()
        val result = ChatRoomPhotoViewerFragmentViewModel.ImageDataResult(null, null)

        try {
            // A recalled message is finished with code -99 and no drawable; the finally block
            // still posts it.
            if (imageItem.isRecall) {
                // 已撤回
                result.code = -99
                return
            }

            // 初始化目標路徑
            val destPath = viewModel.getDownloadPath(context, imageItem, imageId)
            val destFile = File(destPath)

            // 若檔案不存在或為空，則下載
            if (!destFile.exists() || destFile.length() <= 0) {
                // 2. 取得下載 URL 並發起下載
                val sUrl = viewModel.getDestUrl(context, imageItem)
                // With no URL nothing is downloaded, and the finally block posts the result with
                // the code it was created with.
                if (TextUtils.isEmpty(sUrl)) {
                    return
                }

                // 下載圖片
                val headerMap = HashMap<String, String>().apply {
                    put("sessionkey", AppPreferences.getSessionId())
                }
                val res = ImageFileUtil.postAndDownloadFile(sUrl, destPath, headerMap)
                // The code is set only when a download was attempted; a file that was already on
                // disk keeps the initial code.
                result.code = res
            }

            // 確認下載結果
            val finalFile = File(destPath)
            // This checks the file again rather than the returned code, so any non-empty file at
            // the path is treated as usable.
            if (finalFile.exists() && finalFile.length() > 0) {
                // 3. 更新已下載狀態
                viewModel.messageManager.updateDownloadStatus(
                    context,
                    imageItem.chatRoomId,
                    imageItem.txId,
                    "Y"
                )
                // 4. 載入顯示：GIF or Bitmap
                val gifDrawable: GifDrawable? = if (finalFile.name.lowercase(Locale.getDefault())
                        .endsWith(".gif")
                ) {
                    // 讀取 GIF
                    val bytes = finalFile.readBytes()
                    try {
                        GifDrawable(bytes)
                    } catch (e: IOException) {
                        // An unparsable GIF falls back to bitmap decoding, after which it is deleted
                        // so that the next load downloads it again.
                        null
                    }
                } else {
                    null
                }

                // If GIF parsing fails, or the file is not a GIF, the image is decoded as a bitmap
                // instead.
                if (gifDrawable != null) {
                    result.drawable = gifDrawable
                } else {
                    // 非 GIF 或 GIF 解析失敗時，讀取 Bitmap
                    val decoded: Bitmap? = LazyFactory.decodeBitmap(destPath, null)
                    result.drawable = SecureBitmapDrawable(context.resources, decoded)
                    if (finalFile.name.lowercase(Locale.getDefault()).endsWith(".gif")) {
                        finalFile.delete()
                    }
                }

            }
        } catch (e: Exception) {
            // 捕捉 IOException 及其他可能的例外
        } finally {
            // 5. 無論成功或失敗，都通知載入結束並回傳結果
            viewModel.loadImageState.postValue(
                ChatRoomPhotoViewerFragmentViewModel.LoadImageState.LoadFinish(result)
            )

            val loadEnd = System.currentTimeMillis()

        }
    }
}
