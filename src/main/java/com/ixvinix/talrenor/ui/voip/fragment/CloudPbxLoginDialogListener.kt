package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment

/**
 * 雲端總機登入 dialog 按鈕 listener。
 *
 * kind 編碼：
 *   0 = 呼叫 syncContactsAndExit 後開啟 CallSettingFragment
 *   1 = 呼叫 syncContactsAndExit
 *   2 = focus accountEditText
 *   其他 = focus passwordEditText（binding 為 null 時不處理）
 */
class CloudPbxLoginDialogListener(
    private val fragment: CloudPbxLoginFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // Sync runs before the fragment replace, so the call setting screen opens only
                // after the exit path has started.
                fragment.syncContactsAndExit()
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, CallSettingFragment::class.java, R.id.fragmentArea, null)
            }
            1 -> fragment.syncContactsAndExit()
            // Kind 2 asserts binding is non-null and throws if the view is gone, unlike the else
            // branch which skips on null.
            2 -> fragment.binding!!.accountEditText.requestFocus()
            else -> fragment.binding?.passwordEditText?.requestFocus()
        }
    }
}
