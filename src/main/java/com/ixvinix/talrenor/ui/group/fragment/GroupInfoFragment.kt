/*
 * Shows one group's details from a GroupObject passed in the fragment arguments: join type, icon,
 * name, capped member count and the leader's avatar. onViewCreated wires the back and leave
 * buttons and fills the header from the argument object at once. It then subscribes to the view
 * model's groupInfo, groupLeader and leaveGroup LiveData and asks it to query the group, so the
 * passed-in values show until the query answers. The binding and the avatar loader exist only
 * between view creation and onDestroyView, and getBinding throws outside that window.
 */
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
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.viewmodel.GroupInfoFragmentViewModel
import java.io.File
import extensions.serializableArg
import helper.ActivityHelper
import com.ixvinix.talrenor.util.FragmentNavigator
import app.callbacks.FunctionObserver
import app.group.callback.GroupInfoCallback
import app.group.callback.GroupInfoClickListener
import app.imageloader.UrlImageLoader
import app.imageloader.MemberImageLoader
import files.FileUtils
import ui.ViewUtils

class GroupInfoFragment : Fragment() {

    companion object {
        /**
         * A caller must store the GroupObject as a Serializable under this key, because
         * groupObject is read back from the arguments with it.
         */
        const val BUNDLE_KEY_GROUP_OBJECT = "groupsObject"
        const val TAG = "GroupInfoFragment"
    }

    private val tag = GroupInfoFragment::class.java.simpleName

    /**
     * Nullable when the argument is missing, so every use below goes through ?.let and nothing is
     * bound or queried in that case.
     */
    internal val groupObject: GroupObject? by serializableArg(BUNDLE_KEY_GROUP_OBJECT)

    /**
     * Created in onViewCreated, then released and cleared in onDestroyView, so it never holds a
     * destroyed view.
     */
    internal var avatarLoader: MemberImageLoader<ImageView>? = null
    private var binding: FragmentGroupInfoBinding? = null
    internal val viewModel: GroupInfoFragmentViewModel by viewModels()

    private val backClickListener = GroupInfoClickListener(this, 0)

    private val leaveClickListener = GroupInfoClickListener(this, 1)

    /**
     * The clicked view must be an ImageView whose tag holds a Member; GroupInfoCallback sets that
     * tag before attaching this listener.
     */
    internal val leaderClickListener = GroupInfoClickListener(this, 2)

    /**
     * The !! throws NullPointerException before onCreateView or after onDestroyView, which is why
     * the binding methods wrap their work in try/catch.
     */
    internal fun getBinding(): FragmentGroupInfoBinding = binding!!

    /**
     * Observers are tied to viewLifecycleOwner, so they detach with the view and are registered
     * again for each new view. Each callback and its FunctionObserver get the same integer.
     */
    private fun bindLiveData() {
        viewModel.groupInfo.observe(viewLifecycleOwner, FunctionObserver(GroupInfoCallback(this, 0), 0))
        viewModel.groupLeader.observe(viewLifecycleOwner, FunctionObserver(GroupInfoCallback(this, 1), 1))
        viewModel.leaveGroup.observe(viewLifecycleOwner, FunctionObserver(GroupInfoCallback(this, 2), 2))
    }

