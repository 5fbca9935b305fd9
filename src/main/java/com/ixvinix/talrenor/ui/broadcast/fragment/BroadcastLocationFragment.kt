/*
 * Hosts the broadcast location step: on first creation it opens ShareLocationFragment in
 * messagePlusArea and receives its result through mOnLocationShareFinishListener. A picked
 * location has its snapshot written to a new image file, its text kept and its bitmap shown in
 * locationPreview. Cancelling acts like Back and swaps the chat list into fragmentArea, and the
 * kept bitmap is recycled in onDestroy.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.broadcast.listener.BroadcastLocationClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastLocationBinding
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.location.component.OnShareLocationFinishListener
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import files.FileUtils
import ui.ViewUtils
import app.collation.LazyFactory
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2

class BroadcastLocationFragment : BroadcastCommonFragment(), BackPressHandler {
    companion object

    var filePath: String? = null
    var locationText: String? = null
    private var locationBitmap: Bitmap? = null

    private var binding: FragmentBroadcastLocationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when binding is null.
     */
    internal val vb: FragmentBroadcastLocationBinding
        get() = binding!!
    /**
     * Both title bar buttons use the same listener class; the instances differ only in the integer
     * passed.
     */
    private val backClickListener = BroadcastLocationClickListener(this, 0)
    private val doneClickListener = BroadcastLocationClickListener(this, 1)
    private val mOnLocationShareFinishListener = object : OnShareLocationFinishListener {
        // Returns true because onBackPressed always handles the event by replacing this screen
        // with the chat list.
        override fun onShareLocationCanceled(): Boolean =
            onBackPressed()

        override fun onShareLocationFinish(locationBitmap: Bitmap?, locationText: String?) {
            // Each result gets a new file path, so filePath names only the latest snapshot.
            filePath = FileUtils.newImageFilePath(requireContext())
            // Store the map snapshot at JPEG-like quality 85
            LazyFactory.saveBitmapAsJpeg(85, filePath, locationBitmap)
            this@BroadcastLocationFragment.locationText = locationText
            // The preview is only updated while the view exists; the file is written and the
            // bitmap kept either way.
            binding?.locationPreview?.let { imageView ->
                locationBitmap?.let { bitmap ->
                    binding?.locationPreview?.setImageDrawable(
                        SecureBitmapDrawable(resources, bitmap)
                    )
                }
            }
            // Kept so onDestroy can recycle it, which runs after the view holding the drawable is
            // gone.
            this@BroadcastLocationFragment.locationBitmap = locationBitmap
        }
    }

    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After a restore the share screen already exists under its tag, so it only needs this
        // listener again; returning here avoids adding a second copy.
        if (savedInstanceState != null) {
            (parentFragmentManager.findFragmentByTag(ShareLocationFragment::class.java.name) as? ShareLocationFragment)
                ?.listener = mOnLocationShareFinishListener
            return
        }

        val fragment = ShareLocationFragment().apply {
            listener = mOnLocationShareFinishListener
        }

        // Tagged with its class name so the restore branch above can find it.
        parentFragmentManager.beginTransaction()
            .add(R.id.messagePlusArea, fragment, ShareLocationFragment::class.java.name)
            .addToBackStack(ShareLocationFragment::class.java.name)
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBroadcastLocationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        locationBitmap?.recycle()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the bottom navigation stays hidden after coming back from
        // another screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.titleBar.btnBack.setOnClickListener(backClickListener)
        binding!!.titleBar.btnDone.setOnClickListener(doneClickListener)

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
