/*
 * Works out which meeting type the result screen should show and posts it to the view model's
 * meetTypeMutable. A caller gets a fresh copy through create, and invoke runs its body once with
 * Unit. invokeSuspend never suspends and returns Unit on every path. The schedule flag takes
 * priority over everything else. Otherwise the room looked up by key, and the member for that
 * room's userId, choose between EnterpriseMeetNow, P2p and Group; EnterpriseMeetNow is also used
 * when there is no key.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel;

import android.content.Context;

import app.account.ChatRoomManager;
import app.account.MemberManager;
import app.chat.ChatRoom;
import app.chat.Member;

import com.ixvinix.talrenor.global.component.LogUtil;

import kotlin.ResultKt;
import kotlin.Unit;

import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ResolveMeetResultTypeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    /**
     * Receives the chosen type through meetTypeMutable, and its appContextRef supplies the Context
     * that every lookup needs.
     */
    public final CreateMeetResultFragmentViewModel viewModel;
    public final boolean isSchedule;
    public final String key;

    public ResolveMeetResultTypeCoroutine(CreateMeetResultFragmentViewModel viewModel, boolean isSchedule,
        String s, Continuation continuation2) {
        super(2, continuation2);
        this.viewModel = viewModel;
        this.isSchedule = isSchedule;
        key = s;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a new instance carrying the same view model, flag and key, bound to the
        // given continuation; the first argument is ignored.
        return new ResolveMeetResultTypeCoroutine(viewModel, isSchedule, key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResolveMeetResultTypeCoroutine) create(
            (CoroutineScope) obj,
            (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result carries a failure, before any lookup runs.
        ResultKt.throwOnFailure(obj);
        Context appContext = viewModel.appContextRef.get();
        Unit unit = Unit.INSTANCE;
        // Without a context nothing is posted at all.
        if (appContext == null) {
            return unit;
        }
        if (isSchedule) {
            viewModel.meetTypeMutable.postValue(
                CreateMeetResultFragmentViewModel.MeetType.EnterpriseSchedule.INSTANCE);
        } else {
            // Worked cases: key "r1" for a room with a userId whose member hasLiveCelebrity gives
            // EnterpriseMeetNow. The same room with no member found gives P2p, and a room without
            // a userId gives Group. A null or "" key skips both managers and gives
            // EnterpriseMeetNow.
            String s = key;
            if (s != null && s.length() != 0) {
                ChatRoom roomById = ChatRoomManager.getInstance()
                    .getRoomById(appContext, s);
                Member memberByUserId2 = MemberManager.getInstance()
                    .getMemberByUserId2(appContext, roomById.userId);
                roomById.hasUserId();
                if (memberByUserId2 != null) {
                    memberByUserId2.hasLiveCelebrity();
                }
                roomById.isTrialRoom();
                SimpleDateFormat dateFormat = LogUtil.dateFormat;
                if (roomById.hasUserId() &&
                    memberByUserId2 != null &&
                    memberByUserId2.hasLiveCelebrity()) {
                    viewModel.meetTypeMutable.postValue(
                        CreateMeetResultFragmentViewModel.MeetType.EnterpriseMeetNow.INSTANCE);
                } else if (roomById.hasUserId()) {
                    viewModel.meetTypeMutable.postValue(
                        CreateMeetResultFragmentViewModel.MeetType.P2p.INSTANCE);
                } else {
                    viewModel.meetTypeMutable.postValue(
                        CreateMeetResultFragmentViewModel.MeetType.Group.INSTANCE);
                }
            } else {
                viewModel.meetTypeMutable.postValue(
                    CreateMeetResultFragmentViewModel.MeetType.EnterpriseMeetNow.INSTANCE);
            }
        }
        return unit;
    }

}
