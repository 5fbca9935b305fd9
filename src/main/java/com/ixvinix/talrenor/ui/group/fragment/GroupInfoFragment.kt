package com.ixvinix.talrenor.ui.group.fragment

import app.chat.Member
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupInfoBinding
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.viewmodel.GroupInfoFragmentViewModel
import java.io.File
import extensions.AlertHelper
import extensions.InsetsHelper
import extensions.serializableArg
import helper.ActivityHelper
import com.ixvinix.talrenor.util.FragmentNavigator
import imageloader.AvatarLoader
import imageloader.ImageManager
import storage.GroupIconFiles
import common.NumberUtils

class GroupInfoFragment : Fragment() {

    companion object {
        const val BUNDLE_KEY_GROUP_OBJECT = "groupsObject"
    }

    private val tag = GroupInfoFragment::class.java.simpleName

    private val groupObject: GroupObject? by serializableArg(BUNDLE_KEY_GROUP_OBJECT)

    private var avatarLoader: AvatarLoader<String, ImageView, Member>? = null
    private var binding: FragmentGroupInfoBinding? = null
    private val viewModel: GroupInfoFragmentViewModel by viewModels()

    private val backClickListener: View.OnClickListener = View.OnClickListener {
        try {
            if (AppLogger.enabled) AppLogger.debug(tag, "onBackClickListener")
            FragmentNavigator.popBackStack(parentFragmentManager)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    private val leaveClickListener: View.OnClickListener = View.OnClickListener {
        if (AppLogger.enabled) AppLogger.debug(tag, "leaveGroupClick")
        activity?.let { act ->
            AlertHelper.show(act) { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.group_leave_alert_msg)
                builder.setPositiveButton(R.string.group_exit_confirm) { dialog, which ->
                    groupObject?.let { groupObject ->
                        viewModel.leaveGroup(requireContext(), groupObject.groupId)
                    }
                }
                builder.setNegativeButton(R.string.group_exit_cancel, null)
            }
        }
    }

    /**
     * The clicked view must be an ImageView whose tag holds a Member; showGroupLeader sets that
     * tag before attaching this listener.
     */
    private val leaderClickListener: View.OnClickListener = View.OnClickListener { v ->
        val ivLeader = v as ImageView
        val leader = ivLeader.tag as Member
        val bundle = Bundle().apply {
            putString("userId", leader.getUserId())
        }
        val sharedElement = Pair<View, String?>(v, ivLeader.transitionName)
        val sharedElements = ArrayList<Pair<View, String?>>()
        sharedElements.add(sharedElement)
        FragmentNavigator.addFragment((activity as FragmentActivity).supportFragmentManager, this, BigHeadShotFragment(), R.id.fragmentArea, bundle, sharedElements)
    }

    private fun getBinding(): FragmentGroupInfoBinding = binding!!

    private fun bindLiveData() {
        viewModel.groupInfo.observe(viewLifecycleOwner) { result ->
            handleGroupInfo(result)
        }
        viewModel.groupLeader.observe(viewLifecycleOwner) { result ->
            handleGroupLeader(result)
        }
        viewModel.leaveGroup.observe(viewLifecycleOwner) { result ->
            handleLeaveGroupResult(result)
        }
    }

    private fun handleGroupInfo(result: GroupObject) {
        AppLogger.debug(tag, "groupInfo $result")
        setProgressDialogVisible(false)
        bindGroupInfo(result)
    }

    private fun handleGroupLeader(result: Member?) {
        result?.let {
            showGroupLeader(it)
        }
    }

    private fun handleLeaveGroupResult(result: GroupInfoFragmentViewModel.LeaveGroupResult) {
        AppLogger.debug(tag, "leaveGroup $result")
        when (result) {
            GroupInfoFragmentViewModel.LeaveGroupResult.Loading -> setProgressDialogVisible(true)
            GroupInfoFragmentViewModel.LeaveGroupResult.Success -> {
                setProgressDialogVisible(false)
                onLeaveGroupSucceeded()
            }
            is GroupInfoFragmentViewModel.LeaveGroupResult.Error -> {
                setProgressDialogVisible(false)
                showErrorDialog(result.msg)
            }
        }
    }

    private fun onLeaveGroupSucceeded() {
        activity?.let { act ->
            AlertHelper.show(act) { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.group_leave_confirm_msg)
                builder.setCancelable(false)
                // The dialog cannot be cancelled, so confirming is the only way out and always
                // replaces this screen with the chat room list.
                builder.setPositiveButton(R.string.confirm) { dialog, which ->
                    FragmentNavigator.replaceFragment(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null as Bundle?)
                }
            }
        }
        (activity as MessagePlus).updateFriendBadge()
    }

