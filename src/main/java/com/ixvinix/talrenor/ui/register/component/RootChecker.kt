/*
 * Checks for signs of a rooted device before running a given action: if any sign is found, a
 * non-cancelable dialog asks the user, and only its positive button runs the action; otherwise the
 * action runs at once.
 */
package com.ixvinix.talrenor.ui.register.component

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.talrenor.R
import java.io.File

class RootChecker {

    @SuppressLint("SdCardPath")
    fun check(
        activity: Activity,
        continueBlock: () -> Any?
    ){
        // The checks short-circuit, so the file probes run only when the Crashlytics check reports
        // false; a missing PATH counts as no match.
        val isUnsafeEnvironment = CommonUtils.isRooted() ||

        // su in root folders
            listOf(
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/",
            )
                .any { File(it + "su").exists() } ||

            // find su in paths
            System.getenv("PATH")
                ?.split(":")
                ?.any { File("$it/su").exists() }
                ?: false


        if (isUnsafeEnvironment) {
            AlertDialog.Builder(activity).apply {
                setCancelable(false)
                setTitle(R.string.app_name)
                setMessage(R.string.root_environment_tip)
                setPositiveButton(R.string.keep_on
                ) { _, _ ->
                    continueBlock()
                }
                // Cancel only closes the dialog, so continueBlock is not run.
                setNegativeButton(R.string.cancel, null)
                create().show()
            }
        } else {
            continueBlock()
        }
    }

    companion object
}
