/*
 * Returns a value when invoked. Code 0 returns the parent fragment, and requireParentFragment
 * throws IllegalStateException if there is none. Any other code returns the BUNDLE_KEY_TYPE flag.
 */
package app.group.callback

import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment

class GroupSearchResultProvider(
    val fragment: GroupSearchResultFragment,
    val action: Int
) : () -> Any {
    override operator fun invoke(): Any {
        with(fragment){
            return when (action) {
                0 -> {
                    requireParentFragment()
                }
                else -> {
                    // Missing arguments give true, but arguments without this key give false,
                    // because getBoolean defaults to false.
                    arguments?.getBoolean("BUNDLE_KEY_TYPE") ?: true
                }
            }
        }
    }
}
