/*
 * Shows the password-reset prompt for a cloud PBX enterprise account and limits how often a reset
 * can be requested. The account saved for the enterprise user id from the arguments is placed into
 * the message and coloured. forgetPassword saves the current time under a preference key. On view
 * creation and in countdownRequestAPI, that saved time decides whether the confirm button is
 * enabled. While the 180-second wait is running, a Timer schedules a CountdownRequestTask to
 * re-enable the button. The binding and the timer live only from onCreateView to onDestroyView.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxForgetPasswordBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import callbacks.PermissionRequester
import ui.ViewUtils
import java.util.Timer

class CloudPbxForgetPasswordFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter's !! throws
     * NullPointerException if it is read outside that window.
     */
    var _binding: FragmentCloudpbxForgetPasswordBinding? = null
    val binding: FragmentCloudpbxForgetPasswordBinding get() = _binding!!
    /**
     * Only one timer is pending at a time: countdownRequestAPI cancels the old one before
     * replacing it, and onDestroyView cancels it.
     */
    var countdownTimer: Timer? = null

    internal lateinit var enterpriseUserId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        // With no arguments or no entry, the id becomes an empty string, so the lateinit property
        // is always initialised before onViewCreated reads it.
        enterpriseUserId = arguments?.getString(BUNDLE_KEY_ENTERPRISE_USER_ID) ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        LogUtil.log(TAG, "onCreateView")
        val binding = FragmentCloudpbxForgetPasswordBinding.inflate(inflater, container, false)
        this._binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")
        // 返回鍵
        binding!!.backButton.setOnClickListener(CloudPbxForgetPasswordClickListener(this, 0))

        // 取得企業用戶的帳號
        val preferences: EnterprisePreferences = EnterprisePreferences.getInstance(requireContext())
        val enterpriseUserId = enterpriseUserId
        val cpbxAccount = preferences.getCpbxAccount(enterpriseUserId)

        // 設定文字及字體顏色
        val template = view.context.getString(R.string.cpbx_forget_pwd_message)
        // String.format 會回傳一個新字串，參數都已被填入
        val formatted = String.format(template, cpbxAccount)
        // The plain formatted text is set first, so the message still appears if colouring the
        // account fails below.
        binding!!.tvMessage.text = formatted

        try {
            val sbAccount = SpannableString(formatted)
            // If cpbxAccount is null, or indexOf returns -1 because the account is not in the
            // text, the exception is caught and the uncoloured text from above stays; for example,
            // account "abc" found at index 10 gives a span from 10 to 13.
            val start = formatted.indexOf(cpbxAccount!!)
            val end = start + cpbxAccount.length
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the account out of
            // the colour span.
            sbAccount.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.colorPrimary)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding!!.tvMessage.setText(sbAccount)
        } catch (e: Exception) {
        }

        // 確認按鈕
        binding!!.btnConfirm.setOnClickListener(CloudPbxForgetPasswordClickListener(this, 1))

        // 檢查是否已可再次發送請求
        val lastTime: Long = AppPreferences.getInstance(activity).preferences.getLong(
            "CPBX_REQUEST_RESET_PWD_LAST_TIME", 0
        )
        // The stored time defaults to 0 when no request has been saved; if the check fails, the
        // button starts disabled and a countdown is scheduled for the rest of the wait.
        if (PermissionRequester.isSecondsElapsed(API_NEXT_REQUEST_SECOND, lastTime)) {
            binding!!.btnConfirm.setEnabled(true)
        } else {
            binding!!.btnConfirm.setEnabled(false)
            countdownRequestAPI() // 開始倒數計時
        }

        // 套用根視圖的 insets
        val rootView = binding!!.root
        ViewUtils.applyInsets(rootView, 3, false)
    }

    /**
     * 開始倒數計時
     * 判斷現在時間減上次發送時間是否小於三分鐘，如果是則計算剩餘秒數，於剩餘秒數後再自動更新按鍵狀態
     */
    fun countdownRequestAPI() {
        // Reads the same key that forgetPassword writes.
        val lastTime: Long = AppPreferences.getInstance(activity).preferences.getLong(
            "CPBX_REQUEST_RESET_PWD_LAST_TIME", 0
        )
        val diffMillis: Long = System.currentTimeMillis() - lastTime
        val diffSeconds = diffMillis / 1000
        // Example: a request 60 s ago gives diffSeconds 60 and remaining 120, so the task fires
        // after 120000 ms; a negative difference (clock set back) or one of 180 s or more gives 0,
        // and the button is enabled at once.
        val remaining = if (0 <= diffSeconds && diffSeconds < 181) 180 - diffSeconds else 0L
        if (remaining > 0) {
            binding!!.btnConfirm.setEnabled(false)
            countdownTimer?.cancel()
            countdownTimer = Timer("apiTimer")
            // The delay is in milliseconds, so the remaining seconds are multiplied by 1000.
            countdownTimer!!.schedule(CountdownRequestTask(this), remaining * 1000)
        } else {
            binding!!.btnConfirm.setEnabled(true)
        }
    }

    /**
     * 於 IO 執行緒記錄重設密碼請求時間
     */
    suspend fun forgetPassword(context: Context) = withContext(Dispatchers.IO) {
        // Must be called from a coroutine; apply() queues the write without waiting for it to
        // reach disk.
        AppPreferences.getInstance(context).preferences.edit()
            .putLong("CPBX_REQUEST_RESET_PWD_LAST_TIME", System.currentTimeMillis())
            .apply()
    }

    /**
     * 顯示提示對話框
     * @param hasConfirmListener true:確認鍵附加點擊處理 false:確認鍵僅關閉對話框
     */
    fun showAlertDialog(message: String?, hasConfirmListener: Boolean) {
        // requireContext throws if the fragment is not attached.
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name)
        // Not cancelable, so the dialog can only be closed with the confirm button.
        builder.setCancelable(false)
        builder.setMessage(message)
        if (hasConfirmListener) {
            builder.setPositiveButton(R.string.confirm, CloudPbxForgetPasswordDialogListener(this, 0))
        } else {
            // A null listener still closes the dialog when confirm is pressed, but does nothing
            // else.
            builder.setPositiveButton(R.string.confirm, null)
        }
        builder.show()
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        // 停止計時器
        countdownTimer?.cancel()

        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
    }

    companion object {
        const val TAG = "CloudPbxForgetPasswordFragment"

        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID" // 企業用戶id

        //可再次發送重設密碼請求的秒數間隔
        const val API_NEXT_REQUEST_SECOND: Int = 180
    }
}
