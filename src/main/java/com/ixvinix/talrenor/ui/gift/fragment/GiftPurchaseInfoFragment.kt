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
    private var binding: FragmentGiftPurchaseInfoBinding? = null

    // view model
    private val viewModel by viewModels<GiftPurchaseInfoViewModel>()

    // arguments
    private var orderId: String? = null
    private var sendGiftData: HashMap<String, String>? = null

    companion object {
        const val BUNDLE_KEY_ORDER_ID = "order_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order ID may be null when no argument was passed. It is still handed to the send
        // gift lookup.
        orderId = arguments?.getString(BUNDLE_KEY_ORDER_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGiftPurchaseInfoBinding.inflate(inflater, container, false)
        // This is non-null because it was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.log("GiftPurchaseInfoFragment", "onDestroyView")
        super.onDestroyView()

        // Clearing the binding here keeps no views past the view lifecycle. Any binding!! use
        // after this point throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()

        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.resendButton.setOnClickListener(resendClickListener)

        // view model data
        viewModel.bitmapData.observe(viewLifecycleOwner) { showContent() }
        // Any of the three sources arriving ends loading. Content shows on the first emission, not
        // after all of them.
        viewModel.memberData.observe(viewLifecycleOwner) { showContent() }
        viewModel.smsState.observe(viewLifecycleOwner) { showContent() }
        showLoadingContent()

        // The gift record is looked up only while attached to a context, and data loads only when
        // it holds a RECEIVER_ID. Without one the progress bar stays up, because nothing else
        // calls showContent.
        context?.let {
            // get the send gift object
            sendGiftData = SendGift.getInstance().getSendGiftObject(it, orderId)

            // load data
            sendGiftData?.get("RECEIVER_ID")?.let { receiverId ->
                viewModel.loadData(requireActivity(), receiverId)
            }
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
        // Loading is hidden first so the dialog is not shown over the spinner.
        showContent()
        val ad = AlertDialog.Builder(requireActivity())
        // The dialog can only be closed with the confirm button, which has no action beyond
        // dismissing.
        ad.setCancelable(false)
        ad.setTitle(R.string.app_name)
        ad.setMessage(messageId)
        ad.setPositiveButton(requireActivity().getString(R.string.confirm), null)
        ad.create()
        ad.show()
    }

    // click listener
    var backClickListener: View.OnClickListener = View.OnClickListener {

        // back to home page
        findNavController().navigate(R.id.gift_destination, null,
            androidx.navigation.navOptions {
                // Popping up to gift_destination inclusively and then navigating to it leaves a
                // single fresh home entry, so back does not return to this info page.
                popUpTo(R.id.gift_destination) { inclusive = true }
        })
    }

    private val resendClickListener = View.OnClickListener {

        // resend sms message
        sendGiftData?.let {

            // Resending does nothing if no send gift record was found for this order.
            viewModel.resendSmsMessage(requireActivity(), it)
        }
    }
}
