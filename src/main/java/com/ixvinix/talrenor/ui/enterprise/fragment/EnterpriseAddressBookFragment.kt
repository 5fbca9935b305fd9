/*
 * Shows an enterprise address book as a paged, searchable list and, depending on the select type
 * in its arguments, either opens a contact's detail pages, offers the contact's numbers to dial,
 * or lets the user pick members and hand them back. onCreate reads the arguments, and
 * onViewCreated builds the list, picks the title and buttons for the select type, and connects the
 * view-model flows to the adapters. Search words reach the view model through startSearch, and
 * paged results come back through queryResult. In multi-select mode a tab layout switches between
 * the address-book adapter (tab 0) and a friend-invite adapter (tab 1), and updateUI recomputes
 * the title and Finish state from the active tab's selection count. Finishing either returns the
 * chosen members as a fragment result and pops, or, when a member check is required, waits for
 * checkEaMemberSuccess or checkEaMemberError before moving on.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.enterprise.account.AddressBookFactory
import app.enterprise.account.CheckEaMemberCollector
import app.enterprise.account.GroupInfoCollector
import app.util.CommonUtils2
import backpress.BackPressHandler
import com.google.android.material.tabs.TabLayout
import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseAddressbookSearchBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookFooter
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookListAdapter
import com.ixvinix.talrenor.ui.enterprise.adapter.FriendInviteListAdapter
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.voip.component.NewCall
import app.util.dpToPx
import extensions.booleanArg
import extensions.newAnimation
import extensions.parcelableArg
import extensions.stringArg
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.addFragmentWithHide
import app.util.clearFragments
import app.util.hideKeyboard
import app.util.popFragment
import app.util.replaceFragment

/**
 * The back key and the on-screen back button both go through handleBack, and onBackPressed always
 * reports the press as handled.
 */
class EnterpriseAddressBookFragment : Fragment(), BackPressHandler {
    companion object {
        /**
         * An optional NewCall read in onCreate and passed to the address-book adapter.
         */
        const val BUNDLE_NEW_CALL = "BUNDLE_NEW_CALL"
        const val BUNDLE_KEY_GROUP_ID = "bundle_key_groupId"
        const val BUNDLE_KEY_SELECT_MEMBERS_RESULT = "bundle_key_select_members_result"
        const val BUNDLE_KEY_SELECTED_MEMBERS = "bundle_key_selected_members"
        const val BUNDLE_KEY_ENTERPRISE_USERID = "bundle_key_enterprise_userId"
        const val BUNDLE_KEY_MEMBER_USERID_LIST = "bundle_key_memberList"
        const val BUNDLE_KEY_PENDING_MEMBER_USERID_LIST = "bundle_key_pendingMemberList"
        const val BUNDLE_KEY_SELECT_OPTION = "bundle_key_select_option"
        const val BUNDLE_KEY_SEARCH_WORD = "bundle_key_search_word"
        const val BUNDLE_KEY_NEED_CHECK_EA_MEMBERS = "bundle_key_need_check_ea_members"
        const val BUNDLE_KEY_IS_FROM_GROUP_CREATE = "bundle_key_is_from_group_create"

        // 回傳選取會員
        const val REQUEST_KEY_SELECT_MEMBERS = "request_key_select_members"
        /**
         * Stored under BUNDLE_KEY_SELECT_MEMBERS_RESULT; a cancel result always carries an empty
         * member list.
         */
        const val SELECT_MEMBERS_RESULT_CANCEL = 0
        const val SELECT_MEMBERS_RESULT_OK = 1

        /**
         * 選取模式
         */
        const val SELECT_TYPE_NONE = 0
        const val SELECT_TYPE_SINGLE = 1
        const val SELECT_TYPE_MULTI = 2
        /**
         * CPBX keeps the browsing layout and title, but a tap shows the contact's numbers to dial
         * instead of opening the contact pages.
         */
        const val SELECT_TYPE_CPBX = 3

        /**
         * Values compared with SelectOption.multiMode; only ADD requires at least one selection,
         * both for enabling Finish and when Finish is pressed.
         */
        const val MULTI_MODE_ADD = 1
        const val MULTI_MODE_EDIT = 2
    }

