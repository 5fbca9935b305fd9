/*
 * Coroutine body that builds one chat media decode request for a message and runs it. The mode
 * picks the type: 0 sticker, 1 photo, 2 original photo, and any other value video. Each branch
 * needs the fragment's context and its chat room adapter; if either is null it returns null
 * without decoding, otherwise it returns whatever handleDecode() returns. create() copies the
 * fragment, message and mode into a new instance with the given continuation, and invoke() runs
 * that instance's invokeSuspend() once. The scope argument itself is never kept.
 */
package app.chatroom.callback;

import android.content.Context;

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest;
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.PhotoDecodeRequest;
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.StickerDecodeRequest;
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.VideoDecodeRequest;
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;

import app.chat.Message2;
import app.chat.MessageAttachment;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class MediaDecodeLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Values above 2 all reach the video branch, and create() normalises them to 3.
     */
    public final int mode;
    public final ChatRoomFragment fragment;
    /**
     * Source message for every request: txId always becomes mExtra, and the photo and video
     * branches read further fields from it.
     */
    public final Message2 params;

    /**
     * 構造函數
     */
    public MediaDecodeLambda(ChatRoomFragment param1, Message2 param2, Continuation action, int mode) {
        // Arity 2 matches Function2: the scope plus the continuation.
        super(2, action);
        this.mode = mode;
        this.fragment = param1;
        this.params = param2;
    }

    @Override
    public Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The value argument is dropped here; only the captured fragment and message travel into
        // the new instance.
        switch (mode) {
            case 0:
                return (Continuation) new MediaDecodeLambda(this.fragment, this.params, continuation, 0);
            case 1:
                return (Continuation) new MediaDecodeLambda(this.fragment, this.params, continuation, 1);
            case 2:
                return (Continuation) new MediaDecodeLambda(this.fragment, this.params, continuation, 2);
            default:
                return (Continuation) new MediaDecodeLambda(this.fragment, this.params, continuation, 3);
        }
    }

    @Override
    public Object invoke(Object param1, Object param2) {
        // All four cases are identical; the switch only follows the mode layout used by the other
        // methods.
        switch (mode) {
            case 0:
                return ((MediaDecodeLambda) (Continuation) create(
                        (CoroutineScope) param1,
                        (Continuation<? super MediaDecodeLambda>) param2
                )).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((MediaDecodeLambda) (Continuation) create(
                        (CoroutineScope) param1,
                        (Continuation<? super MediaDecodeLambda>) param2
                )).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((MediaDecodeLambda) (Continuation) create(
                        (CoroutineScope) param1,
                        (Continuation<? super MediaDecodeLambda>) param2
                )).invokeSuspend(Unit.INSTANCE);
            default:
                return ((MediaDecodeLambda) (Continuation) create(
                        (CoroutineScope) param1,
                        (Continuation<? super MediaDecodeLambda>) param2
                )).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public Object invokeSuspend(Object object) {
        switch (mode) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failed resume result before any fragment or adapter access.
                ResultKt.throwOnFailure(object);
                // On Android, getContext() returns null once the fragment is detached, so a decode
                // that arrives late becomes a no-op returning null.
                Context context = this.fragment.getContext();
                if (context != null) {
                    // The adapter is passed to the request together with the context; without it,
                    // no request is built.
                    ChatRoomAdapter adapter = this.fragment.chatRoomAdapter;
                    if (adapter != null) {
                        StickerDecodeRequest stickerDecodeRequest = new StickerDecodeRequest(context,adapter);
                        // Every branch sets mExtra from the message's txId before calling
                        // handleDecode().
                        stickerDecodeRequest.mExtra = this.params.txId;
                        // Only the sticker request receives the message text.
                        stickerDecodeRequest.setMStickerText(this.params.text);
                        return stickerDecodeRequest.handleDecode();
                    }
                }
                return null;
            case 1:
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(object);
                context = this.fragment.getContext();
                if (context != null) {
                    ChatRoomAdapter adapter = this.fragment.chatRoomAdapter;
                    if (adapter != null) {
                        // The plain photo request needs nothing from the message beyond txId.
                        PhotoDecodeRequest photoDecodeRequest = new PhotoDecodeRequest(context,adapter);
                        photoDecodeRequest.mExtra = this.params.txId;
                        return photoDecodeRequest.handleDecode();
                    }
                }
                return null;
            case 2:
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(object);
                context = this.fragment.getContext();
                if (context != null) {
                    ChatRoomAdapter adapter = this.fragment.chatRoomAdapter;
                    if (adapter != null) {
                        OriginalPhotoDecodeRequest originalPhotoDecodeRequest = new OriginalPhotoDecodeRequest(
                                context,
                                adapter
                        );
                        // Original photo takes the most input: icon URL and file name from
                        // mediaField, plus the security value from binaryField. A null mediaField
                        // or binaryField throws NullPointerException at this point.
                        String str = this.params.txId;
                        MessageAttachment common = this.params.mediaField;
                        originalPhotoDecodeRequest.mExtra = str;
                        originalPhotoDecodeRequest.setIconUrl(common.iconUrl);
                        originalPhotoDecodeRequest.setFileName(common.fileName);
                        originalPhotoDecodeRequest.setSecurity(this.params.binaryField.security);
                        // The result of handleDecode() is returned as this coroutine's result
                        // unchanged.
                        return originalPhotoDecodeRequest.handleDecode();
                    }
                }
                return null;
            default:
                coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(object);
                context = this.fragment.getContext();
                if (context != null) {
                    ChatRoomAdapter adapter = this.fragment.chatRoomAdapter;
                    if (adapter != null) {
                        VideoDecodeRequest videoDecodeRequest = new VideoDecodeRequest(context,adapter);
                        videoDecodeRequest.mExtra = this.params.txId;
                        // Video reads only iconUrl from mediaField, unlike the original photo
                        // branch, which also sends the file name and security value.
                        videoDecodeRequest.setIconUrl(this.params.mediaField.iconUrl);
                        return videoDecodeRequest.handleDecode();
                    }
                }
                // Reached when the fragment is detached or has no adapter; callers get null rather
                // than a decode result.
                return null;
        }
    }
}
