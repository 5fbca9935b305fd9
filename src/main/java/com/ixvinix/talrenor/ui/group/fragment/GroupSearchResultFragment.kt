/*
 * Shows group search results in a vertical list whose state comes from a ViewModel shared with the
 * parent fragment. The view is inflated in onCreateView. In onViewCreated the list gets its layout
 * manager, divider and adapter, and then a collector starts in the view's lifecycle scope. Binding
 * and adapter exist only between onCreateView and onDestroyView, so every binding!! access must
 * run inside that window.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupSearchResultBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.adapter.GroupSearchListAdapter
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel
import kotlinx.coroutines.launch
import app.group.callback.GroupSearchResultProvider
import app.group.callback.SearchResultLifecycleCollector
import soltarel.transfer.ui.ClickHandler

/**
 * vm is scoped to the parent fragment, so all children of that parent get the same instance.
 * requireParentFragment throws IllegalStateException on first access if this fragment is not
 * hosted as a child.
 */
class GroupSearchResultFragment : Fragment() {


    /*
     * ViewModel
     */
    internal val vm: GroupSearchFragmentViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /*
     * View Binding
     */
    internal var binding: FragmentGroupSearchResultBinding? = null

    /*
     * Adapter
     */
    internal var adapter: GroupSearchListAdapter? = null

    /*
     * group
     */

    internal val isFriendGroup: Boolean by lazy {
        // Defaults to true when no arguments were passed, false when the key is absent.
        GroupSearchResultProvider(this, 1).invoke() as Boolean
    }

    /*
     * Override Fun
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //---------- Binding ----------
        val binding = FragmentGroupSearchResultBinding.inflate(LayoutInflater.from(context), container, false)
        // Kept in a field so onViewCreated can reach the RecyclerView; it is cleared again in
        // onDestroyView.
        this.binding = binding
        val view = binding.root
        return view
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        // The fragment can outlive its view, for example on the back stack, so both references are
        // dropped here to release the old view hierarchy.
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        //---------- RecyclerView ----------
        // 新增 RV 的分隔線
        var dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            DividerItemDecoration.VERTICAL
        )
        // If the drawable cannot be resolved, the decoration keeps its default divider; it is
        // added in either case.
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.let {
            dividerItemDecoration.setDrawable(it)
        }

        //新增 RV 的方向
        binding!!.rvSearchResult.setHasFixedSize(true)
        // Vertical and not reversed. setHasFixedSize above tells the RecyclerView its own size
        // does not depend on adapter content.
        binding!!.rvSearchResult.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding!!.rvSearchResult.addItemDecoration(dividerItemDecoration)

        adapter = GroupSearchListAdapter(requireContext(), ClickHandler(this, 7))
        binding!!.rvSearchResult.adapter = adapter

        // Tied to the view's lifecycle, so the collection is cancelled when the view is destroyed
        // and started afresh with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            SearchResultLifecycleCollector(this@GroupSearchResultFragment).invoke()
        }

    }

    companion object {
        private const val TAG = "GroupSearchResultFragment"
    }

}
