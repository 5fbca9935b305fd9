/*
 * Serves two roles chosen by kind. With kind 0 it reacts to a load state by switching the
 * progress, list and empty views and feeding members to a lazily created adapter. With any other
 * kind it creates the view model, and FragmentProviderLambda uses it that way with kind 1.
 */
package app.callbacks

import android.view.View
import androidx.lifecycle.SavedStateHandle
import com.ixvinix.talrenor.ui.more.adapter.BlockMemberAdapter
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment
import com.ixvinix.talrenor.ui.more.viewmodel.BlockMemberFragmentViewModel
import java.lang.ref.WeakReference

// Kind 0 updates the block member list for a load state; other kinds create the view model.
class BlockMemberStateHandler(
    private val fragment: BlockMemberFragment,
    private val kind: Int,
) : Function1<Any, Any?> {

    /**
     * p1 is cast to the type the kind expects, so a mismatched argument throws ClassCastException;
     * kind 0 returns Unit.
     */
    override fun invoke(p1: Any): Any? = when (kind) {
        0 -> {
            val loadState = p1 as BlockMemberFragmentViewModel.LoadDataState
            // Progress is hidden first so that only the Loading branch shows it; binding!! throws
            // once the view is gone.
            fragment.binding!!.progressContainer.visibility = View.GONE
            when (loadState) {
                is BlockMemberFragmentViewModel.LoadDataState.Loading -> {
                    fragment.binding!!.progressContainer.visibility = View.VISIBLE
                    fragment.binding!!.blockMemberListView.visibility = View.GONE
                    fragment.binding!!.blockMemberListEmptyView.visibility = View.GONE
                }
                is BlockMemberFragmentViewModel.LoadDataState.Finish -> {
                    val blockMembers = loadState.blockMembers
                    val isEmptyList = blockMembers.isEmpty()
                    fragment.binding!!.blockMemberListEmptyView.visibility =
                        if (isEmptyList) View.VISIBLE else View.GONE
                    fragment.binding!!.blockMemberListView.visibility =
                        if (isEmptyList) View.GONE else View.VISIBLE
                    // An empty result hides the list without submitting it, so the adapter keeps
                    // its previous items.
                    if (!isEmptyList) {
                        // The adapter is created and attached once, then reused for every later
                        // Finish.
                        if (fragment.adapter == null) {
                            fragment.adapter = BlockMemberAdapter(fragment)
                            fragment.binding!!.blockMemberListView.adapter = fragment.adapter
                        }
                        fragment.adapter?.submitList(blockMembers)
                    }
                }
            }
            Unit
        }
        else -> {
            val handle = p1 as SavedStateHandle
            // Keeps only a weak reference to the application context.
            BlockMemberFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
        }
    }
}
