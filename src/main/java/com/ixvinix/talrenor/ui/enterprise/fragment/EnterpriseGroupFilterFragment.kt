/*
 * Shows the members that can and cannot be invited, as two titled sections of one list, with an
 * invite button and a cancel button. The member lists and flags come from the arguments Bundle
 * through lazy FragmentArgs delegates. onViewCreated turns those lists into header and member rows
 * for the adapter. Back, cancel and the system back key all go through navigateBack, whose target
 * depends on isFromGroupCreateArg. The binding exists only from onCreateView to onDestroyView, so
 * code that uses it must run while the view exists.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseGroupFilterBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseFilterListAdapter
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseGroupFilterListModel
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseGroupFilterFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import extensions.FragmentArgs
import ui.ViewUtils
import java.text.SimpleDateFormat
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2
import app.enterprise.account.FragmentLifecycleCollector
import app.enterprise.account.GroupFilterClickListener

/**
 * 企業群組-邀請過濾頁面(理由頁面)
 **/
class EnterpriseGroupFilterFragment : Fragment(), BackPressHandler {
    /**
     * Keys that callers put into the arguments Bundle; the delegates below read the same keys, so
     * renaming only one side breaks argument passing.
     */
    companion object {
        const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"//群組ID
        const val BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_chat_room_id"//聊天室ID
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "bundle_key_enterprise_user_id"//企業使用者ID
        const val BUNDLE_KEY_IS_FROM_GROUP_CREATE = "bundle_key_is_from_group_create"
        const val BUNDLE_KEY_INVITE_LIST = "bundle_key_invite_list"//可邀請名單
        const val BUNDLE_KEY_REJECT_LIST = "bundle_key_reject_list"//不可邀請名單
    }

    private val TAG = "EnterpriseGroupFilterFragment"
    /**
     * Non-null only from onCreateView until onDestroyView; every binding!! access in this class
     * assumes the view exists.
     */
    internal var binding: FragmentEnterpriseGroupFilterBinding? = null//View綁定
    internal val groupIdArg: String? by FragmentArgs.fromStringCallback(this, BUNDLE_KEY_GROUP_ID)
    internal val chatRoomIdArg: String? by FragmentArgs.fromStringCallback(this, BUNDLE_KEY_CHAT_ROOM_ID)
    internal val enterpriseUserIdArg: String? by FragmentArgs.fromStringCallback(this, BUNDLE_KEY_ENTERPRISE_USER_ID)
    /**
     * Defaults to false when the key is missing, which sends navigateBack down the plain pop-back
     * branch.
     */
    private val isFromGroupCreateArg: Boolean by FragmentArgs.fromBool(this, BUNDLE_KEY_IS_FROM_GROUP_CREATE, false)
    /**
     * BundleCompat gives a typed lookup that works across API levels; the result is null when
     * there are no arguments or no list under the key. Null and empty are handled differently
     * later: only an empty list disables the invite button.
     */
    internal val inviteListArg: ArrayList<MemberInfoParcelable>? by FragmentArgs.fromCallback(this) { bundle: Bundle? ->
        bundle?.let {
            BundleCompat.getParcelableArrayList(
                it, BUNDLE_KEY_INVITE_LIST, MemberInfoParcelable::class.java
            )
        }
    }
    /**
     * Same lookup for members who cannot be invited; this list only adds the second section of
     * rows.
     */
    private val rejectListArg: ArrayList<MemberInfoParcelable>? by FragmentArgs.fromCallback(this) { bundle: Bundle? ->
        bundle?.let {
            BundleCompat.getParcelableArrayList(
                it, BUNDLE_KEY_REJECT_LIST, MemberInfoParcelable::class.java
            )
        }
    }

    //ViewModel
    val viewModel by viewModels<EnterpriseGroupFilterFragmentViewModel>()

    //監聽——返回鍵
    private val backClickListener = View.OnClickListener {
        // Back and cancel behave the same way; both end in navigateBack.
        navigateBack()
    }

    //監聽——邀請
    // Without a group id the invitable members go on to group creation; otherwise they are
    // invited to the group and the result is collected below.
    private val inviteClickListener = GroupFilterClickListener(this, 1)

    //監聽——取消
    private val cancelClickListener = View.OnClickListener {
        navigateBack()
    }

