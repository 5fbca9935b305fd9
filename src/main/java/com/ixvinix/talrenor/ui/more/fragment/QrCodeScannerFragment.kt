/*
 * Runs a QR scanner screen on the back camera. On start it asks for camera permission and then
 * binds a preview and an image-analysis stage to this fragment's lifecycle, so the analyzer
 * receives camera frames. The scanning box is measured from the overlay's layout, and the analyzer
 * is given that box and the preview size; both are measured again after each configuration change.
 * Results come back through two view-model flows that are collected while the view exists. URI
 * actions open a login screen, start a profile lookup, open a chat link or show a result dialog,
 * and a lookup either opens a profile pager or shows a read-failure dialog.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.core.view.doOnNextLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.callbacks.QrScannerCallback
import app.share.SavedStateViewModelProviderFactory
import androidx.lifecycle.lifecycleScope
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.talrenor.databinding.FragmentQrcodeScannerBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.more.barcode.QrCodeScanningGraphic
import com.ixvinix.talrenor.ui.more.barcode.QrcodeAnalyzer
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel.QRCodeToUserIdState
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel.QRCodeUriAction
import app.dialog.DialogHelper
import app.ui.dialog3.openChatLink
import ui.ViewUtils
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import com.ixvinix.talrenor.util.FragmentNavigator

class QrCodeScannerFragment : Fragment() {

    private var _binding: FragmentQrcodeScannerBinding? = null
    /**
     * This throws whenever _binding is null, which is before onCreateView and after onDestroyView.
     * The layout and lifecycle callbacks below that touch views depend on it being set.
     */
    val binding get() = _binding!!
    /**
     * The view model is created on first access through a saved-state factory that is given this
     * fragment and a QrScannerCallback built with 0. Its qrCodeAction and qrCodeUserIdState flows
     * are collected in onViewCreated.
     */
    val vm: QRCodeScannerFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, QrScannerCallback(this, 0))
    }

    private var lastOrientation: Int = -1
    private var lastScreenWidthDp: Int? = null
    private var lastScreenHeightDp: Int? = null
    /**
     * This holds the last text shown in the result dialog. While it matches, showResult ignores
     * that text, and a login-path action clears it.
     */
    var scannedUri: String? = null
    private var resultDialog: AlertDialog? = null
    private var invalidCodeDialog: AlertDialog? = null

    // A scanned url goes to the view model, any other text to the result dialog.
    val analyzer = QrcodeAnalyzer { result ->
        QrScannerCallback(this, 1).invoke(result)
    }

    /**
     * Each result type is handled in one branch of the when. A login path either navigates or
     * shows a failure dialog, a profile URI starts a user-id lookup, a QR-domain link opens as a
     * chat link under the scanner title, and anything else is shown as text.
     */
    fun onQRCodeAction(action: QRCodeUriAction) {
        when (action) {
            is QRCodeUriAction.MplusQRPath -> {
                // Clearing this lets the next showResult display any text again, even text that
                // was shown just before.
                scannedUri = null
                // All three of service name, auth and secret must be non-empty to open the login
                // screen. If any one is null or empty, the read-failure dialog is shown instead.
                if (!action.serviceName.isNullOrEmpty() && !action.auth.isNullOrEmpty() && !action.secret.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("bundle_key_service_name", action.serviceName)
                    bundle.putString("bundle_key_auth", action.auth)
                    bundle.putString("bundle_key_secret", action.secret)
                    FragmentNavigator.open(parentFragmentManager, QrCodeLoginFragment::class.java, R.id.fragmentArea, bundle)
                    return
                }
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.open_result)
                builder.setMessage(R.string.qr_code_read_fail)
                builder.setPositiveButton(R.string.confirm, null)
                // The previous result dialog is dismissed first, so the field never loses track of
                // a dialog that is still open.
                resultDialog?.dismiss()
                resultDialog = builder.show()
            }

            is QRCodeUriAction.Profile -> vm.queryMemberUserId(action.uri)

            is QRCodeUriAction.QRDomain -> openChatLink(
                action.linkObject.copy(title = getString(R.string.qrcode_scanner)),
                false
            )

            is QRCodeUriAction.Other -> showResult(action.uri.toString())
        }
    }

    /**
     * A NoUserId state only shows something when isInvalidCode is set. If an invalid-code dialog
     * is already showing, it is kept rather than stacked. A HasUserId state opens the pager with
     * the user id in its bundle.
     */
    fun onQRCodeUserIdStateChanged(state: QRCodeToUserIdState) {
        when (state) {
            is QRCodeToUserIdState.NoUserId -> {
                if (state.isInvalidCode) {
                    if (invalidCodeDialog?.isShowing != true) {
                        invalidCodeDialog = activity?.let {
                            DialogHelper.showDialog(it) { val builder = this
                                builder.setTitle(R.string.open_result)
                                builder.setMessage(R.string.qr_code_read_fail)
                                builder.setPositiveButton(R.string.confirm, null)
                            }
                        }
                    }
                }
            }

            is QRCodeToUserIdState.HasUserId -> FragmentNavigator.open(
                parentFragmentManager,
                AllInOnePagerFragment::class.java,
                R.id.fragmentArea,
                bundleOf("bundle_key_user_id" to state.userId)
            )
        }
    }

    /**
     * The listener runs on the main executor once the provider future completes. unbindAll comes
     * first, so a second call, for example from a later onStart, replaces the earlier use cases
     * instead of binding them twice. STRATEGY_KEEP_ONLY_LATEST drops frames that arrive while the
     * analyzer is busy. A bind failure is only logged.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        val executor = ContextCompat.getMainExecutor(requireContext())

        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            val preview = Preview.Builder().build().apply {
                setSurfaceProvider(binding.previewView.surfaceProvider)
            }

            val imageAnalyzer = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also {
                    it.setAnalyzer(executor, analyzer)
                }

            try {
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this@QrCodeScannerFragment,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    imageAnalyzer
                )
            } catch (e: Exception) {
                LogUtil.log("QrCodeScannerFragment", "Camera bind failed: ${e.message}")
            }
        }, executor)
    }

    /**
     * The invalid-code dialog is dismissed even when the text repeats. For example, a second scan
     * of "abc" after "abc" returns at the check below and leaves the open result dialog in place.
     * The confirm button schedules resumeScanningLater.
     */
    fun showResult(uri: String) {
        invalidCodeDialog?.dismiss()

        if (scannedUri == uri) return
        scannedUri = uri

        resultDialog?.dismiss()

        resultDialog = activity?.let {
            DialogHelper.showDialog(it) { val builder = this
                builder.setTitle(R.string.open_result)
                builder.setMessage(uri)
                builder.setPositiveButton(R.string.confirm) { _, _ -> resumeScanningLater() }
            }
        }
    }

    /**
     * The preview size comes from previewView's current width and height, so it is only meaningful
     * after layout; this is why the layout callbacks call this method. A new graphic is built each
     * time, and the overlay is cleared first so that it draws only the newest box.
     */
    fun updateScanningRect() {
        val qrOverlayView = QrCodeScanningGraphic(binding.overlay)
        analyzer.previewSize = Size(binding.previewView.width, binding.previewView.height)
        analyzer.scanningRect = RectF(qrOverlayView.boxRect)
        binding.overlay.clear()
        binding.overlay.add(qrOverlayView)
        binding.overlay.invalidate()
    }

    /**
     * In the shown code this is called only from the result dialog's confirm button.
     */
    fun resumeScanningLater() {
        // After a result, the analyzer is enabled again 2000 ms later, unless it already is.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!analyzer.isEnabled) analyzer.isEnabled = true
        }, 2000L)
    }

    /**
     * The scanning box is recomputed on the overlay's next layout and not right away. At this
     * point the views still have their pre-change size, so the box and preview size would come out
     * stale.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        lastOrientation = newConfig.orientation
        lastScreenWidthDp = newConfig.screenWidthDp
        lastScreenHeightDp = newConfig.screenHeightDp

        binding.overlay.doOnNextLayout {
            updateScanningRect()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentQrcodeScannerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both dialogs are dismissed before the binding is dropped, so neither outlives the view
        // that triggered it.
        resultDialog?.dismiss()
        invalidCodeDialog?.dismiss()
        _binding = null
    }

    override fun onStart() {
        LogUtil.log("QrCodeScannerFragment", "onStart")
        super.onStart()

        // SCREEN_ORIENTATION_UNSPECIFIED lets the screen rotate, and rotation reaches
        // onConfigurationChanged above.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(activity)
        updateScanningRect()

        val activity = requireActivity()
        val permission = Manifest.permission.CAMERA
        val permissionText = getString(R.string.permission_camera_tip)
        // Only success starts the camera. A denial or a trip to the settings screen leaves the
        // preview without a camera.
        val requestListener = object : ListRequestListener {
            override fun onRequestSuccess(
                permissions: List<String>,
                isFromUserAgree: Boolean
            ) {
                try {
                    startCamera()
                } catch (e: Exception) {
                    // A camera that cannot be started leaves the scanner idle.
                }
            }

            override fun onRequestFailed(failedList: List<String>) {}

            override fun onGotoSetPermission() {}
        }

        // This maps the camera permission to its tip text, using an empty string if the text is
        // null.
        val dialogSettings: HashMap<String?, Any?> = HashMap()
        dialogSettings[permission] = permissionText?:""

        // The permission is requested, and the camera can start, only when the host is a
        // BaseActivity with a non-null permissionHelper. The request repeats on every onStart.
        if (activity is BaseActivity) {
            val baseActivity = activity
            baseActivity.permissionHelper?.apply {
                activity.let {
                    PermissionRequester.requestPermissions(
                        this,
                        it,
                        arrayOf(permission),
                        null,
                        dialogSettings,
                        requestListener
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("QrCodeScannerFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            backButton.setOnClickListener {
                parentFragmentManager.popBackStack()
            }
            overlay.doOnLayout {
                updateScanningRect()
            }
            btnMyQRCode.setOnClickListener {
                FragmentNavigator.open(parentFragmentManager, ProfileQRCodeFragment::class.java, R.id.fragmentArea, Bundle())
            }

            // The view lifecycle scope cancels both collectors in onDestroyView. Each flow gets
            // its own child launch because collect suspends while the flow is active, so a second
            // collect in the same coroutine would not run until the first one ended.
            viewLifecycleOwner.lifecycleScope.launch {
                launch {
                    vm.qrCodeAction.collect { onQRCodeAction(it) }
                }
                launch {
                    vm.qrCodeUserIdState.collect { onQRCodeUserIdStateChanged(it) }
                }
            }

            ViewUtils.applyWindowInsets(root, 3, false)
        }
    }

    companion object {
        const val AUTH = "auth"
        const val SECRET = "secret"
        const val S_NAME = "sname"
    }
}
