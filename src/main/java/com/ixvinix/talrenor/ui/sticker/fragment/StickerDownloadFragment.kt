/*
 * Shows one sticker set and handles leaving the screen while it downloads. onCreate builds the
 * message handler, the progress dialog and a ViewModel from StickerDownloadViewModelFactory.
 * onViewCreated wires the buttons, queries the set whose id is in the arguments and observes
 * stickerData. A back press during a download or while the progress dialog shows asks for
 * confirmation; otherwise backToStore leaves the screen. A download that ends while paused is held
 * in pauseAfterDownloaded, errorCode and pendingFragment; onResume then leaves the screen and
 * reports the result to mOnStickerDownloadListener.
 */
package com.ixvinix.talrenor.ui.sticker.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import backpress.BackPressHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentStickerDownloadBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler
import com.ixvinix.talrenor.ui.sticker.component.DownloadPreviewBitmapTask
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.component.StickerDownloader
import com.ixvinix.talrenor.ui.sticker.viewmodel.StickerDownloadFragmentViewModel
import crypto.StringUtils
import app.server.command.ServerCommandHandler
import app.emoji.ui.EmojiStateObserver
import app.feedback.StorageMountChecker
import app.sticker.history.StickerDownloadClickListener
import app.sticker.history.StickerDownloadDialogClickListener
import app.sticker.history.StickerDownloadViewModelFactory
import app.sticker.history.StickerPreviewListener
import app.sticker.history.StickerPromoteClickListener
import java.util.Calendar
import sticker.StickerSet
import extensions.FragmentArgs
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2

class StickerDownloadFragment : MemoryDumpFragment(), BackPressHandler {
    lateinit var viewModel: StickerDownloadFragmentViewModel
    /**
     * Set in onAttach by casting the context, so attaching with a context that is not an Activity
     * throws ClassCastException.
     */
    @JvmField var activity: Activity? = null
    private var errDialog: AlertDialog? = null
    private var cancelDialog: AlertDialog? = null

