/*
 * Base fragment for Cloud PBX call-forwarding screens that turns the API state of a shared view
 * model into UI actions. onViewCreated collects vm.apiState for as long as the view exists.
 * Loading shows the indicator, LoadFinish passes successful data to the subclass's updateUI, and
 * UpdateFinish goes back one screen on success. handleApiState holds the shared result handling:
 * an expired session returns to the home page and opens login, and an error shows a single dialog.
 * Subclasses supply updateUI and toggleLoading.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Loading
import app.chatroom.history.Success
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import com.talrenor.R
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import kotlinx.coroutines.launch
import app.util.CommonUtils2
import ui.ViewUtils

/**
 * 功能: Cloud PBX 來電轉接功能抽象類別，負責處理 API 請求、錯誤處理、狀態更新及 Loading 顯示。
 */
abstract class AbstractCloudPbxForwardFragment<T : CPBXJson> : Fragment() {

    /**
     * Set in onCreate from the fragment arguments, becoming an empty string when absent; reused to
     * reopen the login page after a session expires.
     */
    lateinit var enterpriseUserId: String

    /**
     * Scoped to the activity, so every fragment in it that uses this property reads the same
     * instance and the same apiState.
     */
    val vm: CloudPbxCallForwardingViewModel by activityViewModels {
        CloudPbxCallForwardingViewModel.Factory
    }

    /**
     * Kept so that a new error dismisses the dialog already open instead of stacking another on
     * top.
     */
    var alertDialog: AlertDialog? = null

    // 抽象 UI 更新方法，由子類別實作
    abstract fun updateUI(data: T)

    abstract fun toggleLoading(isVisible: Boolean)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterpriseUserId = arguments?.getString("BUNDLE_KEY_ENTERPRISE_USER_ID").orEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so collection stops when the view is destroyed and restarts
        // with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.apiState.collect { apiState ->
                onApiStateChanged(apiState)
            }
        }
        (view as? ViewGroup)?.let { ViewUtils.setupViewGroup(it, 3, false) }
    }

    fun onApiStateChanged(state: CloudPbxCallForwardingViewModel.ApiState) {
        // Hiding first means every state except Loading leaves the indicator hidden.
        toggleLoading(false)
        when (state) {
            is CloudPbxCallForwardingViewModel.ApiState.Loading -> {
                toggleLoading(true)
            }

            is CloudPbxCallForwardingViewModel.ApiState.LoadFinish -> {
                handleApiState(state.result) { result ->
                    if(result is Success<*>)
                        updateUI(result.data as T)
                }
            }

            is CloudPbxCallForwardingViewModel.ApiState.UpdateFinish -> {
                handleApiState(state.result) { result ->
                    // A saved rule carries no data back; the forwarding list shown again reloads
                    // every rule in its onStart.
                    if(result is Success<*>)
                        CommonUtils2.popBackStack(parentFragmentManager)
                }
            }

            is CloudPbxCallForwardingViewModel.ApiState.Finish -> {
            }
        }
    }

    fun handleApiState(response: AccountSettingResult<*>, onSuccess: (AccountSettingResult<*>) -> Unit) {
        when (response) {
            SessionExpired -> {
                parentFragmentManager.apply {
                    // Clears the back stack down to the home page, then opens login on the same
                    // fragment manager.
                    CommonUtils2.popBackStackByName(this, HomePageFragment::class.java.name)
                    CloudPBXAccountHelper.openLoginPage(this, enterpriseUserId)
                }
            }

            is ErrorResult -> {
                alertDialog?.dismiss()
                alertDialog = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(response.message)
                    .setPositiveButton(R.string.confirm, null)
                    .create()
                alertDialog?.show()
            }

            // These results are ignored here, so onSuccess runs only for Success.
            Loading, PasswordError, PasswordExpired -> {
                // Do nothing
            }

            is Success<*> -> {
                onSuccess(response)
            }
        }
    }
}
