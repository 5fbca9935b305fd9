/*
 * Shows one password fragment for a code taken from the launching URI. onCreate inflates the
 * layout, reads the last path segment of the intent data as the code and places
 * InsurancePasswordFragment in fragmentArea with the code under "bundle_key_url_entry". A missing
 * code closes the activity at once. Back closes the activity when one back-stack entry remains.
 * The other lifecycle overrides only log and then delegate.
 */
package com.ixvinix.talrenor.ui.webrtc

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.ActivityInsuranceBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment
import androidx.core.os.bundleOf

class InsuranceActivity : BaseActivity() {
    companion object {
        const val TAG = "InsuranceActivity"
    }

    override fun onBackPressed() {
        LogUtil.debug(TAG, "onBackPressed")

        // Exactly one remaining entry finishes the activity instead of popping it. Any other count
        // goes to the default back handling.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtil.debug(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        val binding = ActivityInsuranceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val data = intent.data
        // For a data URI ending in "/entry/abc123" the code is "abc123". A null data URI gives a
        // null code.
        val code = data?.lastPathSegment

        // A missing or empty code finishes the activity without adding the fragment.
        if (TextUtils.isEmpty(code)) {
            finish()
            return
        }

        // The code reaches the fragment only through this argument key.
        val bundle: Bundle = bundleOf(
            "bundle_key_url_entry" to
            code
        )
        CommonUtils2.replaceFragmentByClass(
            supportFragmentManager, InsurancePasswordFragment::class.java, R.id.fragmentArea, bundle
        )
    }

    override fun onDestroy() {
        LogUtil.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    /**
     * The new intent's data is not read, so a later URI does not replace the fragment already
     * shown.
     */
    override fun onNewIntent(intent: Intent) {
        LogUtil.debug(TAG, "onNewIntent")
        super.onNewIntent(intent)
    }

    override fun onPause() {
        LogUtil.debug(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.debug(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.debug(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.debug(TAG, "onStop")
        super.onStop()
    }
}
