/*
 * Shared screen for picking members, either from a friend search list or from an enterprise
 * address book, which hands the picks to a subclass's done(). onCreate reads the ids of joined and
 * pending members from the arguments. onViewCreated wires the friend list, the search editor and
 * the tabs, starts ready(), observes the view model's address-book pages and load state, and then
 * calls loadData. A Result state builds the address-book tab: one open account shows its paged
 * list directly, while several show an account list that opens a second paged list. Selection
 * counts from either adapter go to updateDoneState, and getSelectedMember reads the adapter that
 * matches the shown tab and layout.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import com.google.android.material.tabs.TabLayout
import com.talrenor.R
import com.talrenor.databinding.FragmentFindFriendAndColleaguesBinding
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.adapter.EnterpriseListAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.FindFriendAdapter
import com.ixvinix.talrenor.ui.chatroom.vm.FindFriendAndColleaguesFragmentViewModel
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookListAdapter
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import app.util.hideKeyboard as hideSoftKeyboard
import app.util.hideSoftKeyboardFrom
import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import java.util.ArrayList

/**
 * 共用找朋友＋EA組織地址簿選擇共用畫面
 */
abstract class FindFriendAndColleaguesFragment : Fragment(), BackPressHandler {
    //Data
    internal var binding: FragmentFindFriendAndColleaguesBinding? = null
    /**
     * Joined member ids; these list objects are passed to the adapters, and setUserData refills
     * them in place instead of replacing them.
     */
    private var memberUserIds = arrayListOf<String>()
    private var pendingMembers = arrayListOf<String>()
    /**
     * Ids of the enterprise accounts that passed the isOpenAddressBook check in setupEaAddress,
     * and null until a Result state arrives; its size picks the single- or multi-account path in
     * the tab listener and in getSelectedMember.
     */
    internal var openEAList: List<String>? = null

    //viewModel
    internal val viewModel: FindFriendAndColleaguesFragmentViewModel by viewModels()
    /**
     * Set once in the single-account path and by openMultiAddressBook in the multi-account path,
     * and cleared by onBackPressed; while it is null, a search on tab 0 does nothing.
     */
    internal var selectedEaUserId: String? = null  //紀錄已經點開的eaList成員
    internal val tagName = this::class.java.simpleName

    //Adapter
    internal var friendAdapter: FindFriendAdapter? = null
    /**
     * Paged address-book adapter; it stays null until setupEaAddress finds an open account, so
     * each use goes through a safe call.
     */
    internal var eaAdapter: EnterpriseAddressBookListAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or missing keys leave both lists empty.
        arguments?.let {
            memberUserIds =
                it.getStringArrayList(BUNDLE_KEY_MEMBER_LIST) ?: arrayListOf()   //已存在聊天室之成員user id
            pendingMembers = (
                    it.getStringArrayList(BUNDLE_KEY_PENDING_MEMBERS_LIST)
                        ?: arrayListOf())   //等待同意成員user id
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding =
            FragmentFindFriendAndColleaguesBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden and the tab listener, a field that outlives the view, is removed
        // while binding is still set; binding is nulled last.
        requireActivity().hideSoftKeyboard()

        binding!!.tabLayout.removeOnTabSelectedListener(tabListener)
        eaAdapter = null
        // The friend adapter is released before the reference is dropped.
        friendAdapter?.release()
        friendAdapter = null
        binding = null
    }

    /**
     * Back works in two stages and always returns true, so this fragment consumes every back
     * press.
     */
    override fun onBackPressed(): Boolean {
        //多組EA時先關閉已開啟的地址簿，回到主畫面
        if (binding!!.addressBookLayout.visibility == VISIBLE) {
            selectedEaUserId = null
            binding!!.addressBookLayout.visibility = GONE
            eaAdapter?.clearSelect()
            refreshSelectCount()
            binding!!.tabLayout.visibility = VISIBLE
            binding!!.mainLayout.visibility = VISIBLE
            return true
        }
        // Otherwise the keyboard is hidden and the subclass's backPressed decides what to do.
        requireActivity().hideSoftKeyboardFrom(binding!!.filterEditor)
        backPressed()
        return true
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding!!.memberList.layoutManager = linearLayoutManager
        binding!!.memberList.setHasFixedSize(true)
        // Without an animator, the full-range notifyItemRangeChanged on every friend click redraws
        // the rows without change animations.
        binding!!.memberList.itemAnimator = null
        //設定RecycleView的分割線
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line).run {
            // If the drawable cannot be loaded, the list simply has no divider.
            this?.let {
                val itemDecoration =
                    DividerItemDecoration(requireContext(), linearLayoutManager.orientation)
                itemDecoration.setDrawable(it)
                binding!!.memberList.addItemDecoration(itemDecoration)
            }
        }

