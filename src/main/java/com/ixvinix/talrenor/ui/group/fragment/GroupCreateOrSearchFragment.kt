/*
 * Shows a screen with back, create group, create enterprise group and search group buttons, and
 * wires each one to a listener that receives this fragment and its own integer. The view binding
 * exists only between onCreateView and onDestroyView, so every binding!! access has to happen
 * inside that window. While started, the screen also hides the activity's bottom navigation and
 * runs a flow collector that is bound to the view lifecycle.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talrenor.databinding.FragmentGroupCreateOrSearchBinding
import com.ixvinix.talrenor.global.component.LogUtil
import ui.ViewUtils
import app.group.callback.GroupCreateOrSearchClickListener
import app.friend.ui.FragmentFlowCollector
import kotlinx.coroutines.launch
import app.util.ActivityUtils

class GroupCreateOrSearchFragment : Fragment() {

    /**
     * The four listeners share one type and differ only in the integer they are given. They belong
     * to the fragment instance, not the view, so the same objects are reattached whenever a new
     * view is created.
     */
    private val backClickListener = GroupCreateOrSearchClickListener(this, 0)

    private val createGroupClickListener = GroupCreateOrSearchClickListener(this, 1)

    private val createEnterpriseGroupClickListener = GroupCreateOrSearchClickListener(this, 2)

    private val searchGroupClickListener = GroupCreateOrSearchClickListener(this, 3)

    /**
     * Internal so that other classes in the module that receive this fragment can read its views.
     * It is null before onCreateView and after onDestroyView.
     */
    internal var binding: FragmentGroupCreateOrSearchBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGroupCreateOrSearchBinding.inflate(inflater, container, false)
        // The assertion cannot fail because the property was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")

        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")

        super.onDestroyView()
        // Cleared after super so that a fragment kept on the back stack without a view does not
        // hold on to the old view hierarchy.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        LogUtil.log(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()

        LogUtil.log(TAG, "onStart")

        // Runs on every start rather than once, so coming back to this screen hides the bottom
        // navigation again.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onStop() {
        super.onStop()

        LogUtil.log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)

        binding!!.btnBack.setOnClickListener(backClickListener)

        binding!!.btnCreateGroup.setOnClickListener(createGroupClickListener)

        binding!!.btnCreateEnterpriseGroup.setOnClickListener(createEnterpriseGroupClickListener)

        binding!!.btnSearchGroup.setOnClickListener(searchGroupClickListener)

        // The block runs each time the view reaches STARTED and is cancelled when it drops below;
        // it shows the enterprise group button when there are enterprise accounts and hides the
        // create button for an exit isolation account.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                FragmentFlowCollector(7, this@GroupCreateOrSearchFragment).run()
            }
        }

        // Insets are applied to the root only after the listeners and the collector are set up.
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }


    companion object {
        private const val TAG = "GroupCreateOrSearchFragment"
    }
}