    /**
     * Assigned in onCreate; onBackPressed reads it, so a back press routed here before onCreate
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * onResume reads this when errorCode is 0, so it must be assigned before pauseAfterDownloaded
     * is set with a zero error code.
     */
    lateinit var downloadedSticker: StickerSet
    @JvmField var previewTask: DownloadPreviewBitmapTask? = null
    @JvmField var previewBitmap: Bitmap? = null
    @JvmField var thumbnailBitmap: Bitmap? = null
    @JvmField var previewState: StorageMountChecker? = null
    @JvmField var downloader: StickerDownloader? = null
    @JvmField var mOnStickerDownloadListener: OnStickerDownloadListener? = null
    @JvmField var isDownloading = false
    /**
     * True from onPause until the next onResume.
     */
    @JvmField var isPaused = false
    /**
     * Checked and cleared in onResume; together with errorCode and pendingFragment it carries a
     * finished download's result across a pause.
     */
    @JvmField var pauseAfterDownloaded = false
    /**
     * In onResume, 0 is reported through onComplete and any other value through onError.
     */
    @JvmField var errorCode = 0
    /**
     * If this is null when onResume handles pauseAfterDownloaded, nothing is reported or
     * navigated, but the flag is still cleared.
     */
    @JvmField var pendingFragment: Fragment? = null
    @JvmField var downloadTracker: WeakRefMessageHandler? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window binding is null.
     */
    @JvmField var binding: FragmentStickerDownloadBinding? = null
    /**
     * Created once per fragment instance, so the same listener objects are reattached when the
     * view is rebuilt.
     */
    private val btnBackClickListener = StickerDownloadClickListener(this, 0)
    private val btnDownloadClickListener = StickerDownloadClickListener(this, 1)
    private val btnRecommendClickListener = StickerPromoteClickListener(this)
    private val onCancelDialogClickListener = StickerDownloadDialogClickListener(this, 1)
    @JvmField val retryClickListener = StickerPreviewListener(this)
    @JvmField val lifecycleListener = ServerCommandHandler(this)
    /**
     * Goes up through the NavController when StringUtils.isUsingNavigation says so, and pops the
     * parent fragment manager otherwise; a missing NavController makes the first branch do
     * nothing.
     */
    fun backToStore() {
        if (StringUtils.isUsingNavigation(this)) {
            FragmentArgs.findNavControllerOrNull(this)?.navigateUp()
        } else {
            CommonUtils2.popBackStack(this.parentFragmentManager)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onBackPressed(): Boolean {
        // The confirmation dialog is built on first need and reused; the method always returns
        // true, so the back press is consumed on both branches.
        if (isDownloading || progressDialog.isShowing) {
            if (cancelDialog == null) {
                val cancelDialogBuilder = AlertDialog.Builder(activity)
                cancelDialogBuilder.setTitle(R.string.MessagePlusMessage)
                    .setMessage(R.string.isWantCancelDownloadSticker)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm,
                        StickerDownloadDialogClickListener(this, 0))

                cancelDialog = cancelDialogBuilder.create()
            }
            cancelDialog!!.show()
        } else {
            backToStore()
        }
        return true
    }

    /**
     * Built lazily and reused like the cancel dialog; its only button uses
     * onCancelDialogClickListener.
     */
    fun showNoNetworkErrorDialog() {
        if (errDialog == null) {
            val errDlgBuilder = AlertDialog.Builder(
                activity)
            errDlgBuilder.setTitle(R.string.MessagePlusMessage).setMessage(
                R.string.noNetwork).setPositiveButton(
                R.string.yes,
                onCancelDialogClickListener)

            errDialog = errDlgBuilder.create()
        }
        errDialog!!.show()
    }

    fun setListenerAndSticker(listener: OnStickerDownloadListener?) {
        mOnStickerDownloadListener = listener

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadTracker = WeakRefMessageHandler(this)
        // onAttach runs before onCreate, so activity is already set here; the !! on the next line
        // depends on that order.
        progressDialog = ProgressDialog(activity)
        progressDialog.setMessage(activity!!.getString(R.string.proccessing))


        // Scoped to this fragment, so the ViewModel is shared by every view this fragment instance
        // creates.
        viewModel = ViewModelProvider(this, StickerDownloadViewModelFactory(this))
            .get(StickerDownloadFragmentViewModel::class.java)

    }

    override fun onResume() {
        LogUtil.debug(TAG, " onResume")
        super.onResume()
        isPaused = false
        if (pauseAfterDownloaded) {
            LogUtil.debug(TAG, " mIsPauseAfterDownloaded mErrCode=$errorCode")
            val fragment = pendingFragment
            if (fragment != null) {
                    // errorCode is copied before onBackPressed runs, so the value reported is the
                    // one present at resume.
                    val errCode = errorCode
                    // Leaves the screen here, or shows the cancel dialog if a download is still
                    // marked as running.
                    onBackPressed()
                    if (errCode != 0) {
                        if (mOnStickerDownloadListener != null) {
                            mOnStickerDownloadListener!!.onError(fragment, errCode)
                        }
                    } else {
                        if (mOnStickerDownloadListener != null) {
                            mOnStickerDownloadListener!!.onComplete(fragment, downloadedSticker)
                        }
                    }
            }
            // Cleared on both paths, so each stored result is handled by at most one resume.
            pauseAfterDownloaded = false
        }
        // Runs on every resume, so the bottom bar is hidden again and portrait is restored after
        // coming back from another screen.
        ActivityUtils.hideBottomNav(activity!!)
        activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        LogUtil.debug(TAG, " onPause")
        super.onPause()
        isPaused = true
    }

    override fun onDestroy() {
        LogUtil.debug(TAG, " onDestroy")
        super.onDestroy()
        // Passing true also interrupts the task if it is already running.
        previewTask?.cancel(true)
    }

    override fun onDetach() {
        LogUtil.debug(TAG, " onDetach")
        super.onDetach()
    }

    override fun onDestroyView() {
        LogUtil.debug(TAG, " onDestroyView")
        super.onDestroyView()

        // Bitmaps and dialogs are released with the view; binding is cleared last, so the code
        // above can still use it.
        if(previewBitmap != null) previewBitmap!!.recycle()
        if(thumbnailBitmap != null) thumbnailBitmap!!.recycle()
        if(cancelDialog != null) cancelDialog!!.dismiss()
        if(errDialog != null) errDialog!!.dismiss()
        binding = null
    }

    override fun onStart() {
        LogUtil.debug(TAG, " onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.debug(TAG, " onStop")
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated without a parent, and returned to the fragment system as the view root.
        binding = FragmentStickerDownloadBinding.inflate(inflater)
        return binding!!.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StringUtils.initFragment(this)
        binding!!.waitForLoading.visibility = View.VISIBLE
        binding!!.downloadProgress.visibility = View.GONE

        binding!!.btnBack.setOnClickListener(btnBackClickListener)
        binding!!.btnDownload.setOnClickListener(btnDownloadClickListener)
        binding!!.btnRecommand.setOnClickListener(btnRecommendClickListener)

        // When this check fails, only the error dialog appears: the query, the observer and the
        // layout adjustments below are skipped, though the buttons stay wired.
        if(!AppUtils.waitUntilAppVisible(activity)){
            showNoNetworkErrorDialog()
            return
        }

        // requireArguments throws when the fragment has no arguments; a missing key passes a null
        // id to querySticker.
        viewModel.querySticker(requireContext(), requireArguments().getString(KEY_STICKER_SET_ID))

        // Tied to viewLifecycleOwner, so updates stop at onDestroyView and a rebuilt view gets a
        // new observer.
        viewModel.stickerData.observe(viewLifecycleOwner, EmojiStateObserver(this, 2))

        ViewUtils.adjustView(binding!!.root, false)
        ViewUtils.adjustViewGroup(binding!!.scrollView)

    }

    companion object {
        const val KEY_STICKER_SET_ID = "stickerSetId"
        private const val TAG = "StickerDownloadFragment"

        @JvmStatic
        fun isDownloadButtonEnable(stickerSet: StickerSet): Boolean {
            val now = Calendar.getInstance().time
            val isNotExpired =  AppUtils.isDateAfterDay(now, stickerSet.expireDate)
            val isFreeAndFirstSeason = ("Y" == stickerSet.isCharge && stickerSet.isUpdated)
            // && binds tighter than ||, so isDownloadCompleted alone is enough to return false.
            return if (isNotExpired && !isFreeAndFirstSeason && !stickerSet.isHide || stickerSet.isDownloadCompleted){
                false
            }else if(stickerSet.isHide){
                stickerSet.isDownloadableByHide
            }else {
                true
            }
        }
    }
}
