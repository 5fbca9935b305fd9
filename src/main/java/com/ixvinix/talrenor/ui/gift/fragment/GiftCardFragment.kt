/*
 * Shows a gift card image for a serial number taken from the fragment arguments. onViewCreated
 * observes the ViewModel's card bitmap, asks the ViewModel to load the card for that serial
 * number, and wires the exit button. Each bitmap posted is kept in cardBitmap and shown in the
 * image view, and onDestroy recycles it unless the activity is only changing configuration.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talrenor.databinding.FragmentGiftCardBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCardViewModel
import app.util.ActivityUtils
import ui.ViewUtils

class GiftCardFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses below assume they run
     * inside that window.
     */
    var binding: FragmentGiftCardBinding? = null
    private val viewModel: GiftCardViewModel by viewModels()
    private var serialNo: String? = null
    /**
     * Last bitmap delivered by the ViewModel, kept so onDestroy can recycle it.
     */
    var cardBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        arguments?.let {
            serialNo = it.getString(BUNDLE_KEY_SERIAL_NO)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.d(TAG, "onCreateView")

        binding = FragmentGiftCardBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
        // A configuration change keeps the ViewModel and its LiveData, which would hand this same
        // bitmap to the re-created view, so recycling is skipped then; the isRecycled check avoids
        // recycling twice.
        if (activity?.isChangingConfigurations != true && cardBitmap != null && !cardBitmap!!.isRecycled) {
            cardBitmap?.recycle()
        }
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        LogUtil.d(TAG, "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()

        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // setup UI component
        binding!!.exitButton.setOnClickListener(exitClickListener)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // binding!! inside it is not reached after onDestroyView clears the binding.
        viewModel.cardBitmap.observe(viewLifecycleOwner) { bitmap ->
            cardBitmap = bitmap
            binding!!.giftCardImageView.setImageBitmap(bitmap)
        }

        try {
            viewModel.cardAsyncTask(requireActivity(), serialNo)
        } catch (e: Exception) {
        }

        ViewUtils.setState(binding!!.root, 3, false)
    }

    private val exitClickListener = View.OnClickListener {
        // Ends the whole host activity rather than popping this fragment.
        requireActivity().finish()
    }

    companion object {
        const val BUNDLE_KEY_SERIAL_NO = "bundle_key_serial_no"
        private const val TAG = "GiftCardFragment"
    }
}
