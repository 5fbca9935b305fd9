/*
 * Lets the user pick one sticker for a broadcast from a sticker-only KeyPadWindow shown in
 * keypadPanel. Tapping a sticker loads its frame list, then vibrates, plays its sound and runs the
 * preview animation; tapping a set that is not fully downloaded opens StickerDownloadFragment
 * instead, and the more button opens StickerDownloadListFragment. When a download completes, this
 * fragment is put back in fragmentArea with its old arguments and pendingStickerSetId, which
 * onViewCreated passes to the new keypad window once and then clears.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.broadcast.listener.BroadcastStickerChooserClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastStickerChooserBinding
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import app.chat.notify.ChatMediaUtils
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import crypto.StringUtils
import sticker.StickerItem
import sticker.StickerSet
import app.util.ActivityUtils
import app.util.CommonUtils2
import app.util.AppUtils

class BroadcastStickerChooserFragment : Fragment(), BackPressHandler {
    companion object {
        const val BUNDLE_KEY_BROADCAST_TARGETS = "targets"
    }

    private var previewBitmap: Bitmap? = null

    /**
     * Set by loadStickerContent; stickerSetList holds the frames for currentSticker and is what
     * playPreviewAnimation receives.
     */
    var currentSticker: StickerItem? = null
    var stickerSetList: ArrayList<*>? = null

    /**
     * At most one window is kept: onViewCreated dismisses any old one before showing a new one,
     * and onDismiss clears the reference.
     */
    private var keyPadWindow: KeyPadWindow? = null
    private var keyPadConfig: KeyPadConfiguration? = null
    /**
     * Set when a download finishes and read once in onViewCreated.
     */
    private var pendingStickerSetId: String? = null
    var stickerModel: StickerModel? = null
    private var binding: FragmentBroadcastStickerChooserBinding? = null
    /**
     * The last set tapped in the keypad, or null when that tap started a download.
     */
    private var mCurrentStickerSetData: StickerSet? = null
    internal val vb: FragmentBroadcastStickerChooserBinding
        get() = binding!!
    /**
     * A list of Parcelable targets under the "targets" key, or null when the fragment has no
     * arguments.
     */
    val targetsArg by FragmentArgs.lazyArg(this) { bundle: Bundle? ->
        if (bundle != null) {
            BundleCompat.getParcelableArrayList(bundle, BUNDLE_KEY_BROADCAST_TARGETS, Parcelable::class.java)
        } else {
            null
        }
    }
    /**
     * Cancel, next and preview share one listener class, told apart by the integer passed.
     */
    private val cancelClickListener = BroadcastStickerChooserClickListener(this, 0)
    private val nextClickListener = BroadcastStickerChooserClickListener(this, 1)
    private val previewClickListener = BroadcastStickerChooserClickListener(this, 2)
    private val mOnKeyPadEventListener = object : OnKeyPadEventListener {
        override fun onDismiss() {
            keyPadWindow = null
        }

        override fun onMoreButtonClick(window: KeyPadWindow, v: View) {
            openStickerDownloadList(mOnStickerDownloadListener)
            window.dismiss()
        }

        override fun onShow() {

        }

        override fun onStickerClick(window: KeyPadWindow, setData: StickerSet, content: StickerItem) {
            // The keypad window is only dismissed in onDestroy, so a click can arrive after
            // onDestroyView has cleared binding; it is dropped then.
            if (binding == null) return

            binding!!.tvNotify.visibility = View.GONE

            loadStickerContent(content)
        }

        override fun onStickerTypeClick(window: KeyPadWindow, data: StickerSet) {
            var currentData: StickerSet? = data
            if (!data.isDownloadCompleted && data.isSticker) { // 尚未完整下載，進入下載流程
                openStickerDownloadPage(data, mOnStickerDownloadListener)
                window.dismiss()
                // The set is not remembered until its download completes and this screen is shown
                // again.
                currentData = null
            }
            mCurrentStickerSetData = currentData
        }
    }
    private val mOnStickerDownloadListener: OnStickerDownloadListener = object : OnStickerDownloadListener {
        override fun onComplete(fragment: Fragment, set: StickerSet) {
            // The replace call finds this screen by its tag and shows it again in fragmentArea with
            // its own arguments, so the broadcast targets are kept; its new view reads
            // pendingStickerSetId, which is set on this instance after the call.
            CommonUtils2.replaceFragmentByClass(parentFragmentManager, BroadcastStickerChooserFragment::class.java, R.id.fragmentArea, arguments)

            pendingStickerSetId = set.set
        }

        override fun onError(fragment: Fragment, errCode: Int) {

        }

        override fun onProgress(fragment: Fragment, progress: Int) {

        }

        override fun onStart(fragment: Fragment, totalSize: Int) {

        }
    }

    /**
     * Runs in the view lifecycle scope, so it stops with the view; the frame list is looked up by
     * the sticker's text before vibration, sound and animation use it.
     */
    private fun loadStickerContent(content: StickerItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            currentSticker = content
            stickerSetList = ChatMediaUtils.getStickerList(requireActivity(), content.text)
            vibrateIfNeeded(content)
            playStickerSound(content)
            playPreviewAnimation(content, stickerSetList)
        }
    }

    /**
     * Shown in fragmentArea with no arguments; the listener passed in is how a finished download
     * comes back to this screen.
     */
    private fun openStickerDownloadList(listener: OnStickerDownloadListener) {
        val stickerListFragment = StickerDownloadListFragment().apply {
            setListener(listener)
        }

        CommonUtils2.showFragment(parentFragmentManager, stickerListFragment, R.id.fragmentArea, null)
    }

    private fun openStickerDownloadPage(stickerSet: StickerSet?, listener: OnStickerDownloadListener) {
        // stickerSetId is null when no set is given, so the download page then gets a null id.
        val args = bundleOf(
            "stickerSetId" to stickerSet?.set
        )
        val downloadFragment = StickerDownloadFragment().apply {
            setListenerAndSticker(listener)
        }

        CommonUtils2.showFragment(parentFragmentManager, downloadFragment, R.id.fragmentArea, args)
    }

    internal fun playStickerSound(content: StickerItem) {
        StringUtils.playStickerSound(requireActivity(), content.text)
    }

    /**
     * For example, a one-frame sticker only plays its sound, while a three-frame one animates if
     * sivPreview is idle.
     */
    fun playPreviewAnimation(content: StickerItem?, frames: ArrayList<*>?) {
        if (binding != null) {
            // Only animated stickers (more than one frame) are played, and never over a running animation
            if (!binding!!.sivPreview.isAnimationPlaying && content != null && frames != null && frames.size > 1) {
                binding!!.sivPreview.playAnimation(content.text, frames as List<StickerItem>, null)
            }
        }
    }

    fun vibrateIfNeeded(content: StickerItem) {
        // Stickers tagged with "(vibrate" also vibrate the device
        if (content.text.contains("(vibrate", false)) {
            AppUtils.vibrate(requireContext())
        }
    }

    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBroadcastStickerChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here as well, since the window is not closed when only the view is destroyed.
        keyPadWindow?.dismiss()
        keyPadWindow = null
        previewBitmap?.recycle()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Preview resources are released before binding is cleared, while sivPreview is still
        // reachable.
        binding!!.sivPreview.releaseAll()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        // Sticker sound stops whenever the screen pauses, so it does not keep playing behind other
        // screens.
        StringUtils.stopStickerSound()
    }

    override fun onResume() {
        super.onResume()

        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host activity must be MessagePlus; any other host throws a ClassCastException here.
        stickerModel = StickerModel.getViewModel(requireActivity() as MessagePlus)

        binding!!.sivPreview.setOnClickListener(previewClickListener)
        binding!!.btnNext.setOnClickListener(nextClickListener)
        binding!!.btnCancel.setOnClickListener(cancelClickListener)

        // The config routes all keypad events to mOnKeyPadEventListener and shows
        // R.drawable.icon_btn_add on the more button.
        keyPadConfig = KeyPadConfiguration.Builder(requireContext())
            .setKeyPadAttachMode(1)
            .setEnablePetPhraseEditable(false)
            .setMoreButtonIconResource(R.drawable.icon_btn_add)
            .setOnKeyPadEventListener(mOnKeyPadEventListener)
            .build()

        // Read before showing the window so a set chosen in the download flow is passed in, then
        // cleared below so a later view starts without it.
        val stickerSetId: String? = pendingStickerSetId

        keyPadWindow?.dismiss()
        keyPadWindow = KeyPadWindow().apply {
            show(
                requireActivity(),
                binding!!.keypadPanel,
                "OnlySticker",
                keyPadConfig,
                -1,
                stickerSetId
            )
        }

        pendingStickerSetId = null

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
