/*
 * Builds the number-of-rings picker dialog: the kind 0 instance fills an AlertDialog.Builder, and
 * its confirm button gets a kind 1 instance sharing the same binding and values, which posts the
 * selection as a fragment result.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.chatroom.callback.MiscLambdaFunction
import app.dialog.DialogHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentNumberOfRingsPickerBinding

class NumberOfRingsDialogBuilder private constructor(private val kind: Int, private val binding: FragmentNumberOfRingsPickerBinding, private val fragment: NumberOfRingsPickerDialogFragment, private val values: Array<String>) : (Any?) -> Unit {

    constructor(binding: FragmentNumberOfRingsPickerBinding, fragment: NumberOfRingsPickerDialogFragment, values: Array<String>) : this(0, binding, fragment, values)

    /**
     * Differs from the other public constructor only in argument order, which is what selects kind
     * 1.
     */
    constructor(fragment: NumberOfRingsPickerDialogFragment, values: Array<String>, binding: FragmentNumberOfRingsPickerBinding) : this(1, binding, fragment, values)

    override fun invoke(arg: Any?) {
        if (kind != 0) {
            // The picker's value indexes into values, so the picker range must stay within its
            // indices; for example picker value 0 posts values[0].
            fragment.setFragmentResult("requestNumberOfRings", bundleOf("bundle_key_selected_value" to values[binding.numberPicker.value]))
            return
        }
        // Kind 0 expects the builder as its argument; any other type throws.
        val builder = arg as AlertDialog.Builder
        builder.setView(binding.root)
        DialogHelper.positiveButton(builder, R.string.confirm, NumberOfRingsDialogBuilder(fragment, values, binding))
        DialogHelper.negativeButton(builder, R.string.cancel, MiscLambdaFunction(7))
    }
}
