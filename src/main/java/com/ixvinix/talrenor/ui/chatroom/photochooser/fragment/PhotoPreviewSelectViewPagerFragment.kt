/*
 * Shows a swipeable preview of the media items held by an activity-scoped chooser view model and
 * lets the user tick items, choose original or watermark mode, and send. onViewCreated gets the
 * shared view model and subscribes to its image list, option flags and selection state. Those
 * observers fill mediaItems and selectedItems, set up the pager, and refresh the checkbox and send
 * label. A checkbox click only asks the view model to toggle, and the result comes back through
 * applySelectedState. The send button runs the check for the active mode, then hands the items to
 * photoSelectListener or to AlbumChooserFragment.setImageResult.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ui.callbacks.ObserverFunctionAdapter
import androidx.viewpager2.widget.ViewPager2
import com.talrenor.R
import com.talrenor.databinding.FragmentPhotoPreviewSelectViewerPagerBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.logDebug
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.PhotoPreviewSelectPagerAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.PhotoSendChecker
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.PhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import extension.bundleExtra
import extension.edgeToEdgeDialogFragment
import app.ui.dialog3.findNavControllerOrNull
import extensions.parcelableArgNotNull
import java.util.concurrent.CopyOnWriteArrayList

class PhotoPreviewSelectViewPagerFragment: PhotoViewerPagerFragment() {

    companion object {
        /**
         * Argument key for the page shown first, read through bundleExtra with a default of 0.
         */
        const val BUNDLE_KEY_SELECTED_INDEX = "bundle_key_select_index"
        /**
         * Argument key for the rate passed to photoSelectListener, which defaults to 90 when
         * absent.
         */
        const val BUNDLE_KEY_COMPRESS_RATE = "bundle_key_compress_rate"
    }

    private var _binding: FragmentPhotoPreviewSelectViewerPagerBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, because _binding is set in one and
     * cleared in the other.
     */
    val binding get() = _binding!!

    /**
     * When set, results go here and not to AlbumChooserFragment.setImageResult.
     */
    var photoSelectListener: OnPhotoSelectListener? = null

    /**
     * Assigned in onViewCreated and null before that, so every use goes through a safe call.
     */
    var viewModel: PhotoChooserFragmentViewModel? = null

    /**
     * Created on the first updateMediaItems and reused afterwards; whether it is still null
     * decides if the pager jumps to selectedIndex.
     */
    private var pagerAdapter: PhotoPreviewSelectPagerAdapter? = null

    private val selectedIndex by bundleExtra(
        BUNDLE_KEY_SELECTED_INDEX, 0
    )

    /**
     * Its choiceMode, maxSelectedCount and force or show flags drive checkbox display, the
     * selection limit and which option buttons appear.
     */
    val chooserType by parcelableArgNotNull<AlbumChooserType>(
        "BUNDLE_KEY_CHOOSE_TYPE"
    )

    private val compressRate by bundleExtra(
        BUNDLE_KEY_COMPRESS_RATE, 90
    )

    /**
     * Local copy of the view model's image list, replaced wholesale in updateMediaItems and
     * indexed by pager position.
     */
    private val mediaItems = CopyOnWriteArrayList<MediaItem>()

    /**
     * The option flags are read from the buttons at the moment of sending. Only the listener path
     * receives compressRate, and the fallback gets a fresh ArrayList copy of the items.
     */
    private fun notifySelected(sendType : ArrayList<MediaItem>) {
        if (photoSelectListener != null) {
            photoSelectListener?.onPhotoSelect(sendType, binding.originalButton.isChecked, binding.watermarkButton.isChecked, compressRate)
        } else {
            AlbumChooserFragment.setImageResult(
                this,
                binding.originalButton.isChecked,
                binding.watermarkButton.isChecked,
                ArrayList<MediaItem>(sendType),
            )
        }
    }

    /**
     * The number comes from the item's position in selectedItems, which follows the view model's
     * order. If the item is second there, index 1 shows "2". If the item is not found, the
     * previous text stays.
     */
    private fun updateCheckbox(item: MediaItem) {
        // choice mode 2: multiple selection with numbered checkbox
        if (chooserType.choiceMode == 2)
        {
            if (item.isSelected)
            {
                binding.checkboxText.setBackgroundResource(R.drawable.std_icon_checkbox_fill)
                // Always true in this branch, so the box is shown; the unticked branch leaves
                // visibility as it is.
                binding.checkboxText.isVisible  = item.isSelected
                val index = selectedItems.indexOf(item)
                if (index != -1)
                    binding.checkboxText.text = (index + 1).toString()
            }
            else
            {
                // Clears the number so an unticked page doesn't keep a stale count.
                binding.checkboxText.text = ""
                binding.checkboxText.setBackgroundResource(R.drawable.std_icon_checkbox_nor)
            }
        }
        else
        {
            binding.checkboxText.isVisible = false
        }
    }

    /**
     * Watermark wins over original when both buttons are checked, the same order the send handler
     * uses.
     */
    fun updateTitle(){
        when {
            binding.watermarkButton.isChecked -> {
                binding.title.setText(R.string.water_mark)
            }
            binding.originalButton.isChecked -> {
                binding.title.setText(R.string.original_photo)
            }
            else -> {
                binding.title.setText(R.string.general_photo)
            }
        }
    }

    /**
     * Selection as reported by the view model's selectedState; it drives the numbering and the
     * send count but not what is sent.
     */
    private val selectedItems = ArrayList<MediaItem>()

    /**
     * Goes through the back dispatcher, so any registered back callbacks run as they would for
     * system back.
     */
    private val backListener = OnClickListener{
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Not cancelable, so the dialog closes only through the confirm button, which has no other
     * action.
     */
    private fun showErrorDialog(message : String) {
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTitle(R.string.app_name)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.confirm, null)
        dialogBuilder.show()
    }

    /**
     * Items are sorted by selectedTime, so the send order is tick order: times 30 and 10 are sent
     * as 10 then 30. If nothing is ticked, the page currently shown is sent alone.
     */
    val sendOnClickListener = OnClickListener {
        logDebug { "Photo sendButton" }
        // Built from the isSelected flags in mediaItems; this local shadows the selectedItems
        // field.
        val selectedItems = ArrayList(mediaItems.filter { item -> item.isSelected })
        selectedItems.sortBy { it.selectedTime }
        if (selectedItems.isEmpty()) {
            selectedItems.add(mediaItems[viewPager.currentItem])
        }
        logDebug { "Photo selectedItems sendButton" }
        when {
            binding.watermarkButton.isChecked -> {
                // check watermark
                val partMessage = PhotoSendChecker.checkWatermarkPhotoList(activity, selectedItems)
                // TextUtils.isEmpty is true for null or empty, so nothing is sent only when the
                // check returns a message. The !! below runs only on a non-empty message.
                if (TextUtils.isEmpty(partMessage)) {
                    notifySelected(selectedItems)
                }
                else {
                    showErrorDialog(partMessage!!)
                }
            }
            binding.originalButton.isChecked -> {
                // check original
                val partMessage = PhotoSendChecker.checkOriginalPhotoList(requireContext(), selectedItems)
                if (TextUtils.isEmpty(partMessage)) {
                    notifySelected(selectedItems)
                }
                else {
                    showErrorDialog(partMessage!!)
                }
            }
            else -> {
                val partMessage = PhotoSendChecker.checkPhotoList(activity, selectedItems)
                if (TextUtils.isEmpty(partMessage)) {
                    notifySelected(selectedItems)
                }
                else {
                    showErrorDialog(partMessage!!)
                }
            }
        }
    }

    /**
     * Limits apply only when ticking; unticking always goes through. The toggle itself is left to
     * viewModel.setCheck, and the UI follows when selectedState is emitted. Any exception, such as
     * an out-of-range position on an empty list, is only logged.
     */
    val checkboxListener = OnClickListener {
        try {
            val position = viewPager.currentItem
            logDebug { "Photo checkbox $position" }
            val currentItem = mediaItems[position]
            val selectedItems = mediaItems.filter { item -> item.isSelected }
            if (!currentItem.isSelected) {
                val selectedCount = selectedItems.size
                val max = chooserType.maxSelectedCount
                // With maxSelectedCount 9 and nine items ticked, a tenth tick shows the toast with
                // 9 filled into the string and stops.
                if (selectedCount >= max) {
                    val exceedString =
                        requireContext().getString(R.string.exceedPhotoSelectLimit)
                    val message = String.format(
                        exceedString,
                        max
                    )
                    Toast.makeText(
                        requireContext(), message,
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }

                // type 2 is a GIF, which can only be sent as an original photo
                if (currentItem.type == 2 && (binding.watermarkButton.isChecked || !binding.originalButton.isChecked)){
                    // isShowHint picks which of the two messages is shown.
                    val tip = if (chooserType.isShowHint) R.string.gif_only_support_Bulletin else R.string.gif_only_support_original_photo
                    val string = requireContext().getString(tip)
                    Toast.makeText(requireContext(), string, Toast.LENGTH_SHORT).show()
                    return@OnClickListener
                }
            }
            viewModel?.setCheck(position)
        }catch (e: Exception)
        {
            logDebug { e.message }
        }
    }

    /**
     * With three selected items the label becomes the send text followed by " (3)".
     */
    private fun updateSendButton() {
        if (selectedItems.isEmpty()) {
            binding.sendButton.setText(R.string.send)
        } else {
            val sendText = requireContext().getString(R.string.send) + " (${selectedItems.size})"
            binding.sendButton.text = sendText
        }
        logDebug { "Photo selectedItems updateSendButton" }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentPhotoPreviewSelectViewerPagerBinding.inflate(inflater)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onDestroyView")
        super.onDestroyView()
        // Cleared after super, so any binding access after this point throws.
        _binding = null
    }

    override fun onDetach() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("PhotoPreviewSelectViewPagerFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Only when the fragment is reached through navigation is the grandparent's toolbar
        // hidden, and only if that grandparent is a NestedNavHostFragment.
        if (findNavControllerOrNull() != null) {
            val parent = parentFragment?.parentFragment
            if (parent is NestedNavHostFragment) {
                parent.toolbar?.isVisible = false
            }
        }

        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        viewModel = ViewModelProvider(requireActivity()).get(PhotoChooserFragmentViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so they stop when the view and binding go
        // away.
        viewModel?.imageList?.observe(viewLifecycleOwner, Observer(this::updateMediaItems))
        viewModel?.isOriginal?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoPreviewSelectObserver(this, 1), 7))

        viewModel?.isWatermark?.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhotoPreviewSelectObserver(this, 2), 7))

        viewModel?.selectedState?.observe(viewLifecycleOwner, Observer(this::applySelectedState))

        binding.backButton.setOnClickListener(backListener)
        viewPager.registerOnPageChangeCallback(onPageChangeListener)

        binding.originalButton.setOnClickListener(originalListener)
        binding.watermarkButton.setOnClickListener(watermarkListener)
        binding.sendButton.setOnClickListener(sendOnClickListener)
        binding.checkboxText.setOnClickListener(checkboxListener)

        binding.watermarkButton.isVisible = true
        binding.originalButton.isVisible = true

        // Both forced shows both buttons and turns original on. Watermark forced hides original.
        // Original forced hides watermark. Otherwise isShowFunction and isShowWaterMark decide
        // what is visible.
        if (chooserType.isForceOriginal && chooserType.isForceWatermark){
            binding.functionLayout.isVisible = true
            viewModel?.setOriginal(true)
        } else if (chooserType.isForceWatermark) {
            binding.functionLayout.isVisible = true
            binding.originalButton.isVisible = false
            viewModel?.setWaterMark(true)
        } else if (chooserType.isForceOriginal) {
            binding.functionLayout.isVisible = true
            binding.watermarkButton.isVisible = false
            viewModel?.setOriginal(true)
        } else {
            binding.functionLayout.isVisible = chooserType.isShowFunction
            if(!chooserType.isShowWaterMark){
                binding.watermarkButton.isVisible = false
            }
        }
        // Sets the initial title from the button states; later changes arrive through the option
        // observers.
        updateTitle()
        binding.root.edgeToEdgeDialogFragment(2, edgeWindow = true)
    }

    /**
     * A null state or list empties selectedItems. The checkbox refresh is skipped until media is
     * loaded, because indexing an empty list would throw.
     */
    fun applySelectedState(data: PhotoChooserFragmentViewModel.SelectedState?) {
        selectedItems.clear()
        selectedItems.addAll(data?.selectedItems?.map { it.mediaItem } ?: listOf())
        updateSendButton()
        if (mediaItems.isNotEmpty()) {
            updateCheckbox(mediaItems[viewPager.currentItem])
        }
    }

    /**
     * The bounds check covers pages selected before mediaItems is filled or after it shrinks.
     */
    private val onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            logDebug { "Photo onPageSelected $position" }
            if (position < mediaItems.size) {
                val item = mediaItems[position]
                updateCheckbox(item)
            }
        }
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }
        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * A null list keeps the current items but still refreshes the label and pager. The first call
     * builds the adapter and jumps to selectedIndex without animation. Later calls replace the
     * data and rebind every page.
     */
    fun updateMediaItems(data: List<MediaItem>?) {
        if (data != null) {
            mediaItems.clear()
            mediaItems.addAll(data)
        }
        updateSendButton()
        logDebug { "Photo updateMediaItems" }
        viewPager.isVisible = true
        if (pagerAdapter == null) {
            pagerAdapter=PhotoPreviewSelectPagerAdapter(this)
            pagerAdapter?.setData(mediaItems)
            viewPager.adapter = pagerAdapter

            // A negative index leaves the pager on its default page.
            if (selectedIndex >= 0) {
                viewPager.setCurrentItem(selectedIndex, false)
            }
        } else {
            pagerAdapter?.setData(mediaItems)
            // The whole range of pages is rebound, not only position 0.
            pagerAdapter?.notifyItemRangeChanged(0, pagerAdapter?.itemCount ?: 0)
        }

        // Refreshed here as well, since onPageSelected may not fire when the data changes but the
        // position does not.
        val position = viewPager.currentItem
        if (position < mediaItems.size) {
            updateCheckbox(mediaItems[position])
        }
    }

    /**
     * The buttons' checked state is read directly when sending; a click changes the option in the
     * view model, whose observers check the buttons and refresh the title.
     */
    private val originalListener = PhotoPreviewSelectActionListener(this, 1)

    private val watermarkListener = PhotoPreviewSelectActionListener(this, 2)

    /**
     * Same as assigning photoSelectListener; passing null brings back the setImageResult fallback.
     */
    fun setListener(listener: OnPhotoSelectListener?){
        photoSelectListener = listener
    }
}
