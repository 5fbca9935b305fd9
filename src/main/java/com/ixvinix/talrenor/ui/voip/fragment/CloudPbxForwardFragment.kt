/*
 * Shows a menu of four call forwarding kinds for one enterprise user, with an on/off label per row
 * and a button that opens that kind's own editing screen. The user id is read from the fragment
 * arguments in onCreate, passed to the activity-scoped view model's loadCallForwarding on every
 * onStart, and handed on to each sub screen in its arguments. Four LiveData flags from the view
 * model drive the labels, and the view model's apiState flow shows or hides the loading overlay.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForwardBinding
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.util.CommonUtils2

/**
 * 此畫面對應到 CPBX 的四種類型的 Call Forwarding
 * 1. 永遠轉接 Call Forwarding Always
 * 2. 沒有回應時轉接 Call Forwarding No Answer
 * 3. 繁忙時轉接 Call Forwarding Busy
 * 4. 無法連絡時轉接 Call Forwarding Not Reachable
 */
class CloudPbxForwardFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! below assumes it runs
     * while the view exists.
     */
    var binding: FragmentCloudpbxForwardBinding? = null

    private lateinit var enterpriseUserId: String

    /**
     * Taken from the host activity through activityViewModels, so the instance outlives this
     * fragment's view and is shared with other fragments of the same activity that ask for it the
     * same way.
     */
    private val viewModel: CloudPbxCallForwardingViewModel by activityViewModels { CloudPbxCallForwardingViewModel.Factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument becomes an empty string instead of failing, so the lateinit id is
        // always set before onStart uses it.
        enterpriseUserId = arguments?.getString("BUNDLE_KEY_ENTERPRISE_USER_ID") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudpbxForwardBinding.inflate(inflater, container, false)

        return binding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released while the fragment itself stays
        // alive.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, not once, so the four labels are reloaded each time this fragment
        // becomes visible again.
        viewModel.loadCallForwarding(enterpriseUserId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener { parentFragmentManager.popBackStack() }

        // 設置四種類型的點擊事件 & 各自點擊轉向
        binding!!.btnForwardingAlways.setOnClickListener { showSubFragment(CloudPbxForwardAlwaysFragment::class.java) }
        binding!!.btnForwardingNoAnswer.setOnClickListener { showSubFragment(CloudPbxForwardNoAnswerFragment::class.java) }
        binding!!.btnForwardingBusy.setOnClickListener { showSubFragment(CloudPbxForwardBusyFragment::class.java) }
        binding!!.btnForwardingNotReachable.setOnClickListener { showSubFragment(CloudPbxForwardNotReachableFragment::class.java) }

        // 設置各自的「開」&「關」
        viewModel.isForwardingAlwaysActive.observe(viewLifecycleOwner) {
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
            // so binding!! is only reached while the binding is set.
            setToggleText(
                binding!!.tvForwardingAlwaysActive,
                it
            )
        }
        viewModel.isForwardingNoAnswerActive.observe(viewLifecycleOwner) {
            setToggleText(
                binding!!.tvForwardingNoAnswerActive,
                it
            )
        }
        viewModel.isForwardingBusyActive.observe(viewLifecycleOwner) {
            setToggleText(
                binding!!.tvForwardingBusyActive,
                it
            )
        }
        viewModel.isForwardingNotReachableActive.observe(viewLifecycleOwner) {
            setToggleText(
                binding!!.tvForwardingNotReachableActive,
                it
            )
        }

        // The collector is cancelled with the view's lifecycle; any state other than Loading hides
        // the overlay.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.apiState.collect { state ->
                binding!!.pbLoading.root.isVisible = state is CloudPbxCallForwardingViewModel.ApiState.Loading
            }
        }

        ViewUtils.setupRootView(binding?.root!!, 3, false)
    }

    /**
     * Asks CommonUtils2 to put the class clz into R.id.fragmentArea of the parent fragment
     * manager, passing the enterprise user id under the same key this fragment reads in onCreate.
     */
    internal fun showSubFragment(clz: Class<*>) {
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager, clz, R.id.fragmentArea,
            bundleOf(
                "BUNDLE_KEY_ENTERPRISE_USER_ID" to enterpriseUserId
            )
        )
    }

    /**
     * Null is treated like false. Example: true shows R.string.on, while false, or a LiveData
     * carrying null, shows R.string.off.
     */
    internal fun setToggleText(view: TextView, isOn: Boolean?) {
        if (isOn == true) {
            view.text = getString(R.string.on)
        } else {
            view.text = getString(R.string.off)
        }
    }
}
