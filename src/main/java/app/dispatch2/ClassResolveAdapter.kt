/*
 * Wraps a ClassFinderHolder receiver as a one-argument function: invoke casts the argument to
 * TypeProto and returns the holder's find result, always passing true.
 */
package app.dispatch2

import deserialization.ClassFinderHolder
import protobuf.TypeProto

class ClassResolveAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) :
    kotlin.jvm.internal.a_2(
        arity,
        receiver,
        owner,
        name,
        signature,
        flags
    ), Function1<Any?, Any?> {
    override fun invoke(i: Any?): Any? {
        return (this.receiver as ClassFinderHolder).find(i as TypeProto, true)
    }
}
