/*
 * Decides where a meeting is being created from and posts that to the view model's
 * meetFromTypeMutable. It follows the same pattern as ResolveMeetResultTypeCoroutine: create
 * copies the captured view model and key onto a new continuation, invoke runs the body once, and
 * invokeSuspend finishes without suspending. A room key selects EnterpriseRoom, P2p or Group from
 * the room and its member. A missing or empty key selects AllInOne.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel;

import android.content.Context;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Member;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ResolveMeetTypeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final CreateMeetFragmentViewModel value;
    public final String key;

    public ResolveMeetTypeCoroutine(CreateMeetFragmentViewModel value,
        String key, Continuation continuation2) {
        super(2, continuation2);
        this.value = value;
        this.key = key;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResolveMeetTypeCoroutine(value, key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveMeetTypeCoroutine) create(
            (CoroutineScope) obj,
            (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Context appContext = value.appContextRef.get();
        Unit unit = Unit.INSTANCE;
        // With no context, no type is posted.
        if (appContext == null) {
            return unit;
        }
        String s = key;
        // The member test runs first, so a room with a userId whose member hasLiveCelebrity is
        // EnterpriseRoom rather than P2p. For example, a userId with a null member falls through
        // to P2p, and a room with no userId gives Group.
        if (s != null && s.length() != 0) {
            ChatRoom roomById = ChatRoomManager.getInstance()
                .getRoomById(appContext, s);
            Member memberByUserId2 = MemberManager.getInstance()
                .getMemberByUserId2(appContext, roomById.userId);
            if (roomById.hasUserId() &&
                memberByUserId2 != null &&
                memberByUserId2.hasLiveCelebrity()) {
                value.meetFromTypeMutable.postValue(
                    CreateMeetFragmentViewModel.MeetFromType.EnterpriseRoom.INSTANCE);
            } else if (roomById.hasUserId()) {
                value.meetFromTypeMutable.postValue(
                    CreateMeetFragmentViewModel.MeetFromType.P2p.INSTANCE);
            } else {
                value.meetFromTypeMutable.postValue(
                    CreateMeetFragmentViewModel.MeetFromType.Group.INSTANCE);
            }
        } else {
            // A null or empty key posts AllInOne without touching either manager.
            value.meetFromTypeMutable.postValue(
                CreateMeetFragmentViewModel.MeetFromType.AllInOne.INSTANCE);
        }
        return unit;
    }

}
