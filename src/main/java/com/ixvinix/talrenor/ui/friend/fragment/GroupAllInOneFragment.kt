/*
 * Shows one group's summary page inside a parent fragment's container. onCreateView inflates the
 * layout, and onViewCreated selects the group named by the stored id, wires click and window-inset
 * listeners, and subscribes four view-model streams to update handlers. Views are reached through
 * two nullable bindings that exist only between onCreateView and onDestroyView, so code using
 * topBinding must run only while the view is alive. navigateToFragment swaps in the next page
 * through the grandparent's fragment manager, by default popping the parent first.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import app.util.CommonUtils2
import app.callbacks.FragmentProviderLambda
import app.callbacks.FunctionObserver
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.component.EnterpriseInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.friend.ui.GroupAllInOneClickListener
import app.friend.ui.GroupAllInOneUpdate
import app.friend.ui.UiCallbackRouter
import app.ui.dialog3.lazyStringCallback

class GroupAllInOneFragment :
    Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView; the !! dereferences in onViewCreated
     * rely on that window.
     */
    var binding: FragmentGroupAllInOneBinding? = null
    /**
     * Bound on the same root as binding, so both bindings refer to one view tree; onDestroyView
     * clears both together.
     */
    var topBrandingBinding: LayoutAllInOneTopBrandingBinding? = null

    /**
     * Created on first access and scoped to this fragment, so it outlives view recreation; the
     * cast supplies the provider object as the factory producer.
     */
    private val viewModel: GroupAllInOneFragmentViewModel by viewModels(factoryProducer = FragmentProviderLambda(this, 20) as () -> ViewModelProvider.Factory)
    var groupObject: GroupObject? = null
    private val bgProvider = EnterpriseInfoBgProvider()

    /** The handlers' names: the top branding views and the background provider. */
    val topBinding: LayoutAllInOneTopBrandingBinding get() = topBrandingBinding!!

    val imageProvider: EnterpriseInfoBgProvider get() = bgProvider

    /**
     * Public delegate keyed by BUNDLE_KEY_GROUP_ID; groupId below delegates to it and is first
     * read in onViewCreated.
     */
    val groupIdLazy = lazyStringCallback(BUNDLE_KEY_GROUP_ID)
    private val groupId by groupIdLazy

    /**
     * All seven listeners share one class and differ only by index 0 to 6; each is built once per
     * fragment and reused whenever the view is recreated.
     */
    private val onAvatarClickListener = GroupAllInOneClickListener(this, 0)
    private val onCloseClickListener = GroupAllInOneClickListener(this, 1)
    private val onBulletinClickListener = GroupAllInOneClickListener(this, 2)
    private val onMembersClickListener = GroupAllInOneClickListener(this, 3)
    private val onInfoClickListener = GroupAllInOneClickListener(this, 4)
    private val onManageClickListener = GroupAllInOneClickListener(this, 5)
    private val onChatClickListener = GroupAllInOneClickListener(this, 6)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the shared formatter, which initializes LogUtil
        LogUtil.dateFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {


        binding = FragmentGroupAllInOneBinding.inflate(inflater, container, false)
        // Uses bind instead of inflate because the top-branding views already sit inside the
        // layout inflated on the previous line.
        topBrandingBinding = LayoutAllInOneTopBrandingBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        LogUtil.dateFormat

    }

    override fun onDestroyView() {
        super.onDestroyView()


        // Dropping both bindings keeps the destroyed view tree from being retained while the
        // fragment instance stays alive, for example on the back stack.
        binding = null
        topBrandingBinding = null
    }

    override fun onPause() {
        super.onPause()

        LogUtil.dateFormat
    }

    override fun onResume() {
        super.onResume()

        LogUtil.dateFormat
    }

    override fun onStart() {
        super.onStart()

        LogUtil.dateFormat
    }

    override fun onStop() {
        super.onStop()

        LogUtil.dateFormat
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The group is selected before any observer is attached below.
        viewModel.selectGroup(groupId)

        // Hide the top title
        topBrandingBinding!!.tvTopTitle.visibility = View.GONE

        topBrandingBinding!!.apply {
            ivAvatar.setOnClickListener(onAvatarClickListener)
            closeButton.setOnClickListener(onCloseClickListener)
        }
        binding!!.apply {
            btnBulletin.setOnClickListener(onBulletinClickListener)
            btnMembers.setOnClickListener(onMembersClickListener)
            btnInfo.setOnClickListener(onInfoClickListener)
            btnManage.setOnClickListener(onManageClickListener)
            btnChat.setOnClickListener(onChatClickListener)
            ViewCompat.setOnApplyWindowInsetsListener(root, UiCallbackRouter(this@GroupAllInOneFragment, 3))
        }

        // distinctUntilChanged drops consecutive equal selectedGroup values, so its handler runs
        // only on a change, while the other three streams deliver every emission; all four
        // observers are tied to viewLifecycleOwner and end when the view is destroyed, the same
        // point at which the bindings are nulled.
        viewModel.selectedGroup.distinctUntilChanged().observe(viewLifecycleOwner, FunctionObserver(GroupAllInOneUpdate(this, 3), 7))
        viewModel.groupDisplayName.observe(viewLifecycleOwner, FunctionObserver(GroupAllInOneUpdate(this, 4), 7))
        viewModel.groupInfo.observe(viewLifecycleOwner, FunctionObserver(GroupAllInOneUpdate(this, 0), 7))
        viewModel.groupIcon.observe(viewLifecycleOwner, FunctionObserver(GroupAllInOneUpdate(this, 1), 7))
    }

    /**
     * With popBackFlag true, the default, it pops the stack of the manager holding the parent
     * fragment, then shows clazz in R.id.fragmentArea of that same manager with the bundle and
     * replyFlag; without a parent fragment the pop is skipped and a null manager is passed.
     */
    fun navigateToFragment(
        clazz: Class<out Fragment?>,
        nextFragmentBundle: Bundle?,
        replyFlag: Int = 0,
        popBackFlag: Boolean = true
    ) {
        if (popBackFlag) {
            parentFragment?.run { CommonUtils2.popBackStack(this.parentFragmentManager) }
        }
        CommonUtils2.showFragmentByClass(parentFragment?.parentFragmentManager,
            clazz, R.id.fragmentArea, nextFragmentBundle , replyFlag)
    }

    companion object {
        const val TAG = "GroupAllInOneFragment"

        /**
         * Key under which the group id is stored and looked up by groupIdLazy.
         */
        const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"

        /**
         * Opens clazz in place of the pager (see navigateToFragment): a fresh instance, or an open
         * one of that class brought back when isNewFragment is false.
         */
        @JvmStatic
        fun openPage(fragment: GroupAllInOneFragment, clazz: Class<out Fragment?>, bundle: Bundle?, isNewFragment: Boolean = true) =
            fragment.navigateToFragment(clazz, bundle, if (isNewFragment) 1 else 0)
    }

}
