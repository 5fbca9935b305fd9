/*
 * Shows a titled list of members whose user ids arrive as fragment arguments. The fragment sets up
 * the view in onViewCreated: it attaches the back and head-shot listeners and builds the adapter.
 * It then starts collecting the view model's state on the view lifecycle, and only after that asks
 * the view model to load the ids. The binding and adapter exist only between view creation and
 * onDestroyView, which releases the adapter and then drops both references.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.chatroom.callback.MiscLambdaFunction
import extensions.FragmentArgs
import ui.ViewUtils
import app.util.ActivityUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleMemberListBinding
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleMemberListAdapter
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleMemberListFragmentViewModel
import kotlinx.coroutines.launch

class ScheduleMemberListFragment : Fragment() {
    companion object {
        const val BUNDLE_KEY_TITLE: String = "bundle_key_title"
        const val BUNDLE_KEY_MEMBER_USER_ID_LIST: String = "bundle_key_user_id_list"
    }

    private val titleArgument = FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_TITLE)
    /**
     * Null when the argument is absent; onViewCreated turns null into an empty list, so loadMember
     * always receives a list.
     */
    private val memberIdsArgument: ArrayList<String>? by FragmentArgs.lazyCallback(
        this,
        MiscLambdaFunction(4) as (Bundle?) -> ArrayList<String>?,
    )

    val viewModel: ScheduleMemberListFragmentViewModel by viewModels(
        factoryProducer = ScheduleViewModelFactory(this, 1) as () -> ViewModelProvider.Factory
    )

    private var binding: FragmentScheduleMemberListBinding? = null
    /**
     * Non-null accessor that throws before onCreateView or after onDestroyView, because the
     * backing field is null then.
     */
    val vb: FragmentScheduleMemberListBinding get() = binding!!

    /**
     * Both listeners are created once per fragment instance and re-attached to each new view, so
     * they outlive individual views.
     */
    private val backClickListener = ScheduleMemberClickListener(this, 0)
    private val headShotClickListener = ScheduleMemberClickListener(this, 1)

    var adapter: ScheduleMemberListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val mBinding = FragmentScheduleMemberListBinding.inflate(inflater, container, false)
        binding = mBinding
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter is released before the reference is dropped, so a recreated view gets a
        // fresh adapter rather than a released one.
        adapter?.release()
        adapter = null

        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again after returning from
        // another screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.progressBar.message.setText(getString(R.string.loading))

        binding!!.backButton.setOnClickListener(backClickListener)
        // A null or empty title leaves the text from the layout in place.
        if (!TextUtils.isEmpty(titleArgument.value)) {
            binding!!.titleText.text = titleArgument.value
        }

        adapter = ScheduleMemberListAdapter(requireActivity()).also {
            it.setHeadShotClickListener(headShotClickListener)
        }

        binding!!.memberListView.adapter = adapter

        // Collection is bound to viewLifecycleOwner, so it stops with the view and a new collector
        // starts when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.state.collect(ScheduleMemberStateCollector(this@ScheduleMemberListFragment)) }

        // The ArrayList is copied into a read-only List; with no argument the view model is asked
        // to load an empty list.
        viewModel.loadMember(memberIdsArgument?.toList() ?: emptyList())

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

}
