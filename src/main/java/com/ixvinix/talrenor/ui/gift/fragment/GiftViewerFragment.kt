/*
 * Displays the picture of one gift or letter message, with a bottom bar of four buttons that a
 * single tap slides in or out. Arguments give the transaction id, view type and coupon id.
 * onCreate builds the bar animations and the TouchDelegate. onCreateView inflates the binding, and
 * onViewCreated wires touch and button listeners, hides the bar, observes three view-model streams
 * and asks the view model for the message. Only the single-tap callback does anything; the other
 * gesture callbacks return true or are empty.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.Manifest
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.talrenor.R
import com.talrenor.databinding.FragmentLetterViewerBinding
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import app.chat.Member
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2
import callbacks.ListRequestListener
import files.FileUtils
import extensions.FragmentArgs
import ui.ViewUtils

import java.io.File

class GiftViewerFragment : Fragment(), TouchDelegate.OnTouchListener {

    var message: Message2? = null
    var member: Member? = null
    var _binding: FragmentLetterViewerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * the view lifecycle.
     */
    val binding get() = _binding!!

    var bitmap: Bitmap? = null

    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    var touchDelegate: TouchDelegate? = null

    /**
     * Each delegate reads its fragment argument lazily on first access, not at construction.
     */
    val txIdDelegate = FragmentArgs.lazyString(this, BUNDLE_KEY_TXID)
    /**
     * Falls back to TYPE_GIFT when the bundle has no view type.
     */
    private val viewTypeDelegate = FragmentArgs.lazyInt(TYPE_GIFT, this, BUNDLE_KEY_VIEW_TYPE)
    val couponIdDelegate = FragmentArgs.lazyArgument(this, BUNDLE_KEY_COUPON_ID)

    val viewModel: GiftViewerFragmentViewModel by viewModels {
        GiftViewerFragmentViewModel.Factory
    }

    fun getViewType(): Int = viewTypeDelegate.value.toInt()

    /**
     * Does nothing unless the bar is visible. The bar becomes GONE only in onAnimationEnd, so it
     * stays drawn while it slides out. The listener is set again on each call, replacing the
     * previous one.
     */
    private fun hideBar() {
        if (binding!!.bottomBar.visibility == View.VISIBLE) {
            hideAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding!!.bottomBar.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding!!.bottomBar.startAnimation(hideAnimation)
        }
    }

    /**
     * Copies the file to the path FileUtils.getSaveFilePath gives for its name, then asks for a
     * media scan of the copy. An empty path or a missing file skips everything. Any exception is
     * logged under TAG and not rethrown, so callers get no failure signal.
     */
    fun saveImage(path: String) {
        try {
            if (!TextUtils.isEmpty(path)) {
                val src = File(path)
                if (src.exists()) {
                    val des = FileUtils.getSaveFilePath(src.name)
                    ImageFileUtil.copyFileChannel(src, des)
                    ChatMediaUtils.scanMediaFile(requireContext(), des)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message)
        }
    }

    /**
     * Returning true marks the event as handled; this and the other no-op gesture callbacks below
     * do so.
     */
    override fun onDown(ev: MotionEvent?, atX: Float, atY: Float): Boolean {
        return true
    }

    override fun onMove(
        ev: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return true
    }
    override fun onBeginPinchToZoom(
        ev: MotionEvent?,
        midPoint: FloatArray?
    ): Boolean {
        return true
    }


    override fun onPinchToZoom(
        ev: MotionEvent?,
        midPoint: FloatArray?,
        zoomFactor: Float
    ): Boolean {
        return true
    }

    override fun onEndPinchToZoom() {}

    override fun onMoveUp(ev: MotionEvent?, bothFigerUpAtSameTime: Boolean): Boolean {
        return true
    }

    override fun onFlingUp(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleClick(ev: MotionEvent?, atX: Float, atY: Float): Boolean {
        return true
    }

    /**
     * Toggles the bar: a visible bar is hidden through hideBar, otherwise the show animation runs.
     * VISIBLE is set only when that animation ends. The tap is always reported as handled.
     */
    override fun onSingleTapUp(ev: MotionEvent?): Boolean {
        if (binding!!.bottomBar.visibility == View.VISIBLE) {
            hideBar()
        } else if (binding!!.bottomBar.visibility != View.VISIBLE) {
            showAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding!!.bottomBar.visibility = View.VISIBLE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding!!.bottomBar.startAnimation(showAnimation)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both animations and the delegate are built here, before any view exists. This lets the
        // tap and hide handlers dereference them with !!.
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_bar_in)
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_bar_out)

        touchDelegate = TouchDelegate(activity, this, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLetterViewerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Clearing the binding drops references to views after they are destroyed, while the fragment
     * itself may live on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // Reads the delegate at touch time, as it is only created in onCreate
    private val touchListener = View.OnTouchListener { _, event ->
        touchDelegate?.onTouchEvent(event) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(touchListener)
        // Each button gets its own GiftViewerClickListener, told apart only by the index 0 to 3.
        binding!!.btnSave.setOnClickListener(GiftViewerClickListener(this, 0))
        binding!!.btnSendGifBack.setOnClickListener(GiftViewerClickListener(this, 1))
        binding!!.btnClose.setOnClickListener(GiftViewerClickListener(this, 2))
        binding!!.btnToGift.setOnClickListener(GiftViewerClickListener(this, 3))

        // Runs once at startup so the bar begins hidden. It animates out only if the layout
        // inflated it as visible.
        hideBar()

        // The message starts the member and picture loads; their results fill the viewer.
        viewModel.msgData.observe(viewLifecycleOwner) { GiftViewerStateHandler(this, 0).invoke(it) }
        // Each stream is handled by a fresh GiftViewerStateHandler, selected by index 1 or 2.
        viewModel.memberData.observe(viewLifecycleOwner) { GiftViewerStateHandler(this, 1).invoke(it) }
        viewModel.imageData.observe(viewLifecycleOwner) { GiftViewerStateHandler(this, 2).invoke(it) }

        // Starts the load chain with the transaction id read from the arguments.
        viewModel.getMessage(view.context, txIdDelegate.value)
    }

    companion object {
        const val TAG = "LetterViewerFragment"


        const val BUNDLE_KEY_TXID = "txId"
        const val BUNDLE_KEY_COUPON_ID = "coupon_id"
        const val BUNDLE_KEY_VIEW_TYPE = "view_type"

        /**
         * The two view types differ only in the last hex digit: TYPE_LETTER is 0x10100 and
         * TYPE_GIFT is 0x10101.
         */
        const val TYPE_LETTER = 0x1_0100
        const val TYPE_GIFT = 0x1_0101
    }
}
