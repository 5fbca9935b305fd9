/*
 * Shows an update-the-app prompt in one of two layouts, chosen by the show type passed in the
 * arguments. The soft layout adds a cancel button and a checkbox, and it can be dismissed by back
 * press or by an outside touch. Any other type shows only the second update button and cannot be
 * cancelled. Button and checkbox events go to listener objects that receive this fragment and an
 * integer code. A companion flag shared by every instance is set to true in newInstance and
 * cleared in onDismiss; other code reads it through isShowing.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.callbacks.CheckChangeDispatcher
import app.ui.callbacks.UpdateAppClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentUpdateAppDialogBinding
import com.ixvinix.talrenor.global.component.LogUtil

/**
 * 更新 APP 提示對話框，分為軟性更新與強制更新兩種版型。
 */
class UpdateAppDialogFragment : DialogFragment() {
    /**
     * Stays 0 when no arguments are given; 0 is not the soft type, so the non-soft layout is used.
     */
    private var showType: Int = 0
    var lastNewVersion: String? = null
    private var alertMessage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d("UpdateAppDialogFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d("UpdateAppDialogFragment", "onCreateDialog")
        // The arguments are read here rather than in onCreate, and onCreateView reads showType
        // after this method has run.
        arguments?.let { data ->
            showType = data.getInt(BUNDLE_KEY_DIALOG_SHOW_TYPE)
            lastNewVersion = data.getString(BUNDLE_KEY_LAST_NEW_VERSION)
            alertMessage = data.getString(BUNDLE_KEY_ALERT_MESSAGE)
        }
        val binding = FragmentUpdateAppDialogBinding.inflate(layoutInflater, null, false)
        val dialog = Dialog(this.requireActivity(), R.style.UserInfoDialog)
        dialog.setContentView(binding.root)
        //軟式更新才允許點畫面外取消關閉
        dialog.setCanceledOnTouchOutside(showType == TYPE_SOFT_UPDATE_LAYOUT)

        binding.updateButton.setOnClickListener(updateClickListener)
        binding.updateButton2.setOnClickListener(updateClickListener)
        binding.line2.visibility = View.VISIBLE
        if (showType == TYPE_SOFT_UPDATE_LAYOUT) {
            binding.line.visibility = View.VISIBLE
            binding.updateHintTitle.visibility = View.VISIBLE
            // A message passed in the arguments replaces the default hint; a null message falls
            // back to the registered-user string.
            binding.updateHint.text = alertMessage?: getString(R.string.need_update_app_hint_after_registered)

            binding.updateFunctionLayout.visibility = View.VISIBLE
            binding.updateButton2.visibility = View.GONE

            binding.cancelButton.setOnClickListener(cancelClickListener)
            binding.checkbox.visibility = View.VISIBLE
            binding.checkbox.setOnCheckedChangeListener(checkedChangeListener)
        } else {
            // Uses the same fallback rule as the soft layout, with a different default string.
            binding.updateHint.text = alertMessage?: getString(R.string.need_update_app_hint)
            binding.updateFunctionLayout.visibility = View.GONE
            binding.updateButton2.visibility = View.VISIBLE
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // DialogFragment builds its dialog while getting the layout inflater, before this method
        // runs, so showType is already set. Any type other than soft blocks cancelling by back
        // press.
        this.isCancelable = showType == TYPE_SOFT_UPDATE_LAYOUT
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        LogUtil.d("UpdateAppDialogFragment", "onDismiss")
        super.onDismiss(dialog)
        // The shared flag is cleared whenever any instance is dismissed.
        setShowing(false)
    }

    //click listener
    private val updateClickListener = UpdateAppClickListener(this, 0)

    /**
     * The integer code tells the listeners apart; both update buttons share code 0, cancel uses 1
     * and the checkbox uses 2.
     */
    private val cancelClickListener = UpdateAppClickListener(this, 1)

    private val checkedChangeListener = CheckChangeDispatcher(this, 2)

    companion object {
        // Static, so it is shared by all instances and lasts as long as the process.
        private var showing: Boolean = false
        const val TYPE_SOFT_UPDATE_LAYOUT = 1
        const val TYPE_FORCE_UPDATE_LAYOUT = 2
        const val BUNDLE_KEY_DIALOG_SHOW_TYPE = "bundle_dialog_show_type"
        const val BUNDLE_KEY_LAST_NEW_VERSION = "bundle_dialog_last_new_version"
        const val BUNDLE_KEY_ALERT_MESSAGE = "bundle_alert_message"

        @JvmStatic
        fun isShowing(): Boolean {
            return showing
        }

        @JvmStatic
        fun setShowing(showing: Boolean) {
            this.showing = showing
        }

        @JvmStatic
        fun newInstance(): DialogFragment {
            val fragment = UpdateAppDialogFragment()
            // The flag becomes true when the instance is created, before it is shown, and returns
            // to false only through onDismiss.
            setShowing(true)
            return fragment
        }
    }
}
