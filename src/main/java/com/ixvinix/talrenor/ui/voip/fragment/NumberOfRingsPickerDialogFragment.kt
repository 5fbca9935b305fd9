/*
 * Shows a dialog with a wheel picker for the number of rings, preselecting the value passed in
 * through newInstance. The binding, the label array and the fragment are handed to a dialog
 * builder, which makes the dialog.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.talrenor.R
import com.talrenor.databinding.FragmentNumberOfRingsPickerBinding
import com.ixvinix.talrenor.global.component.LogUtil
import app.dialog.DialogHelper

class NumberOfRingsPickerDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.log(TAG, "onCreateDialog")
        // The entries of this resource serve both as the labels shown and as the values matched
        // against the argument.
        val numberOfRings = resources.getStringArray(R.array.numberOfRings)
        // Falls back to "5" when no argument was set; indexOf returns -1 when the string is not in
        // the array.
        val selectedNumberOfRings = arguments?.getString(BUNDLE_KEY_NUMBER_OF_RINGS) ?: "5"
        val index = numberOfRings.indexOf(selectedNumberOfRings)

        val binding =
            FragmentNumberOfRingsPickerBinding.inflate(requireActivity().layoutInflater)

        binding.numberPicker.apply {
            minValue = 0
            // The fixed range 0..7 needs at least eight labels, otherwise assigning
            // displayedValues throws.
            maxValue = 7
            displayedValues = numberOfRings
            // Set before value, so an index of -1 is clamped to 0 rather than wrapped to the last
            // entry.
            wrapSelectorWheel = false
            value = index
            setOnValueChangedListener(NumberOfRingsValueChangeListener())
        }

        val dialog = DialogHelper.createDialog(
            requireActivity(),
            NumberOfRingsDialogBuilder(
                binding,
                this,
                numberOfRings
            )
        )

        return dialog
    }

    companion object {
        private const val TAG = "NumberOfRingsPickerDialogFragment"

        const val REQ_KEY_NUMBER_OF_RINGS = "requestNumberOfRings"
        const val BUNDLE_KEY_NUMBER_OF_RINGS = "numberOfRings"
        const val BUNDLE_KEY_SELECTED_VALUE = "bundle_key_selected_value"

        /**
         * Stores the current selection as a string so the picker opens on it.
         */
        fun newInstance(numberOfRings: String): NumberOfRingsPickerDialogFragment {
            return NumberOfRingsPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(BUNDLE_KEY_NUMBER_OF_RINGS, numberOfRings)
                }
            }
        }
    }
}
