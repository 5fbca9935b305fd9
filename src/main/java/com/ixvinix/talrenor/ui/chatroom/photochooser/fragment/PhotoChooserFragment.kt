/*
 * Shows a three-column grid of media items from one bucket and lets the user pick them, with
 * optional original, watermark and compression controls in a footer. onViewCreated builds the grid
 * and wires the click listeners. It reads the chooser type argument to decide which controls show
 * and which flags are forced on in the activity-scoped view model. It then observes the view
 * model's image list, original, watermark and selection state, and asks it to load the bucket's
 * photos. binding and adapter exist only between onCreateView and onDestroyView, so members that
 * use binding!! must run inside that window.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import app.account.AccountManager2
import app.ui.callbacks.ObserverFunctionAdapter
import app.util.ActivityUtils
import extensions.FragmentArgs
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentMediaItemChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItemGridAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.SpacesItemDecoration
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment

class PhotoChooserFragment : Fragment() {
    var binding: FragmentMediaItemChooserBinding? = null
    var adapter: MediaItemGridAdapter? = null
    var viewModel: PhotoChooserFragmentViewModel? = null
    /**
     * The chooser type drives choice mode, the hint, forced original or watermark, the footer and
     * GIF filtering; chooseType and chooserType both return this same value.
     */
    private val chooserTypeArg = FragmentArgs.parcelableArgNotNull<AlbumChooserType>(this, "BUNDLE_KEY_CHOOSE_TYPE")
    val chooseType get() = chooserTypeArg.value
    val chooserType get() = chooserTypeArg.value
    /**
     * The value may be null; photos load in onViewCreated only when it is non-null and non-empty.
     */
    private val bucketIdArg = FragmentArgs.stringArg(this, BUNDLE_KEY_BUCKET_ID)


    /**
     * These listeners are built once per fragment instance, each with this fragment and its own
     * integer, and are reattached to the new views every time onViewCreated runs.
     */
    private val onCheckClickListener = PhotoChooserActionListener(this, 3)
    private val onItemClickListener =  PhotoChooserActionListener(this, 4)
    private val onBackClickListener = PhotoChooserActionListener(this, 5)
    private val onNextClickListener = PhotoChooserActionListener(this, 6)
    private val onOriginalClickListener = PhotoChooserActionListener(this, 7)
    private val onWatermarkClickListener = PhotoChooserActionListener(this, 0)
    private val onCompress30ClickListener = PhotoChooserActionListener(this, 1)
    private val onCompress60ClickListener = PhotoChooserActionListener(this, 2)

    /**
     * Set through setListener; nothing in this class reads it.
     */
    var photoSelectListener: OnPhotoSelectListener? = null

    /**
     * Returns 30 if the 30 button is checked, else 60 if the 60 button is checked, else 90. It
     * throws if called while binding is null, for example after onDestroyView.
     */
    val compressQuality: Int get() {
        return binding!!.run {
            when {
                btnCompress30.isChecked -> 30
                btnCompress60.isChecked -> 60
                else                    -> 90
            }
        }
    }

    @Suppress("DEPRECATION")
    fun refreshGridLayout() {
        val display: Display = requireActivity().windowManager.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)

        val widthPixel = dm.widthPixels
        val heightPixel = dm.heightPixels
        // The cell width takes 12 pixels off the screen width before dividing by three. With a
        // 1080 by 2340 display, imageWidth is (1080 - 12) / 3 = 356.
        val imageWidth = (widthPixel - 6 * 2) / 3

        // With the numbers above, xSize is 1080 / 356 = 3 and ySize is 2340 / 356 = 6, plus 2,
        // which gives 8, so 24 is passed to the adapter.
        val xSize =  (widthPixel / imageWidth.toFloat()).toInt()
        val ySize =  (heightPixel / imageWidth.toFloat()).toInt() + 2

        val layoutParams = FrameLayout.LayoutParams(imageWidth, imageWidth)
        // Does nothing before the adapter exists or after onDestroyView; otherwise every item is
        // redrawn with the new size.
        adapter?.let {
            it.initUIAttrs(layoutParams, imageWidth, xSize * ySize) // 預加載圖片數目
            it.notifyItemRangeChanged(0, it.itemCount)
        }
    }

    fun updateSelectedCount() {
        // A missing adapter counts as zero selected, which leaves the next button disabled.
        val size = adapter?.getSelectSize() ?: 0
        binding?.run {
            title.text = getString(R.string.currentSelectItems, size)
            btnNext.isEnabled = size > 0
        }
    }

    @Suppress("DEPRECATION")
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtil.debug(TAG, " onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        // The display width can change with the configuration, so cell sizes are recomputed.
        refreshGridLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.debug(TAG, " onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        LogUtil.debug(TAG, " onCreateView")
        binding = FragmentMediaItemChooserBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.debug(TAG, " onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.debug(TAG, " onDestroyView")
        super.onDestroyView()
        // Any exception from clearing or releasing is discarded, so binding is still set to null
        // afterwards.
        try {
            viewModel?.clearImageList()
            adapter?.release()
            adapter = null
        } catch (ex: Exception) {
        }
        binding = null

    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(TAG, "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        LogUtil.debug(TAG, " onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again when the user returns to
        // this screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.debug(TAG, " onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // The toolbar of the grandparent NestedNavHostFragment is hidden only when a nav
        // controller is found for this fragment.
        FragmentArgs.findNavController(this)?.let {
            (parentFragment?.parentFragment as? NestedNavHostFragment)?.toolbar?.visibility = View.GONE
        }

        val activity = requireActivity()
        // The view model is scoped to the activity, so its state outlives this view and is shared
        // with anything else that gets it from the same activity.
        viewModel = ViewModelProvider(activity)[PhotoChooserFragmentViewModel::class.java]

        binding!!.btnBack.setOnClickListener(onBackClickListener)
        binding!!.btnNext.setOnClickListener(onNextClickListener)
        binding!!.originalButton.setOnClickListener(onOriginalClickListener)
        binding!!.watermarkButton.setOnClickListener(onWatermarkClickListener)
        binding!!.btnCompress30.setOnClickListener(onCompress30ClickListener)
        binding!!.btnCompress60.setOnClickListener(onCompress60ClickListener)

        adapter = MediaItemGridAdapter(requireContext(), chooseType.choiceMode)
        val layoutManager = GridLayoutManager(requireContext(), 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // A footer position takes the whole row of three spans; every other item takes one
                // span.
                return if (adapter != null && adapter!!.isFooter(position)) {
                    layoutManager.spanCount
                } else 1
            }
        }

        val currentChoiceMode =  chooseType.choiceMode
        binding!!.photoGrid.layoutManager = layoutManager
        binding!!.photoGrid.setHasFixedSize(true)
        adapter?.setOnCheckClickListener(onCheckClickListener)
        adapter?.setOnItemClickListener(onItemClickListener)
        binding!!.photoGrid.adapter = adapter
        val listSpace = requireContext().resources.getDimension(R.dimen.media_item_grid_spacing).toInt()
        binding!!.photoGrid.addItemDecoration(SpacesItemDecoration(listSpace))

        refreshGridLayout()

        // In choice mode 1 there is no next button. In any other mode the button starts disabled,
        // and updateSelectedCount enables it once something is selected.
        when (currentChoiceMode) {
            1 -> binding!!.btnNext.visibility = View.GONE
            else -> {
                binding!!.btnNext.isEnabled = false
            }
        }
        if (chooseType.isShowHint) {
            binding!!.photoChooserHintView.text = String.format(getString(R.string.bulletin_attachment_confirm), chooseType.maxSelectedCount)
            binding!!.photoChooserHintView.visibility = View.VISIBLE
        }

        // waterMark should show
        binding!!.watermarkButton.visibility = View.VISIBLE
        binding!!.originalButton.visibility = View.VISIBLE
        binding!!.btnCompress30.visibility = View.GONE
        binding!!.btnCompress60.visibility = View.GONE

        // Forcing both flags keeps the watermark and original buttons visible and sets only
        // original in the view model. Forcing only the watermark replaces the original button with
        // the two compression buttons.
        if (chooseType.isForceOriginal && chooseType.isForceWatermark) {
            binding!!.functionLayout.visibility = View.VISIBLE
            viewModel?.setOriginal(true)
        } else if (chooseType.isForceWatermark) {
            binding!!.functionLayout.visibility = View.VISIBLE
            binding!!.originalButton.visibility = View.GONE
            binding!!.btnCompress30.visibility = View.VISIBLE
            binding!!.btnCompress60.visibility = View.VISIBLE
            viewModel?.setWaterMark(true)
        } else if (chooseType.isForceOriginal) {
            binding!!.functionLayout.visibility = View.VISIBLE
            binding!!.watermarkButton.visibility = View.GONE
            viewModel?.setOriginal(true)
        } else {
            // If nothing is forced, the watermark button also needs an account from
            // AccountManager2 on this device.
            binding!!.functionLayout.visibility = if (chooseType.isShowFunction) View.VISIBLE else View.GONE
            binding!!.watermarkButton.visibility = if (chooseType.isShowWaterMark && AccountManager2.getInstance().hasAccounts(requireContext())) View.VISIBLE else View.GONE
        }

        // This must follow the branches above, because the footer is added only when the function
        // layout ended up visible.
        adapter?.setFooter(binding!!.functionLayout.visibility == View.VISIBLE)

        // The observers are tied to viewLifecycleOwner, so they stop when this view is destroyed
        // and are added again for each new view.
        viewModel?.imageList?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoChooserResultCallback(this, 0), 7))
        viewModel?.isOriginal?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoChooserResultCallback(this, 1), 7))
        viewModel?.isWatermark?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoChooserResultCallback(this, 2), 7))
        viewModel?.selectedState?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoChooserResultCallback(this, 3), 7))

        view.context.let { context ->
            bucketIdArg.value?.let { bucketId ->
                if (!TextUtils.isEmpty(bucketId)) {
                    // The progress container is shown before loading starts; an empty or missing
                    // bucket id loads nothing and leaves it hidden.
                    binding!!.progressContainer.visibility = View.VISIBLE
                    viewModel?.loadPhoto(context, bucketId, chooseType.isFilterGif)
                }
            }
        }

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    fun setListener(listener: OnPhotoSelectListener?) {
        this.photoSelectListener = listener
    }

    companion object {
        const val BUNDLE_KEY_BUCKET_ID = "bucket_id"
        const val PHOTO_DEFAULT_CHOOSE_COUNT = 10
        private const val TAG = "PhotoChooserFragment"
    }
}
