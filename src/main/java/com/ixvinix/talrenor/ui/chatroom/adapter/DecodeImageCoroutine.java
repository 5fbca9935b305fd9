package com.ixvinix.talrenor.ui.chatroom.adapter;

import android.graphics.Bitmap;

import com.ixvinix.talrenor.global.component.DateFormats;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo;

import java.text.SimpleDateFormat;

/**
 * Coroutine body that builds a thumbnail for one media item and reports it with the list position
 * and transaction id, so the caller can match the result to the row it was started for.
 */
public final class DecodeImageCoroutine extends n8.i implements w8.n {
    public final int position;
    public final MediaMsgVo mediaMsg;
    public final DocumentMediaListAdapter adapter;

    public DecodeImageCoroutine(DocumentMediaListAdapter documentMediaListAdapter, int position, MediaMsgVo mediaMsgVo, l8.c continuation) {
        super(2, continuation);
        this.position = position;
        this.mediaMsg = mediaMsgVo;
        this.adapter = documentMediaListAdapter;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        // Each run gets a fresh instance carrying the same adapter, position and message; only the
        // continuation differs.
        return new DecodeImageCoroutine(this.adapter, this.position, this.mediaMsg, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DecodeImageCoroutine) create(scope, (l8.c) continuation)).invokeSuspend(h8.b0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        m8.a_2 coroutineSuspended = m8.a_2.COROUTINE_SUSPENDED;
        i8.r0_2.W(result);
        this.mediaMsg.getTxId();
        SimpleDateFormat logDateFormat = DateFormats.logDateFormat;
        String type = this.mediaMsg.getType();
        Bitmap bitmap;
        // Picks the thumbnail decoder by media type; other types get no thumbnail.
        switch (type) {
            case "@image?":
                bitmap = DocumentMediaListAdapter._access$decodeNormalImageThumbnail(this.adapter, this.mediaMsg);
                break;
            case "@video?":
                bitmap = DocumentMediaListAdapter._access$decodeVideoThumbnail(this.adapter, this.mediaMsg);
                break;
            case "@oriimage?":
                bitmap = DocumentMediaListAdapter._access$decodeOriginalImageThumbnail(this.adapter, this.mediaMsg);
                break;
            default:
                bitmap = null;
                break;
        }
        this.mediaMsg.getTxId();
        // A null bitmap is still returned as a result, so an unknown type or failed decode yields
        // a result with no image rather than no result.
        return new DocumentMediaListAdapter.DecodeImageResult(this.position, this.mediaMsg.getTxId(), bitmap);
    }
}
