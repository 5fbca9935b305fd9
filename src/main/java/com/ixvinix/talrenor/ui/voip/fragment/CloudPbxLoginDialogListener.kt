/*
 * Handles the buttons of the cloud PBX login dialogs, acting on the owning CloudPbxLoginFragment
 * by a kind fixed at construction; only kind 4 carries login arguments, supplied through the
 * secondary constructor.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 雲端總機登入 dialog 按鈕 listener。
 *
 * kind 編碼：
 *   0 = 呼叫 syncContactsAndExit 後開啟 CallSettingFragment
 *   1 = 呼叫 syncContactsAndExit
 *   2 = focus accountEditText
 *   4 = 以 firstArg/secondArg/flag 登入（第二個建構子）
 *   其他 = focus passwordEditText（binding 為 null 時不處理）
 */
class CloudPbxLoginDialogListener(
    private val fragment: CloudPbxLoginFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    /**
     * Used only by kind 4; the primary constructor leaves them at these defaults.
     */
    var firstArg: String = ""
    var secondArg: String = ""
    var flag: Boolean = false

    constructor(fragment: CloudPbxLoginFragment, firstArg: String, secondArg: String, flag: Boolean) : this(fragment, 4) {
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.flag = flag
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                fragment.syncContactsAndExit()
                // Runs after syncContactsAndExit and puts a new CallSettingFragment with no
                // arguments into fragmentArea.
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, CallSettingFragment::class.java, R.id.fragmentArea, null)
            }
            1 -> fragment.syncContactsAndExit()
            2 -> fragment.binding!!.accountEditText.requestFocus()
            // The coroutine runs in the view lifecycle scope, so it is cancelled when the
            // fragment's view is destroyed; enterpriseUserId is read when the coroutine runs, not
            // when the listener is built.
            4 -> fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { fragment.doLogin(fragment.enterpriseUserId, firstArg, secondArg, flag) }
            else -> fragment.binding?.passwordEditText?.requestFocus()
        }
    }
}
