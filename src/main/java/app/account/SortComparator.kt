/*
 * Orders chat objects with one Comparator whose kind picks the rule and whose source is either a
 * Context or a selector function. Kinds 0 to 3 cast source to Context and compare contacts, groups
 * or members. Any other kind applies source as a function to both arguments and compares the
 * strings it yields.
 */
package app.account

import android.content.Context
import android.text.TextUtils
import app.chat.Member
import app.collation.LazyFactory
import java.lang.Object as TypeRef
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.ui.group.component.GroupObject

class SortComparator(
        val source: Any,
        val kind: Int
    ) : Comparator<Any?> {
        override fun compare(a: Any?, b: Any?): Int {
            when (kind) {
                0 -> {
                    // Nulls sort first: a null a against a non-null b gives -1, the reverse gives
                    // 1, and two nulls fall through to the final return 0.
                    val contactA = a as ContactPerson?
                    val contactB = b as ContactPerson?
                    if (contactA != null || contactB != null) {
                        return if (contactB != null) {
                            if (contactA == null) {
                                return -1
                            }
                            val ctx: Context = source as Context
                            val nick1 = contactA.nickName
                            val nick2 = contactB.nickName
                            // Empty nicknames sort before non-empty ones and two empty ones are
                            // equal, so comparePinyin only receives two non-empty names.
                            if (TextUtils.isEmpty(nick1) && !TextUtils.isEmpty(nick2)) {
                                return -1
                            }
                            if (!TextUtils.isEmpty(nick1) && TextUtils.isEmpty(nick2)) {
                                return 1
                            }
                            if (TextUtils.isEmpty(nick1) && TextUtils.isEmpty(nick2)) {
                                return 0
                            }
                            LazyFactory.comparePinyin(ctx, nick1, nick2)
                        } else {
                            1
                        }
                    }
                }
                1 -> {
                    // a must be a non-null GroupObject because its cast is non-null, while b may
                    // be null and is passed on to compareToWithContext.
                    val group1 = a as GroupObject
                    val group2 = b as GroupObject?
                    return group1.compareToWithContext(source as Context, group2)
                }
                // Kinds 2 and 3 apply the same member rule: nulls first, two nulls equal,
                // otherwise compareByName with the Context.
                2 -> {
                    val memberA = a as Member?
                    val memberB = b as Member?
                    return if (memberA != null || memberB != null) {
                        if (memberB == null) {
                            return 1
                        }
                        if (memberA == null) -1 else memberA!!.compareByName(source as Context, memberB!!)
                    } else {
                        0
                    }
                }
                3 -> {
                    val memberA = a as Member?
                    val memberB = b as Member?
                    return if (memberA != null || memberB != null) {
                        if (memberB == null) {
                            return 1
                        }
                        if (memberA == null) -1 else memberA!!.compareByName(source as Context, memberB!!)
                    } else {
                        0
                    }
                }
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val selector = source as (TypeRef) -> Any
                    // Selector results are compared as strings, so numbers order by text: 10 and 9
                    // compare as "10" before "9". Neither argument may be null here.
                    return compareValues(
                        selector((a as TypeRef?)!!).toString(),
                        selector((b as TypeRef?)!!).toString()
                    )
                }
            }
            return 0
        }
    }
