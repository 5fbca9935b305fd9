/*
 * Returns one of four values for a CelebrityAllInOneFragment, chosen by TAG: 0 gives a
 * CelebrityViewModelInitializer, 1 the user id argument, 2 a fragment manager, and any other value
 * whether the fragment sits inside a parent fragment.
 */
package app.friend.ui

import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneViewModelFactory as CelebrityViewModelInitializer

class CelebrityAllInOneProvider(
    val fragment: CelebrityAllInOneFragment,
    val TAG: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (TAG) {
            0 -> {
                CelebrityViewModelInitializer(fragment)
            }

            1 -> {
                // A missing arguments bundle or missing key throws instead of returning null.
                fragment.arguments?.getString("BUNDLE_KEY_USERID") ?: throw NullPointerException(" no member userId")
            }

            // Prefers the grandparent's manager; a top-level fragment falls back to its own
            // parentFragmentManager.
            2 -> {
                (
                    fragment.parentFragment?.parentFragmentManager
                        ?: fragment.parentFragmentManager
                )
            }

            else -> {
                (fragment.parentFragment != null)
            }
        }
    }
}
