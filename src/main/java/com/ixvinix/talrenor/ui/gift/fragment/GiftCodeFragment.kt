/*
 * Shows a gift's serial number as text and as a generated code image. onCreate reads the serial
 * and the code type from the arguments, and onViewCreated binds the views, starts the view model's
 * code generation and observes its bitmap for the result. The serialNo and barcodeFormat fields
 * carry the arguments between those two callbacks, and the fragment lifecycle runs onCreate first.
 * The binding exists only from onCreateView until onDestroyView.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.callbacks.DelegatingObserver
import app.ui.callbacks.UiCallback
import app.util.ActivityUtils
import com.google.zxing.BarcodeFormat
import com.talrenor.databinding.FragmentGiftBarcodeBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCodeViewModel
import ui.ViewUtils

class GiftCodeFragment : Fragment() {

    /**
     * Non-null only from onCreateView until onDestroyView clears it, which is what lets the `!!`
     * accesses in onViewCreated hold.
     */
    var binding: FragmentGiftBarcodeBinding? = null

    var serialNo: String? = null

    var barcodeFormat: BarcodeFormat? = null

    /**
     * The view model is scoped to the fragment and created on the first access to value in
     * onViewCreated, so it outlives any single view of this fragment.
     */
    private val viewModelLazy: Lazy<GiftCodeViewModel> = viewModels()

    /**
     * Both listeners are GiftCodeClickListener instances that differ only in the second argument:
     * 0 for the back button, 1 for the code image.
     */
    var backClickListener: View.OnClickListener = GiftCodeClickListener(this, 0)

    private val barcodeClickListener: View.OnClickListener = GiftCodeClickListener(this, 1)

    companion object {

        const val BUNDLE_KEY_SERIAL_PIC = "bundle_key_serial_pic"
        const val BUNDLE_KEY_SERIAL_NO = "bundle_key_serial_no"
        const val BUNDLE_KEY_CODE_TYPE = "bundle_key_code_type"
        const val BUNDLE_VALUE_BAR_CODE = 0
        const val BUNDLE_VALUE_QR_CODE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("GiftBarcodeFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // Without arguments, serialNo and barcodeFormat stay null and are passed to codeAsyncTask
        // as null.
        arguments?.let {
            serialNo = it.getString(BUNDLE_KEY_SERIAL_NO)
            it.getString(BUNDLE_KEY_SERIAL_PIC)
            // A missing code type defaults to QR. Type 0 gives CODE_39, while 1 and any other
            // value, such as 5, give QR_CODE.
            barcodeFormat = when (it.getInt(BUNDLE_KEY_CODE_TYPE, BUNDLE_VALUE_QR_CODE)) {
                BUNDLE_VALUE_BAR_CODE -> BarcodeFormat.CODE_39
                BUNDLE_VALUE_QR_CODE -> BarcodeFormat.QR_CODE
                else -> BarcodeFormat.QR_CODE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtil.log("GiftBarcodeFragment", "onCreateView")
        binding = FragmentGiftBarcodeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log("GiftBarcodeFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log("GiftBarcodeFragment", "onDestroyView")
        super.onDestroyView()
        // Clearing the binding after the view is gone stops the fragment from holding the
        // destroyed view tree while it lives on.
        binding = null
    }

    override fun onDetach() {
        LogUtil.log("GiftBarcodeFragment", "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        LogUtil.log("GiftBarcodeFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("GiftBarcodeFragment", "onResume")
        super.onResume()
        // This runs on every resume, so the bottom navigation is hidden again whenever the user
        // comes back to this screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onStart() {
        LogUtil.log("GiftBarcodeFragment", "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log("GiftBarcodeFragment", "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("GiftBarcodeFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.barcodeImageView.setOnClickListener(barcodeClickListener)
        // Observing with viewLifecycleOwner ties the subscription to this view instance, so a
        // recreated view registers afresh without stacking observers.
        viewModelLazy.value.bitmap.observe(
            viewLifecycleOwner,
            DelegatingObserver(UiCallback(this, 28), 17)
        )
        try {
            // The text is set before generation starts, so the serial still shows if codeAsyncTask
            // throws and the exception is swallowed below.
            binding!!.barcodeTextView.text = serialNo
            viewModelLazy.value.codeAsyncTask(serialNo, barcodeFormat)
        } catch (e: Exception) {
            // the message is read but not reported
        }
        ViewUtils.applySideInsets(binding!!.root, 3, false)
    }

}
