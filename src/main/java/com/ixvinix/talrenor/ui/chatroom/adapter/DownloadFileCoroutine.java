/*
 * Downloads the file of one media message in a single non-suspending pass and reports whether it
 * now exists on disk, as a DownloadResult tagged with the row position and txId. The adapter's
 * helpers supply the local target path, built from txId, type and filename, and the download URL.
 * A null from either ends the run early with false. The request goes through
 * ImageFileUtil.postAndDownloadFile with the stored session id under "sessionkey", and success is
 * judged afterwards by checking the target path. create and invoke follow the usual suspend-lambda
 * pattern: a fresh copy per continuation, then invokeSuspend with Unit.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DownloadFileCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int position;
    public final MediaMsgVo mediaMsg;
    public final DocumentMediaListAdapter adapter;

    public DownloadFileCoroutine(DocumentMediaListAdapter documentMediaListAdapter, int position, MediaMsgVo mediaMsgVo, Continuation continuation) {
        super(2, continuation);
        this.position = position;
        this.mediaMsg = mediaMsgVo;
        this.adapter = documentMediaListAdapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DownloadFileCoroutine(this.adapter, this.position, this.mediaMsg, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DownloadFileCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows only if a failure result is passed in; invoke passes Unit.
        ResultKt.throwOnFailure(result);
        this.mediaMsg.getTxId();
        SimpleDateFormat logDateFormat = LogUtil.logDateFormat;
        // The path is resolved first, so a message with no local target never triggers a URL
        // lookup or a network call.
        String downloadPath = DocumentMediaListAdapter._access$getDownloadPath(this.adapter, this.mediaMsg.getTxId(), this.mediaMsg.getType(), this.mediaMsg.getFilename());
        if (downloadPath == null) {
            return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), false);
        }
        String downloadUrl = DocumentMediaListAdapter._access$getDownloadUrl(this.adapter, this.mediaMsg.getTxId());
        if (downloadUrl == null) {
            return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), false);
        }
        // Extra request parameters for the post; the session key is the only entry.
        HashMap hashMap = new HashMap();
        hashMap.put("sessionkey", AppPreferences2.getSessionId());
        ImageFileUtil.postAndDownloadFile(downloadUrl, downloadPath, hashMap);
        // Success comes from ImageFileUtil.fileExists on the target path, not from anything the
        // download call returns.
        boolean downloaded = ImageFileUtil.fileExists(downloadPath);
        return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), downloaded);
    }
}
