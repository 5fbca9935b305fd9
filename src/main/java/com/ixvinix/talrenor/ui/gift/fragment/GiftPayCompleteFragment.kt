/*
 * Shows the result of a gift payment. onCreate reads a status, a return code and a message from
 * the arguments, and onViewCreated passes the status to refresh. refresh picks the image, the
 * texts and the done-button state for the authorizing, success or failure case.
 * setLoadingVisibility then swaps the progress area and the result views. progressDialog and
 * returnToGiftList end the flow by clearing the stored gift object and putting the gift list
 * fragment in fragmentArea. The binding exists only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talrenor.R
import com.talrenor.databinding.FragmentBillingCompleteBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayCompleteViewModel
import app.util.CommonUtils2
import ui.ViewUtils
import app.ui.callbacks.ViewClickDispatcher

class GiftPayCompleteFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! use must run while the
     * view exists.
     */
    private var binding: FragmentBillingCompleteBinding? = null

    val viewModelLazy = viewModels<GiftPayCompleteViewModel>()
    private val viewModel by viewModelLazy

    /**
     * Stays -1 when no arguments are given. refresh then matches no case, and the done button
     * stays disabled.
     */
    internal var status: Int = -1
    internal var retCode: String? = null
    private var retMsg: String? = null

    fun returnToGiftList() {
        //清掉暫存的物件
        SendGiftManager.getInstance().setSendGiftObject(null)
        // Replaces the whole fragment area, so this screen is left and not stacked under the list.
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            GiftListFragment::class.java,
            R.id.fragmentArea,
            null
        )
    }

    /**
     * Any value other than VISIBLE counts as hidden. If the binding is already null, the exception
     * is caught and nothing changes.
     */
    fun setLoadingVisibility(visibility: Int) {
        try {
            if (visibility == View.VISIBLE) {
                binding!!.progressContainer.visibility = View.VISIBLE
                binding!!.doneNotify.visibility = View.GONE
                binding!!.doneButton.visibility = View.GONE
                binding!!.billingCompleteImageView.visibility = View.GONE
                binding!!.doneNotifyMessage.visibility = View.GONE
            } else {
                binding!!.progressContainer.visibility = View.GONE
                binding!!.doneNotify.visibility = View.VISIBLE
                binding!!.doneButton.visibility = View.VISIBLE
                binding!!.billingCompleteImageView.visibility = View.VISIBLE
                binding!!.doneNotifyMessage.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // visibility update failures are ignored
        }
    }

    /*
        OPEN METHODS
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key gives 0 here, which, like -1, matches no refresh case.
            status = it.getInt(BUNDLE_KEY_STATUS)
            retCode = it.getString(BUNDLE_KEY_RETCODE)
            retMsg = it.getString(BUNDLE_KEY_RETMSG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBillingCompleteBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disabled at first, so it cannot be tapped before refresh has set a SUCCESS or FAIL
        // state.
        binding!!.doneButton.setOnClickListener(ViewClickDispatcher(this, 22))

        binding!!.doneButton.isEnabled = false
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // Observe SMS state and update UI
        viewModel.smsState.observe(viewLifecycleOwner) { state ->
            FragmentResultHandler(this, 1).invoke(state)
        }


        // Runs after the listener is set and the button is disabled, so a SUCCESS or FAIL status
        // can enable the button again.
        refresh(status)

        ViewUtils.configure(binding!!.root, 3, false)
    }

    /**
     * Hides the progress area first. The dialog cannot be cancelled, so only its confirm button
     * leaves the screen, through returnToGiftList.
     */
    fun progressDialog(isSuccess: Boolean, msg: Int) {
        this.setLoadingVisibility(View.GONE)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
        builder.setTitle(R.string.app_name)
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.confirm) { _, _ ->
            returnToGiftList()
        }
        builder.create()
        builder.show()
    }

    /**
     * Each branch calls setLoadingVisibility last because it overrides the visibility set just
     * before it. In AUTHING, the done button is first set INVISIBLE and then GONE.
     */
    fun refresh(refreshType: Int) {
        when (refreshType) {
            AUTHING -> {
                // 認證中
                binding!!.billingCompleteImageView.setBackgroundResource(R.drawable.pay_loading)
                binding!!.doneNotify.setText(R.string.billing_complete_loading)
                binding!!.doneNotifyMessage.setText("")
                ViewUtils.setVisibility(View.INVISIBLE, binding!!.doneButton)
                binding!!.doneButton.isEnabled = false
                this.setLoadingVisibility(View.VISIBLE)
            }
            // The headline and the detail line both show the same success string.
            SUCCESS -> {
                binding!!.billingCompleteImageView.setBackgroundResource(R.drawable.pay_success)
                binding!!.doneNotify.setText(R.string.billing_complete_success)
                binding!!.doneNotifyMessage.setText(R.string.billing_complete_success)
                ViewUtils.setVisibility(View.VISIBLE, binding!!.doneButton)
                binding!!.doneButton.isEnabled = true
                this.setLoadingVisibility(View.GONE)
            }
            FAIL -> {
                // 失敗
                if (retMsg == null) {
                    retMsg = requireActivity().resources.getString(R.string.serverError)
                }
                binding!!.billingCompleteImageView.setBackgroundResource(R.drawable.pay_failure)
                binding!!.doneNotify.setText(R.string.billing_complete_fail)
                binding!!.doneNotifyMessage.setText(retMsg)
                ViewUtils.setVisibility(View.VISIBLE, binding!!.doneButton)
                binding!!.doneButton.isEnabled = true
                this.setLoadingVisibility(View.GONE)
            }
            else -> {}
        }
    }

    companion object {
        private const val TAG: String = "GiftPayCompleteFragment"
        const val BUNDLE_KEY_STATUS: String = "BUNDLE_KEY_STATUS"
        const val BUNDLE_KEY_RETCODE: String = "BUNDLE_KEY_RETCODE"
        const val BUNDLE_KEY_RETMSG: String = "BUNDLE_KEY_RETMSG"

        /**
         * Values stored under BUNDLE_KEY_STATUS. Any other value leaves the layout as inflated.
         */
        const val AUTHING: Int = 1
        const val SUCCESS: Int = 2
        const val FAIL: Int = 3
    }
}
