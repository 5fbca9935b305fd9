/*
 * Previews one media item passed in the fragment arguments. It first shows the item's stored
 * width, height and formatted size, then asks a view model to decode the item and updates the
 * viewer as decode states arrive. A zoomable image view is built in code and added to the layout,
 * and its touch handler tells a parent pager fragment whether to intercept touches, based on zoom.
 * The binding and image view exist only between view creation and view destruction, while the
 * decoded drawable is kept until onDestroy.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.lifecycleScope
import com.talrenor.databinding.FragmentPhotoPreviewSelectBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.ImageViewTouch
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoPreviewViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import files.FileUtils
import app.ui.dialog3.findNavControllerOrNull as nestedNavArgs
import extensions.parcelableArg
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import pl.droidsonroids.gif.GifDrawable

open class PhotoPreviewSelectFragment : MemoryDumpFragment() {
    /**
     * Holds the last successfully decoded drawable; it outlives the view and is recycled in
     * onDestroy only when it is a GifDrawable.
     */
    private var drawable: Drawable? = null
    private var imageView: ImageViewTouch? = null
    /**
     * Must be present, since onViewCreated dereferences it with !! before requesting a decode.
     */
    private val mediaItemArg by parcelableArg<MediaItem>(BUNDLE_KEY_MEDIA_ITEM)
    /**
     * Created lazily on first access with the application context behind a WeakReference, so it
     * needs the fragment to be attached.
     */
    val viewModel: PhotoPreviewViewModel by viewModels {
        viewModelFactory { initializer { PhotoPreviewViewModel(WeakReference(requireContext().applicationContext)) } }
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: FragmentPhotoPreviewSelectBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads LogUtil's shared date format; the value itself is not used
        LogUtil.dateFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPhotoPreviewSelectBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        drawable?.let { drawable ->
            if (drawable is GifDrawable) {
                drawable.recycle()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing both references keeps the destroyed view hierarchy from being held by the
        // fragment.
        imageView = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the aliased lookup returns non-null, the toolbar of a grandparent
        // NestedNavHostFragment is hidden; other ancestors are left alone.
        if(nestedNavArgs() != null){
            (parentFragment?.parentFragment as? NestedNavHostFragment)?.toolbar?.visibility = View.GONE
        }

        imageView = object : ImageViewTouch(requireContext()) {
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                // While zoomed in, the pager stops intercepting so drags pan the image; otherwise
                // swipes go to the pager. The zoom state is read before super handles this event.
                if (super.isZoomIn()) {
                    (parentFragment as? PhotoViewerPagerFragment)?.stopInterceptEvent()
                }else{
                    (parentFragment as? PhotoViewerPagerFragment)?.startInterceptEvent()
                }
                return super.onTouchEvent(event)
            }
            override fun onBeginPinchToZoom(ev: MotionEvent?, midPoint: FloatArray): Boolean {
                return super.onBeginPinchToZoom(ev, midPoint)
            }

            override fun onMove(ev: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                return super.onMove(ev, distanceX, distanceY)
            }

            // Consumes single taps without passing them to the base view.
            override fun onSingleTapUp(ev: MotionEvent?): Boolean {
                return true
            }

            override fun onDoubleClick(ev: MotionEvent?, atX: Float, atY: Float): Boolean {
                return super.onDoubleClick(ev, atX, atY)
            }
        }

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )

        imageView?.setBackgroundColor(Color.BLACK)
        // Index 0 puts the image view first in viewerRoot, so its other children draw on top of
        // it.
        binding!!.viewerRoot.addView(imageView, 0, params)

        // Example: width 1080, height 1920 gives "1080 * 1920" plus three spaces and
        // FileUtils.formatSize of the size; a Success state later replaces this text.
        val resolution = "${mediaItemArg!!.width} * ${mediaItemArg!!.height}"
        binding!!.resolutionText.text = resolution +
            "   " + FileUtils.formatSize(mediaItemArg!!.size.toLong())

        // Collection is tied to the view lifecycle, so it stops before binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.decodeState.collect { onDecodeStateChanged(it) }
        }

        // The decode is started after the collector, so its states reach onDecodeStateChanged.
        mediaItemArg?.let {
            viewModel.decode(it)
        }

    }

    // Shows the decoded image and its resolution, or hides the viewer while loading
    fun onDecodeStateChanged(state: PhotoPreviewViewModel.DecodeState) {
        // Every state first shows the view and only Loading hides it, so Fail leaves any earlier
        // image visible.
        imageView?.visibility = View.VISIBLE
        when (state) {
            is PhotoPreviewViewModel.DecodeState.Loading -> {
                imageView?.visibility = View.GONE
            }
            is PhotoPreviewViewModel.DecodeState.Success -> {
                drawable = state.drawable
                imageView?.setImageDrawable(state.drawable)
                val resolution = "${state.width} * ${state.height}"
                binding!!.resolutionText.text = resolution +
                    "   " + FileUtils.formatSize(state.size.toLong())
            }
            is PhotoPreviewViewModel.DecodeState.Fail -> {
            }
        }
    }

    companion object {
        protected const val TAG = "PhotoPreviewSelectFragment"

        /**
         * Argument key under which the MediaItem is read.
         */
        const val BUNDLE_KEY_MEDIA_ITEM = "bundle_key_media_item"
    }

}
