/*
 * Base activity that turns on edge-to-edge drawing, stops the system from enforcing navigation bar
 * contrast, and owns one multiple-permission launcher whose result map goes to a
 * PermissionRequester; the launcher is unregistered when the activity is destroyed.
 */
package com.ixvinix.talrenor.global.component

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import callbacks.PermissionRequester

open class BaseActivity : AppCompatActivity() {

    /**
     * Registered in a field initializer, during construction, before the activity starts; the
     * callback reads permissionHelper only when a result arrives, after that field has been set.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        permissionHelper.isGranted(permissions)
    }

    val permissionHelper = PermissionRequester(permissionLauncher)

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        window.isNavigationBarContrastEnforced = false
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionLauncher.unregister()
    }
}
