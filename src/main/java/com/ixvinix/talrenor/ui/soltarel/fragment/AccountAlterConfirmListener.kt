package com.ixvinix.talrenor.ui.soltarel.fragment

import android.content.DialogInterface
import android.os.Bundle
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.soltarel.component.BindingAccount
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment
import com.talrenor.R

/**
 * The confirmation of changing to a valid (R) account: the change screen gives way to the bank
 * list for an R account, to change.
 */
class AccountAlterConfirmListener(private val fragment: AccountAlterFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val bundle = Bundle().apply {
            putString("bundle_key_account_type", SoltaRelConstants.ACCOUNT_TYPE_R)
            putString("bundle_key_binding_type", BindingAccount.ACTION_ACCOUNT_CHANGE)
        }
        CommonUtils2.popBackStack(fragment.parentFragmentManager)
        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, BankListFragment::class.java, R.id.fragmentArea, bundle)
    }
}
