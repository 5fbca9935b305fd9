package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloudPbxLoginDialogListener(val fragment: CloudPbxLoginFragment, val firstArg: String, val secondArg: String, val flag: Boolean) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        // Runs on the view lifecycle scope, so the login is cancelled if the view is destroyed.
        // The clicked button index is ignored.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) { fragment.doCloudPbxLogin(firstArg, secondArg, flag) }
    }
}
