/*
 * Shows a member list in a vertical RecyclerView with custom dividers, plus a back button that
 * pops the parent fragment manager's stack. The view binding exists only between onCreateView and
 * onDestroyView. While the view lives, the view model's joined list flow is collected into a
 * MemberListCollector built from this fragment. Tapping a headshot opens a BigHeadShotFragment for
 * that member's user id in the fragment area.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleCampaignMemberListBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCampaignMemberListFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import ui.ViewUtils
import app.ui.dialog3.parcelableArrayListArg
import kotlinx.coroutines.launch
import androidx.core.os.bundleOf
import app.schedule.MemberListCollector
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment

class ScheduleCampaignMemberListFragment : Fragment() {

    /**
     * Cleared in onDestroyView so the fragment does not keep the destroyed view tree; reading vb
     * before onCreateView or after onDestroyView throws because of the !!.
     */
    private var binding: FragmentScheduleCampaignMemberListBinding? = null
    val vb: FragmentScheduleCampaignMemberListBinding
        get() = binding!!

    /**
     * The factory calls requireContext, so the lazy delegate must not be first read before the
     * fragment is attached.
     */
    val vm by viewModels<ScheduleCampaignMemberListFragmentViewModel> {
        ScheduleCampaignMemberListFragmentViewModel.Factory(requireContext())
    }

    // 從 arguments 裡面找回 key 為 BUNDLE_KEY_MEMBER_LIST 的 value
    val memberList by parcelableArrayListArg<MemberInfoParcelable>(BUNDLE_KEY_MEMBER_LIST)

    private val backButtonListener = View.OnClickListener {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    /**
     * Forwards its argument to showBigHeadShot, which acts only when that view's tag is a
     * MemberInfoParcelable.
     */
    val headShotClickListener = ScheduleCampaignMemberListAdapter.OnHeadshotClickListener { member ->
        showBigHeadShot(member)
    }

    /** A tapped headshot (its view's tag is the member) opens the member's big headshot. */
    private fun showBigHeadShot(view: View) {
        // A view with no tag, or a tag of another type, makes the tap do nothing.
        val member = view.tag as? MemberInfoParcelable ?: return
        // The new fragment receives only the member's user id, under BigHeadShotFragment's own
        // bundle key, and goes into R.id.fragmentArea of the parent manager.
        CommonUtils2.addFragmentWithHide(
            parentFragmentManager, this, BigHeadShotFragment(), R.id.fragmentArea,
            bundleOf(BigHeadShotFragment.BUNDLE_KEY_USERID to member.userId), emptyList()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentScheduleCampaignMemberListBinding.inflate(inflater, container, false)
        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        vb.run {
            // 設定返回按鈕的監聽
            backButton.setOnClickListener(backButtonListener)

            val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                // If the drawable cannot be loaded, the decoration keeps its default divider.
                ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let { drawable ->
                    it.setDrawable(drawable)
                }
            }
            rvMemberList.addItemDecoration(divider)
            rvMemberList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

            // 在viewLifecycleOwner中launch一個coroutine job
            viewLifecycleOwner.lifecycleScope.launch {
                vm.getJoinedEaList().collect(MemberListCollector(this@ScheduleCampaignMemberListFragment))
            }

            ViewUtils.applySystemBarInsets(root, 3, false)
        }
    }

    companion object {
        // arguments 用的 key_value
        const val BUNDLE_KEY_MEMBER_LIST = "bundle_key_list"
    }
}