    /**
     * Failures are logged rather than thrown, so a call made while no view binding exists does not
     * crash the fragment.
     */
    private fun setProgressDialogVisible(isShow: Boolean) {
        try {
            if (isShow) {
                getBinding().progressDialog.progressLayout.visibility = View.VISIBLE
            } else {
                getBinding().progressDialog.progressLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    private fun showErrorDialog(errorMessage: String) {
        activity?.let { act ->
            AlertHelper.show(act) { builder ->
                builder.setTitle(R.string.app_name)
                builder.setMessage(errorMessage)
                builder.setPositiveButton(R.string.confirm, null)
            }
        }
    }

    private fun showGroupLeader(leader: Member) {
        // With an enterprise account the leader's enterprise display name is used instead of the
        // plain display name.
        val leaderName = if (groupObject?.enterpriseAccount == null) leader.getDisplayName()
        else leader.getEnterpriseDisplayName(groupObject?.enterpriseAccount)
        getBinding().tvGroupLeader.text = leaderName

        // Only leaders with a photo version above zero get an avatar load and a click to the big
        // head shot; otherwise a placeholder is shown and no listener is attached.
        if (leader.getPhotoVersion() > 0) {
            avatarLoader?.addTask(leader, getBinding().ivLeader)
            getBinding().ivLeader.tag = leader
            getBinding().ivLeader.setOnClickListener(leaderClickListener)
        } else {
            getBinding().ivLeader.setImageResource(R.drawable.friends_headshot_bear_nophoto)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupObject = this.groupObject
        AppLogger.debug(tag, "localGroupObject ${groupObject?.groupId}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGroupInfoBinding.inflate(inflater, container, false)
        val view = getBinding().root
        return view
    }

    /**
     * groupObject is bound at once so the header shows argument data before queryGroupInfo returns
     * a fresher copy through groupInfo, which binds the header again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarLoader = object : AvatarLoader<String, ImageView, Member>(view.context) {

            // There is a single avatar target, so whatever view holder is passed, the leader image
            // view is always the one returned.
            override fun getImageView(viewHolder: ImageView): ImageView {
                return getBinding().ivLeader
            }

            override fun getDefaultImageResourceId(item: Member): Int {
                return R.drawable.friends_headshot_bear_nophoto
            }

            // A loaded avatar is applied only when its key equals the group's groupUserId, the
            // same id passed to getLeader, so a finished load for any other key is dropped.
            override fun compareViewHolder(key: String, viewHolder: ImageView): Boolean {
                return key == groupObject?.groupUserId
            }
        }
        avatarLoader!!.start()

        getBinding().btnLeaveGroup.setOnClickListener(leaveClickListener)
        getBinding().titleBar.back.setOnClickListener(backClickListener)
        getBinding().titleBar.title.setText(R.string.information)

        groupObject?.let {
            bindGroupInfo(it)
        }

        // Observers are registered only after avatarLoader exists and the binding is inflated,
        // because showGroupLeader and bindGroupInfo both read them.
        bindLiveData()

        groupObject?.let { groupObject ->
            viewModel.queryGroupInfo(view.context, groupObject)
        }

        InsetsHelper.applyInsets(getBinding().root)
    }

    /**
     * Releasing the loader and nulling the binding here keeps late avatar callbacks and observers
     * from touching a destroyed view; getBinding throws after this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        avatarLoader?.release()
        avatarLoader = null
        binding = null
    }

    /**
     * The progress layout is shown on every start and hidden only when groupInfo emits, a leave
     * result other than Loading arrives, or the fragment stops.
     */
    override fun onStart() {
        super.onStart()
        setProgressDialogVisible(true)
        ActivityHelper.dismissKeyboard(activity)
    }

    override fun onStop() {
        super.onStop()
        setProgressDialogVisible(false)
    }

    private fun bindGroupInfo(obj: GroupObject) {
        try {
            if (AppLogger.enabled) AppLogger.debug(tag, "setValueToView $obj")
            // 設定加入類型
            when(obj.joinType.toInt()) {
                1 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_free)
                2 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_pwd)
                3 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_verity)
            }

            // 設定群組大頭貼
            val groupIconUrl = obj.groupIconUrl
            // An empty icon URL skips the whole icon step and keeps whatever image the view
            // already holds.
            if (!TextUtils.isEmpty(groupIconUrl)) {
                val path = GroupIconFiles.getGroupIconFilePath(getActivity(), obj.groupId)
                val iconUrl: File? = if(TextUtils.isEmpty(path)) null else File(path!!)

                // A locally stored icon file wins over the URL; its cache entry is cleared first
                // so a replaced file on the same path is read again rather than served from cache.
                if(iconUrl != null && iconUrl.exists()){
                    // local有檔案就拿local的檔案
                    ImageManager.getInstance().clearFile(iconUrl)
                    ImageManager.getInstance().display(Uri.fromFile(iconUrl).toString(), getBinding().groupInfoHeader.ivGroupHeadShot, R.drawable.chat_icon_groupchat)
                } else {
                    // 清掉url
                    ImageManager.getInstance().clearUrl(groupIconUrl)
                    ImageManager.getInstance().display(groupIconUrl, getBinding().groupInfoHeader.ivGroupHeadShot, R.drawable.chat_icon_groupchat)
                }
            }
            // 設定群組名稱
            getBinding().groupInfoHeader.tvGroupName.text = obj.groupName
            // 設定群組人數
            val groupMemberCount = NumberUtils.parseBounded(obj.usernum, DynamicData.MAX_GROUP_MEMBERS)
            getBinding().groupInfoHeader.tvGroupMemberCount.text = groupMemberCount.toString()

            // Each bind asks for the leader again, so both the early bind and the refreshed
            // groupInfo trigger a leader lookup.
            viewModel.getLeader(requireContext(), obj.groupUserId)
        } catch (e: Exception){
            AppLogger.logException(e)
        }
    }
}
