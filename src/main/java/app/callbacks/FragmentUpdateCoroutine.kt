package app.callbacks

import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment

/**
 * Runs when the user signs in again while the official account's page is open (kind 1): the
 * page reloads its member, whose relation may have changed.
 */
class FragmentUpdateCoroutine(
    private val fragment: CelebrityAllInOneFragment,
    continuation: Any?,
    private val kind: Int
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        fragment.viewModel.selectMember(fragment.getUserId())
    }
}
