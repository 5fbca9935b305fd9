/*
 * Shows one gift purchase, found by the order id in the fragment arguments. onCreate reads the id;
 * onViewCreated wires two buttons and three view model observers to helper objects that are given
 * this fragment, shows the progress bar, then looks up the stored gift record and asks the view
 * model to load data for its receiver. showContent and showErrorDialog are public, so code holding
 * this fragment can switch from loading to content.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftPurchaseInfoBinding
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPurchaseInfoViewModel
import app.util.ActivityUtils
import ui.ViewUtils

class GiftPurchaseInfoFragment: Fragment() {

    // view binding
    var _binding: FragmentGiftPurchaseInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any read outside that span throws because
     * _binding is null.
     */
    val binding get() = _binding!!

    // view model
    val viewModel by viewModels<GiftPurchaseInfoViewModel>()

    // arguments
    var orderId: String? = null
    /**
     * Stays null until onViewCreated fills it from SendGift using orderId.
     */
    var sendGiftData: HashMap<String, String>? = null

    companion object {
        const val BUNDLE_KEY_ORDER_ID = "order_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when there are no arguments or the key is absent; it is still passed unchanged to
        // the gift lookup.
        orderId = arguments?.getString(BUNDLE_KEY_ORDER_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftPurchaseInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.log("GiftPurchaseInfoFragment", "onDestroyView")
        super.onDestroyView()

        // Drops the view reference once the view is gone, so later reads of binding fail instead
        // of touching a destroyed view.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the bottom navigation is hidden again when returning to this
        // screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(GiftPurchaseClickListener(this, 0))
        binding!!.resendButton.setOnClickListener(GiftPurchaseClickListener(this, 1))

        // view model data
        viewModel.bitmapData.observe(viewLifecycleOwner) { GiftPurchaseInfoCallback(this, 0).invoke(it) }
        // These observers are tied to viewLifecycleOwner, so they stop delivering once the view is
        // destroyed.
        viewModel.memberData.observe(viewLifecycleOwner) { GiftPurchaseInfoCallback(this, 1).invoke(it) }
        viewModel.smsState.observe(viewLifecycleOwner) { GiftPurchaseInfoCallback(this, 2).invoke(it) }
        // Set before the lookup, so the content stays hidden until a helper, this method or an
        // error shows it.
        showLoadingContent()

        // The gift record is looked up only while attached to a context, and data loads only when
        // it holds a RECEIVER_ID. Without one the content is shown directly, since nothing will
        // be loaded.
        context?.let {
            // get the send gift object
            sendGiftData = SendGift.getInstance().getSendGiftObject(it, orderId)

            // load data
            sendGiftData?.get("RECEIVER_ID")?.let { receiverId ->
                viewModel.loadData(requireActivity(), receiverId)
            }
            // Covers both a null record and a record without the key.
            if (sendGiftData?.get("RECEIVER_ID") == null) showContent()
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    // show loading
    private fun showLoadingContent() {
        binding!!.progressBar.root.visibility = View.VISIBLE
        binding!!.linearLayout.visibility = View.GONE
    }

    // show content
    fun showContent() {
        binding!!.progressBar.root.visibility = View.GONE
        binding!!.linearLayout.visibility = View.VISIBLE
    }

    // show error dialog
    fun showErrorDialog(messageId: Int) {
        showContent()
        val ad = AlertDialog.Builder(requireActivity())
        // Back press and outside taps cannot close it; only the confirm button can.
        ad.setCancelable(false)
        ad.setTitle(R.string.app_name)
        ad.setMessage(messageId)
        // A null listener means the button just dismisses the dialog.
        ad.setPositiveButton(requireActivity().getString(R.string.confirm), null)
        ad.create()
        ad.show()
    }
}
