/*
 * Lets the user pick either the friend group or one of the listed enterprise accounts, and keeps
 * the choice in selectedUserId with Next enabled only for an allowed account. onCreate reads the
 * chat room id from the arguments. onViewCreated then wires the back, Next and friend-group clicks
 * and builds the account list. It also observes two LiveData lists from a fragment-scoped
 * ViewModel, starts a collector, and only then starts both loads. A progress overlay is hidden
 * when the account list arrives and again when the view is destroyed.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupTypeChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.group.adapter.GroupTypeEnterpriseAccountAdapter
import com.ixvinix.talrenor.ui.group.viewmodel.GroupTypeChooserFragmentViewModel
import app.group.callback.GroupTypeChooserClickListener
import app.group.callback.GroupTypeChooserLifecycleCollector
import kotlinx.coroutines.launch
import ui.ViewUtils

/**
 * 顯示使用者可選「好友群組」、「企業帳號」
 */
class GroupTypeChooserFragment : Fragment() {

    /**
     * Created on first access and scoped to this fragment alone, so it survives configuration
     * changes but is not shared with other fragments.
     */
    internal val viewModel: GroupTypeChooserFragmentViewModel by lazy {
        ViewModelProvider(this)[GroupTypeChooserFragmentViewModel::class.java]
    }
    internal var binding: FragmentGroupTypeChooserBinding? = null
    internal var adapter: GroupTypeEnterpriseAccountAdapter? = null
    /**
     * Mirrors the latest chat room member list; each emission replaces the whole content.
     */
    internal val items = ArrayList<String>()
    @JvmField var chatRoomId: String? = null
    @JvmField var selectedUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Null when there are no arguments or the key is missing; that null is passed on to
        // getChatRoom unchanged.
        chatRoomId = arguments?.getString(BUNDLE_KEY_CHAT_ROOM_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroupTypeChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        // Runs before binding is cleared, because binding is non-null only until the last line;
        // the adapter is released before its reference is dropped.
        binding!!.progressDialog.progressLayout.visibility = View.GONE
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.d(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.d(TAG, "onStop")
    }

    /**
     * Uses binding!!, so it must only be called while the view exists. The observer that calls it
     * is bound to viewLifecycleOwner, which is destroyed before onDestroyView runs.
     */
    fun cancelProgress() {
        binding!!.progressDialog.progressLayout.visibility = View.GONE
    }

    /**
     * 點擊返回按鈕
     */
    private val backClickListener = GroupTypeChooserClickListener(this, 0)

    // selectedUserId is "friend" when the friend group option is chosen, otherwise the chosen
    // enterprise account.
    private val nextClickListener = GroupTypeChooserClickListener(this, 1)
    /**
     * Handles a tap on an enterprise account. It decides from the adapter's current selection, not
     * from the tapped position, whether Next may be enabled.
     */
    private val itemClickListener = object : GroupTypeEnterpriseAccountAdapter.OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            try {
                // The friend option is shown unchecked first, whatever the outcome below.
                binding!!.friendCheckBox.setImageResource(R.drawable.std_icon_checkbox_nor)
                if (!EnterprisePreferences.getInstance(requireContext()).getEnableCreateGroup(
                        adapter?.getSelectedUserId()
                    )) {
                    // The account may not create groups. Next is disabled and the selection is
                    // cleared here and in the adapter before the notice dialog is shown.
                    binding!!.nextButton.isEnabled = false
                    selectedUserId = null
                    adapter?.clearSelectedUserId()
                    val dialog = AlertDialog.Builder(requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.enterprise_disable_create_group)
                        .setPositiveButton(R.string.confirm, null).create()
                    dialog.show()
                } else {
                    binding!!.nextButton.isEnabled = true
                    // The account is allowed, so its id becomes the choice that the Next listener
                    // can read.
                    selectedUserId = adapter?.getSelectedUserId()
                }
            } catch (e: Exception) {
                // Any exception is logged at info level and swallowed, and steps already done,
                // such as the checkbox reset, stay in place.
                LogUtil.i(TAG, e.message)
            }
        }
    }
    /**
     * Choosing the friend group clears any enterprise selection; Next stays enabled with
     * selectedUserId "friend".
     */
    private val friendGroupClickListener = GroupTypeChooserClickListener(this, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // The listener fields are created together with the fragment, before any view exists, and
        // are only attached here.
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.nextButton.setOnClickListener(nextClickListener)
        binding!!.friendGroupLayout.setOnClickListener(friendGroupClickListener)

        // If context is null, nothing in this block runs, including both loads.
        context?.let { context ->
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            val dividerItemDecoration = DividerItemDecoration(
                context,
                layoutManager.orientation
            )
            binding!!.apply {
                enterpriseAccountList.layoutManager = layoutManager
                enterpriseAccountList.setHasFixedSize(true)
                // The divider is added only when the drawable resolves; otherwise the list shows
                // none.
                ContextCompat.getDrawable(context, R.drawable.std_line)?.let {
                    dividerItemDecoration.setDrawable(it)
                    enterpriseAccountList.addItemDecoration(dividerItemDecoration)
                }
            }
            adapter = GroupTypeEnterpriseAccountAdapter(context).apply {
                setOnItemClickListener(itemClickListener)
            }
            binding!!.enterpriseAccountList.adapter = adapter

            viewModel.chatRoomMemberList.observe(viewLifecycleOwner) { memberList ->
                items.clear()
                items.addAll(memberList)
            }

            // Each account list goes to the adapter and ends the loading state by hiding the
            // overlay.
            viewModel.enterpriseAccountMemberList.observe(viewLifecycleOwner) { accountList ->
                adapter?.setData(accountList)
                cancelProgress()
            }

            // The enterprise member check reports to GroupTypeChooserResultEmitter, which hides the
            // progress overlay.
            viewLifecycleOwner.lifecycleScope.launch {
                GroupTypeChooserLifecycleCollector(this@GroupTypeChooserFragment).collect()
            }

            // Both loads start only after the observers and the collector are in place, and they
            // use the view's context.
            viewModel.getChatRoom(view.context, chatRoomId)
            viewModel.getEnterpriseAccountMemberList(view.context)
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    companion object {
        /**
         * Key under which callers put the chat room id into the arguments; it is read in onCreate.
         */
        const val BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id"
        private const val TAG = "GroupTypeChooserFragment"
    }
}
