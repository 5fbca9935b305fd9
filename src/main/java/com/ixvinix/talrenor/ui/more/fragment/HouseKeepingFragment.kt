/*
 * Shows the stored automatic chat-history clearing setting and reports progress and results of a
 * message clear driven by HouseKeepingFragmentViewModel. On view creation it attaches click
 * listeners to four buttons, turns the saved day count into a label, and collects the view model's
 * clearMessageState flow for as long as the view lives. Each emitted state passes through
 * onClearMessageStateChanged, which updates the progress bar and shows a result dialog. Back
 * handling reads the progress bar's visibility, so it depends on that method having run.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentHousekeepBinding
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.more.viewmodel.HouseKeepingFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.HouseKeepingFragmentViewModel.ClearMessageState
import app.callbacks.HouseKeepingClickListener
import app.callbacks.FragmentProviderLambda
import app.util.AppUtils
import androidx.lifecycle.ViewModelProvider
import views.applyInsets
import backpress.BackPressHandler
import kotlinx.coroutines.launch
import app.dialog.DialogHelper

/**
 * 聊天內容自動清除 fragment
 */
class HouseKeepingFragment : Fragment(), BackPressHandler {

    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! in this class needs the
     * view to exist, so none of these methods may run outside that window.
     */
    var binding: FragmentHousekeepBinding? = null
    /**
     * Scoped to this fragment; the factory comes from FragmentProviderLambda(this, 2), cast to the
     * factory producer type viewModels expects.
     */
    val vm: HouseKeepingFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 2) as () -> ViewModelProvider.Factory
    )

    companion object {
        const val TAG = "HouseKeepingFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHousekeepBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment instance itself may
        // be kept and get a new view later.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All four buttons use the same listener class; only the int argument (0 to 3) tells their
        // instances apart.
        binding!!.backButton.setOnClickListener(HouseKeepingClickListener(this, 0))
        binding!!.autoHouseKeepButton.setOnClickListener(
            HouseKeepingClickListener(
                this,
                1
            )
        )
        binding!!.clearSpecialChatHistoryButton.setOnClickListener(
            HouseKeepingClickListener(
                this,
                2
            )
        )
        binding!!.stopButton.setOnClickListener(HouseKeepingClickListener(this, 3))

        // Skipped when the fragment has no context, leaving the label as the layout defines it.
        context?.let {
            // A missing key reads as 0; only 7, 30, 90, 180 and 365 get their own label, so 0 or
            // for example 14 shows "off".
            val housekeepingDay =
                MenuPreferences.getInstance(it).preferences.getInt("APP_HOUSE_KEEPING_DAYS", 0)

            when (housekeepingDay) {
                7 -> binding!!.autoHouseKeepTextView.setText(R.string.before_of_a_week)
                30 -> binding!!.autoHouseKeepTextView.setText(R.string.before_of_a_month)
                90 -> binding!!.autoHouseKeepTextView.setText(R.string.before_of_three_months)
                180 -> binding!!.autoHouseKeepTextView.setText(R.string.before_of_helf_year)
                365 -> binding!!.autoHouseKeepTextView.setText(R.string.before_of_a_year)
                else -> {
                    binding!!.autoHouseKeepTextView.setText(R.string.off)
                }
            }
        }

        // Flow
        viewLifecycleOwner.lifecycleScope.launch {
            // Collecting in the view lifecycle scope stops delivery when the view is destroyed, so
            // states don't arrive after binding is set to null.
            vm.clearMessageState.collect { state -> onClearMessageStateChanged(state) }
        }
        binding!!.root.applyInsets(3, false)
    }

    /**
     * Hiding the progress bar first means it stays visible only for Loading; every other state
     * leaves it hidden.
     */
    fun onClearMessageStateChanged(state: ClearMessageState) {
        binding!!.progress.visibility = View.GONE
        when (state) {
            is ClearMessageState.Loading -> {
                binding!!.progress.visibility = View.VISIBLE
            }

            is ClearMessageState.Success -> {
                // Sends the friends event before the dialog, and it is sent even when no activity
                // is available to show the dialog.
                AppUtils.broadcastFriendsEvent(requireContext(), null, 102, 0, true)
                val message = getString(R.string.clearChatHistorySuccess)
                // The dialog is skipped if the fragment has no activity at this point.
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(message)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
            }

            is ClearMessageState.Fail -> {
                val message = getString(R.string.clearChatHistoryFailed)
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(message)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
            }

            is ClearMessageState.Cancelled -> {
                // Only the Cancelled branch re-enables the stop button.
                binding!!.stopButton.isEnabled = true
                val message = getString(R.string.cancel_delete_data)
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(message)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true only while the progress bar is visible, which after any non-Loading state
        // is false.
        return binding!!.progress.isVisible
    }

}
