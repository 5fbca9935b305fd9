/*
 * Shows one meeting's name, time, link and minutes list, reading name, time, id, link and an
 * optional user id from arguments stored under the companion's keys. onCreateView inflates and
 * keeps the binding, and onViewCreated fills the views and connects adapter clicks to the download
 * helper and the view model. It then collects view model results into MeetMinutesResultCollector
 * on the view lifecycle and asks for the minutes of meetId. onDestroyView releases the link helper
 * and drops the binding, so vb may only be read while the view exists.
 */
package com.ixvinix.talrenor.ui.meet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentMeetMinutesBinding
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.ui.chatroom.component.ChatTransformationMethod
import com.ixvinix.talrenor.ui.meet.adapter.MeetMinuteAdapter
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import com.ixvinix.talrenor.ui.meet.component.MeetLinkHelper
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetMinutesFragmentViewModel
import app.meet.callbacks.MeetMinutesResultCollector
import kotlinx.coroutines.launch
import extensions.FragmentArgs
import ui.ViewUtils

class MeetMinutesFragment : Fragment() {
    private val meetName: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_NAME)

    private val meetTime: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_DATE_TIME)

    private val meetId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_ID)

    private val meetLink: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_MEET_LINK)

    /**
     * Nullable, unlike the four String arguments above, so it may be absent from the arguments.
     */
    internal val eaUserId: String? by FragmentArgs.fromStringCallback(this, BUNDLE_KEY_EA_USERID)

    private val viewModel by viewModels<MeetMinutesFragmentViewModel>()


    internal val downloadHelper = MeetDownloadMemberListHelper()
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapter: MeetMinuteAdapter
    var binding: FragmentMeetMinutesBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, when binding
     * is null.
     */
    internal val vb: FragmentMeetMinutesBinding get() = binding!!
    internal var linkHelper: MeetLinkHelper? = null
    private var transformationMethod: ChatTransformationMethod? = null

    // User id passed along when downloading a meeting's member list
    var downloadUserId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentMeetMinutesBinding.inflate(inflater)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is released and then set to null, so a later link callback through
        // linkHelper?.openMeetLink does nothing.
        linkHelper?.release()
        linkHelper = null
        transformationMethod = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding!!
        binding.materialToolbar.setNavigationIcon(R.drawable.btn_back)
        binding.materialToolbar.setNavigationOnClickListener { parentFragmentManager.popBackStack() }

        linkHelper = MeetLinkHelper(requireContext())

        // The progress callback reads this.binding with safe calls, so a result arriving after the
        // view is destroyed touches nothing; true shows the progress bar and false hides it.
        transformationMethod = ChatTransformationMethod { link -> linkHelper?.openMeetLink(requireContext(), link) { this.binding?.progressBar?.root?.visibility = if (it) View.VISIBLE else View.GONE } }
        binding.tvLink.transformationMethod = transformationMethod
        binding.tvLink.text = meetLink

        binding.tvMeetName.text = meetName
        binding.progressBar.message.text = getString(R.string.loading)
        // meetTime is inserted into the meetScheduleDateTime format string.
        binding.tvTime.text = String.format(getString(R.string.meetScheduleDateTime), meetTime)

        binding.rvHistory.layoutManager =
            LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.VERTICAL }

        binding.rvHistory.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ).apply {
                val drawable =
                    ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
                // If the divider drawable is missing, the decoration keeps its default divider.
                drawable?.let {
                    setDrawable(it)
                }
            }
        )

        adapter =
            MeetMinuteAdapter(requireContext(), object : MeetMinuteAdapter.OnItemClickListener {
                override fun onClickDownloadMemberList(item: PersonalMeetHistory) {
                    // downloadUserId is passed as is and stays null unless something sets it.
                    downloadHelper.download(requireActivity(), viewLifecycleOwner, item, downloadUserId)
                }

                override fun onClickSendRecord(item: PersonalMeetHistory) {
                    // Only the item's internalMeetId reaches the view model.
                    viewModel.sendRecordMsg(item.internalMeetId)
                }
            })
        binding.rvHistory.layoutManager =
            LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.VERTICAL }
        binding.rvHistory.adapter = adapter

        // Observe the loaded meeting minutes
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector receives the fragment itself, and collection is cancelled with the
            // view lifecycle scope when the view is destroyed.
            viewModel.result.collect(MeetMinutesResultCollector(this@MeetMinutesFragment))
        }

        // The minutes are requested on every view creation, so returning from the back stack loads
        // them again.
        viewModel.getMeetMinutes(meetId)
        ViewUtils.configureRootView(binding.root, 3, false)
    }

    companion object {
        const val BUNDLE_KEY_MEET_NAME = "BUNDLE_KEY_MEET_NAME"
        /**
         * The stored key text differs from the constant's name, so callers must use the constant
         * rather than a literal.
         */
        const val BUNDLE_KEY_MEET_DATE_TIME = "BUNDLE_KEY_MEET_TIME"
        const val BUNDLE_KEY_MEET_ID = "BUNDLE_KEY_MEET_ID"
        const val BUNDLE_KEY_MEET_LINK = "BUNDLE_KEY_MEET_LINK"
        const val BUNDLE_KEY_EA_USERID = "BUNDLE_KEY_EA_USERID"
    }
}
