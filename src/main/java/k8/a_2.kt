/*
 * Orders comparables ascending when c is 0 and descending for any other c; reversed hands back the
 * shared opposite instance, f for d and d for f.
 */
package k8

class a_2(@JvmField val c: Int) : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = when (c) {
        0 -> a.compareTo(b)
        else -> b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any?>> = when (c) {
        0 -> f

        else -> d
    }

    companion object {
        @JvmField
        val d = a_2(0)

        @JvmField
        val f = a_2(1)
    }
}
