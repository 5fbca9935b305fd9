/*
 * Hosts the feedback screen: it inflates a view binding and wires four buttons to
 * FeedbackClickHandler instances, each created with this fragment and its own integer from 0 to 3.
 * Two coroutines tied to the view lifecycle run collectReportProblemResult and
 * collectSendAppLogResult. The public methods attachFile, sendFeedback and showAlertDialog are the
 * actions those callbacks can reach. binding is valid only between onCreateView and onDestroyView.
 */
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
import com.talrenor.R
import com.talrenor.databinding.FragmentFeedBackBinding
import com.ixvinix.talrenor.ui.more.viewmodel.FeedbackFragmentViewModel
import kotlinx.coroutines.launch
import views.applyInsets
import android.content.Context
import app.callbacks.FeedbackClickHandler
import app.callbacks.collectReportProblemResult
import app.callbacks.collectSendAppLogResult
import app.dialog.DialogHelper
import app.feedback.FeedbackMailer
import com.ixvinix.talrenor.global.component.ServerUrls

@StabilityInferred(parameters = 0)
class FeedbackFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no views after its
     * view is gone; vb and every binding!! throw outside that window.
     */
    var binding: FragmentFeedBackBinding? = null

    val vb: FragmentFeedBackBinding
        get() = binding!!

    val vm: FeedbackFragmentViewModel by viewModels()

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
        // The four handlers differ only in the integer passed with the fragment.
        binding!!.backButton.setOnClickListener(FeedbackClickHandler(this, 0))
        binding!!.reportButton.setOnClickListener(FeedbackClickHandler(this, 1))
        binding!!.sendButton.setOnClickListener(FeedbackClickHandler(this, 2))
        binding!!.networkTestButton.setOnClickListener(FeedbackClickHandler(this, 3))

        // Scoped to viewLifecycleOwner, so both collectors are cancelled with the view and do not
        // keep running after binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            collectReportProblemResult()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            collectSendAppLogResult()
        }
        binding!!.root.applyInsets(3, false)
    }

    /** "Attach" in the feedback dialog: the app's logs are packed and mailed with the feedback. */
    fun attachFile(context: Context) {
        // The progress overlay is made visible before the view model starts work; nothing in this
        // fragment hides it again.
        binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
        vm.reportProblem(context)
    }

    /** "Do not attach": the feedback mail goes out without the logs. */
    fun sendFeedback() {
        val title = requireActivity().getString(R.string.feedBackTitle)
        // Passes an empty attachment array, unlike attachFile, which goes through the view model.
        FeedbackMailer.sendFeedbackMail(activity, title, arrayOf(ServerUrls.feedbackMailAddress), arrayOf(), false)
    }

    fun showAlertDialog(text: String) {
        // If the fragment is no longer attached, activity is null and no dialog is shown.
        activity?.let {
            DialogHelper.showWithButton(AlertDialog.Builder(it).apply {
                setTitle(R.string.MessagePlusMessage)
                setMessage(text)
            }, R.string.confirm, null)
        }
    }

    companion object
}
