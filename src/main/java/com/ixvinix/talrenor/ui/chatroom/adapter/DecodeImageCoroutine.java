/*
 * Runs a suspend lambda that picks a thumbnail decoder for one media message by its type string
 * and wraps the bitmap, the row position and the message's txId in a DecodeImageResult. create
 * copies the captured adapter, position and message into a fresh instance bound to the given
 * continuation. invoke builds that instance and runs invokeSuspend with Unit, which does all the
 * work in one pass without suspending. Each decoder is reached through the adapter's _access$
 * helpers, so the adapter decides how each kind of thumbnail is read.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter;

import android.graphics.Bitmap;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo;

import java.text.SimpleDateFormat;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DecodeImageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Row position the result is reported against; it is carried unchanged into DecodeImageResult
     * so the caller can match the bitmap to a row.
     */
    public final int position;
    public final MediaMsgVo mediaMsg;
    public final DocumentMediaListAdapter adapter;

    public DecodeImageCoroutine(DocumentMediaListAdapter documentMediaListAdapter, int position, MediaMsgVo mediaMsgVo, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.position = position;
        this.mediaMsg = mediaMsgVo;
        this.adapter = documentMediaListAdapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DecodeImageCoroutine(this.adapter, this.position, this.mediaMsg, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DecodeImageCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value passed in is a failure result; when started through invoke the
        // value is Unit, so nothing is thrown here.
        ResultKt.throwOnFailure(result);
        this.mediaMsg.getTxId();
        SimpleDateFormat logDateFormat = LogUtil.logDateFormat;
        // A null type makes the string switch throw NullPointerException before any decoder runs.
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
                // The result is still built for unknown types, so the caller receives the position
                // and txId with a null bitmap.
                bitmap = null;
                break;
        }
        this.mediaMsg.getTxId();
        // The txId is read from the message when the result is built, pairing the bitmap with its
        // message.
        return new DocumentMediaListAdapter.DecodeImageResult(this.position, this.mediaMsg.getTxId(), bitmap);
    }
}
