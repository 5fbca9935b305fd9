/*
 * Lets the user pick a sticker from a sticker-only keypad, preview its animation, and move on to
 * scheduling it. onViewCreated builds a keypad configuration and shows a KeyPadWindow inside
 * keypadPanel. Tapping a sticker loads its frame list on the IO dispatcher. Back on the main
 * thread, it stores currentSticker and frameList, may vibrate, plays the sound and starts the
 * preview. Tapping an undownloaded set or the more button swaps in a download screen, and a
 * finished download rebuilds this chooser with that set's ID. The keypad, preview and bitmap are
 * released in onDestroyView, and sticker sound stops in onPause.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleStickerChooserBinding
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import ui.ViewUtils.applyWindowInsets
import extensions.FragmentArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import crypto.StringUtils
import backpress.BackPressHandler
import sticker.StickerItem
import sticker.StickerSet
import app.util.ActivityUtils
import app.util.AppUtils
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2.popBackStack
import app.util.CommonUtils2.replaceFragment
import app.util.CommonUtils2.replaceFragmentByClass

class ScheduleStickerChooserFragment : Fragment(), BackPressHandler {

    /**
     * Non-null only between onCreateView and onDestroyView. Most methods dereference it with !!,
     * so calling them outside that span throws.
     */
    internal var binding: FragmentScheduleStickerChooserBinding? = null

    /**
     * Passed on unchanged when a finished download rebuilds the chooser.
     */
    internal val isCelebrity by FragmentArgs.args<Boolean?>(this, BUNDLE_KEY_IS_CELEBRITY)

    internal var stickerChooseListener: OnStickerChooseListener? = null
    /**
     * Set together with frameList on the main thread by playSticker, and read back by the preview
     * tap listener.
     */
    internal var currentSticker: StickerItem? = null
    private var mCurrentStickerSetData: StickerSet? = null
    internal var frameList: ArrayList<StickerItem>? = null
    internal var previewBitmap: Bitmap? = null
    private var keyPadWindow: KeyPadWindow? = null
    /**
     * Once set, it survives view recreation, because onViewCreated reads the argument only while
     * this is still null.
     */
    private var stickerSetId: String? = null
    /**
     * Assigned in onViewCreated before the keypad window is shown with it.
     */
    private lateinit var keyPadConfig: KeyPadConfiguration

    companion object {
        const val BUNDLE_KEY_IS_CELEBRITY = "bundle_key_is_celebrity"
    }

    /**
     * Receives chosen sticker content as text. It is stored through setOnStickerChooseListener,
     * and passing null clears it.
     */
    fun interface OnStickerChooseListener {
        fun onChoose(content: String)
    }

    fun setOnStickerChooseListener(listener: OnStickerChooseListener?) {
        stickerChooseListener = listener
    }

    /**
     * Returns true so the back press counts as handled after the pop, matching the cancel button.
     */
    override fun onBackPressed(): Boolean {
        popBackStack(parentFragmentManager)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ) = FragmentScheduleStickerChooserBinding.inflate(inflater, container, false).run {
        binding = this
        root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Preview resources go first, then the keypad and the bitmap, and binding is cleared last,
        // so no view is used after this.
        binding!!.run {
            sivPreview.releaseAll()
            // Dismissing and dropping the keypad here keeps the window from outliving the view it
            // was shown in.
            keyPadWindow?.dismiss()
            keyPadWindow = null
            previewBitmap?.recycle()
            binding = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any sound started by playStickerSound once the screen leaves the foreground.
        StringUtils.stopStickerSound()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from a download screen hides the bottom navigation
        // again.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            sivPreview.setOnClickListener(mStickerPlayClickListener)
            btnNext.setOnClickListener(nextClickListener)
            btnCancel.setOnClickListener(cancelClickListener)

            // Keypad events are routed to mOnKeyPadEventListener, phrase editing is turned off,
            // and the more button gets the add icon.
            keyPadConfig = KeyPadConfiguration.Builder(requireContext())
                .setKeyPadAttachMode(1)
                .setEnablePetPhraseEditable(false)
                .setMoreButtonIconResource(R.drawable.icon_btn_add)
                .setOnKeyPadEventListener(mOnKeyPadEventListener)
                .build()

            // Dismisses any window left from an earlier view before a new one is shown, so only
            // one stays attached.
            keyPadWindow?.dismiss()
            val tempKeypadWindow = KeyPadWindow()
            // The keypad opens in "OnlySticker" mode on stickerSetId. That ID is null unless a
            // download completed and passed it in the arguments.
            stickerSetId = stickerSetId ?: arguments?.getString("stickerSetId")
            tempKeypadWindow.show(requireActivity(), keypadPanel, "OnlySticker", keyPadConfig, -1, stickerSetId)
            keyPadWindow = tempKeypadWindow
            applyWindowInsets(root, 3, false)
        }
    }

    private val cancelClickListener = View.OnClickListener {
        popBackStack(parentFragmentManager)
    }

    private val nextClickListener = View.OnClickListener {
        // With no sticker chosen an alert is shown; otherwise the sticker goes on to be scheduled.
        ScheduleStickerChooserClickListener(this, 1).onClick(it)
    }

    /**
     * Replays the preview with the sticker and frames that playSticker last stored. It does
     * nothing until a sticker has been tapped.
     */
    var mStickerPlayClickListener = View.OnClickListener {
        playPreviewAnimation(currentSticker, frameList)
    }

    /**
     * Only onComplete acts. The start, progress and error callbacks are empty, so this screen
     * shows neither progress nor failures.
     */
    private val mOnStickerDownloadListener = object : OnStickerDownloadListener {
        override fun onStart(fragment: Fragment, totalSize: Int) {

        }

        override fun onProgress(fragment: Fragment, progress: Int) {

        }

        override fun onComplete(fragment: Fragment, set: StickerSet) {
            // After a download finishes, a fresh chooser replaces this screen. It carries only the
            // celebrity flag and the set ID, so the chosen sticker and preview state are not kept.
            replaceFragmentByClass(
                parentFragmentManager,
                ScheduleStickerChooserFragment::class.java,
                R.id.fragmentArea,
                bundleOf(BUNDLE_KEY_IS_CELEBRITY to isCelebrity, "stickerSetId" to set.set)
            )
            stickerSetId = set.set
        }

        override fun onError(fragment: Fragment, errCode: Int) {

        }
    }

    private val mOnKeyPadEventListener = object : OnKeyPadEventListener {


        override fun onShow() {

        }

        // Clears the reference when the window closes on its own, so later dismiss calls don't
        // reach a closed window.
        override fun onDismiss() {
            keyPadWindow = null
        }

        override fun onStickerTypeClick(window: KeyPadWindow, set: StickerSet?) {
            // Only a sticker set that isn't fully downloaded opens StickerDownloadFragment with
            // its ID, and the keypad is dismissed because this screen is replaced. A downloaded
            // set, or null, is just recorded.
            if (set != null && !set.isDownloadCompleted && set.isSticker) {
                val bundle = Bundle().apply {
                    putString("stickerSetId", set.set)
                }
                val fragment = StickerDownloadFragment().apply {
                    setListenerAndSticker(mOnStickerDownloadListener)
                }
                replaceFragment(
                    parentFragmentManager,
                    fragment,
                    R.id.fragmentArea,
                    bundle
                )
                window.dismiss()
            }
            // Recorded on every type tap, including null and sets sent off to download.
            mCurrentStickerSetData = set
        }

        override fun onStickerClick(window: KeyPadWindow, setData: StickerSet, content: StickerItem) {
            // Keypad callbacks can arrive after the view is destroyed. Returning early keeps the
            // !! below and playSticker from running without a view.
            if(binding==null){
                return
            }
            // Hides the notice once a sticker has been picked.
            binding!!.tvNotify.visibility = View.GONE
            playSticker(content)
        }

        // Opens the full download list with the same listener, so a download finished there also
        // rebuilds this chooser.
        override fun onMoreButtonClick(window: KeyPadWindow, v: View) {
            replaceFragment(
                parentFragmentManager,
                StickerDownloadListFragment().apply {
                    setListener(mOnStickerDownloadListener)
                },
                R.id.fragmentArea,
                null
            )
            window.dismiss()
        }
    }

    private fun playSticker(sticker: StickerItem) {
        // Tied to the view lifecycle, so the load is cancelled with the view, and the frame lookup
        // stays off the main thread.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val frames = ChatMediaUtils.getStickerList(requireActivity(), sticker.text) as ArrayList<StickerItem>
            // State updates, vibration, sound and animation run on the main thread because they
            // touch views and the activity.
            withContext(Dispatchers.Main) {
                currentSticker = sticker
                frameList = frames
                handleVibrate(sticker)
                playStickerSound(sticker)
                playPreviewAnimation(sticker, frameList)
            }
        }
    }

    internal fun playStickerSound(sticker: StickerItem) {
        StringUtils.playStickerSound(requireActivity(), sticker.text)
    }

    internal fun handleVibrate(sticker: StickerItem) {
        // Vibrates only when the sticker text contains "(vibrate"; any other sticker plays without
        // vibration.
        if (sticker.text.contains("(vibrate")) {
            AppUtils.vibrate(requireActivity())
        }
    }

    internal fun playPreviewAnimation(sticker: StickerItem?, frames: ArrayList<StickerItem>?) {
        binding!!.run {
            // Ignores taps while an animation is running, so repeated taps don't restart it.
            if (sivPreview.isAnimationPlaying) {
                return
            }
            // Needs a sticker and at least two frames. For example, a frame list of size 1 returns
            // without animating.
            if (sticker == null || frames == null || frames.size <= 1) {
                return
            }
            sivPreview.playAnimation(
                sticker.text,
                frames,
                null
            )
        }
    }
}
