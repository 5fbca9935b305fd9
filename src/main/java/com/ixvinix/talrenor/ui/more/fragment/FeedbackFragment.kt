package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentFeedBackBinding
import com.ixvinix.talrenor.ui.more.viewmodel.FeedbackFragmentViewModel
import dialogs.showWithButton
import kotlinx.coroutines.launch
import views.showPointVipLocker

@StabilityInferred(parameters = 0)
class FeedbackFragment : Fragment() {
    /**
     * Held only between onCreateView and onDestroyView, so a retained fragment does not keep a
     * destroyed view alive.
     */
    private var binding: FragmentFeedBackBinding? = null

    /**
     * Throws if read outside the view lifecycle, so collectors must run in viewLifecycleOwner
     * scope.
     */
    private val vb: FragmentFeedBackBinding
        get() = binding!!

    private val vm: FeedbackFragmentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFeedBackBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.reportButton.setOnClickListener(reportClickListener)
        binding!!.sendButton.setOnClickListener(sendClickListener)
        binding!!.networkTestButton.setOnClickListener(networkTestClickListener)

        // Collecting in the view lifecycle scope stops when the view is destroyed, before binding
        // is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.errorCode.collect { code ->
                val message = when (code) {
                    // The blank check result is discarded by let, so code 0 and unknown codes
                    // always show the empty-text message.
                    0 -> vb.feedBackTextField.text?.isBlank().let {
                        getString(R.string.emptyFeedBackTextMessage)
                    }
                    1 -> getString(R.string.FailMessage)
                    2 -> getString(R.string.unmatchedFeedBackTextMessage)
                    else -> vb.feedBackTextField.text?.isBlank().let {
                        getString(R.string.emptyFeedBackTextMessage)
                    }
                }
                showAlertDialog(message)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each thank-you emission pops one destination, leaving the feedback screen.
            vm.notifyThankYou.collect {
                requireActivity().findNavController(R.id.more_nav_container_view).navigateUp()
            }
        }
        binding!!.root.showPointVipLocker(3, false)
    }

    private val backClickListener = View.OnClickListener {
        // Uses safe calls so a tap after detach does nothing instead of throwing.
        activity?.findNavController(R.id.more_nav_container_view)?.navigateUp()
    }

    private val reportClickListener = View.OnClickListener {
        vm.switchToEnterReport()
    }

    private val sendClickListener = View.OnClickListener {
        vm.submitReport()
    }

    private val networkTestClickListener = View.OnClickListener {
        val navController =
            requireActivity().findNavController(R.id.more_nav_container_view)
        navController.navigate(R.id.action_feedBackFragment_to_networkTestFragment)
    }

    fun showAlertDialog(text: String) {
        // Skipped when detached, since the builder needs an activity context.
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.MessagePlusMessage)
                setMessage(text)
            }.showWithButton(R.string.confirm, null)
        }
    }

    companion object
}