    //方法——返回上一頁
    fun navigateBack() {
        // Example: when the screen was opened from group creation, the whole back stack is cleared
        // and FriendListFragment replaces the content of R.id.fragmentArea, so the user does not
        // return to the creation screen.
        if (isFromGroupCreateArg) {
            //回到 群組/聊天室 列表頁面
            val fragmentManager = parentFragmentManager
            CommonUtils2.popAllBackStack(fragmentManager)
            CommonUtils2.replaceFragmentByClass(
                fragmentManager, FriendListFragment::class.java, R.id.fragmentArea, null
            )
        } else {
            //一般返回上一頁
            val fragmentManager = parentFragmentManager
            CommonUtils2.popBackStack(fragmentManager)
        }
    }

    //方法——顯示/隱藏讀取中畫面
    internal fun setProgressDialogVisible(visible: Boolean) {
        // Throws if called after onDestroyView, because binding is null by then.
        binding!!.progressDialog.progressLayout.isVisible = visible
    }

    //Override方法——實作返回鍵監聽
    override fun onBackPressed(): Boolean {
        navigateBack()
        // Navigates first and then returns true, so the system back key takes the same route as
        // the back and cancel buttons.
        return true
    }

    //Override方法——初始Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //讀取LogUtil的日期格式
        val formatter: SimpleDateFormat = LogUtil.dateFormatter
    }

    //Override方法——產生view
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentEnterpriseGroupFilterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    //Override方法——清空binding
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment instance can outlive its view, for example while it sits in
        // the back stack, and must not keep the old view hierarchy.
        binding = null
    }

    //Override方法——位置Resume
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again when the user comes back
        // to this screen.
        ActivityUtils.hideBottomNav(activity)
    }

    //Override方法——初始畫面
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //初始畫面
        binding!!.run {
            titleLayout.title.setText(R.string.enterprise_filter_friend_title)
            //Listview初始設定
            val context = activity
            val linearLayoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
            listView.layoutManager = linearLayoutManager
            listView.setHasFixedSize(true)
            //分割線
            val dividerItemDecoration = DividerItemDecoration(activity, linearLayoutManager.orientation)
            // The divider is added only when the activity is attached and the drawable resolves;
            // otherwise the list has no separators.
            activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }?.let {
                dividerItemDecoration.setDrawable(it)
                listView.addItemDecoration(dividerItemDecoration)
            }

            //元件監聽
            titleLayout.back.setOnClickListener(backClickListener)//返回鍵
            btnInvite.setOnClickListener(inviteClickListener)//邀請
            btnCancel.setOnClickListener(cancelClickListener)//取消

            // Only an empty, non-null invite list disables the button; a missing (null) list
            // leaves it enabled.
            if (inviteListArg?.isEmpty() == true) btnInvite.isEnabled = false

            //監聽——ViewModel狀態
            viewLifecycleOwner.lifecycleScope.launch {
                // Launched in the view lifecycle scope, so collection is cancelled when the view
                // is destroyed and restarts with the next view.
                FragmentLifecycleCollector(this@EnterpriseGroupFilterFragment).collect()
            }

            //可以邀請清單
            val listModel: MutableList<EnterpriseGroupFilterListModel> = mutableListOf()

            // Each non-empty list becomes a header followed by its members. For example, 2
            // invitable members and 1 rejected member give Header, Item, Item, Header, Item, which
            // is five rows. An empty list adds no header.
            inviteListArg?.takeIf { it.isNotEmpty() }?.let { inviteList ->
                listModel.add(
                    EnterpriseGroupFilterListModel.Header(
                        name = requireActivity().getString(R.string.enterprise_filter_friend_ok)
                    )
                )
                inviteList.forEach { info ->
                    listModel.add(
                        EnterpriseGroupFilterListModel.MemberInfoItem(memberInfo = info)
                    )
                }
            }
            //不可以邀請清單
            rejectListArg?.takeIf { it.isNotEmpty() }?.let { rejectList ->
                listModel.add(
                    EnterpriseGroupFilterListModel.Header(
                        name = requireActivity().getString(R.string.enterprise_filter_friend_nook)
                    )
                )
                // Rejected members use the same row type as invitable ones; only the header above
                // them tells the two groups apart.
                rejectList.forEach { info ->
                    listModel.add(
                        EnterpriseGroupFilterListModel.MemberInfoItem(
                            memberInfo = info
                        )
                    )
                }
            }
            //產生Adapter
            listView.adapter =
                EnterpriseFilterListAdapter(context = requireContext()).apply { submitList(listModel) }
        }

        //edge-to-edge設定
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
