/*
 * Shows the broadcast photo step for an image passed by URI in the arguments. The URI is read
 * lazily from BUNDLE_KEY_IMAGE_URI; without it, onCreate sends the user back to the chat list.
 * Once the view exists, BroadcastPhotoCoroutine is started in the view's lifecycle scope with this
 * fragment and the URI, and photoBitmap is recycled in onDestroy.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import app.broadcast.listener.BroadcastPhotoClickListener
import app.broadcast.listener.BroadcastPhotoCoroutine
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastPhotoBinding
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2

class BroadcastPhotoFragment : BroadcastCommonFragment(), BackPressHandler {
    companion object {
        const val BUNDLE_KEY_BROADCAST_TARGETS = "targets"
        const val BUNDLE_KEY_IMAGE_URI = "bundle_key_image_uri"
    }

    @JvmField var photoBitmap: Bitmap? = null

    private var binding: FragmentBroadcastPhotoBinding? = null
    val vb: FragmentBroadcastPhotoBinding
        get() = binding!!
    /**
     * Yields null when there are no arguments or the key holds no Uri.
     */
    val imageUriArg by FragmentArgs.lazyArg(this) { bundle: Bundle? ->
        if (bundle != null) {
            BundleCompat.getParcelable(bundle, BUNDLE_KEY_IMAGE_URI, Uri::class.java)
        } else {
            null
        }
    }
    private val backClickListener = BroadcastPhotoClickListener(this, 0)
    private val doneClickListener = BroadcastPhotoClickListener(this, 1)

    /**
     * Always consumes Back by swapping ChatRoomListFragment into fragmentArea with no arguments.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing URI leaves nothing to show, so the chat list replaces this screen.
        if (imageUriArg == null) {
            onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBroadcastPhotoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        photoBitmap?.recycle()
    }

    override fun onDestroyView() {
        super.onDestroyView()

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

        // Launched in viewLifecycleOwner's scope, the coroutine is cancelled when the view is
        // destroyed, so it does not outlive binding.
        imageUriArg?.let {
            viewLifecycleOwner.lifecycleScope.launch {
                BroadcastPhotoCoroutine(this@BroadcastPhotoFragment, it, null).invoke(this, null)
            }
        }

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