        binding!!.back.setOnClickListener(backClickListener)
        binding!!.done.setOnClickListener(doneClickListener)
        friendAdapter = FindFriendAdapter(requireContext())
        // The adapter gets the joined and pending ids before it is attached.
        friendAdapter!!.setMemberUserIdList(memberUserIds, pendingMembers)
        binding!!.memberList.adapter = friendAdapter
        friendAdapter?.setOnItemClickListener(onItemClickListener)
        // Only the search key runs a query and is consumed; other actions return false and go to
        // the editor's default handling.
        binding!!.filterEditor.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding!!.filterEditor.queryDataAndHideKeyBoard()
                true
            } else {
                false
            }
        }
        binding!!.filterEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The close icon shows only while the editor holds text.
                binding!!.filterEditor.drawbleCloseVisible(
                    !s.isNullOrEmpty()   //有輸入文字
                )
            }

        })
        binding!!.filterEditor.setDrawableClickListener {
            // Clearing through the icon also reruns the query with empty text, which resets the
            // shown list.
            binding!!.filterEditor.setText("")
            binding!!.filterEditor.queryDataAndHideKeyBoard()
        }
        binding!!.tabLayout.addOnTabSelectedListener(tabListener)
        // The listener is added first, so selecting tab 1 here, when it is not already selected,
        // runs onTabSelected for the friend tab: it clears the editor, queries friends with empty
        // text and refreshes the count.
        binding!!.tabLayout.getTabAt(1)?.select()

        // 觀察提供外部資料來源之狀態
        viewLifecycleOwner.lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED){ ready() } }

        // The open address book's pages go to its adapter.
        viewModel.eaResult.observe(viewLifecycleOwner) { eaAdapter?.submitData(lifecycle, it) }

        // Progress while loading, the enterprise accounts for the address book tab and the friends
        // for the friend tab.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                setProgressBar(state is FindFriendAndColleaguesFragmentViewModel.LoadState.Progress)
                if (state is FindFriendAndColleaguesFragmentViewModel.LoadState.Result) setupEaAddress(state.eaList)
                if (state is FindFriendAndColleaguesFragmentViewModel.LoadState.Friends) friendAdapter?.submitList(state.inviteFriendList)
            }
        }

        // Done starts disabled with the default title until something is selected.
        updateDoneState(0)
        // Loading starts after the observers above are registered.
        viewModel.loadData(view.context, null)
    }



    /**
        Need implemented by subclass
     */

    //refresh/init, Observe, data Load if need
    abstract val selectOption: SelectOption
    /**
     * Runs inside repeatOnLifecycle, once per STARTED period of the view.
     */
    abstract fun ready()

    //Action
    abstract fun backPressed()
    /**
     * Called by the done button with the result of getSelectedMember.
     */
    abstract fun done(selectedMembers: List<MemberInfoParcelable>)



    /////////// Business Logics ///////////

    //取開通EA之user id，這裡二次確認isOpenAddressBook
    internal fun setupEaAddress(enterpriseAccount: List<Member>?) {
        // A null or empty list leaves the tab hidden and openEAList unchanged.
        if (enterpriseAccount.isNullOrEmpty()) return
        val openEAAccounts = enterpriseAccount
            .filter { EnterprisePreferences.getInstance(requireContext()).isOpenAddressBook(it.userId) }
        openEAList = openEAAccounts.map { it.userId }
        // For example, with three accounts of which two have the address book open, openEAList
        // holds two ids and the multi-account branch runs.
        if (openEAAccounts.isNotEmpty()) {
            binding!!.tabLayout.isVisible = true   //設有EA開通位址簿時才載入TAB
            // With one account, its paged list goes straight into eaList and selectedEaUserId is
            // preset; the pages are requested when tab 0 is selected.
            if (openEAAccounts.size == 1) {
                val eaUserId = openEAAccounts.first().userId
                binding!!.eaList.layoutManager = LinearLayoutManager(requireContext())
                getDrawable(requireContext(), R.drawable.std_line)?.let {
                    val itemDecoration = DividerItemDecoration(requireContext(), (binding!!.eaList.layoutManager as LinearLayoutManager).orientation)
                    itemDecoration.setDrawable(it)
                    binding!!.eaList.addItemDecoration(itemDecoration)
                }
                eaAdapter = EnterpriseAddressBookListAdapter(requireContext(), memberUserIds, pendingMembers, selectOption)
                binding!!.eaList.adapter = eaAdapter
                eaAdapter?.setUserListData(memberUserIds, pendingMembers)
                eaAdapter?.setItemClickListener(object : EnterpriseAddressBookListAdapter.OnItemClickListener {
                    override fun onItemClick(addressBook: AddressBookObject) {
                        refreshSelectCount()
                    }
                })
                // The progress bar follows the paged list's refresh loading.
                eaAdapter?.addLoadStateListener { loadState -> setProgressBar(loadState.refresh is LoadState.Loading) }
                selectedEaUserId = eaUserId //紀錄已開啟查詢User
            } else {
                // With several accounts, eaList shows one row per account, and tapping a row opens
                // its book in addressBookList.
                binding!!.helloEaTextView.visibility = View.GONE
                binding!!.eaList.layoutManager = LinearLayoutManager(requireContext())
                getDrawable(requireContext(), R.drawable.std_line)?.let {
                    val itemDecoration = DividerItemDecoration(requireContext(), (binding!!.eaList.layoutManager as LinearLayoutManager).orientation)
                    itemDecoration.setDrawable(it)
                    binding!!.eaList.addItemDecoration(itemDecoration)
                }
                binding!!.eaList.adapter = EnterpriseListAdapter(requireContext()).apply {
                    submitList(openEAAccounts)
                    itemClickListener = object : EnterpriseListAdapter.OnItemClickListener {
                        override fun OnItemClick(member: Member) {
                            openMultiAddressBook(member)
                        }
                    }
                }
                binding!!.addressBookList.layoutManager = LinearLayoutManager(requireContext())
                getDrawable(requireContext(), R.drawable.std_line)?.let {
                    val itemDecoration = DividerItemDecoration(requireContext(), (binding!!.addressBookList.layoutManager as LinearLayoutManager).orientation)
                    itemDecoration.setDrawable(it)
                    binding!!.addressBookList.addItemDecoration(itemDecoration)
                }
                // One paged adapter serves every account; openMultiAddressBook clears its
                // selection when the account changes.
                eaAdapter = EnterpriseAddressBookListAdapter(requireContext(), memberUserIds, pendingMembers, selectOption)
                binding!!.addressBookList.adapter = eaAdapter
                eaAdapter?.setUserListData(memberUserIds, pendingMembers)
                eaAdapter?.setItemClickListener(object : EnterpriseAddressBookListAdapter.OnItemClickListener {
                    override fun onItemClick(addressBook: AddressBookObject) {
                        refreshSelectCount()
                    }
                })
                eaAdapter?.addLoadStateListener { loadState -> setProgressBar(loadState.refresh is LoadState.Loading) }
            }
        }
    }
    /**
     * Tapping the account that is already open does nothing; after back clears selectedEaUserId,
     * tapping the same account queries it again.
     */
    private fun openMultiAddressBook(member: Member) {
        if (selectedEaUserId != member.userId) {
            selectedEaUserId = member.userId
            eaAdapter?.clearSelect()
            refreshSelectCount()
            queryEa(member.userId)
            binding!!.addressBookLayout.visibility = VISIBLE
            binding!!.tabLayout.visibility = GONE
            // The mask is shown on a posted message, and the safe calls cover a view destroyed
            // before the message runs.
            binding!!.addressBookMaskView.post { binding?.addressBookMaskView?.visibility = VISIBLE }
        }
    }
    internal fun queryEa(userId: String) {
        // The account and the filter text go to the view model; the pages come back through
        // eaResult, which sends only the newest page data to the adapter.
        viewModel.queryAddressBook(userId, binding?.filterEditor?.text?.toString())
    }
    /**
     * Searches the shown tab for the editor's text (the open address book, or the friends) and
     * hides the keyboard.
     */
    private fun SearchEditor.queryDataAndHideKeyBoard() {
        requireActivity().hideSoftKeyboardFrom(this)
        // On tab 0 with no open account, the search only hides the keyboard.
        if (binding!!.tabLayout.selectedTabPosition == 0) {
            selectedEaUserId?.let { queryEa(it) }
        } else {
            // The friend query runs in the view's lifecycle scope, so it is cancelled with the
            // view.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.queryFriend(requireContext(), text?.toString()) }
        }
    }

    private val backClickListener = View.OnClickListener { onBackPressed() }
    private val doneClickListener = View.OnClickListener { done(getSelectedMember()) }
    /**
     * The count comes from the size of the friend adapter's selected list; nothing happens while
     * that adapter is null.
     */
    internal fun updateFriendSelect() = friendAdapter?.let { updateDoneState(it.getSelectedList().size) }

    /**
     * 把所有addList結果都集中到這裡呼叫
     * 用來更新數量和標題
     */
    fun updateDoneState(count: Int) {
        // A count of 0 disables done and shows meetInviteMembers; a count of 3 formats
        // conference_select_member with 3.
        binding!!.done.isEnabled = count > 0
        if (count == 0) {
            binding!!.title.setText(R.string.meetInviteMembers)
        } else {
            val titleString = requireContext().resources.getString(R.string.conference_select_member)
            binding!!.title.text = String.format(titleString, count)
        }
    }
    fun refreshSelectCount() {
        // Counts the entries of the address-book selection; with no adapter, the title and button
        // are left as they are.
        eaAdapter?.let { adapter ->
            updateDoneState(adapter.getSelect().asSequence().toList().size)
        }
    }
    fun getSelectedMember(): List<MemberInfoParcelable> {
        // Friends are returned when no account is open or tab 0 is not shown; with several
        // accounts and no open book the result is empty; otherwise it is the values of the
        // address-book selection. For example, two accounts on tab 0 with the book closed give an
        // empty list.
        return if (openEAList.isNullOrEmpty()
            || binding!!.tabLayout.selectedTabPosition != 0
        ) friendAdapter?.getSelectedList()?.map { MemberInfoParcelable(it.userId, it.displayName) } ?: listOf()
        else if ((openEAList?.size ?: 0) > 1 && binding!!.addressBookLayout.visibility != VISIBLE) listOf()
        else {
            eaAdapter?.getSelect()?.asSequence()?.toList()?.map { kv -> kv.value } ?: listOf()
        }
    }
    fun setUserData(members: List<String>? = null, pendingMembers: List<String>? = null) {
        // A null argument empties the matching list.
        memberUserIds.clear()
        members?.let { memberUserIds.addAll(it) }
        this.pendingMembers.clear()
        pendingMembers?.let { this.pendingMembers.addAll(it) }
        friendAdapter?.setMemberUserIdList(members, pendingMembers)
        // The address-book adapter receives new ArrayList copies of the arguments.
        eaAdapter?.setUserListData(members?.let { ArrayList(it) }, pendingMembers?.let { ArrayList(it) })
    }
    fun setProgressBar(isShow: Boolean, text: String = getString(R.string.loading)) {
        // The text is set only when the bar is shown, and defaults to the loading string.
        if (isShow) binding!!.progressDialog.message.text = text
        binding!!.progressDialog.root.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Listener
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { _tab ->
                binding!!.memberLayout.visibility = if (_tab.position == 1) VISIBLE else GONE
                binding!!.eaLayout.visibility = if (_tab.position == 0) VISIBLE else GONE

                // The editor is cleared on every switch, so one tab's filter is never applied to
                // the other.
                binding!!.filterEditor.text?.clear()
                if (_tab.position != 0) {
                    // 把找別人結果清空
                    viewLifecycleOwner.lifecycleScope.launch { viewModel.queryFriend(requireContext(), "") }
                    updateFriendSelect()
                    return
                }
                // With one account, each selection of tab 0 reloads its pages and clears its
                // selection; with several, only the shown count is reset to 0.
                if (openEAList?.size == 1) {
                    openEAList?.first()?.let { userId ->
                        //先載入基本資料
                        binding!!.eaMaskView.post { binding?.eaMaskView?.visibility = VISIBLE }
                        queryEa(userId)
                        eaAdapter?.let {
                            it.clearSelect()
                            refreshSelectCount()
                        }
                    }
                } else {
                    updateDoneState(0)
                }
            }
        }
        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }
    private val onItemClickListener = object : FindFriendAdapter.OnItemClickListener {
        override fun onItemClick(member: Member) {
            friendAdapter?.let { adapter ->
                when {
                    // A tap toggles the member: a selected member is removed, and an unselected
                    // one is added only while getTotalCount is below maxSelectCount; at the limit,
                    // for example 5 of 5, a dialog with exceedMaxMessage is shown instead.
                    adapter.getSelectedList().contains(member) -> adapter.removeSelectedMember(member)
                    adapter.getTotalCount() < selectOption.maxSelectCount -> adapter.addSelectedMember(member)
                    else -> {
                        val activity = requireActivity()
                        AlertDialog.Builder(activity).run {
                            setTitle(R.string.app_name)
                            setMessage(selectOption.exceedMaxMessage)
                            setCancelable(false)
                            setPositiveButton(R.string.confirm, null)
                        }.show()
                    }
                }
                // The whole list is refreshed and the count recomputed after every tap, even when
                // the dialog blocked the change.
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
                updateFriendSelect()
            }
        }
    }


    companion object {
        /**
         * These keys are read in onCreate and hold string array lists of user ids.
         */
        const val BUNDLE_KEY_MEMBER_LIST = "BUNDLE_KEY_MEMBER_LIST"  // array of String
        const val BUNDLE_KEY_PENDING_MEMBERS_LIST = "BUNDLE_KEY_PENDING_MEMBERS_LIST"  // array of String
    }
}
