package app.webrtc.listener

import androidx.lifecycle.Observer
import app.broadcast.listener.DispatchCallback
import app.callbacks.BlockMemberStateHandler
import app.chatlist.callbacks.ChatListCallback
import app.enterprise.account.AddressBookFunction
import app.enterprise.account.JoinAccountFunction
import app.friend.ui.ProfileHeadShotCallback
import kotlin.jvm.internal.FunctionAdapter

/**
 * One class adapts many callback types as an Observer; mode picks the cast, so a mode that does
 * not match the delegate's real type throws ClassCastException.
 */
class ObserverFunctionAdapter(
    private val delegate: Function1<*, *>,
    private val mode: Int,
) : Observer<Any?>, FunctionAdapter {

    /**
     * Equality goes by the wrapped function, so two adapters around the same delegate count as the
     * same observer, which lets removeObserver find an observer added through another adapter
     * instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hash code follows the delegate to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(o: Any?) {
        when (mode) {
            0 -> (delegate as InsuranceConferenceCallback2)(o)
            1 -> (delegate as LoopConferenceCallback)(o)
            2 -> (delegate as AddressBookFunction)(o)
            3 -> (delegate as DispatchCallback)(o)
            4 -> (delegate as JoinAccountFunction)(o)
            5 -> (delegate as BlockMemberStateHandler)(o)
            6 -> (delegate as DispatchCallback)(o)
            7 -> (delegate as DispatchCallback)(o)
            8 -> (delegate as DispatchCallback)(o)
            9 -> (delegate as DispatchCallback)(o)
            10 -> (delegate as ProfileHeadShotCallback)(o)
            11 -> (delegate as ChatListCallback)(o)
            else -> (delegate as DispatchCallback)(o)
        }
    }

    /**
     * Must apply the same cast as onChanged for every mode, or equals and dispatch would disagree
     * on the delegate type.
     */
    override fun getFunctionDelegate(): Function<*> {
        return when (mode) {
            0 -> delegate as InsuranceConferenceCallback2
            1 -> delegate as LoopConferenceCallback
            2 -> delegate as AddressBookFunction
            3 -> delegate as DispatchCallback
            4 -> delegate as JoinAccountFunction
            5 -> delegate as BlockMemberStateHandler
            6 -> delegate as DispatchCallback
            7 -> delegate as DispatchCallback
            8 -> delegate as DispatchCallback
            9 -> delegate as DispatchCallback
            10 -> delegate as ProfileHeadShotCallback
            11 -> delegate as ChatListCallback
            else -> delegate as DispatchCallback
        }
    }
}
