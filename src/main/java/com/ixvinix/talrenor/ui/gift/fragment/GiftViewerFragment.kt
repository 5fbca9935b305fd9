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
import com.ixvinix.talrenor.ui.base.BaseActivity
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.TouchDelegate
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import app.chat.Member
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2
import callbacks.ListRequestListener
import permission.requestAppPermissions
import files.FileUtils
import extensions.FragmentArgs
import ui.ViewUtils

import java.io.File

class GiftViewerFragment : Fragment(), TouchDelegate.OnTouchListener {

    private lateinit var message: Message2
    private lateinit var member: Member
    private var binding: FragmentLetterViewerBinding? = null

    private var bitmap: Bitmap? = null

    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private var touchDelegate: TouchDelegate? = null

    private val txIdDelegate = FragmentArgs.lazyString(this, BUNDLE_KEY_TXID)
    private val viewTypeDelegate = FragmentArgs.lazyInt(TYPE_GIFT, this, BUNDLE_KEY_VIEW_TYPE)
    private val couponIdDelegate = FragmentArgs.lazyArgument(this, BUNDLE_KEY_COUPON_ID)

    private val viewModel: GiftViewerFragmentViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    private val viewType get() = viewTypeDelegate.value.toInt()

    /**
     * The bar is set to GONE only when the out animation ends, so a tap during the animation still
     * sees it as visible.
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
     * Copies the saved image to the save directory and scans it so it shows in media apps. An
     * empty path or missing file does nothing; copy or scan failures are logged, not rethrown.
     */
    private fun saveImage(path: String) {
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
     * Every gesture returns true so the delegate keeps receiving the touch sequence; only a single
     * tap has an effect.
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
     * A single tap toggles the bottom bar; the view is set VISIBLE only after the in animation
     * ends. The listener is replaced on every tap, so only the latest one fires.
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

    /**
     * Animations and the touch delegate live for the fragment, not the view, so they survive view
     * recreation while binding does not.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_bar_in)
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_bar_out)

        touchDelegate = TouchDelegate(activity, this, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLetterViewerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The binding is dropped with the view; listeners using binding!! must not run after this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // Reads the delegate at touch time, as it is only created in onCreate
    private val touchListener = View.OnTouchListener { _, event ->
        touchDelegate?.onTouchEvent(event) ?: false
    }

    /**
     * The bitmap is captured from rootPanel at tap time, so it reflects whatever the panel shows
     * then, including bottom-bar state.
     */
    private val mSaveOnClickListener = View.OnClickListener {
        bitmap = ImageFileUtil.getBitmapFromView(binding!!.rootPanel)
        if (bitmap != null) {
            // Letters and gifts are saved under different type names; any view type other than
            // TYPE_LETTER is saved as a gift.
            val path = if (viewType == TYPE_LETTER) {
                ImageFileUtil.saveBitmap(bitmap!!, typeName = ImageFileUtil.LETTER)
            } else {
                ImageFileUtil.saveBitmap(bitmap!!, typeName = ImageFileUtil.GIFT)
            }
            val requirePermissions =
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            requireActivity().requestAppPermissions(
                requirePermissions,
                object : ListRequestListener {
                    override fun onRequestSuccess(
                        permissions: List<String>,
                        isFromUserAgree: Boolean
                    ) {
                        // path is taken from saveBitmap before permission is requested; a null
                        // result throws here inside the success callback.
                        saveImage(path!!)
                        // The fragment is popped only after a granted permission; on refusal or a
                        // trip to settings the viewer stays open and nothing is saved.
                        CommonUtils2.popBackStack(parentFragmentManager)
                    }

                    override fun onGotoSetPermission() {}

                    override fun onRequestFailed(failedList: List<String>) {}
                }
            )
        }
    }

    private val sendGifBackClickListener = View.OnClickListener {
        // The transaction id is read straight from arguments here rather than through
        // txIdDelegate; both use BUNDLE_KEY_TXID.
        val txnId = arguments?.getString(BUNDLE_KEY_TXID)

        CommonUtils2.goSendGiftPageBack(requireActivity(), txnId, isFromChatRoom = false)
    }

    private val closeClickListener = View.OnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }

