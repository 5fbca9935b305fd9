/*
 * Result callback for an activity result that reports a Boolean: on success with a non-null
 * photoUri, it replaces the current screen with SchedulePhotoFragment and passes the uri in the
 * bundle.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import androidx.activity.result.ActivityResultCallback
import androidx.core.os.bundleOf
import com.talrenor.R
import app.util.CommonUtils2

class ScheduleImagePickCallback(private val fragment: ScheduleListFragment) :
    ActivityResultCallback<Boolean> {

    override fun onActivityResult(success: Boolean) {
        if (success) {
            // photoUri is read from the fragment at result time; a false result or a null uri
            // leaves the screen unchanged.
            if (fragment.photoUri != null) {
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager,
                    SchedulePhotoFragment::class.java, R.id.fragmentArea,
                    bundleOf("bundle_key_image_uri" to fragment.photoUri))
            }
        }
    }
}
