/*
 * Collects the nickname during registration. The confirm tap goes to ViewClickDispatcher with code
 * 3. That path reports back through apiOnSuccess, which moves on to restoring the chat history, or
 * through apiOnError, which shows a dialog. Both methods check that the fragment is still attached
 * before touching navigation or the activity.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ui.callbacks.ViewClickDispatcher
import com.talrenor.R
import com.talrenor.databinding.FragmentNicknameRegisterSettingBinding

/**
 * [註冊] 設定暱稱：註冊時的暱稱送到伺服器後，繼續還原聊天紀錄。
 */
class NickNameRegisterSettingFragment : Fragment() {

    var binding: FragmentNicknameRegisterSettingBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNicknameRegisterSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Code 3 picks this screen's confirm action in ViewClickDispatcher.
        binding!!.btnConfirm.setOnClickListener(ViewClickDispatcher(this, 3))
    }

    /**
     * The nickname is stored; registration goes on with the chat history.
     */
    fun apiOnSuccess() {
        // Skips navigation when the fragment is detached or its view is gone, since
        // findNavController would fail then.
        if (isAdded && view != null) {
            findNavController().navigate(R.id.restoreChatHistoryFragment)
        }
    }

    fun apiOnError(error: String?) {
        // Only attachment is checked here, so the dialog can still appear while the view is being
        // torn down.
        if (!isAdded) return
        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(if (error.isNullOrEmpty()) getString(R.string.serverError) else error)
            .setPositiveButton(R.string.confirm, null)
            .create()
            .show()
    }

    companion object {
        const val TAG = "NickNameRegisterSettingFragment"
    }
}
