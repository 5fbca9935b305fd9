/*
 * Reads the sticker named by the "sticker_content" argument on an IO thread and shows its still
 * picture. The back button, the done button and the preview share one listener class, told apart
 * by its mode. Back never pops this page: it puts the chat room list in fragmentArea. The view and
 * the bitmap are freed at different times: the preview is released in onDestroyView, while the
 * bitmap is recycled only in onDestroy.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.broadcast.listener.ActionCoroutine
import app.broadcast.listener.BroadcastStickerClickListener
import app.collation.LazyFactory
import app.util.ActivityUtils
import app.util.CommonUtils2
import backpress.BackPressHandler
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastStickerBinding
import crypto.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.StickerItem
import ui.ViewUtils

/**
 * Shows the sticker chosen for a broadcast (its text under "sticker_content") and sends it to the
 * targets; the sticker chooser opens it.
 */
class BroadcastStickerFragment : BroadcastCommonFragment(), BackPressHandler {

    /**
     * Null outside onCreateView to onDestroyView. vb throws there, so code that may run after the
     * view is gone uses binding?. instead.
     */
    var binding: FragmentBroadcastStickerBinding? = null
    val vb: FragmentBroadcastStickerBinding
        get() = binding!!

    /** The sticker, its animation frames and its still picture, once loaded from the sticker store. */
    var currentSticker: StickerItem? = null
    var frames: ArrayList<*>? = null
    var stickerBitmap: Bitmap? = null
    /** The sticker set of the shown sticker. */
    var pendingStickerSetId: String? = null

    /**
     * Modes 0, 1 and 2 stand for back, done and preview, as wired in onViewCreated. The listeners
     * are built once per fragment, so they survive the view being created again.
     */
    private val backClickListener = BroadcastStickerClickListener(this, 0)
    private val doneClickListener = BroadcastStickerClickListener(this, 1)
    private val previewClickListener = BroadcastStickerClickListener(this, 2)

    /**
     * Returns true every time, so MessagePlus skips its default back handling.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBroadcastStickerBinding.inflate(inflater, container, false)
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.titleBar.btnBack.setOnClickListener(backClickListener)
        vb.titleBar.btnDone.setOnClickListener(doneClickListener)
        vb.stickerPreview.setOnClickListener(previewClickListener)
        val stickerContent = arguments?.getString("sticker_content")
        // Without a sticker there is nothing to send.
        if (stickerContent.isNullOrEmpty()) {
            // A missing or empty argument leaves at once for the chat room list. The return stops
            // the load from starting.
            onBackPressed()
            return
        }
        // Runs in the view's lifecycle scope, so destroying the view cancels the load.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher. currentSticker is read only after this call returns
                // on the same coroutine, so the decode sees whatever the call left there.
                ActionCoroutine(this@BroadcastStickerFragment, stickerContent, null, 1).invokeSuspend(Result.success(Unit))
                stickerBitmap = LazyFactory.decodeBitmap(currentSticker?.fileAbsName, null)
            }
            // Runs back on the main thread. The safe calls keep a cleared binding from throwing.
            binding?.stickerPreview?.setImageBitmap(stickerBitmap)
        }
        ViewUtils.applyInsets(vb.root, 3, false)
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        StringUtils.stopStickerSound()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preview is released before binding is set to null, because vb throws after that.
        vb.stickerPreview.releaseAll()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bitmap belongs to the fragment, not the view, so it is kept across view rebuilds and
        // recycled only here.
        stickerBitmap?.recycle()
    }
}
