/*
 * Shows a chat room's shared items in two tabs, placing a media fragment (position 0) or a file
 * fragment (position 1) in a child container and forwarding its own arguments to it. Tab changes,
 * the back button and the system back press all go through the shared view model: a tab change
 * resets select mode, and back leaves select mode before it leaves the screen. The view model's
 * name, select mode and count are observed for the view's lifetime, and the screen is kept in
 * portrait whenever it starts or is shown again.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.chatroom.callback.MediaCollectionClickListener
import app.chatroom.callback.MediaCollectionUpdater
import app.chatroom.callback.ViewModelFactoryProvider
import app.ui.callbacks.ObserverFunctionAdapter
import app.util.CommonUtils2
import com.google.android.material.tabs.TabLayout
import com.talrenor.R
import com.talrenor.databinding.FragmentMediaCollectionBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import extensions.FragmentArgs
import ui.ViewUtils

class MediaCollectionFragment : Fragment() {

    companion object {
        /**
         * The same keys are used to read this fragment's arguments and to build the child tab
         * fragment's arguments.
         */
        const val BUNDLE_KEY_CHATROOM_ID = "bundle_key_chatroom_id"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "bundle_key_enterprise_user_id"
        const val BUNDLE_KEY_CHATROOM_NAME = "bundle_key_chatroom_name"
    }

    /**
     * Exists only between onCreateView and onDestroyView, so showTabFragment's checkNotNull throws
     * if it is called while no view exists.
     */
    var binding: FragmentMediaCollectionBinding? = null

    private val chatRoomId: String by FragmentArgs.stringArgument(this, BUNDLE_KEY_CHATROOM_ID)
    private val enterpriseUserId: String? by FragmentArgs.optionalStringArgument(this, BUNDLE_KEY_ENTERPRISE_USER_ID)
    var chatRoomName: String? = null

    val viewModel: DocumentMediaFragmentViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(1) as () -> ViewModelProvider.Factory)

    private var tabPosition = 0

    /**
     * Created disabled, so the system back press reaches it only after isEnabled is set to true.
     */
    val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            LogUtil.log("MediaCollectionFragment", "handleOnBackPressed")
            navigateBack()
        }
    }

    private val backClickListener = MediaCollectionClickListener(this, 0)
    private val selectClickListener = MediaCollectionClickListener(this, 1)

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tabPosition = tab.position

            // Select mode is reset before switching, so a selection started in one tab does not
            // carry over to the other.
            viewModel.setSelectMode(SelectMode.None)
            showTabFragment()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // no-op
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // no-op
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with the fragment as lifecycle owner makes the callback active only while
        // this fragment is started and removes it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backPressedCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMediaCollectionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment does not run onStart, so the portrait lock is applied again
        // here.
        if (!isHidden) activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStart() {
        super.onStart()
        activity?.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewBinding = checkNotNull(binding)

        viewBinding.btnBack.setOnClickListener(backClickListener)
        viewBinding.btnSelect.setOnClickListener(selectClickListener)
        viewBinding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

        viewModel.chatRoomName
            .observe(viewLifecycleOwner, ObserverFunctionAdapter(MediaCollectionUpdater(this, 0), 4))

        viewModel.selectMode
            .observe(viewLifecycleOwner, ObserverFunctionAdapter(MediaCollectionUpdater(this, 1), 4))

        viewModel.selectCount
            .observe(viewLifecycleOwner, ObserverFunctionAdapter(MediaCollectionUpdater(this, 2), 4))

        // tabPosition starts at 0, so the first view shows the media tab with the select button
        // visible.
        showTabFragment()
        viewModel.loadChatRoomName(view.context, chatRoomId)

        ViewUtils.applyInsets(viewBinding.root, 3, false)
    }

    fun navigateBack() {
        val selectMode = viewModel.selectMode.value
        // A null or non-selectable mode counts as not selecting, so back then pops this fragment
        // from the parent manager.
        if (selectMode != null && selectMode.isSelectable) {
            viewModel.setSelectMode(SelectMode.None)
        } else {
            CommonUtils2.popBackStack(this.parentFragmentManager)
        }
    }

    fun showTabFragment() {
        val viewBinding = checkNotNull(binding)

        // INVISIBLE rather than GONE keeps the button's space in the layout on the file tab.
        viewBinding.btnSelect.visibility = if (tabPosition == 0) View.VISIBLE else View.INVISIBLE

        // A new instance with fresh arguments is built on every call, but it is only attached when
        // no fragment tagged with its class name exists yet.
        val fragment = if (tabPosition == 1) {
            DocumentFileFragment()
        } else {
            DocumentMediaFragment()
        }

        val bundle = Bundle()
        bundle.putString(BUNDLE_KEY_CHATROOM_ID, chatRoomId)
        bundle.putString(BUNDLE_KEY_ENTERPRISE_USER_ID, enterpriseUserId)
        bundle.putString(BUNDLE_KEY_CHATROOM_NAME, chatRoomName)
        fragment.arguments = bundle

        val fragmentManager = this.childFragmentManager
        // The class name serves as the tag, so each tab type has at most one tagged instance in
        // the child manager.
        val foundFragment = fragmentManager.findFragmentByTag(fragment::class.java.name)

        // Add the tab's fragment once; afterwards return to its existing instance
        if (foundFragment == null) {
            fragmentManager
                .beginTransaction()
                .replace(R.id.fragmentContainerView, fragment, fragment::class.java.name)
                .commit()
        } else {
            fragmentManager.popBackStack(fragment.tag, 0)
        }
    }

}
