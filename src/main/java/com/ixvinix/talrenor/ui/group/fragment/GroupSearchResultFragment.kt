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

class GroupSearchResultFragment : Fragment() {


    /*
     * ViewModel
     */
    private val viewModel: GroupSearchFragmentViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /*
     * View Binding
     */
    private var binding: FragmentGroupSearchResultBinding? = null

    /*
     * Adapter
     */
    private var adapter: GroupSearchListAdapter? = null

    /*
     * group
     */

    private val isFriendGroup: Boolean by lazy {
        // Defaults to false when no arguments were passed or the key is absent.
        arguments?.getBoolean("is_friend_group") ?: false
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
        // Dropping the adapter and binding here lets the destroyed view be collected while the
        // fragment itself stays on the back stack.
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
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.let {
            dividerItemDecoration.setDrawable(it)
        }

        //新增 RV 的方向
        binding!!.rvSearchResult.setHasFixedSize(true)
        binding!!.rvSearchResult.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding!!.rvSearchResult.addItemDecoration(dividerItemDecoration)

        adapter = GroupSearchListAdapter(requireContext(),adapterListener)
        binding!!.rvSearchResult.adapter = adapter

        // Collection is tied to the view lifecycle, so it stops in onDestroyView and is not
        // duplicated when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchResultList.collect { list ->
                adapter?.setData(list)
            }
        }

    }

    /**
     * Forwards only the clicked position; the ViewModel resolves it against its own list, so the
     * adapter data must match that list.
     */
    private val adapterListener: (Int) -> Unit = { position ->
        viewModel.onSearchResultClick(position, isFriendGroup)
    }

    companion object {
        private const val TAG = "GroupSearchResultFragment"
    }

}
