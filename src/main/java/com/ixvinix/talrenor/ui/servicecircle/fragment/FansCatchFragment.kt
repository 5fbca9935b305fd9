/*
 * Hosts the screen for getting more fans of one celebrity user, whose id feeds a view model
 * through a factory. Toolbar navigation and the copy, QR code and share buttons each get their own
 * FansCatchClickListener that differs only by actionType. The view model's asyncTaskState stream
 * is collected for the life of the view, and onAsyncTaskStateChanged turns each state into UI: a
 * spinner, a copy dialog, a share chooser, a QR code dialog or an error dialog. The binding is
 * valid only from onCreateView until onDestroyView, and the collection is tied to the view
 * lifecycle so that its handler only runs inside that window.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentFansCatchBinding
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel
import app.fans.handlers.FansCatchClickListener
import kotlinx.coroutines.launch
import app.dialog.DialogHelper
import app.ui.callbacks.SwitchLambda
import ui.ViewUtils

class FansCatchFragment : CelebrityParentFragment() {

    /**
     * Lazily created on first access, which is the state collection in onViewCreated, so the
     * factory reads celebrityUserId only after onCreate has checked it.
     */
    val vm: FansCatchFragmentViewModel by viewModels {
        FansCatchFragmentViewModel.Factory(celebrityUserId)
    }

    private var _binding: FragmentFansCatchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so any code that touches views
     * must run inside that window.
     */
    private val binding get() = _binding!!

    companion object {
        const val TAG = "FansCatchFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // TextUtils.isEmpty is true for both null and "", so either case leaves the screen,
        // because the view model and the save action need a real id.
        if (TextUtils.isEmpty(celebrityUserId)) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFansCatchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the reference to the destroyed view hierarchy, so it is not kept while the
        // fragment stays on the back stack.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleLayout.toolbar.title = getString(R.string.get_more_Fans)
        binding.titleLayout.toolbar.setNavigationOnClickListener(
            FansCatchClickListener(
                owner = this,
                actionType = 0
            )
        )
        binding.copyButton.setOnClickListener(
            FansCatchClickListener(
                owner = this,
                actionType = 1
            )
        )
        binding.qrCodeButton.setOnClickListener(
            FansCatchClickListener(
                owner = this,
                actionType = 2
            )
        )
        binding.shareButton.setOnClickListener(
            FansCatchClickListener(
                owner = this,
                actionType = 3
            )
        )

        // viewLifecycleOwner's scope is cancelled when the view's lifecycle is destroyed, so no
        // state reaches the handler after the binding is cleared; a new view starts a new
        // collection.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.asyncTaskState.collect { state ->
                onAsyncTaskStateChanged(state)
            }
        }

        ViewUtils.setupInsets(
            binding.root,
            3,
            isPadding = false
        )
    }

    /**
     * Runs once for each state the stream emits and has one branch per state. CreateQRCodeError
     * and SaveQRCodeFail do nothing beyond hiding the spinner.
     */
    fun onAsyncTaskStateChanged(state: FansCatchFragmentViewModel.AsyncTaskState) {
        // Hiding the spinner first means every state except Loading clears it, and Loading turns
        // it back on.
        binding.pbLoading.root.visibility = View.GONE

        when (state) {
            is FansCatchFragmentViewModel.AsyncTaskState.Loading -> {
                binding.pbLoading.root.visibility = View.VISIBLE
            }

            is FansCatchFragmentViewModel.AsyncTaskState.ReadyToCopy -> {
                val url = state.url
                // If the fragment is detached, no dialog is shown, but the spinner is already
                // hidden.
                val context = context ?: return
                val message = String.format(context.getString(R.string.copy_servicecircle_url), url)
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.copyurl) { _, _ ->
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clipboard is written only when the positive button is pressed, and
                        // the app name serves as the clip label.
                        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), url))
                    }
                    .create()
                    .show()
            }

            is FansCatchFragmentViewModel.AsyncTaskState.ReadyToShare -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(Intent.EXTRA_TEXT, state.url)
                intent.type = "text/plain"
                // createChooser always shows the app picker. Its title is null if the fragment has
                // no activity.
                startActivity(Intent.createChooser(intent, activity?.getString(R.string.share)))
            }

            is FansCatchFragmentViewModel.AsyncTaskState.QueryLinkFail -> {
                val activity = requireActivity()
                DialogHelper.showDialog(activity, SwitchLambda(22, state, this))
            }

            is FansCatchFragmentViewModel.AsyncTaskState.CreateQRCodeSuccess -> {
                // A null bitmap is ignored, so the user sees no dialog and no error.
                state.bitmap?.let { showQrCodeDialog(it) }
            }

            is FansCatchFragmentViewModel.AsyncTaskState.CreateQRCodeError -> Unit

            is FansCatchFragmentViewModel.AsyncTaskState.SaveQRCodeSuccess -> {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.save_qrcode_success)
                builder.setPositiveButton(R.string.confirm, null).create().show()
            }

            is FansCatchFragmentViewModel.AsyncTaskState.SaveQRCodeFail -> Unit

            is FansCatchFragmentViewModel.AsyncTaskState.NoNetwork -> {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(R.string.ok, null).create().show()
            }
        }
    }

    /**
     * Its save button passes the same bitmap and the non-null-asserted celebrity id to the view
     * model. The save states come back through onAsyncTaskStateChanged.
     */
    private fun showQrCodeDialog(bitmap: Bitmap) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_qrcode_share, null)
        // The non-null assertion throws if the dialog layout has no view with this id.
        view.findViewById<ImageView>(R.id.image)!!.setImageBitmap(bitmap)
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.save_qrcode) { _, _ ->
                vm.saveQRCode(celebrityUserId!!, bitmap)
            }
            .create()
            .show()
    }
}
