/*
 * h casts b to c, then passes false to i0_2.A for g.c, true for j.c, and otherwise returns an
 * empty list.
 */
package k9

import bb.m
import d9.i0_2
import p9.b_2

class e(source: m, options: b_2) : va.h_2(source, options) {
    override fun h(): List<*> {
        val owner = b as c
        return when (owner.l) {
            g.c -> i0_2.Z(i0_2.A(owner, false))

            j.c -> i0_2.Z(i0_2.A(owner, true))

            else -> listOf<Any>()
        }
    }
}
