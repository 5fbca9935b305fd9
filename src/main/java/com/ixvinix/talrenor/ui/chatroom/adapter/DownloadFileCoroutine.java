package com.ixvinix.talrenor.ui.chatroom.adapter;

import com.google.android.gms.internal.mlkit_vision_barcode.b_2;

import com.ixvinix.talrenor.global.component.DateFormats;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Coroutine body that downloads one media file to its local path and reports success with the list
 * position and transaction id.
 */
public final class DownloadFileCoroutine extends n8.i implements w8.n {
    public final int position;
    public final MediaMsgVo mediaMsg;
    public final DocumentMediaListAdapter adapter;

    public DownloadFileCoroutine(DocumentMediaListAdapter documentMediaListAdapter, int position, MediaMsgVo mediaMsgVo, l8.c continuation) {
        super(2, continuation);
        this.position = position;
        this.mediaMsg = mediaMsgVo;
        this.adapter = documentMediaListAdapter;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        return new DownloadFileCoroutine(this.adapter, this.position, this.mediaMsg, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DownloadFileCoroutine) create(scope, (l8.c) continuation)).invokeSuspend(h8.b0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        m8.a_2 coroutineSuspended = m8.a_2.COROUTINE_SUSPENDED;
        i8.r0_2.W(result);
        this.mediaMsg.getTxId();
        SimpleDateFormat logDateFormat = DateFormats.logDateFormat;
        String downloadPath = DocumentMediaListAdapter._access$getDownloadPath(this.adapter, this.mediaMsg.getTxId(), this.mediaMsg.getType(), this.mediaMsg.getFilename());
        // No local path means nowhere to write, so the download is skipped and reported as failed.
        if (downloadPath == null) {
            return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), false);
        }
        String downloadUrl = DocumentMediaListAdapter._access$getDownloadUrl(this.adapter, this.mediaMsg.getTxId());
        if (downloadUrl == null) {
            return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), false);
        }
        HashMap hashMap = new HashMap();
        // The current session id is sent as the "sessionkey" parameter of the download request.
        hashMap.put("sessionkey", AppPreferences2.getSessionId());
        ImageFileUtil.postAndDownloadFile(downloadUrl, downloadPath, hashMap);
        // Success is judged by checking the target path after the download call rather than by any
        // value the download returns.
        boolean downloaded = b_2.w(downloadPath);
        return new DocumentMediaListAdapter.DownloadResult(this.position, this.mediaMsg.getTxId(), downloaded);
    }
}
