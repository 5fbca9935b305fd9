/*
 * Shows a single sticker for a scheduled message: either an existing scheduled message, with the
 * done button hidden, or new content taken from the arguments. onViewCreated chooses the content,
 * leaves at once if it is empty, and otherwise starts HeartbeatTask to load the sticker and
 * frames. Preview taps play the animation only once both are loaded. Done hands off to
 * ScheduleStickerClickListener. onScheduleSuccess and onScheduleFailed hide the progress bar, and
 * success also returns to the schedule list.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleStickerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import crypto.StringUtils
import backpress.BackPressHandler
import sticker.StickerItem
import app.util.ActivityUtils
import app.ui.callbacks.HeartbeatTask
import app.util.CommonUtils2.replaceFragmentByClass

class ScheduleStickerFragment : ScheduleCommonFragment(), BackPressHandler {

    /**
     * Non-null only while the view exists. _binding is a nullable alias, and vb throws once the
     * view is gone.
     */
    var binding: FragmentScheduleStickerBinding? = null
    val _binding: FragmentScheduleStickerBinding? get() = binding
    val vb: FragmentScheduleStickerBinding get() = binding!!

    internal var sticker: StickerItem? = null
    /**
     * Kept untyped and cast to List<StickerItem> when the preview plays.
     */
    internal var frames: ArrayList<*>? = null
    internal var previewBitmap: Bitmap? = null

    companion object {
        const val BUNDLE_KEY_STICKER_CONTENT = "sticker_content"
    }

    /**
     * Replaces this screen with the schedule list rather than popping it, and reports the press as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        replaceFragmentByClass(
            parentFragmentManager,
            ScheduleListFragment::class.java,
            R.id.fragmentArea,
            null,
        )
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = FragmentScheduleStickerBinding.inflate(inflater, container, false).run {
        binding = this
        root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.run {
            stickerPreview.releaseAll()
            // The bitmap is recycled and dropped before binding is cleared, so the next view
            // starts without it.
            previewBitmap?.recycle()
            previewBitmap = null
            binding = null
        }
    }

    override fun onPause() {
        super.onPause()
        StringUtils.stopStickerSound()
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onScheduleFailed() {
        binding!!.progressBar.getRoot().visibility = View.GONE
    }

    override fun onScheduleSuccess() {
        binding!!.progressBar.getRoot().visibility = View.GONE
        // On success, reuses the back navigation to land on the schedule list.
        onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            stickerPreview.setOnClickListener(previewClickListener)
            titleBar.btnBack.setOnClickListener(backClickListener)
            titleBar.btnDone.setOnClickListener(doneClickListener)

            // When viewing stored content, the first scheduled message's content is used and done
            // is hidden. This requires mScheduleMsg to be non-null and non-empty.
            val stickerContent = if (mIsViewScheduleContent) {
                mScheduleMsg!![0].content.apply {
                    titleBar.btnDone.visibility = View.GONE
                }
            } else {
                arguments?.getString(BUNDLE_KEY_STICKER_CONTENT)
            }

            // Covers both null and "". For example, a missing argument leaves the screen before
            // any load starts.
            if (TextUtils.isEmpty(stickerContent)) {
                onBackPressed()
                return
            }

            // The sticker, its frames and the preview are loaded from the sticker store. Until then
            // sticker and frames stay null and preview taps do nothing.
            viewLifecycleOwner.lifecycleScope.launch {
                HeartbeatTask().loadSchedulePreviewSticker(this@ScheduleStickerFragment, stickerContent.toString())
            }
        }
    }

    private val previewClickListener = View.OnClickListener {
        // A null binding means the view is gone, so the tap is ignored.
        val preview = binding?.stickerPreview ?: return@OnClickListener
        val currentSticker = sticker
        val currentFrames = frames
        // Plays only when no animation is running and both sticker and frames have been loaded.
        if (!preview.isAnimationPlaying && currentSticker != null && currentFrames != null) {
            preview.playAnimation(
                currentSticker.text,
                currentFrames as List<StickerItem>,
                null
            )
        }
    }

    private val doneClickListener = View.OnClickListener {
        // The scheduled content is the loaded sticker's text.
        ScheduleStickerClickListener(this, 1).onClick(it)
    }

    private val backClickListener = View.OnClickListener {
        onBackPressed()
    }
}
