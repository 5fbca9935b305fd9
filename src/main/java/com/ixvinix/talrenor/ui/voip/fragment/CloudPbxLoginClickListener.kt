/*
 * Routes three buttons of the CloudPBX login screen through one listener chosen by mode. Mode 0
 * skips login and pops the back stack, and 1 opens the terms of service page in PBXQAFragment. Any
 * other value opens the forgotten password screen for the fragment's enterprise user.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import app.util.CommonUtils2

internal class CloudPbxLoginClickListener(
    private val fragment: CloudPbxLoginFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            // 略過登入
            0 -> {
                CloudPBXAccountHelper.skipLogin()
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            // 服務條款
            1 -> {
                // The terms page is added with showFragment, while the forgotten password screen
                // below replaces the current one; both use the fragmentArea container.
                CommonUtils2.showFragment(
                    fragment.parentFragmentManager,
                    PBXQAFragment(),
                    R.id.fragmentArea,
                    bundleOf("BUNDLE_KEY_URL" to ServerUrls.buildUrl(ServerUrls.memberUrls, "MemoPage/TOS?term=cpbx&language=")))
            }
            // 忘記密碼
            else -> {
                val bundle = Bundle()
                bundle.putString("BUNDLE_KEY_ENTERPRISE_USER_ID", fragment.enterpriseUserId)
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager,
                    CloudPbxForgetPasswordFragment::class.java, R.id.fragmentArea, bundle)
            }
        }
    }
}
