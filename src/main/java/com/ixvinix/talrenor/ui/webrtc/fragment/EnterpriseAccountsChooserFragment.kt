/*
 * Shows a selectable list of enterprise members and lets the user confirm one choice. Three string
 * arguments are read in onCreate. The view is then inflated and a vertical list is wired to an
 * adapter that reports taps back to this fragment. The view model's enterpriseMembers LiveData
 * feeds the adapter, and the load is requested on every view creation. The chosen row lives only
 * in the adapter's selectPosition, and the Finish button is enabled only while that value is at
 * least 0. Binding and adapter exist only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseAccountChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.adapter.EnterpriseAccountChooserAdapter
import com.ixvinix.talrenor.ui.webrtc.viewmodel.EnterpriseAccountsChooserFragmentViewModel
import java.text.SimpleDateFormat
import app.util.ActivityUtils
import ui.ViewUtils

class EnterpriseAccountsChooserFragment : Fragment(), EnterpriseAccountChooserAdapter.OnItemClickListener{
    companion object {
        const val TAG = "EnterpriseAccountsChooserFragment"
        const val BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id"
        const val BUNDLE_KEY_RTC_MODE = "bundle_key_rtc_mode"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_cha_room_id"
    }

    /**
     * Each of these is null when there is no arguments bundle or when its key is absent.
     */
    internal var peerUserId: String? = null
    internal var rtcMode: String? = null
    internal var chatRoomId: String? = null

    internal var adapter: EnterpriseAccountChooserAdapter? = null
    internal var binding: FragmentEnterpriseAccountChooserBinding? = null

    private val enterpriseAccountsChooserViewModel: EnterpriseAccountsChooserFragmentViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            peerUserId = bundle.getString(BUNDLE_KEY_PEER_USER_ID)
            rtcMode = bundle.getString(BUNDLE_KEY_RTC_MODE)
            chatRoomId = bundle.getString(BUNDLE_KEY_CHAT_ROOM_ID)
        }

        val sdf: SimpleDateFormat = LogUtil.dateFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEnterpriseAccountChooserBinding.inflate(inflater, container, false)
        // The binding was just assigned, so the assertion cannot fail here.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released and nulled along with the binding because the view is gone. Any binding!!
        // access after this point would throw.
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")

        // Runs on every resume, so the bottom navigation is hidden again when the user comes back
        // to this screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = view.context

        binding!!.btnBack.setOnClickListener(onBackClickListener)
        binding!!.btnFinish.setOnClickListener(onFinishClickListener)

        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The divider uses the layout manager's orientation, so the two stay consistent if the
        // orientation changes.
        val itemDecoration = DividerItemDecoration(
            context,
            layoutManager.orientation
        )

        binding!!.listView.layoutManager = layoutManager
        binding!!.listView.setHasFixedSize(true)

        // If the drawable does not resolve, no item decoration is added at all.
        ContextCompat.getDrawable(
            context,
            R.drawable.std_line

        )?.let {
            itemDecoration.setDrawable(it)
            binding!!.listView.addItemDecoration(itemDecoration)
        }

        adapter = EnterpriseAccountChooserAdapter(
         this
        ).also { adapter ->
            binding!!.listView.adapter = adapter
        }

        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // After each new list the button state is recomputed from the current selection.
        enterpriseAccountsChooserViewModel.enterpriseMembers.observe(
            viewLifecycleOwner
        ) { members ->
            adapter?.submitList(members)
            updateFinishButton()
        }

        enterpriseAccountsChooserViewModel.loadRtcConferenceEnterpriseMembers(
            view.context
        )

        applyInsets(view)
    }

    private fun applyInsets(view: View) {
        ViewUtils.applyInsets(
            binding!!.root,
            3,
            false
        )
    }

    private val onBackClickListener = View.OnClickListener {
        findNavController().navigateUp()
    }

    private val onFinishClickListener = View.OnClickListener {
        adapter?.run {
            // A negative selectPosition means nothing is chosen, and in that case the click does
            // nothing.
            if (selectPosition >= 0) {
                LogUtil.log(
                    TAG,
                    "chatRoomId: $chatRoomId"
                )
                findNavController().navigateUp()
            }
        }
    }

    override fun onItemClick(position: Int) {
        // For example, tapping row 2 sets selectPosition to 2, and updateFinishButton then enables
        // Finish.
        adapter?.selectPosition = position
        updateFinishButton()
    }

    internal fun updateFinishButton() {
        // If there is no adapter, Finish is disabled. Calling this after onDestroyView would throw
        // on binding!!.
        adapter?.let { adapter ->
            binding!!.btnFinish.isEnabled = adapter.selectPosition >= 0
        } ?: run {
            binding!!.btnFinish.isEnabled = false
        }
    }

}
