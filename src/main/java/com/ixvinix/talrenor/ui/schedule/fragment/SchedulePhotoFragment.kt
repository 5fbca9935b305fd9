/*
 * Shows an image taken from a URI argument, with back and done buttons; in view-schedule mode the
 * done button is hidden. If the fragment is not in that mode and no URI was given, it navigates
 * back as soon as it is created. Content loading runs on the IO dispatcher through
 * ScheduleContentLoader. The success and failure callbacks hide the progress bar, and success also
 * navigates back. Navigating back always replaces this fragment with ScheduleListFragment. The
 * bitmap is recycled and the binding is cleared when the view is destroyed.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import backpress.BackPressHandler
import extensions.FragmentArgs
import app.chatroom.callback.MiscLambdaFunction
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentSchedulePhotoBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SchedulePhotoFragment : ScheduleCommonFragment(), BackPressHandler {

    companion object {
        const val BUNDLE_KEY_IMAGE_URI: String = "bundle_key_image_uri"
    }

    val imageUriArgument: Uri? by FragmentArgs.lazyCallback(
        this,
        MiscLambdaFunction(5) as (Bundle?) -> Uri?
    )

    var binding: FragmentSchedulePhotoBinding? = null
    /**
     * Returns null after onDestroyView instead of throwing as vb does.
     */
    val _binding: FragmentSchedulePhotoBinding? get() = binding
    val vb: FragmentSchedulePhotoBinding get() = binding!!

    /**
     * Recycled and nulled in onDestroyView, so a bitmap held here cannot be drawn after the view
     * is gone.
     */
    var bitmap: Bitmap? = null

    private val backClickListener = SchedulePhotoClickListener(this, 0)
    private val doneClickListener = SchedulePhotoClickListener(this, 1)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With nothing to show and no existing content to view, the fragment leaves before any
        // view is created.
        if (!mIsViewScheduleContent && (imageUriArgument == null)) {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mBinding = FragmentSchedulePhotoBinding.inflate(inflater)
        binding = mBinding
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Recycling frees the pixel memory right away instead of waiting for garbage collection.
        bitmap?.recycle()
        bitmap = null

        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.titleBar.btnBack.setOnClickListener(backClickListener)
        binding!!.titleBar.btnDone.setOnClickListener(doneClickListener)

        // The delegate is read once here, on the main thread, and the coroutine captures only the
        // resulting value.
        val imageUriArgument = imageUriArgument
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // A missing URI becomes Uri.EMPTY, so the loader always receives a non-null Uri.
            ScheduleContentLoader(this@SchedulePhotoFragment, imageUriArgument ?: Uri.EMPTY, 0).load()
        }

        // In view-only mode there is nothing to confirm, so Done is removed from the layout.
        if (mIsViewScheduleContent) {
            binding!!.titleBar.btnDone.visibility = View.GONE
        }

    }

    override fun onBackPressed(): Boolean {
        // Replacing instead of popping means back always lands on ScheduleListFragment, whatever
        // the back stack holds.
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            ScheduleListFragment::class.java,
            R.id.fragmentArea,
            null
        )
        // Returning true reports that the back press was consumed.
        return true
    }

    override fun onScheduleSuccess() {
        binding!!.progressBar.root.visibility = View.GONE
        onBackPressed()
    }

    override fun onScheduleFailed() {
        binding!!.progressBar.root.visibility = View.GONE
    }
}