    /**
     * When the binding is gone, the exception from getBinding is only logged, so this never
     * crashes the fragment.
     */
    internal fun setProgressDialogVisible(isShow: Boolean) {
        try {
            if (isShow) {
                getBinding().progressDialog.progressLayout.visibility = View.VISIBLE
            } else {
                getBinding().progressDialog.progressLayout.visibility = View.GONE
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val groupObject = this.groupObject
        LogUtil.debug(tag, "localGroupObject ${groupObject?.groupId}")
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Whatever holder it is given, this loader always draws into ivLeader. compareViewHolder
        // accepts only keys equal to the group's groupUserId.
        avatarLoader = object : MemberImageLoader<ImageView>(view.context) {

            override fun getImageView(viewHolder: ImageView): ImageView {
                return getBinding().ivLeader
            }

            override fun getDefaultImageResourceId(item: Member): Int {
                return R.drawable.friends_headshot_bear_nophoto
            }

            override fun compareViewHolder(key: String, viewHolder: ImageView): Boolean {
                return key == groupObject?.groupUserId
            }
        }
        avatarLoader!!.start()

        getBinding().btnLeaveGroup.setOnClickListener(leaveClickListener)
        getBinding().titleBar.back.setOnClickListener(backClickListener)
        getBinding().titleBar.title.setText(R.string.information)

        // Binds the argument data before observing, so the header is filled without waiting for
        // the network query.
        groupObject?.let {
            bindGroupInfo(it)
        }

        bindLiveData()

        // Runs after bindLiveData, so the observers are in place when the query result is posted.
        groupObject?.let { groupObject ->
            viewModel.queryGroupInfo(view.context, groupObject)
        }

        ViewUtils.applyInsets(getBinding().root, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        avatarLoader?.release()
        avatarLoader = null
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        binding = null
    }

    /**
     * The progress layout is shown on start while groupInfo has not yet emitted, and hidden when
     * groupInfo emits, a leave result other than Loading arrives, or the fragment stops.
     */
    override fun onStart() {
        super.onStart()
        // If groupInfo already holds a value, for example when returning from the back stack, the
        // progress layout stays hidden.
        setProgressDialogVisible(viewModel.groupInfo.value == null)
        ActivityHelper.dismissKeyboard(activity)
    }

    override fun onStop() {
        super.onStop()
        setProgressDialogVisible(false)
    }

    internal fun bindGroupInfo(obj: GroupObject) {
        try {
            LogUtil.debug(tag, "setValueToView $obj")
            // 設定加入類型
            when(obj.joinType.toInt()) {
                1 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_free)
                2 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_pwd)
                3 -> getBinding().groupInfoHeader.tvGroupJoinType.text = getActivity()?.getString(R.string.group_join_type_verity)
            }

            // 設定群組大頭貼
            val groupIconUrl = obj.groupIconUrl
            // With an empty icon URL, the head-shot view is left as the layout set it.
            if (!TextUtils.isEmpty(groupIconUrl)) {
                val path = FileUtils.getGroupIconPath(requireActivity(), obj.groupId)
                // An empty or null path gives no file, which sends the code to the remote URL
                // branch.
                val iconUrl: File? = if(TextUtils.isEmpty(path)) null else File(path!!)

                // A local file is preferred. Its cache entry is removed first, so an icon
                // rewritten at the same path is not served from the old cached copy.
                if(iconUrl != null && iconUrl.exists()){
                    // local有檔案就拿local的檔案
                    UrlImageLoader.getInstance().removeCache(null, Uri.fromFile(iconUrl).toString())
                    UrlImageLoader.getInstance().load(Uri.fromFile(iconUrl).toString(), getBinding().groupInfoHeader.ivGroupHeadShot, R.drawable.chat_icon_groupchat)
                } else {
                    // 清掉url
                    UrlImageLoader.getInstance().removeCache(null, groupIconUrl)
                    // Falls back to the remote URL, with its cache entry also cleared so the
                    // latest icon is fetched.
                    UrlImageLoader.getInstance().load(groupIconUrl, getBinding().groupInfoHeader.ivGroupHeadShot, R.drawable.chat_icon_groupchat)
                }
            }
            // 設定群組名稱
            getBinding().groupInfoHeader.tvGroupName.text = obj.groupName
            // 設定群組人數
            val groupMemberCount = minOf(obj.usernum, DynamicData.MAX_GROUP_MEMBERS)
            // minOf caps the shown count: a usernum above MAX_GROUP_MEMBERS is displayed as
            // MAX_GROUP_MEMBERS.
            getBinding().groupInfoHeader.tvGroupMemberCount.text = groupMemberCount.toString()

            // Asks for the leader by groupUserId. The result comes back through the groupLeader
            // observer, not as a return value.
            viewModel.getLeader(requireContext(), obj.groupUserId)
        } catch (e: Exception){
            // Any failure is logged and the remaining binding steps are skipped, including a
            // missing binding or the exception from requireActivity/requireContext when detached.
            LogUtil.logException(e)
        }
    }
}
