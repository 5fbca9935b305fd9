/*
 * Drives one camera round trip through onResume. While resultCode still holds its start value, a
 * resume makes a photo path and launches request 1001. onActivityResult stores the answer, and the
 * next resume acts on it. An OK answer with a path pops this fragment and puts
 * BroadcastPhotoFragment in its place; any other answer only pops.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.ixvinix.talrenor.util.FragmentNavigator
import com.talrenor.R
import files.FileUtils
import java.io.File

/**
 * Invisible fragment that opens the camera on its first resume and, on return, goes on to
 * BroadcastPhotoFragment with the photo and the targets it was given, or pops itself.
 */
class BroadcastTakePhotoFragment : Fragment() {

    /**
     * Set just before the camera opens. It is the file read after an OK answer.
     */
    private var photoPath: String? = null

    /** Integer.MAX_VALUE until the camera has answered. */
    private var resultCode = Int.MAX_VALUE

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result is stored whatever its requestCode.
        this.resultCode = resultCode
    }

    override fun onResume() {
        super.onResume()
        // Read before the branch, and still null on the first resume. It is used only by the OK
        // branch.
        val path = photoPath
        if (resultCode == Int.MAX_VALUE) {
            photoPath = FileUtils.createPhotoPath(requireActivity())
            FragmentNavigator.launchForResult(requireActivity(), this, 1001, photoPath!!)
        } else if (resultCode == Activity.RESULT_OK && !path.isNullOrEmpty()) {
            val manager = parentFragmentManager
            // The pop comes first so that back from the photo page does not return to this
            // fragment.
            FragmentNavigator.popBackStack(manager)
            val args = bundleOf(
                BroadcastPhotoFragment.BUNDLE_KEY_IMAGE_URI to Uri.fromFile(File(path)),
                BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS to arguments?.getParcelableArrayList<android.os.Parcelable>(BroadcastCommonFragment.BUNDLE_KEY_BROADCAST_TARGETS)
            )
            FragmentNavigator.replaceFragment(manager, BroadcastPhotoFragment::class.java, R.id.fragmentArea, args)
        } else {
            // A cancelled camera or a missing path leaves without a photo.
            FragmentNavigator.popBackStack(parentFragmentManager)
        }
    }
}
