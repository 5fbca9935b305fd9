/*
 * Lists blocked members in a vertical RecyclerView with dividers and receives the callbacks of an
 * unblock request. The view model is built through SavedStateViewModelProviderFactory with
 * BlockMemberStateHandler(this, 1). Its loadDataState is observed with
 * BlockMemberStateHandler(this, 0). Data is loaded when the view is created and again after a
 * successful unblock. unBLockMember holds the member being unblocked: doInBackground requires it,
 * and onSuccess clears it.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.callbacks.BlockMemberStateHandler
import app.share.SavedStateViewModelProviderFactory
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentBlockMemberBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.more.adapter.BlockMemberAdapter
import com.ixvinix.talrenor.ui.more.viewmodel.BlockMemberFragmentViewModel
import app.chat.Member
import app.chatroom.history.ApiCallback
import app.util.ActivityUtils
import app.account.MemberManager
import ui.ViewUtils
import java.util.ArrayList

class BlockMemberFragment : Fragment(), ApiCallback {
    var binding: FragmentBlockMemberBinding? = null
    /**
     * May still be null at teardown, so onDestroyView checks it before calling release.
     */
    var adapter: BlockMemberAdapter? = null
    /**
     * Must be set before doInBackground runs, or the !! there throws.
     */
    var unBLockMember: Member? = null
    /**
     * Created lazily on first access and scoped to this fragment.
     */
    val viewModel: BlockMemberFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, BlockMemberStateHandler(this, 1))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBlockMemberBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing before nulling lets the adapter let go of its resources along with the
        // destroyed view.
        if (this.adapter != null) {
            this.adapter!!.release()
        }
        this.adapter = null
        binding = null
    }

    var backClickListener = View.OnClickListener { // 跳回上一頁
        parentFragmentManager.popBackStack()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)

        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        binding!!.blockMemberListView.addItemDecoration(dividerItemDecoration)
        binding!!.blockMemberListView.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)


        // The load is requested before the observer is registered. The observer is bound to
        // viewLifecycleOwner, so it stops receiving results when the view is destroyed.
        viewModel.loadBlockMemberData()

        viewModel.loadDataState.observe(viewLifecycleOwner) { result -> BlockMemberStateHandler(this, 0).invoke(result) }
        ViewUtils.applyWindowInsets(binding!!.getRoot(), 3, false)
    }


    override fun onSuccess(successData: ArrayList<String?>) {
        // 取消封鎖成功
        LogUtil.log("BlockMemberFragment", "onSuccess")
        // Skips the work when detached. The cast below throws if the host activity is not
        // MessagePlus.
        if (activity == null) {
            return
        }
        viewModel.loadBlockMemberData()
        (activity as MessagePlus).updateFriendBadge()
        // Cleared only after the reload is requested, so the next unblock starts with no member
        // set.
        unBLockMember = null
    }

    override fun doInBackground(result: Int, successData: ArrayList<String?>) {
        LogUtil.log("BlockMemberFragment", "doInBackground")
        // Sets the blocked flag to false for unBLockMember's userId. requireContext throws if the
        // fragment is no longer attached.
        MemberManager.getInstance()
            .updateBlocked(requireContext(), unBLockMember!!.userId, false)
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String?>) {
        // 取消封鎖失敗
        LogUtil.log("BlockMemberFragment", "onError")
        if (activity == null) {
            return
        }
        // Not cancelable, so only the confirm button closes it. unBLockMember is left set after a
        // failure.
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(R.string.MessagePlusMessage)
        builder.setMessage(getString(R.string.unblockfailed))
        builder.setPositiveButton(getString(R.string.confirm), null)
        builder.create()
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again each time this screen
        // comes back.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("BlockMemberFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    companion object
}