    private val toGiftClickListener = View.OnClickListener {
        val bundle = Bundle().apply {
            putInt(BaseActivity.ACTIVITY_BACK_TYPE, BaseActivity.ACTIVITY_BACK_TYPE_FRAGMENT_GIFT)
        }
        CommonUtils2.startHomeActivity(requireActivity(), bundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(touchListener)
        binding!!.btnSave.setOnClickListener(mSaveOnClickListener)
        binding!!.btnSendGifBack.setOnClickListener(sendGifBackClickListener)
        binding!!.btnClose.setOnClickListener(closeClickListener)
        binding!!.btnToGift.setOnClickListener(toGiftClickListener)

        // The bar starts hidden; hideBar only animates when the bar is visible, so a bar already
        // gone is left untouched.
        hideBar()

        // The message observer reads member, which is only set by the memberData observer; if
        // message data arrives first, the lateinit member access throws.
        viewModel.msgData.observe(viewLifecycleOwner) { mutableMap ->
            message = mutableMap.getValue(Message2::class)

            val extra = message.data?.extra
            val gift = extra?.gift
            if (viewType == TYPE_LETTER) {
                binding!!.tvName.text = member.name
                binding!!.tvWord.text = gift?.letterMessage
            } else {
                binding!!.tvName.text = member.name
                binding!!.tvWord.text = gift?.letterMessage
            }

            // Only TYPE_LETTER and TYPE_GIFT change visibility; any other view type keeps the
            // layout defaults.
            when (viewType) {
                TYPE_LETTER -> {
                    binding!!.tvGiftQty.visibility = View.GONE
                    binding!!.tvGiftName.visibility = View.GONE
                    binding!!.tvNameTitle.text = "姓名"
                    binding!!.tvWordTitle.text = "留言"
                    binding!!.tvNameTitle.visibility = View.VISIBLE
                    binding!!.tvName.visibility = View.VISIBLE
                    binding!!.tvWordTitle.visibility = View.VISIBLE
                    binding!!.tvWord.visibility = View.VISIBLE
                    binding!!.tvTvTitle.visibility = View.VISIBLE
                    binding!!.tvTv.visibility = View.VISIBLE
                    binding!!.tvTalkTitle.visibility = View.GONE
                    binding!!.tvTalk.visibility = View.GONE
                }

                TYPE_GIFT -> {
                    binding!!.tvGiftQty.visibility = View.VISIBLE
                    binding!!.tvGiftName.visibility = View.VISIBLE

                    // A missing amount shows as 0, e.g. amt 3 shows "3張" and null shows "0張".
                    val couponQty = extra?.amt ?: 0

                    binding!!.tvGiftQty.text = "${couponQty.toString()}張"

                    binding!!.tvNameTitle.text = "GiftViewer 收禮人"

                    // A blank name shows "--"; a null name makes the comparison false and passes
                    // null through.
                    if(member.name?.isBlank() == true){
                        "--"
                    }else{
                        member.name
                    }.also { binding!!.tvName.text = it }

                    // The Msisdn text is built from tvGiftQty and tvName, so it depends on both
                    // being set above, e.g. "3張 Ann (mobile)".
                    when (member.channelId) {
                        "Msisdn" -> {
                            "${binding!!.tvGiftQty.text} ${binding!!.tvName.text} (${member.mobile})"
                        }

                        "LineId" -> {
                            "LineId Name"
                        }

                        "Ikala" -> {
                            "iKala Name"
                        }

                        else -> "--"
                    }.also { binding!!.tvTv.text = it }

                    binding!!.tvWordTitle.text = "GiftViewer MESSAGE"
                    binding!!.tvNameTitle.visibility = View.VISIBLE
                    binding!!.tvName.visibility = View.GONE
                    binding!!.tvWordTitle.visibility = View.VISIBLE
                    binding!!.tvWord.visibility = View.VISIBLE
                    binding!!.tvTalkTitle.visibility = View.VISIBLE
                    binding!!.tvTalk.visibility = View.VISIBLE
                    binding!!.tvTalk.text = member.name

                    binding!!.tvTvTitle.visibility = View.VISIBLE
                    binding!!.tvTv.visibility = View.VISIBLE

                    // Falls back to the none-info string when the member time is missing; it is
                    // only shown for ctxId "1".
                    val sendTime = extra?.memberTime ?: getString(R.string.giftViewer_none_info)

                    // An unknown or missing ctxId leaves the gift name empty.
                    binding!!.tvGiftName.text = when (extra?.ctxId) {
                        "0" -> {
                            "線上交易"
                        }

                        "3" -> {
                            "惠存啟用"
                        }

                        "1" -> {
                            "郵局代碼： 惠存兌換: $sendTime"
                        }

                        else -> {
                            ""
                        }
                    }

                    binding!!.btnSendGifBack.visibility = View.VISIBLE
                }
            }
        }

        viewModel.memberData.observe(viewLifecycleOwner) { mutableMap ->
            member = mutableMap.getValue(Member::class)
        }

        // A null cached bitmap loads the removed-image icon at original size instead. Exceptions
        // while binding are swallowed.
        viewModel.imageData.observe(viewLifecycleOwner) { mutableMap ->

            var cacheImage = mutableMap.getValue(Bitmap::class)

            try {

                binding!!.tvContent.text = getString(R.string.msg)

                if (cacheImage != null) {
                    binding!!.ivGiftImage.setImageBitmap(cacheImage)
                    binding!!.ivGiftImage.invalidate()
                } else {
                    Glide.with(binding!!.ivGiftImage)
                        .load(R.drawable.chat_removed_image_icon)
                        .override(Target.SIZE_ORIGINAL)
                        .placeholder(R.drawable.icon_thumbnail_default)
                        .into(binding!!.ivGiftImage)
                }
            } catch (e: Exception) {
            }
        }

        // The root panel starts hidden before the message is requested.
        ViewUtils.setVisible(binding!!.rootPanel, false)
        // Starts loading by transaction id; the observers above must be registered first so the
        // results reach them.
        viewModel.getMessage(view.context, txIdDelegate.value)
    }

    companion object {
        const val TAG = "LetterViewerFragment"


        const val BUNDLE_KEY_TXID = "txId"
        const val BUNDLE_KEY_COUPON_ID = "coupon_id"
        const val BUNDLE_KEY_VIEW_TYPE = "view_type"

        /**
         * The two view types differ only in the lowest bit; TYPE_GIFT is also the default when no
         * view type is passed.
         */
        const val TYPE_LETTER = 0x1_0100
        const val TYPE_GIFT = 0x1_0101
    }
}
