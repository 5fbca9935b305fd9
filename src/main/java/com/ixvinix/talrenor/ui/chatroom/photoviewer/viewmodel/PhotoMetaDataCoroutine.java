/*
 * Gathers the metadata for the photo's chat message and publishes one MetaData through the view
 * model's mutable LiveData. The constructor stores the view model, PhoneNumber (used as the room
 * id) and Name (used as the message key). create copies these into a fresh instance, and invoke
 * runs that instance's invokeSuspend. The body never suspends, so it runs straight through.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel;

import android.content.Context;

import app.chat.ChatRoom;
import app.chat.Message2;

import kotlin.Unit;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import app.chat.util.ChatRoomUtils;

public final class PhotoMetaDataCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String Name;
    public final String PhoneNumber;
    public final ChatRoomPhotoViewerFragmentViewModel viewModel;

    public PhotoMetaDataCoroutine(final ChatRoomPhotoViewerFragmentViewModel model, final String s, final String s2, final Continuation continuation) {
        super(2, continuation);
        this.viewModel = model;
        this.PhoneNumber = s;
        this.Name = s2;
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new PhotoMetaDataCoroutine(this.viewModel, this.PhoneNumber, this.Name, continuation);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        return ((PhotoMetaDataCoroutine)create((CoroutineScope)o, (Continuation)o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        final String phoneNumber = this.PhoneNumber;
        final CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(o);

        final ChatRoomPhotoViewerFragmentViewModel model = this.viewModel;
        final Context context = model.getAppContextRef().get();
        final Unit instance = Unit.INSTANCE;
        // When the context has been cleared, nothing is posted at all.
        if (context != null) {
            final long startTime = System.currentTimeMillis();
            ChatRoomPhotoViewerFragmentViewModel.MetaData metaData = new ChatRoomPhotoViewerFragmentViewModel.MetaData(null, true, null);
            try {
                try {
                    final ChatRoom chatRoom = model.getChatRoomManager().getRoomById(context, phoneNumber);
                    // The enterprise account is the room's userId only for enterprise rooms, and
                    // null otherwise.
                    metaData.setEnterpriseAccount(ChatRoomUtils.isEnterpriseChatRoom(context, chatRoom) ? chatRoom.userId : null);
                    final Message2 message = model.getMessageManager().findMessage(context, chatRoom, this.Name);
                    // When no message is found, the message and forwarding fields keep their
                    // defaults.
                    if (message == null) {
                    } else {
                        metaData.setMsg(message);
                        metaData.setAbleToForward(model.isAbleToForward(context, phoneNumber, message));
                    }
                } catch (Exception ex) {
                }
                return instance;
            } finally {
                // In the finally block, so every run that gets a context posts exactly one value.
                // postValue hands it to the main thread.
                model.getMutableMetaData().postValue(metaData);
                final long endTime = System.currentTimeMillis();
            }
        }
        return instance;
    }
}
