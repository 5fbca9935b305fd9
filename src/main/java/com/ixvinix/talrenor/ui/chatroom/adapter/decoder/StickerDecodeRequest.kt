/*
 * Decodes a chat sticker bitmap. It looks up the sticker text in the sticker view model, loads the
 * sticker from the database on a miss, and decodes the sticker's file. Whenever the sticker or its
 * file cannot be used, the adapter is asked to download it for the row at inPosition, and null or
 * an undecoded result comes back. The cache check and delivery come from PhotoDecodeRequest.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import app.chat.Message2
import sticker.StickerItem
import java.io.File

class StickerDecodeRequest(context: Context, adapter: ChatRoomAdapter) : PhotoDecodeRequest(context, adapter) {
    // 用於聊天室貼圖
    var mStickerText: String? = null
    var msg: Message2? = null
    var inPosition: Int = 0

    public override fun handleDecode(): Bitmap? {
        // handle image content
        if (!TextUtils.isEmpty(mExtra) && !TextUtils.isEmpty(mStickerText)) {
            val bmp = mAdapter.getPhotoBitmap(mExtra)
            if (bmp != null && !bmp.isRecycled)
                return bmp

            // The context must be a MessagePlus, because the view model is obtained from it; any
            // other context throws ClassCastException.
            val mp = mContext as MessagePlus
            val viewModel = StickerModel.getViewModel(mp)
            val stickerItem = viewModel.stickerNormal[mStickerText]

            val si = if (null != stickerItem) {
                stickerItem
            } else {
                // On a miss, the database load runs and the map is read a second time. A second
                // miss deletes the stored entry and requests a download.
                MessagePlusLegacyDaoHelper.getInstance(mContext).loadStickerByText(mContext, mStickerText, true)
                viewModel.stickerNormal[mStickerText]
            }
            if (si == null) {
                var sdf = LogUtil.dateFormat
                MessagePlusLegacyDaoHelper.getInstance(mContext).deleteStickerItemByContentText(mStickerText)
                mAdapter.requestDownloadSticker(mStickerText, inPosition)
                return null
            } else {
                var sdf = LogUtil.dateFormat
            }

            val f = File((si as StickerItem).fileAbsName)

            var sticker: Bitmap? = null
            if (f.exists()) {
                sticker = BitmapFactory.decodeFile(si.fileAbsName)
                // A file that exists but fails to decode is deleted and requested again.
                if (sticker == null) {
                    f.delete()
                    mAdapter.requestDownloadSticker(mStickerText, inPosition)
                }
            } else {
                mAdapter.requestDownloadSticker(mStickerText, inPosition)
            }

            return sticker
        }

        return null
    }

    companion object
}
