/*
 * Shows the videos of one media bucket in a three-column grid, with taps going to
 * VideoChooserClickListener instances that hold this fragment. onCreate reads the bucket id from
 * the arguments. onViewCreated then wires the grid, observes the view model's videoList and starts
 * loading, showing a progress container until a list arrives. The binding and adapter live only
 * from view creation to onDestroyView, where the adapter is released and both are cleared.
 * updateGridLayout resizes grid items when the view is set up and on every configuration change.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import extensions.FragmentArgs
import ui.ViewUtils
import app.util.ActivityUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentMediaItemChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItemGridAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.SpacesItemDecoration
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.VideoChooserFragmentViewModel
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment

class VideoChooserFragment : Fragment() {
    var binding: FragmentMediaItemChooserBinding? = null

    private val viewModel: VideoChooserFragmentViewModel by viewModels()

    var bucketId: String? = null

    var gridAdapter: MediaItemGridAdapter? = null

    var selectListener: OnVideoSelectListener? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtil.log(TAG, " onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        // Before the view exists the adapter is null, so the ?. call in updateGridLayout makes
        // this a no-op.
        updateGridLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // The fragment must be created with an arguments bundle; without one this throws. A
        // missing key just leaves bucketId null.
        arguments!!.apply {
            bucketId = getString(BUNDLE_KEY_BUCKET_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        // The binding is kept so later lifecycle methods can reach the views; it is cleared in
        // onDestroyView.
        return FragmentMediaItemChooserBinding.inflate(inflater).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()

        // The adapter is released and dropped together with the binding so neither outlives the
        // view.
        gridAdapter?.release()
        gridAdapter = null

        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(TAG, "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden after returning from other
        // screens.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
        // Portrait is requested on every start, whatever orientation the activity had before.
        this.activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        run {
            if (FragmentArgs.findNavArgs(this) != null) {
                // The toolbar is only hidden when the grandparent fragment is a
                // NestedNavHostFragment; otherwise nothing changes.
                val nestedHost = parentFragment?.parentFragment as? NestedNavHostFragment
                nestedHost?.toolbar?.visibility = View.GONE
            }
        }

        val context = requireContext()
        gridAdapter = MediaItemGridAdapter(context, 1)

        binding!!.btnBack.apply {
            setOnClickListener(backClickListener)
        }
        binding!!.functionLayout.visibility = View.GONE
        binding!!.photoGrid.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            gridAdapter?.setOnItemClickListener(itemClickListener)
            this.adapter = gridAdapter
            addItemDecoration(
                SpacesItemDecoration(
                    requireContext().resources.getDimension(R.dimen.media_item_grid_spacing).toInt()
                )
            )
            // The adapter must be assigned first, because updateGridLayout only configures a
            // non-null gridAdapter.
            updateGridLayout()
        }
        binding!!.btnNext.visibility = View.GONE
        binding!!.title.setText(R.string.videoSelect)
        // Tied to viewLifecycleOwner so the observer stops after onDestroyView, when binding!!
        // would fail.
        viewModel.videoList.observe(viewLifecycleOwner) {
            gridAdapter?.run { setData(it); notifyDataSetChanged() }
            binding!!.progressContainer.visibility = View.GONE
            binding!!.title.setText(R.string.videoSelect)
        }

        view.context.let { context ->
            bucketId?.takeIf { TextUtils.isEmpty(it).not() }?.let {
                binding!!.progressContainer.visibility = View.VISIBLE
                viewModel.loadVideo(context, it)
            }
        }

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    fun setListener(listener: OnVideoSelectListener){
        selectListener = listener
    }

    /**
     * Both listeners are built at construction and keep a reference to this fragment.
     */
    private val backClickListener = VideoChooserClickListener(this, 0)
    private val itemClickListener = VideoChooserClickListener(this, 1)

    private fun updateGridLayout() {
        val screenWidth = requireContext().resources.displayMetrics.widthPixels
        val screenHeight = requireContext().resources.displayMetrics.heightPixels

        // Three square columns; the item count covers the visible rows plus two extra rows
        val itemWidth = (screenWidth - 12) / 3
        // For example, a 1080 x 1920 screen gives (1080 - 12) / 3 = 356 px per side.
        val itemHeight = (screenWidth - 12) / 3
        // With 356 px items: 1920 / 356 = 5.39 gives 5 rows, plus 2 makes 7, and 1080 / 356 = 3.03
        // gives 3 columns, so 21 items.
        val amountOfItems = ((screenHeight / itemHeight.toFloat()).toInt() + 2) * (screenWidth / itemWidth.toFloat()).toInt()
        gridAdapter?.initUIAttrs(FrameLayout.LayoutParams(itemWidth, itemHeight), itemHeight, amountOfItems)
    }

    companion object {
        private const val TAG = "VideoChooserFragment"

        /**
         * Callers put the bucket id under this key in the arguments that onCreate reads.
         */
        const val BUNDLE_KEY_BUCKET_ID = "bucket_id"
    }
}
