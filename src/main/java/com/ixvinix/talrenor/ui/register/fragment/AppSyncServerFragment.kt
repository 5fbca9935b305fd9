/*
 * Non-cancellable dialog fragment that starts the server sync when the account is ready; otherwise
 * it shows a blocking alert asking the user to register again. The dialog ignores back presses and
 * outside touches. The binding is held only between onCreateView and onDestroyView. In
 * onViewCreated it either calls viewModel.syncServer or builds the alert, then observes
 * uploadProgress through a DelegatingObserver tied to the view lifecycle.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.ui.callbacks.DelegatingObserver
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.UiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentAppSyncServerBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.viewmodel.AppSyncServerFragmentViewModel

class AppSyncServerFragment : DialogFragment() {
    var binding: FragmentAppSyncServerBinding? = null

    private val viewModel: AppSyncServerFragmentViewModel by viewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.log(TAG, "onCreateDialog")

        // Back presses are swallowed here. Together with setCancelable(false) and no cancel on
        // outside touch, this means the dialog can only be closed by code.
        val dialog = object : Dialog(requireActivity(), R.style.UserInfoDialog) {
            override fun onBackPressed() {
                // Back press is ignored
            }
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.log(TAG, "onCreateView")
        // binding stays non-null from here until onDestroyView clears it; the !! below relies on
        // the assignment just made.
        binding = FragmentAppSyncServerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")

        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // Clearing the binding after the view is destroyed stops the fragment from holding view
        // references past the view lifecycle.
        binding = null
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)
        // Only a ready account proceeds to sync. Otherwise the alert's confirm button is routed
        // through DialogClickDispatcher with this fragment and code 0.
        val isAccountReady = AppPreferences2.isAccountReady()
        if (isAccountReady) {
            viewModel.syncServer(view.context)
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage("註冊資料有誤，無法執行後續流程,請重新註冊,謝謝。")
            builder.setNegativeButton(
                view.context.getString(R.string.confirm),
                DialogClickDispatcher(this, 0)
            )
            builder.create()
            builder.show()
        }

        // Registered in both branches. Using viewLifecycleOwner stops progress updates once the
        // view is destroyed.
        viewModel.uploadProgress.observe(
            viewLifecycleOwner,
            DelegatingObserver(UiCallback(this, 0), 0)
        )
    }

    companion object {
        const val TAG = "AppSyncServerFragment"
    }
}
