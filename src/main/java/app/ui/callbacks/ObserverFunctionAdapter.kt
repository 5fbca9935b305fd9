/*
 * Wraps a Function1 as a LiveData Observer whose identity is the wrapped function. onChanged
 * passes each value to it, and equals and hashCode both go through getFunctionDelegate. Every mode
 * branch in every method does the same thing, so mode never changes behaviour, and values outside
 * 0 to 28 fall to an identical else. Two adapters wrapping the same function are therefore equal
 * whatever their modes, which lets an observer built again from that function match one already
 * registered.
 */
package app.ui.callbacks

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Implementing FunctionAdapter lets this class compare equal to any other observer that also
 * implements FunctionAdapter and exposes an equal delegate, even one of another class.
 */
class ObserverFunctionAdapter(val function: Function1<Any?, Any?>, val mode: Int) :
    Observer<Any?>, FunctionAdapter {
    /**
     * The function's return value is discarded. The value may be null because the observer is
     * typed Observer<Any?>, and since LiveData delivers values on the main thread, the function
     * runs there.
     */
    override fun onChanged(value: Any?) {
        when (mode) {
            // Mode 0 forwards the value unchanged, and every branch below, up to 28, makes the
            // same call.
            0 -> {
                function(value)
            }
            1 -> {
                function(value)
            }
            2 -> {
                function(value)
            }
            3 -> {
                function(value)
            }
            4 -> {
                function(value)
            }
            5 -> {
                function(value)
            }
            6 -> {
                function(value)
            }
            7 -> {
                function(value)
            }
            8 -> {
                function(value)
            }
            9 -> {
                function(value)
            }
            10 -> {
                function(value)
            }
            11 -> {
                function(value)
            }
            // An exception thrown by the function propagates out of onChanged into the LiveData
            // dispatch that called it.
            12 -> {
                function(value)
            }
            13 -> {
                function(value)
            }
            14 -> {
                function(value)
            }
            15 -> {
                function(value)
            }
            16 -> {
                function(value)
            }
            17 -> {
                function(value)
            }
            18 -> {
                function(value)
            }
            19 -> {
                function(value)
            }
            20 -> {
                function(value)
            }
            21 -> {
                function(value)
            }
            22 -> {
                function(value)
            }
            23 -> {
                function(value)
            }
            24 -> {
                function(value)
            }
            25 -> {
                function(value)
            }
            26 -> {
                function(value)
            }
            27 -> {
                function(value)
            }
            28 -> {
                function(value)
            }
            else -> {
                // Negative modes and modes above 28 reach this else, which also just forwards the
                // value.
                function(value)
            }
        }
    }

    /**
     * Equality ignores mode and the concrete class of other. It needs only that other is an
     * Observer and a FunctionAdapter whose delegate is equal. LiveData looks observers up with
     * equals, so removeObserver given a newly built adapter around the same function finds the
     * registered one.
     */
    override fun equals(other: Any?): Boolean {
        return when (mode) {
            // Worked case: two adapters wrapping the same LambdaDispatcher instance, one with mode
            // 3 and one with mode 7, are equal. Two LambdaDispatchers built from identical
            // arguments are not equal, because LambdaDispatcher keeps the identity equals
            // inherited from Any.
            0 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            1 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            2 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            3 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            4 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            5 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            6 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            7 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            8 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            9 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            10 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            11 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            12 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            13 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            14 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            15 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            16 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            17 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            18 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            19 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            20 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            21 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            22 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            23 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            24 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            25 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            26 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            27 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            // This is the same test as every other mode. Equality stays symmetric only if the
            // other adapter compares delegates the same way.
            28 -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
            else -> other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }
    }

    /**
     * Returns the delegate's hash, so adapters that are equal, which requires equal delegates,
     * also hash alike.
     */
    override fun hashCode(): Int {
        return when (mode) {
            // For a LambdaDispatcher delegate this is its identity hash, because that class does
            // not override hashCode.
            0 -> getFunctionDelegate().hashCode()
            1 -> getFunctionDelegate().hashCode()
            2 -> getFunctionDelegate().hashCode()
            3 -> getFunctionDelegate().hashCode()
            4 -> getFunctionDelegate().hashCode()
            5 -> getFunctionDelegate().hashCode()
            6 -> getFunctionDelegate().hashCode()
            7 -> getFunctionDelegate().hashCode()
            8 -> getFunctionDelegate().hashCode()
            9 -> getFunctionDelegate().hashCode()
            10 -> getFunctionDelegate().hashCode()
            11 -> getFunctionDelegate().hashCode()
            12 -> getFunctionDelegate().hashCode()
            13 -> getFunctionDelegate().hashCode()
            14 -> getFunctionDelegate().hashCode()
            15 -> getFunctionDelegate().hashCode()
            16 -> getFunctionDelegate().hashCode()
            17 -> getFunctionDelegate().hashCode()
            18 -> getFunctionDelegate().hashCode()
            19 -> getFunctionDelegate().hashCode()
            20 -> getFunctionDelegate().hashCode()
            21 -> getFunctionDelegate().hashCode()
            22 -> getFunctionDelegate().hashCode()
            23 -> getFunctionDelegate().hashCode()
            24 -> getFunctionDelegate().hashCode()
            25 -> getFunctionDelegate().hashCode()
            26 -> getFunctionDelegate().hashCode()
            27 -> getFunctionDelegate().hashCode()
            // Modes 27 and 28 hash exactly like mode 0, because mode never enters the hash.
            28 -> getFunctionDelegate().hashCode()
            else -> getFunctionDelegate().hashCode()
        }
    }

    /**
     * Returns the wrapped function for every mode. It is the single value that both equals and
     * hashCode read, so changing what it returns changes the adapter's identity.
     */
    override fun getFunctionDelegate(): Function<*> =
        when (mode) {
            // Returning the same object in all branches keeps equal adapters equal regardless of
            // mode.
            0 -> {
                function
            }
            1 -> {
                function
            }
            2 -> {
                function
            }
            3 -> {
                function
            }
            4 -> {
                function
            }
            5 -> {
                function
            }
            6 -> {
                function
            }
            7 -> {
                function
            }
            8 -> {
                function
            }
            9 -> {
                function
            }
            10 -> {
                function
            }
            11 -> {
                function
            }
            12 -> {
                function
            }
            13 -> {
                function
            }
            14 -> {
                function
            }
            15 -> {
                function
            }
            16 -> {
                function
            }
            17 -> {
                function
            }
            18 -> {
                function
            }
            19 -> {
                function
            }
            20 -> {
                function
            }
            21 -> {
                function
            }
            22 -> {
                function
            }
            23 -> {
                function
            }
            24 -> {
                function
            }
            25 -> {
                function
            }
            26 -> {
                function
            }
            27 -> {
                function
            }
            28 -> {
                function
            }
            else -> {
                // Unlisted modes also expose the function, so equality and hashing for them follow
                // the same rule.
                function
            }
        }
}
