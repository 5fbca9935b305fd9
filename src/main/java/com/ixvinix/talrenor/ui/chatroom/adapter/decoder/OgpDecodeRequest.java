/*
 * Builds the link preview for one chat message, with mExtra used as the message's transaction id
 * throughout. handleDecode reuses a stored preview record or fetches title, image URL and
 * description for url, stores a new record only while the message still exists, then makes sure a
 * local preview image file is present and decodes it into the info's bitmap. postBackToUI puts the
 * decoded info into the adapter cache unless the adapter already holds one, and then invokes
 * mCallback. The caller must set url, chatRoomId and mCallback before these calls, because both
 * methods read them.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.dao.main.OpenGraphProtocolMessageDao;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessorBase;
import com.ixvinix.talrenor.ui.chatroom.component.OpenGraphProtocolProcessor;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo;
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolResult;

import app.collation.LazyFactory;

import app.account.MessageManager;

import files.FileUtils;

import java.io.File;
import java.net.HttpURLConnection;

public class OgpDecodeRequest extends DecodeRequest<String, OpenGraphProtocolInfo> {
    /**
     * Item id handed to the message lookup, the record insert and the attachment update.
     */
    public String chatRoomId;
    /**
     * Link to preview; when it is empty, handleDecode returns null without touching the database
     * or the network.
     */
    public String url;
    /**
     * Only cleared at the end of postBackToUI, so the request keeps no view holder after it
     * reports back.
     */
    public ViewProcessorBase.ChatRoomViewHolderBase mHolder;
    /**
     * Invoked unconditionally at the end of postBackToUI, so it must be set by then.
     */
    public ChatRoomAdapter.OnOgpDecodeCompleteListener mCallback;

    public OgpDecodeRequest(Context context, ChatRoomAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemExist() {
        // True only when the adapter cache already holds info under mExtra.
        return mAdapter == null ? false :
                (mAdapter.getOgpInfo(mExtra) == null ? false : true);
    }

    @Override
    public OpenGraphProtocolInfo handleDecode() {
        OpenGraphProtocolInfo ogpInfo = null;

        try {
            boolean insertData = false;
            boolean doDownLoadIcon = false;

            if (TextUtils.isEmpty(url)) {
                return ogpInfo;
            }

            // When a stored record exists, insertData stays false, so there is no network fetch
            // and no new insert.
            ogpInfo = OpenGraphProtocolMessageDao.getInstance().getOpenGraphProtocolInfoByTxId(mContext, mExtra);

            String title = null;
            String imgUrl = null;
            String description = null;
            if (ogpInfo == null) {
                OpenGraphProtocolResult retData = new OpenGraphProtocolProcessor().process(url);
                if (retData != null) {
                    title = retData.getTitle();
                    imgUrl = retData.getImageUrl();
                    description = retData.getDescription();
                    // One non-empty field is enough; a page that only has a description is still
                    // stored, with title and image URL left empty.
                    insertData = !TextUtils.isEmpty(title) ||
                            !TextUtils.isEmpty(imgUrl) ||
                            !TextUtils.isEmpty(description);
                }
            }

            if (insertData) {
                //insert data only when the message exists
                Context context = mContext;
                String itemId = chatRoomId;
                String txId = mExtra;
                String urls = url;
                // The insert is attempted only if the message is found, and it must return a
                // positive row id; otherwise ogpInfo is null and the image steps below are
                // skipped.
                if (MessageManager.getInstance().findMessageByTxId(context, itemId, txId) != null
                        && OpenGraphProtocolMessageDao.getInstance().createOpenGraphProtocolInfo(
                        context, itemId, txId, urls, title, imgUrl, description) > 0L) {
                    ogpInfo = new OpenGraphProtocolInfo(txId, urls, title, imgUrl, description);
                } else {
                    ogpInfo = null;
                }
            }

            if (ogpInfo != null) {
                String imgPath = FileUtils.getOgpImagePath(mContext, mExtra);
                if (!TextUtils.isEmpty(imgPath)) {
                    final File file = new File(imgPath);
                    // A missing or zero-length file triggers a download; a non-empty existing file
                    // is reused as is.
                    if (!file.exists() || file.length() == 0) {
                        doDownLoadIcon = true;
                    }

                    //download image if necessary.
                    if (doDownLoadIcon) {
                        // download image, retry with https when http fails
                        int downloadImageResponseCode = ImageFileUtil.downloadFileWithRedirects(ogpInfo.getImageUrl(), imgPath);
                        // Only a non-200 code leads to the https retry. The retry's own code is
                        // not checked; decoding the file below shows whether it worked.
                        if (HttpURLConnection.HTTP_OK != downloadImageResponseCode) {
                            if (!TextUtils.isEmpty(ogpInfo.getImageUrl())
                                    && ogpInfo.getImageUrl().startsWith("http://")) {
                                // only the scheme prefix is swapped; the rest of the URL is kept.
                                ImageFileUtil.downloadFileWithRedirects("https://" + ogpInfo.getImageUrl().substring("http://".length()), imgPath);
                            }
                        }
                    }

                    //decode
                    Bitmap bitmap = LazyFactory.decodeScaledFile(320, imgPath);
                    // If decoding yields nothing, the info is still returned, only without a
                    // bitmap.
                    if (bitmap != null) {
                        ogpInfo.bitmap = bitmap;

                        //reset icon path,size
                        if (doDownLoadIcon) {
                            // Name and size are read back from the file just written, and only
                            // after a fresh download, so a reused image does not rewrite the
                            // attachment.
                            File iconFile = new File(imgPath);
                            String imgName = iconFile.getName();
                            long imgSize = iconFile.length();
                            MessageManager.getInstance().updateAttachment(mContext, chatRoomId, mExtra, imgName, imgSize);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, even after a record was inserted, makes the request report no preview.
            return null;
        }

        return ogpInfo;
    }

    @Override
    public void postBackToUI(@Nullable OpenGraphProtocolInfo info, String extra) {
        if (mAdapter == null) return;

        // Looked up by the extra argument, while handleDecode keyed its work by mExtra.
        OpenGraphProtocolInfo ogpInfo = mAdapter.getOgpInfo(extra);
        if (ogpInfo == null) {
            // A null result leaves the cache untouched, but the callback below still fires.
            if (info == null) {
                //do nothing
            } else {
                mAdapter.putOgpInfoCache(extra, info);
            }
        } else {
            // An already cached instance wins: it becomes result, and the freshly decoded info is
            // not cached.
            result = ogpInfo;
        }

        mCallback.onComplete(mContext, mAdapter, this);
        mHolder = null;
    }
}