    /**
     * Read lazily from the fragment arguments; enterpriseUserId feeds the friend adapter, the
     * watermark, the contact pages and the member check.
     */
    internal val enterpriseUserId: String by stringArg(BUNDLE_KEY_ENTERPRISE_USERID)
    private val groupId: String? by stringArg(BUNDLE_KEY_GROUP_ID)
    /**
     * When this is null the screen is in plain browsing mode: selectType stays NONE, tabs are
     * hidden and the adapter gets SelectOption(0).
     */
    internal val selectOption: SelectOption? by parcelableArg<SelectOption>(BUNDLE_KEY_SELECT_OPTION)
    private val needCheckEaMembers: Boolean by booleanArg(BUNDLE_KEY_NEED_CHECK_EA_MEMBERS, false)
    private val isFromGroupCreate: Boolean by booleanArg(BUNDLE_KEY_IS_FROM_GROUP_CREATE, false)

    /**
     * Scoped to this fragment and built through the factory returned by AddressBookFactory.
     */
    val viewModel: EnterpriseAddressBookViewModel by viewModels {
        AddressBookFactory(this, 0).invoke() as ViewModelProvider.Factory
    }

    /**
     * A single Toast instance is kept so a tab switch can cancel an empty-search message that is
     * still showing.
     */
    internal val emptyDataToast: Toast by lazy {
        Toast.makeText(requireContext(), R.string.no_data, Toast.LENGTH_SHORT)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the flow collectors and the delayed
     * animation use safe calls because they can run after it is cleared.
     */
    var binding: FragmentEnterpriseAddressbookSearchBinding? = null

    /**
     * Copied from selectOption in onCreate; it decides tap behaviour, title, the Finish button and
     * whether tabs appear.
     */
    internal var selectType = SELECT_TYPE_NONE

    /**
     * The argument value pre-fills the editor; the search action replaces it and every tab switch
     * clears it.
     */
    internal var searchWord: String? = null
    /**
     * Both lists come from the arguments and are handed to both adapters.
     */
    @JvmField var memberList: ArrayList<String>? = null
    @JvmField var pendingMemberList: ArrayList<String>? = null
    internal var newCall: NewCall? = null

    /**
     * Paging adapter fed from viewModel.queryResult; dropped in onDestroyView.
     */
    @JvmField var addressBookAdapter: EnterpriseAddressBookListAdapter? = null
    private var friendInviteAdapter: FriendInviteListAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    private val addressBookClickListener = object : EnterpriseAddressBookListAdapter.OnItemClickListener {
        override fun onItemClick(addressBook: AddressBookObject) {
            // CPBX mode collects up to two numbers: the mobile number and the extension.
            if (SELECT_TYPE_CPBX == selectType) {
                    val phoneList = ArrayList<String>()
                    if (!TextUtils.isEmpty(addressBook.msisdn)) {
                        // For countryCode "+886" and msisdn "912345678" the entry is "0912345678";
                        // any other country code keeps msisdn as it is.
                        phoneList.add(
                            (if ("+886".equals(addressBook.countryCode))
                                ("0" + addressBook.msisdn)
                            else addressBook.msisdn)!!
                        )
                    }
                    if (!TextUtils.isEmpty(addressBook.extension)) {
                        // For extension "100#2345" only the part after the first '#', "2345", is
                        // offered; an extension without '#' is used whole.
                        val extension = addressBook.extension!!
                        phoneList.add(
                            if (extension.contains("#"))
                                extension.substring(extension.indexOf("#") + 1)
                            else extension
                        )
                    }
                    val builder = AlertDialog.Builder(context)
                    // With no numbers an information dialog is shown; otherwise each list item
                    // opens the dialer with that number through ACTION_DIAL, which does not place
                    // the call.
                    if (phoneList.isEmpty()) {
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.no_phone_to_call)
                        builder.setPositiveButton(R.string.confirm, null)
                    } else {
                        val title = addressBook.name
                        val phones = phoneList.toTypedArray()
                        builder.setTitle(title)
                        // which indexes phoneList because phones was built from it in the same
                        // order.
                        builder.setItems(phones) { _, which ->
                            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneList[which])))
                        }
                        builder.setNegativeButton(R.string.cancel, null)
                    }
                    builder.show()
                } else if (SELECT_TYPE_NONE == selectType) {
                // Browsing mode opens AllInOnePagerFragment with the tapped contact and the
                // enterprise account, added over this fragment through addFragmentWithHide.
                val fragment = AllInOnePagerFragment()
                val bundle = Bundle().apply {
                    putParcelable("BUNDLE_KEY_ADDRESS_BOOK", addressBook)
                    putString("bundle_key_design_enterprise_account", enterpriseUserId)
                }
                parentFragmentManager.addFragmentWithHide(
                    this@EnterpriseAddressBookFragment, fragment, R.id.fragmentArea, bundle, emptyList()
                )
            } else {
                // In the selection modes a tap only refreshes the title count and the Finish
                // state.
                updateUI()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("EnterpriseAddressBookFragment", "onCreate")
        super.onCreate(savedInstanceState)

        // These values are read by hand into mutable fields, unlike the delegated arguments above.
        arguments?.let {
            searchWord = it.getString(BUNDLE_KEY_SEARCH_WORD)
            memberList = it.getStringArrayList(BUNDLE_KEY_MEMBER_USERID_LIST)
            pendingMemberList = it.getStringArrayList(BUNDLE_KEY_PENDING_MEMBER_USERID_LIST)
            newCall = BundleCompat.getParcelable(it, BUNDLE_NEW_CALL, NewCall::class.java)
        }
        selectOption?.let {
            selectType = it.selectType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log("EnterpriseAddressBookFragment", "onCreateView")
        binding = FragmentEnterpriseAddressbookSearchBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * View-bound objects are dropped here; the friend-invite adapter is released before its
     * reference is cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().hideKeyboard()
        addressBookAdapter = null
        friendInviteAdapter?.release()
        friendInviteAdapter = null
        layoutManager?.removeAllViews()
        layoutManager = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again after returning from a
        // child screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("EnterpriseAddressBookFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(requireContext()).apply { orientation = RecyclerView.VERTICAL }
        binding!!.listView.layoutManager = layoutManager
        binding!!.listView.setHasFixedSize(true)

        // The divider uses the std_line drawable when it resolves, otherwise the default divider.
        binding!!.listView.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
            ContextCompat.getDrawable(view.context, R.drawable.std_line)?.let { drawable ->
                setDrawable(drawable)
            }
        })

        // Toggles the clear icon for any non-empty text; live friend search is a separate watcher
        // added only on tab 1.
        binding!!.searchEditor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val hasWord = s != null && s.length > 0 && s != " "
                binding?.searchEditor?.drawbleCloseVisible(hasWord)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        binding!!.searchEditor.setOnEditorActionListener(onSearchActionListener)

        binding!!.btnBack.setOnClickListener(backClickListener)
        // Browsing and CPBX keep the back arrow and address-book title; the selection modes show
        // Finish and turn back into a text-only Cancel button.
        if (selectType == SELECT_TYPE_NONE || SELECT_TYPE_CPBX == selectType) {
            binding!!.tvTitle.setText(R.string.userInfoAddressBook)
        } else {
            binding!!.btnFinish.visibility = View.VISIBLE
            binding!!.btnFinish.setOnClickListener(onFinishClickListener)

            binding!!.btnBack.setText(R.string.cancel)
            binding!!.btnBack.setPadding(10.dpToPx(), 0, 0, 0)
            binding!!.btnBack.setCompoundDrawables(null, null, null, null)

            // Single selection gets the conference title; multi selection also shows the tabs.
            if (SELECT_TYPE_SINGLE == selectType) {
                binding!!.tvTitle.setText(R.string.inviteConference)
            } else {
                binding!!.tvTitle.setText(R.string.group_invite_member)
                binding!!.tabLayout.visibility = View.VISIBLE
                binding!!.tabLayout.addOnTabSelectedListener(tabSelectedListener)
            }

            // With a group id, the group info is queried; it arrives through the
            // GroupInfoCollector set up below.
            groupId?.let {
                viewModel.queryGroupInfo(view.context, it)
            }
        }

        if (!TextUtils.isEmpty(searchWord)) {
            binding!!.searchEditor.setText(searchWord)
        }
        // The friend-invite adapter exists only when tabs are in use, so most code reaches it
        // through safe calls.
        if (selectOption == null || selectOption!!.isSingleAddressBook) {
            binding!!.tabLayout.visibility = View.GONE
        } else {
            friendInviteAdapter = FriendInviteListAdapter(this, enterpriseUserId, memberList, pendingMemberList, selectOption)
        }

        addressBookAdapter = EnterpriseAddressBookListAdapter(requireContext(), memberList, pendingMemberList, selectOption ?: SelectOption(0))
        addressBookAdapter!!.setNewCall(newCall)
        addressBookAdapter!!.itemClickListener = addressBookClickListener

        // Each time a refresh stops loading, the root animation replays after a 10 ms delay;
        // loading and error states do nothing.
        addressBookAdapter!!.addLoadStateListener {
            when (it.refresh) {
                is LoadState.NotLoading -> {
                    lifecycleScope.launch {
                        delay(10)
                        binding?.root?.newAnimation(3, false)
                    }
                }
                is LoadState.Loading -> {}
                is LoadState.Error -> {}
            }
        }
        binding!!.maskView.applyWatermark(binding!!.root, enterpriseUserId, null)

        // Each paged result replaces the adapter's data, tied to the fragment's lifecycle.
        viewModel.queryResult.asLiveData().observe(viewLifecycleOwner) {
            addressBookAdapter?.submitData(lifecycle, it)
        }

        // Null emissions are skipped; an empty list hides the hint, makes the editor unfocusable
        // and hides the keyboard, while a non-empty list shows the hint and the keyboard.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.friendList.collect {
            it?.let {
                friendInviteAdapter?.submitList(it)
                val isEmpty = it.isNullOrEmpty()
                binding?.helloTextView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
                binding?.helloTextView?.text = getString(R.string.common_text_organizers_are_searching_friends_or_group_hint_with_space)
                binding?.searchEditor?.isFocusable = !isEmpty
                binding?.searchEditor?.let { editor -> if (isEmpty) CommonUtils2.hideKeyboardForView(context, editor) else CommonUtils2.showKeyboard(context, editor) }
            }
        } }

        // A member check result moves on to the filter screen or shows the error.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.checkEaMember.collect(CheckEaMemberCollector(this@EnterpriseAddressBookFragment)) }

        // The group's member and pending lists mark who is already in or waiting.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.queryGroupInfo.collect(GroupInfoCollector(this@EnterpriseAddressBookFragment)) }

        // Sets the initial title and Finish state before the list is attached with its load-state
        // footer.
        updateUI()
        binding!!.listView.adapter = addressBookAdapter?.withLoadStateFooter(EnterpriseAddressBookFooter()) ?: null

        binding!!.root.newAnimation(3, false)
    }

    override fun onBackPressed(): Boolean {
        handleBack()
        return true
    }

    private fun handleBack() {
        try {
            // When opened from group creation, back clears the whole fragment stack and shows
            // FriendListFragment instead of popping.
            if (isFromGroupCreate) {
                parentFragmentManager.apply {
                    clearFragments()
                    replaceFragment(FriendListFragment::class.java, R.id.fragmentArea, null)
                }
            } else {
                when (selectType) {
                    // Selection modes report a cancel result before popping, so the caller
                    // receives a result on back as well.
                    SELECT_TYPE_SINGLE, SELECT_TYPE_MULTI -> {
                        setFragmentResult(
                            REQUEST_KEY_SELECT_MEMBERS,
                            bundleOf(
                                BUNDLE_KEY_SELECT_MEMBERS_RESULT to SELECT_MEMBERS_RESULT_CANCEL,
                                BUNDLE_KEY_SELECTED_MEMBERS to ArrayList<MemberInfoParcelable>()
                            )
                        )
                        parentFragmentManager.popFragment()
                    }
                    else -> {
                        parentFragmentManager.popFragment()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private val backClickListener = View.OnClickListener { handleBack() }

    /**
     * Any editor action runs this; the trimmed text either shows the empty toast or starts a
     * search, and the action is always consumed.
     */
    private val onSearchActionListener = TextView.OnEditorActionListener { _, _, _ ->
        val word = binding!!.searchEditor.text.toString().trim()
        if (word.isEmpty()) {
            emptyDataToast.show()
        } else {
            searchWord = word
            startSearch()
        }
        true
    }

    private val onFinishClickListener = View.OnClickListener {
            var msg: String? = null
            val selectedMembers: ArrayList<MemberInfoParcelable>
            // Single selection takes every selected key from the address-book adapter.
            if (SELECT_TYPE_SINGLE == selectType) {
                selectedMembers = resolveSelectedMembers(ArrayList(addressBookAdapter!!.getSelectKeySet()))
            } else {
                // 選取類別為多選
                val selectId = ArrayList<String>()
                // Multi selection takes the ids from the active tab only: the address-book keys on
                // tab 0, the friend adapter's select keys on tab 1.
                if (0 == binding!!.tabLayout.selectedTabPosition) {
                    selectId.addAll(addressBookAdapter!!.getSelectKeySet())
                } else {
                    friendInviteAdapter!!.select.forEach {
                        selectId.add(it.key)
                    }
                }
                if (MULTI_MODE_ADD == selectOption?.multiMode) {
                    // 新增成員
                    if (selectId.isEmpty()) {
                        msg = getString(R.string.toast_at_least_select_one)
                    }
                }
                // With the member check on, progress is shown and the handler returns without a
                // result; the outcome continues in checkEaMemberSuccess or checkEaMemberError.
                if (msg == null && needCheckEaMembers) {
                    binding!!.progressLayout.visibility = View.VISIBLE
                    // The result comes back through the checkEaMember collector, which calls
                    // checkEaMemberSuccess or checkEaMemberError.
                    viewModel.checkEaMember(requireContext(), enterpriseUserId, selectId)
                    return@OnClickListener
                }

                selectedMembers = resolveSelectedMembers(selectId)
            }
            // Sorted by userId before being returned, so selecting "u3" then "u1" yields u1, u3.
            selectedMembers.sortBy { it.userId }
            if (!msg.isNullOrEmpty()) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            } else {
                setFragmentResult(
                    REQUEST_KEY_SELECT_MEMBERS,
                    bundleOf(
                        BUNDLE_KEY_SELECT_MEMBERS_RESULT to SELECT_MEMBERS_RESULT_OK,
                        BUNDLE_KEY_SELECTED_MEMBERS to selectedMembers
                    )
                )
                parentFragmentManager.popFragment()
            }
    }

    /**
     * Looks up each id in both adapters and keeps the matches in selectId order; ids that neither
     * adapter knows are left out.
     */
    private fun resolveSelectedMembers(selectId: ArrayList<String>): ArrayList<MemberInfoParcelable> {
        val selectedMembers = ArrayList<MemberInfoParcelable>()
        selectId.forEach {
            addressBookAdapter?.getSelectObject(it)?.let { obj ->
                selectedMembers.add(obj)
            }
            friendInviteAdapter?.getSelectMember(it)?.let { member ->
                selectedMembers.add(member)
            }
        }
        return selectedMembers
    }

    /**
     * A blank message falls back to the server-error text; the progress layout is hidden either
     * way.
     */
    internal fun checkEaMemberError(message: String?) {
        var msg = message
        if (TextUtils.isEmpty(msg)) {
            msg = activity?.getString(R.string.serverError)
        }
        binding?.progressLayout?.visibility = View.GONE
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Both id lists are resolved against the adapters, then this fragment is popped and
     * EnterpriseGroupFilterFragment takes its place with the lists, the group id and the
     * group-create flag.
     */
    internal fun checkEaMemberSuccess(inviteList: ArrayList<String>, rejectList: ArrayList<String>) {
        val inviteMembers = resolveSelectedMembers(inviteList)
        val rejectMembers = resolveSelectedMembers(rejectList)
        binding!!.progressLayout.visibility = View.GONE
        val bundle = bundleOf(
            "bundle_key_invite_list" to inviteMembers,
            "bundle_key_reject_list" to rejectMembers,
            "bundle_key_group_id" to groupId,
            "bundle_key_is_from_group_create" to isFromGroupCreate
        )
        parentFragmentManager.popFragment()
        parentFragmentManager.replaceFragment(EnterpriseGroupFilterFragment::class.java, R.id.fragmentArea, bundle)
    }

    /**
     * Changing the query makes the view model emit a new queryResult, which the observer in
     * onViewCreated submits to the adapter.
     */
    internal fun startSearch() {
        viewModel.setQuery(searchWord)
    }

    /**
     * Refreshes Finish and the title, then reattaches the address-book adapter wrapped with a new
     * footer.
     */
    private fun loadAddressBook() {
        updateUI()
        binding!!.listView.adapter = addressBookAdapter?.withLoadStateFooter(EnterpriseAddressBookFooter())
    }

    /**
     * Hides the hint until the friendList collector decides on it, then starts a friend query with
     * no search word.
     */
    private fun loadFriendList() {
        binding!!.helloTextView.visibility = View.GONE
        updateUI()
        binding!!.listView.adapter = friendInviteAdapter
        viewModel.queryFriends(requireContext(), null)
    }

    /**
     * Every tab change cancels the toast, hides the keyboard, clears searchWord and the editor,
     * and clears both selections, so a selection never carries over between tabs.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            emptyDataToast.cancel()
            activity.hideKeyboard()
            searchWord = null
            if (0 == tab.position) {
                binding!!.searchEditor.setOnEditorActionListener(onSearchActionListener)
                // The watcher is removed before the text is cleared, so clearing does not start a
                // friend query.
                binding!!.searchEditor.removeTextChangedListener(textWatcher)
                binding!!.searchEditor.setText(null)

                addressBookAdapter?.clearSelect()
                friendInviteAdapter?.clearSelect()

                loadAddressBook()
                // The watermark mask is shown only on the address-book tab.
                binding!!.maskView.visibility = View.VISIBLE
            } else {
                binding!!.searchEditor.setOnEditorActionListener(null)
                // The text is cleared before the watcher is added, so only the user's typing
                // triggers friend queries.
                binding!!.searchEditor.setText(null)
                binding!!.searchEditor.addTextChangedListener(textWatcher)

                addressBookAdapter?.clearSelect()
                friendInviteAdapter?.clearSelect()

                loadFriendList()
                binding!!.maskView.visibility = View.GONE
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    fun updateUI() {
        // The count comes from whichever tab is active; without tabs the position stays 0 and the
        // address-book adapter is used.
        val checkCount = if (0 == binding!!.tabLayout.selectedTabPosition)
            addressBookAdapter?.getSelectCount() ?: 0
        else
            friendInviteAdapter?.selectCount ?: 0

        if (SELECT_TYPE_MULTI == selectType) {
            if (0 == checkCount) {
                binding!!.tvTitle.setText(R.string.group_invite_member)
            } else {
                // With 3 selected the title becomes the conference_select_member text formatted
                // with 3; with 0 it returns to the invite-member title.
                val textFmt = activity?.getString(R.string.conference_select_member)
                val title = if (activity == null || textFmt == null) null else
                    String.format(textFmt, checkCount)
                binding!!.tvTitle.setText(title)
            }
        }
        // With no option, Finish is enabled; in ADD mode it needs at least one selection, and
        // other modes are always enabled, so ADD with 0 selected disables it.
        binding!!.btnFinish.isEnabled = (selectOption?.let {
            it.multiMode != MULTI_MODE_ADD || checkCount > 0
        } ?: true)
    }

    private val textWatcher = object :TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Acts only on tab 1; each edit queries friends with the trimmed text, an empty string
        // included, and updates the clear icon.
        override fun afterTextChanged(s: Editable?) {
            if (binding!!.tabLayout.selectedTabPosition == 1) {
                val searchWord = s.toString().trim()
                viewModel.queryFriends(requireContext(), searchWord)
                binding!!.searchEditor.drawbleCloseVisible(searchWord.isNotEmpty())
            }
        }
    }
}
