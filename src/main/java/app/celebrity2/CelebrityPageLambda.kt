/*
 * Supplies small values and actions to CelebrityItemPageFragment according to kind. Kind 0 returns
 * the class id from the fragment arguments, kind 1 returns the parent fragment, and any other kind
 * retries the paging adapter's failed load and returns Unit.
 */
package app.celebrity2

import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment

/** Small callbacks of CelebrityItemPageFragment; [kind] selects which one runs. */
public class CelebrityPageLambda(
    val frag: CelebrityItemPageFragment,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                val b = this.frag.getArguments()
                // If there are no arguments, the id is 0.
                val id = if (b != null) b.getInt("BUNDLE_KEY_CLASS_ID") else 0
                return id
            }
            1 -> {
                val parent = this.frag.requireParentFragment()
                return parent
            }
            else -> {
                val adapter = this.frag.pageAdapter
                if (adapter != null) {
                    adapter.retry()
                }
                return Unit
            }
        }
    }
}
