/*
 * Shows the user's current number, built from the stored country code and the formatted msisdn,
 * and has a button that opens PhoneChangeInputFragment in R.id.fragmentArea. The result listener
 * is set in onCreate, not with the view, so a RESULT_CHANGE_FINISH that the input screen posts
 * still reaches this fragment while its view is gone. On that result this fragment pops itself off
 * the back stack, which ends the change flow.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.talrenor.R
import com.talrenor.databinding.FragmentPhoneChangeBinding
import com.ixvinix.talrenor.global.component.LogUtil.log
import com.ixvinix.talrenor.preference.AppPreferences2
import files.FileUtils
import com.ixvinix.talrenor.util.FragmentNavigator
import ui.ViewUtils

class PhoneChangeFragment : Fragment() {

    private var _binding: FragmentPhoneChangeBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is non-null only
     * between those two calls.
     */
    private val binding get() = _binding!!

    companion object{
        const val TAG = "PhoneChangeFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        log(TAG, "onCreate")
        // PhoneChangeInputFragment posts this key and then pops itself, so this second pop also
        // removes the current-number screen.
        setFragmentResultListener(PhoneChangeInputFragment.RESULT_CHANGE_FINISH) { _, _ ->
            parentFragmentManager.popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        log(TAG, "onCreateView")
        _binding = FragmentPhoneChangeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        log(TAG, "onDestroyView")
        // Releases the view hierarchy, because the fragment can outlive its view while it sits on
        // the back stack.
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        log(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        log(TAG, "onViewCreated")

        val countryCode = AppPreferences2.getCountryCode()
        val msisdn = AppPreferences2.msisdn

        binding.back.setOnClickListener { parentFragmentManager.popBackStack() }

        // Joins the country code, one space, and whatever FileUtils.formatPhoneNumber returns for
        // the stored msisdn.
        val showCurrentPhoneNumber = "$countryCode ${FileUtils.formatPhoneNumber(msisdn)}"
        binding.phoneNumberText.text = showCurrentPhoneNumber

        binding.confirm.setOnClickListener {
            FragmentNavigator.showFragment(
                parentFragmentManager,
                PhoneChangeInputFragment::class.java,
                R.id.fragmentArea,
                null
            )
        }
        ViewUtils.applyWindowInsets(binding.root, 3, false)

    }
}
