/*
 * Screen for a group application that loads the group passed in its arguments and offers back, add
 * and reject buttons. onCreate reads the GroupObject, and onViewCreated wires the buttons,
 * registers observers on six view-model streams and then starts the query with the progress
 * overlay shown. Results come back through those observers, each wrapped in a handler tagged with
 * its own index. The binding lives only with the view, while the two bitmaps are kept until
 * onDestroy recycles them.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupApplyAddBinding
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.viewmodel.GroupApplyAddFragmentViewModel
import app.group.callback.GroupApplyAddClickListener
import app.group.callback.GroupApplyAddResultHandler
import app.callbacks.FunctionObserver
import app.util.ActivityUtils
import app.util.CommonUtils2

class GroupApplyAddFragment : Fragment() {

    private val TAG = "GroupApplyAddFragment"

    // Only set between onCreateView and onDestroyView.
    var _binding: FragmentGroupApplyAddBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so anything that calls
     * setProgressVisibility must run while the view exists.
     */
    val binding: FragmentGroupApplyAddBinding
        get() = _binding!!
    val viewModel by viewModels<GroupApplyAddFragmentViewModel>()

    var groupObject: GroupObject? = null
    var groupBitmap: Bitmap? = null
    var leaderBitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or a value of another type leaves groupObject null, and then no query
        // is started.
        arguments?.let { bundle ->
            groupObject = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The class-typed overload exists only from API 33, so older releases fall back to
                // the untyped call with a safe cast.
                bundle.getSerializable(
                    BUNDLE_KEY_GROUP_OBJECT,
                    GroupObject::class.java
                )
            } else {
                bundle.getSerializable(BUNDLE_KEY_GROUP_OBJECT) as? GroupObject
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGroupApplyAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Recycling happens in onDestroy, not onDestroyView, so the bitmaps stay usable across
        // view re-creation but must not be drawn afterwards.
        if (groupBitmap != null && !groupBitmap!!.isRecycled) {
            groupBitmap?.recycle()
        }
        if (leaderBitmap != null && !leaderBitmap!!.isRecycled) {
            leaderBitmap?.recycle()
        }
    }

    fun setProgressVisibility(visibility: Int) {
        binding.progressDialog.progressLayout.visibility = visibility
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must run before the binding is cleared, since it reads the password field through the
        // binding.
        CommonUtils2.hideKeyboardForView(activity, binding.etGroupPwd)
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the bottom navigation is hidden again each time the screen
        // returns to the foreground.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleLayout.back.setOnClickListener(backClickListener)
        binding.addButton.setOnClickListener(addClickListener)
        binding.rejectButton.setOnClickListener(rejectClickListener)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed. Indices 0
        // to 5 tell the shared handler class which stream fired.
        viewModel.groupInfo.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 0), 9)
        )
        viewModel.groupIcon.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 1), 9)
        )
        viewModel.groupLeaderMember.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 2), 9)
        )
        viewModel.leaderIcon.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 3), 9)
        )

        viewModel.addGroup.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 4), 9)
        )
        viewModel.rejectGroup.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupApplyAddResultHandler(this, 5), 9)
        )

        // 取得社群資料
        groupObject?.let { object_ ->
            setProgressVisibility(View.VISIBLE)
            // The overlay is shown before the request starts, so it is visible while the query is
            // in progress.
            viewModel.queryGroupInfo(view.context, object_)
        }

        binding.let { binding: FragmentGroupApplyAddBinding ->
            ui.ViewUtils.setupRootView(binding.root, 3, false)
        }
    }

    /**
     * Built at construction time and attached in onViewCreated. Indices 0, 1 and 2 select back,
     * add and reject.
     */
    private val backClickListener = GroupApplyAddClickListener(this@GroupApplyAddFragment, 0)
    private val addClickListener = GroupApplyAddClickListener(this@GroupApplyAddFragment, 1)
    private val rejectClickListener = GroupApplyAddClickListener(this@GroupApplyAddFragment, 2)

    fun showMessageDialog(message: String) {
        val context = activity
        // When the fragment is detached there is no activity, and the message is dropped without
        // showing anything.
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.app_name))
            builder.setMessage(message)
            // A null listener means the button only dismisses the dialog.
            builder.setPositiveButton(context.getString(R.string.confirm), null)
            builder.show()
        }
    }

    companion object {
        /**
         * Callers must store the GroupObject under this key for onCreate to find it.
         */
        const val BUNDLE_KEY_GROUP_OBJECT = "bundle_key_group_object"
    }
}
