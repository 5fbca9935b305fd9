/*
 * Implements a KProperty1 whose getter, get and invoke share one lazily built
 * MemberPropertyGetter, and whose getDelegate passes a lazily captured memberProperty to
 * delegateFrom.
 */
package app.reflect.metadata

import java.lang.reflect.Member
import kotlin.reflect.KProperty1

internal open class MemberPropertyImpl : PropertyImpl, KProperty1<Any?, Any?> {

    internal constructor(
        container: PropertyCache,
        name: String,
        signature: String,
        boundReceiver: Any?
    ) : super(container, name, signature, boundReceiver)

    internal constructor(container: PropertyCache, descriptor: Parameter) : super(container, descriptor)

    /**
     * PUBLICATION mode may run this initializer on several racing threads, but only one getter is
     * kept and every caller sees it.
     */
    private val getterLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        MemberPropertyGetter(this)
    }

    private val delegateLazy = lazy<Member?>(LazyThreadSafetyMode.PUBLICATION) {
        memberProperty
    }

    final override val getter: MemberPropertyGetter
        get() = getterLazy.run { value }

    /**
     * Calls the cached getter with the receiver, so get(x) and invoke(x) give the same result.
     */
    final override fun get(receiver: Any?): Any? = getterLazy.run { value }.call(receiver)

    final override fun getDelegate(receiver: Any?): Any? = delegateFrom(delegateLazy.run { value }, receiver)

    final override fun invoke(p1: Any?): Any? = get(p1)
}
