/*
 * Runs one of four actions for a session as a Kotlin suspend lambda, chosen by mode. Mode 0
 * returns the result of ContactManager.getContactName. Mode 1 calls
 * ConferenceOperationHelper.cancelWebRtc and yields Unit. Mode 2 returns a Boolean built from
 * UserInfoApiProcessor.queryMembers. Mode 3, or any other value, returns
 * ChatRoomManager.getRoomById's result. Every block passes the same captured Context and session
 * id. A call goes through invoke, which uses create to build a fresh instance carrying those two
 * values, the mode and the new continuation, then runs invokeSuspend on that instance.
 */
package app.chatroom;

import android.content.Context;

import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.account.ChatRoomManager;
import app.account.ContactManager;

public final class ContextSessionAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $sessionId;
    public final Context $this_runBlocking;
    // Selects which of the four blocks this instance runs
    public final int mode;

    /**
     * Both constructors store the same three values and differ only in parameter order; create
     * uses this one for modes 0 and 3 and the other for modes 1 and 2, so either order gives an
     * identical instance.
     */
    public ContextSessionAction(Context $this_runBlocking, String $sessionId , Continuation completion, int action) {
        super(2, completion);
        this.mode = action;
        this.$this_runBlocking = $this_runBlocking;
        this.$sessionId = $sessionId;
    }

    public ContextSessionAction(String $sessionId, Context $this_runBlocking, Continuation completion, int action) {
        super(2, completion);
        this.mode = action;
        this.$sessionId = $sessionId;
        this.$this_runBlocking = $this_runBlocking;
    }


    /**
     * Mode 1 drops the block's result and returns Unit; the other modes return whatever
     * invokeSuspend gives. The scope argument is cast, but create does not keep it.
     */
    @Override
    public final Object invoke(Object scopeArg, Object completion) {
        CoroutineScope scope = (CoroutineScope) scopeArg;
        Continuation continuation = (Continuation) completion;
        switch (this.mode) {
            case 0:{
                    return ((ContextSessionAction) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 1:{
                ContextSessionAction action = (ContextSessionAction) this.create(scope, continuation);
                Unit unit = Unit.INSTANCE;
                action.invokeSuspend(unit);
                return unit;
            }
            case 2:{
                return ((ContextSessionAction) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
            default:{
                return ((ContextSessionAction) this.create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }
    }


    /**
     * Copies the captured Context and session id into a new instance bound to completion. Any mode
     * outside 0 to 2 is rebuilt as mode 3: an instance with mode 7 yields one with mode 3, which
     * invokeSuspend still runs through its default branch.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.mode) {
            case 0:{
                    ContextSessionAction contextSessionAction = new ContextSessionAction(this.$this_runBlocking, this.$sessionId, completion, 0);
                    return contextSessionAction;
            }
            case 1:{
                return new ContextSessionAction(this.$sessionId, this.$this_runBlocking, completion, 1);
            }
            case 2:{
                    ContextSessionAction membersAction = new ContextSessionAction(this.$sessionId, this.$this_runBlocking, completion, 2);
                    return membersAction;
            }
            default:{
                    ContextSessionAction roomAction = new ContextSessionAction(this.$this_runBlocking, this.$sessionId, completion, 3);
                    return roomAction;
            }
        }
    }


    /**
     * No block here ever suspends; each one runs straight through. Every block first calls
     * ResultKt.throwOnFailure with the incoming result.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.mode) {
            case 0:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Rethrows the failure if result carries one, so a failed resume never reaches
                    // the lookup below.
                    ResultKt.throwOnFailure(result);

                    ContactManager.getInstance().getClass();
                    return ContactManager.getInstance().getContactName($this_runBlocking, $sessionId);
            }
            case 1:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);

                    ConferenceOperationHelper.getInstance().cancelWebRtc($this_runBlocking, $sessionId);
                    return Unit.INSTANCE;
            }
            case 2:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);

                    // True only when queryMembers returns exactly 0; any other value, negative or
                    // positive, gives false.
                    Boolean joined = UserInfoApiProcessor.queryMembers($this_runBlocking, $sessionId) == 0;
                    return joined;
            }
            default:{
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    return ChatRoomManager.getInstance().getRoomById($this_runBlocking,$sessionId);
            }
        }
    }
}
