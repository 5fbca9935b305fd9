/*
 * Shows a non-cancelable dialog that lists the given devices, each with its model, last login time
 * and a Replace button that passes the device to the replace callback. Cancel dismisses the
 * dialog. The binding is inflated in onCreateDialog, returned again from onCreateView, and cleared
 * on onDestroyView or onDismiss. The device list and callback exist only in the constructor, so a
 * recreated instance has neither.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.talrenor.R
import com.talrenor.databinding.DialogMoreDeviceBinding
import com.talrenor.databinding.LayoutDeviceItemBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import com.ixvinix.talrenor.util.DateUtils
import java.util.Date

class LimitedDeviceDialogFragment(
    private val devices: List<LoginPasswordFragmentViewModel.Device>,
    val replace: (LoginPasswordFragmentViewModel.Device) -> Unit,
): DialogFragment() {
    // The fragment manager recreates the dialog through this constructor, without the devices and
    // callback it was shown with; onCreate then closes it.
    constructor() : this(emptyList(), {})

    /**
     * Set in onCreateDialog and cleared in onDestroyView and onDismiss.
     */
    private var binding: DialogMoreDeviceBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // Back presses and outside touches do not close the dialog.
        isCancelable = false
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())

        // Inflated here because onCreateDialog runs before onCreateView, which returns this same
        // root.
        binding = DialogMoreDeviceBinding.inflate(layoutInflater)
        builder.setView(binding!!.root)

        binding!!.btnCancel.setOnClickListener {
            dismiss()
        }

        // Empties the container so that only the current device rows appear.
        binding!!.devicesLayout.removeAllViews()
        binding!!.text.text = getString(R.string.device_replace_msg)

        devices.forEach { device ->
            val deviceItemBinding = LayoutDeviceItemBinding.inflate(layoutInflater)
            deviceItemBinding.tvDevice.text = device.deviceModel
            // Date takes milliseconds since the epoch, so lastLoginTime is treated as a
            // millisecond value.
            val date = Date(device.lastLoginTime.toLong())
            // The last_on_line_time resource is filled with the date in the yyyy/MM/dd HH:mm:ss
            // pattern.
            deviceItemBinding.tvOnline.text =
                String.format(getString(R.string.last_on_line_time),
                    DateUtils.format(date, "yyyy/MM/dd HH:mm:ss")
                )
            deviceItemBinding.btReplace.setOnClickListener {
                // Only hands the device to the callback; this handler does not dismiss the dialog.
                replace(device)
            }
            binding!!.devicesLayout.addView(deviceItemBinding.root)
        }
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fails if onCreateDialog has not set the binding yet.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d("LimitedDeviceDialogFragment", "onDestroyView()")
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.d("LimitedDeviceDialogFragment", "onDismiss()")
        // Cleared here as well, because dismissal can come before onDestroyView.
        binding = null
    }
}
