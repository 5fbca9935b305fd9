/*
 * Runs the user's own profile screen, which covers account fields, status text, privacy switches,
 * headshot editing and logout. onViewCreated registers a local broadcast receiver, wires the click
 * and switch listeners, and starts observing the view model's headshot LiveData and logout flow;
 * updateUi then fills every field from preferences and the member record on start and on each sync
 * trigger. A picked or captured photo goes to PhotoCropFragment, and a successful crop makes
 * processCropPhoto write small and large PNGs on a worker thread and then upload them. Upload
 * results come back as ACTION_PROFILE_BROADCAST_RECEIVER intents, and ProfileBroadcastReceiver
 * uses them to hide the progress overlay. ApiCallback results re-sync one switch from its stored
 * preference.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import app.account.AccountManager2
import app.account.MemberManager
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Toast
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.friend.ui.ProfileFragmentActionSupplier
import app.friend.ui.ProfileFlowCollector
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.imageloader.BitmapCache
import app.chatroom.history.ApiCallback
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.talrenor.databinding.FragmentProfileBinding
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.logout
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger
import files.FileUtils
import app.collation.LazyFactory
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.launch
import app.chat.notify.ChatMediaUtils
import app.chat.image.MessageManager
import app.util.ActivityUtils
import app.util.CommonUtils2.addFragmentWithHide
import app.friend.ui.ProfileClickListener
import app.friend.ui.ProfileSwitchListener
import app.util.CommonUtils2.replaceFragmentByClass
import app.util.CommonUtils2.showFragment
import ui.ViewUtils

/**
 * As the ApiCallback, the first element of each result list names the privacy setting that a call
 * touched; onSuccess and onError both reset that switch from its stored value.
 */
class ProfileFragment : Fragment(), ApiCallback {

    companion object {
        /**
         * This action string is used both to send intents and to filter them through
         * LocalBroadcastManager, so the receiver registered in onViewCreated only sees intents
         * sent inside this app process.
         */
        const val ACTION_PROFILE_BROADCAST_RECEIVER: String =
            "action_profile_broadcast_receiver"
        /**
         * The intent extra under this key carries UPLOAD_HEADSHOT_OK or UPLOAD_HEADSHOT_ERROR.
         */
        const val BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT: String =
            "BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT"

        /**
         * The receiver uses this value as the default for getIntExtra, so an intent that has no
         * extra is treated as a success.
         */
        const val UPLOAD_HEADSHOT_OK: Int = 0
        const val UPLOAD_HEADSHOT_ERROR: Int = 1

        private const val TAG = "ProfileFragment"
    }

    /**
     * This is non-null from onCreateView until onDestroyView sets it to null. Every binding!!
     * access assumes the view exists, so a callback that arrives outside that window throws a
     * NullPointerException.
     */
    var binding: FragmentProfileBinding? = null
    /**
     * Holds the last non-recycled bitmap that the headshot observer displayed; onDestroyView
     * recycles it.
     */
    var headshotBitmap: Bitmap? = null
    /**
     * Kept so that onDestroyView unregisters the same receiver instance that onViewCreated
     * registered.
     */
    private var broadcastReceiver: ProfileBroadcastReceiver? = null
    /**
     * onDestroyView dismisses this dialog when it is non-null.
     */
    var dialog: AlertDialog? = null

    /**
     * The factory comes from ProfileFragmentActionSupplier and is cast to
     * ViewModelProvider.Factory; if the supplier returns anything else, the first access to
     * viewModel throws a ClassCastException.
     */
    val viewModel: ProfileFragmentViewModel by viewModels(
        factoryProducer = {
            ProfileFragmentActionSupplier(this, 3).invoke() as ViewModelProvider.Factory
        }
    )

    /**
     * Set once the logout API reports success and never reset. From then on, updateUi returns
     * immediately, which also skips the headshot reload, for the rest of this fragment instance's
     * life.
     */
    private var logoutApiSucceeded = false


    /**
     * Attached to both the headshot image and its edit button in onViewCreated, so the two views
     * behave the same.
     */
    private val headShotClickListener = ProfileClickListener(this, 2)

    /**
     * Every PhotoCropFragment created in onActivityResult gets this listener, so each crop, from
     * the camera or the gallery, ends here.
     */
    private val cropCompleteListener = object : PhotoCropFragment.OnCropCompleteListener {

        override fun onComplete(success: Boolean) {
            LogUtil.log(TAG, "onComplete " + success)

            // The progress overlay is shown before the worker thread starts.
            // ProfileBroadcastReceiver hides it again when a result intent arrives, and onPause
            // hides it unconditionally.
            if (success) {
                toggleProgress(true)
                processCropPhoto()
            } else {
                this@ProfileFragment.showCropError()
            }
        }
    }

    /**
     * Pops the parent manager's back stack and returns to whatever screen lies beneath this one.
     */
    private val backClickListener = View.OnClickListener { view ->
        parentFragmentManager.popBackStack()
    }

    private val mplusIdClickListener = ProfileClickListener(this, 5)

    /**
     * positiveText is null here, so the dialog has only the cancel button and the empty
     * confirmCallback never runs; the other question-button listeners follow the same pattern.
     */
    private val emailQuestionClickListener = View.OnClickListener { view ->
        showConfirmDialog(
            getString(R.string.emailIsUsedByRegisterAlready),
            null,
            confirmCallback = { }
        )
    }

    private val emailClickListener = View.OnClickListener { view ->
        navigateToEmail()
    }

    private val phoneQuestionClickListener = View.OnClickListener { view ->
        showConfirmDialog(
            getString(R.string.settingsMsg407),
            null,
            confirmCallback = { }
        )
    }

    private val mplusIdQuestionClickListener = View.OnClickListener { view ->
        showConfirmDialog(
            getString(R.string.settingsMsg403), null,
            confirmCallback = { }
        )
    }

    private val passwordQuestionClickListener = View.OnClickListener { view ->
        showConfirmDialog(
            getString(R.string.settingsMsg409),
            null,
            confirmCallback = { }
        )
    }

    private val passwordClickListener = View.OnClickListener { view ->
        navigateToPassword()
    }

    private val nickNameClickListener = ProfileClickListener(this, 12)

    private val statusMessageClickListener = ProfileClickListener(this, 13)

    private val presenceCheckListener = ProfileSwitchListener(this, 1)

    private val hrAttendanceCheckListener = ProfileSwitchListener(this, 2)

    private val allowSearchMPusIdCheckListener = ProfileSwitchListener(this, 3)

    private val allowSearchPhoneCheckListener = ProfileSwitchListener(this, 4)

    private val allowSearchEmailCheckListener = ProfileSwitchListener(this, 5)

    private val nonFriendBlockCheckListener = ProfileSwitchListener(this, 0)

    private val phoneClickListener = View.OnClickListener { view ->
        navigateToPhone()
    }

    /**
     * Only the confirm button calls viewModel.logout(); cancel closes the dialog. Progress and
     * results then arrive through the logoutResult collection started in onViewCreated.
     */
    private val logoutClickListener = View.OnClickListener { view ->
        showConfirmDialog(
            getString(R.string.dialog_logout),
            getString(R.string.confirm),
            confirmCallback = {
                viewModel.logout()
            }
        )
    }

    private val qrCodeClickListener = ProfileClickListener(this, 3)

    /**
     * Shows or hides the full-screen progress layout. It needs a live binding, so it is only valid
     * between onCreateView and onDestroyView.
     */
    private fun toggleProgress(show: Boolean) {
        binding!!.progressDialog.progressLayout
            .setVisibility(if (show) View.VISIBLE else View.GONE)
    }

    /**
     * Each call starts a fresh plain thread, so decoding, scaling and file writes stay off the
     * main thread. The UI hears about a failure only through the local broadcast, because this
     * thread never touches views.
     */
    private fun processCropPhoto() {
        object : Thread("processCropPhotoThread") {

            override fun run() {

                // These three bitmaps are declared outside the try so the finally block can
                // recycle whichever ones were created, even after the early return or an
                // exception.
                var largeHeatShotBitmap: Bitmap? = null
                var profileHeatShotbitmap: Bitmap? = null
                var bitmap: Bitmap? = null
                try {

                    // requireActivity runs on the worker thread and throws IllegalStateException
                    // if the fragment has detached. The catch block below handles that, and its
                    // activity?.let then skips the broadcast.
                    val cropImagePath =
                        FileUtils.getCropSaveFilePath(requireActivity())

                    // decode the cropped headshot
                    val imageFile = File(cropImagePath)
                    // A missing or zero-length crop file leaves bitmap null, which leads to the
                    // error broadcast below.
                    if (imageFile.exists() && imageFile.length() > 0) {
                        bitmap = LazyFactory.decodeFileSafely(cropImagePath, null)
                    }

                    // The return inside the try still runs the finally block, so the recycling
                    // steps run on this path too.
                    if (bitmap == null) {
                        val intent = Intent(ACTION_PROFILE_BROADCAST_RECEIVER)
                        intent.putExtra(BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT, UPLOAD_HEADSHOT_ERROR)
                        LocalBroadcastManager.getInstance(requireActivity())
                            .sendBroadcast(intent)
                        return
                    }

                    // 大頭貼縮圖
                    var rate = 160
                    val compress = false
                    // The thumbnail is scaled to a target width of 160 from the full decoded crop;
                    // compress stays false for both sizes.
                    profileHeatShotbitmap = LazyFactory.scaleBitmapToWidth(
                        rate,
                        bitmap,
                        compress
                    )
                    // When this path is empty, the whole save-and-upload block is skipped and the
                    // thread ends without sending any broadcast.
                    val smallHeatShotPath =
                        FileUtils.getSmallHeadshotPath(
                            requireActivity(),
                            AppPreferences2.getUserId()
                        )


                    // These counters bound the login polling loop below to at most maxWaitCount
                    // one-second sleeps.
                    var waitCount = 0
                    val maxWaitCount = 10

                    if (!TextUtils.isEmpty(smallHeatShotPath)) {
                        var quality = 100
                        // The cap for the small variant comes from getMaxMessageLength(null); the
                        // large variant below uses a fixed cap instead.
                        var maxSize = ChatMediaUtils.getMaxMessageLength(
                            null
                        )

                        // The PNG is written first because saveImageVariantsTrimmed then works
                        // from that same path. It is given the size cap, quality 100 and a last
                        // argument of 10 here, against 3 for the large image.
                        ImageFileUtil.saveBitmapPng(
                            profileHeatShotbitmap,
                            smallHeatShotPath
                        )

                        ImageFileUtil
                            .saveImageVariantsTrimmed(
                                smallHeatShotPath,
                                maxSize,
                                quality,
                                10
                            )

                        // 大頭貼大圖
                        rate = 960
                        // The large image is scaled from the same source bitmap to width 960, not
                        // from the thumbnail, so it keeps full detail.
                        largeHeatShotBitmap = LazyFactory.scaleBitmapToWidth(
                            rate,
                            bitmap,
                            compress
                        )
                        val largeHeatShotPath =
                            FileUtils.getLargeHeadshotPath(
                                requireActivity(),
                                AppPreferences2.getUserId()
                            )
                        ImageFileUtil.saveBitmapPng(
                            largeHeatShotBitmap,
                            largeHeatShotPath
                        )

                        quality = 100
                        // The large variant's cap is 100 * 1000 = 100000.
                        maxSize = 100 * 1000

                        ImageFileUtil
                            .saveImageVariantsTrimmed(
                                largeHeatShotPath,
                                maxSize,
                                quality * 1,
                                3
                            )

                        // wait up to ten seconds for the login to finish
                        while (waitCount < maxWaitCount) {
                            // Example: if isLoginDs becomes true 3.5 s in, the check made after
                            // the fourth sleep breaks out. If it never becomes true, the loop ends
                            // after ten sleeps and the upload proceeds anyway.
                            if (DynamicData.isLoginDs) {
                                break
                            }
                            // An interrupt during this sleep throws InterruptedException, which
                            // the catch block turns into an error broadcast.
                            Thread.sleep(1000)
                            waitCount++
                        }

                        // This thread sends no broadcast after the upload call, so any success
                        // intent must come from elsewhere.
                        MessageManager.getInstance().uploadHeadshot(requireActivity(), largeHeatShotPath, smallHeatShotPath)
                    }
                } catch (e: Exception) {
                    val intent = Intent(ACTION_PROFILE_BROADCAST_RECEIVER)
                    intent.putExtra(BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT, UPLOAD_HEADSHOT_ERROR)
                    // Nothing is sent if the fragment has been detached by the time this runs.
                    activity?.let {
                        LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
                    }
                } finally {
                    // The decoded and scaled bitmaps are only needed to write the files. The
                    // displayed headshot is loaded separately through viewModel.loadHeadshot.
                    ImageFileUtil.recycleBitmap(bitmap)
                    ImageFileUtil.recycleBitmap(profileHeatShotbitmap)
                    ImageFileUtil.recycleBitmap(largeHeatShotBitmap)
                }
            }
        }.start()
    }

    /**
     * Progress is hidden first, so only a Loading result leaves it visible. Each later result
     * replaces that state with a flag or a dialog.
     */
    fun processLogoutResult(result: ProfileFragmentViewModel.LogoutResult) {
        toggleProgress(false)
        when (result) {
            is ProfileFragmentViewModel.LogoutResult.Loading -> {
                toggleProgress(true)
            }

            is ProfileFragmentViewModel.LogoutResult.ApiSuccess -> {
                // Success only sets the flag here; the user sees nothing until ClearDataFinish
                // arrives.
                logoutApiSucceeded = true
            }

            is ProfileFragmentViewModel.LogoutResult.ClearDataFinish -> {
                // The dialog cannot be cancelled, so pressing OK, which finishes the host
                // activity, is the only way out after logout.
                AlertDialog.Builder(requireActivity()).setTitle(R.string.app_name)
                    .setMessage(R.string.logout_success).setCancelable(false)
                    .setPositiveButton(R.string.ok) { _, _ -> requireActivity().finish() }
                    .create().show()
            }

            is ProfileFragmentViewModel.LogoutResult.Error -> {
                val builder = AlertDialog.Builder(requireActivity()).setTitle(R.string.app_name)
                // A null message falls back to the generic server error text.
                val message = result.msg ?: getString(R.string.serverError)
                builder.setMessage(message).setPositiveButton(R.string.ok) { _, _ -> }
                    .create().show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.d(TAG, "onCreateView")
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The isAdded guard makes sure requireActivity and parentFragmentManager are usable. Results
     * other than RESULT_OK are ignored silently, while any unknown request code that returns
     * RESULT_OK shows the crop error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!isAdded){
            return
        }

        LogUtil.d(
            TAG,
            "onActivityResult " + requestCode + ", " + resultCode + ", " + data
        )

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code 1 expects a photo already written at getCaptureFilePath. If that
                // file is missing, nothing happens at all; if an exception is thrown, the crop
                // error toast is shown.
                1 -> {
                    // get the path of the captured photo
                    val cropImagePath =
                        FileUtils.getCaptureFilePath(requireActivity())

                    try {
                        // check crop file
                        val cropFile = File(cropImagePath)
                        if (cropFile.exists()) {
                            // The save path comes from the same getCropSaveFilePath call that
                            // processCropPhoto later reads, which ties the crop output to the
                            // upload input.
                            val savePath =
                                FileUtils.getCropSaveFilePath(requireActivity())

                            // put saveFile to bundle
                            val bundle = Bundle()
                            bundle.putString(
                                "bundle_key_crop_file_path",
                                cropImagePath
                            )
                            bundle.putString(
                                "bundle_key_save_file_path",
                                savePath
                            )

                            val photoCropFragment = PhotoCropFragment()
                            photoCropFragment.setOnCompleteListener(cropCompleteListener)

                            // Unlike the navigate methods, which replace the screen by class, the
                            // crop screen is added through addFragmentWithHide with this fragment
                            // passed along.
                            addFragmentWithHide(
                                parentFragmentManager,
                                this,
                                photoCropFragment,
                                R.id.fragmentArea,
                                bundle,
                                emptyList()
                            )
                        }
                    } catch (e: Exception) {
                        showCropError()
                    }
                }

                // Request code 2 reads the picked content from data.getData(). Null data shows the
                // error toast, but a null URI inside non-null data is still passed to the crop
                // fragment.
                2 -> {
                    if (data != null) {
                        val cropImageUri = data.getData()

                        // put saveFile to bundle
                        val savePath =
                            FileUtils.getCropSaveFilePath(requireActivity())

                        val bundle = Bundle()
                        bundle.putParcelable(
                            "bundle_key_crop_file_uri",
                            cropImageUri
                        )
                        bundle.putString(
                            "bundle_key_save_file_path",
                            savePath
                        )

                        // add photoCropFragment
                        val photoCropFragment = PhotoCropFragment()
                        photoCropFragment.setOnCompleteListener(cropCompleteListener)

                        addFragmentWithHide(
                            parentFragmentManager,
                            this,
                            photoCropFragment,
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    } else {
                        showCropError()
                    }
                }

                else -> {
                    showCropError()
                }
            }
        }
    }

    /**
     * The receiver is registered here, before any crop can start an upload, and unregistered in
     * onDestroyView, so it lives exactly as long as the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        val intentFilter = IntentFilter(ACTION_PROFILE_BROADCAST_RECEIVER)
        val broadcastReceiver = ProfileBroadcastReceiver()
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(broadcastReceiver, intentFilter)
        this.broadcastReceiver = broadcastReceiver

        // Logout is offered only when a binding account exists; otherwise the button is gone.
        binding!!.logoutButton.setVisibility((if (ChatDispatcher.hasBindingAccount()) View.VISIBLE else View.GONE))
        binding!!.logoutButton
            .setOnClickListener(logoutClickListener)
        binding!!.phoneBtn
            .setOnClickListener(phoneClickListener)

        // Account
        binding!!.profileHeadShotImageView.setOnClickListener(headShotClickListener)

        binding!!.btnHeadShotEdite.setOnClickListener(headShotClickListener)

        binding!!.mplusIdButton.setOnClickListener(mplusIdClickListener)
        binding!!.mplusIdQuestionButton
            .setOnClickListener(mplusIdQuestionClickListener)
        binding!!.emailQuestionButton
            .setOnClickListener(emailQuestionClickListener)
        binding!!.emailBtn.setOnClickListener(emailClickListener)
        binding!!.phoneQuestionButton
            .setOnClickListener(phoneQuestionClickListener)
        binding!!.passwordQuestionButton
            .setOnClickListener(passwordQuestionClickListener)
        binding!!.passwordBtn.setOnClickListener(passwordClickListener)
        // MyStatus
        binding!!.nickNameButton.setOnClickListener(nickNameClickListener)
        binding!!.statusMessageButton
            .setOnClickListener(statusMessageClickListener)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.btnQRCode.setOnClickListener(qrCodeClickListener)
        // PrivacySetting
        binding!!.presenceButton.btSwitch.setOnCheckedChangeListener(presenceCheckListener)
        // The row is shown if at least one account enables HR attendance. The loop stops at the
        // first account that does, and an empty account list keeps the row hidden.
        var isHrAttendanceEnable = false
        val context = requireContext()
        val accountIds = AccountManager2.getInstance().getAccountIds(context)
        for (accountId in accountIds) {
            val isEnable =
                EnterprisePreferences.getInstance(context).isHrAttendanceEnable(accountId)
            if (isEnable) {
                isHrAttendanceEnable = true
                break
            }
        }

        if (isHrAttendanceEnable) {
            binding!!.hrAttendanceButton.root.setVisibility(View.VISIBLE)
            binding!!.hrAttendanceButton.btSwitch.setOnCheckedChangeListener(hrAttendanceCheckListener)
            binding!!.hrAttendanceButton.btSwitch
                .setText(getString(R.string.settingsMyProfileShowHrAttendance))
            binding!!.hrAttendanceButton.text
                .setText(getString(R.string.settingsMyProfileShowHrAttendanceMsg))
        } else {
            binding!!.hrAttendanceButton.root.setVisibility(View.GONE)
            // The listener is cleared while the row is hidden, so the setChecked calls that
            // updateUi makes on this switch trigger no listener.
            binding!!.hrAttendanceButton.btSwitch.setOnCheckedChangeListener(null)
        }

        binding!!.allowSearchMPusIdButton.btSwitch
            .setOnCheckedChangeListener(allowSearchMPusIdCheckListener)
        binding!!.allowSearchPhoneButton.btSwitch
            .setOnCheckedChangeListener(allowSearchPhoneCheckListener)
        binding!!.allowSearchEmailButton.btSwitch
            .setOnCheckedChangeListener(allowSearchEmailCheckListener)
        binding!!.presenceButton.btSwitch
            .setText(getString(R.string.settingsMyProfileShowMyPresence))
        binding!!.allowSearchMPusIdButton.btSwitch
            .setText(getString(R.string.settingsMyProfileAllowToSearchId))
        binding!!.allowSearchPhoneButton.btSwitch
            .setText(getString(R.string.settingsMyProfileAllowToSearchPhone))
        binding!!.allowSearchEmailButton.btSwitch
            .setText(getString(R.string.settingsMyProfileAllowToSearchEmail))
        binding!!.presenceButton.text
            .setText(getString(R.string.settingsMyProfileShowMyPresenceMsg))
        binding!!.allowSearchMPusIdButton.text
            .setText(getString(R.string.settingsMyProfileAllowToSearchIdMsg))
        binding!!.allowSearchPhoneButton.text
            .setText(getString(R.string.settingsMyProfileShowAllowSearchNumberMsg))
        binding!!.allowSearchEmailButton.text
            .setText(getString(R.string.settingsMyProfileShowAllowSearchEmailMsg))

        // With an isolation-exit account present, the row is hidden and its switch gets no
        // listener.
        if (AccountManager2.getInstance()
                .hasExitIsolationAccount(requireContext())
        ) {
            binding!!.nonFriendBlockButton.root.setVisibility(View.GONE)
        } else {
            binding!!.nonFriendBlockButton.root.setVisibility(View.VISIBLE)

            binding!!.nonFriendBlockButton.btSwitch
                .setOnCheckedChangeListener(nonFriendBlockCheckListener)

            binding!!.nonFriendBlockButton.btSwitch
                .setText(getString(R.string.SettingBlockNonFriend))
            binding!!.nonFriendBlockButton.text
                .setText(getString(R.string.SettingBlockNonFriendMsg))
        }

        // A null or already-recycled bitmap falls back to the placeholder image. Only a usable
        // bitmap is wrapped in a rounded drawable and remembered for recycling in onDestroyView.
        viewModel.headshotLiveData.observe(viewLifecycleOwner) { bitmap ->
            if (bitmap == null || bitmap.isRecycled()) {
                binding!!.profileHeadShotImageView.setImageResource(R.drawable.mediacontact)
            } else {
                binding!!.profileHeadShotImageView.setImageDrawable(
                    RoundedBitmapDrawableFactory.create(
                        requireContext().getResources(),
                        bitmap
                    )
                )
                headshotBitmap = bitmap
            }
        }


        // Tied to the view lifecycle scope, so this collection is cancelled when the view is
        // destroyed and restarted with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.logoutResult.collect { processLogoutResult(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // The inner launch runs the first collector in its own child coroutine, so the second
            // collectFlow call starts without waiting for the first to return.
            launch { ProfileFlowCollector(this@ProfileFragment, 1).collectFlow() }
            ProfileFlowCollector(this@ProfileFragment, 2).collectFlow()
        }

        // updateUi runs on each sync trigger, but only while the view lifecycle is at least
        // STARTED.
        SyncUserVersionTrigger.collect(
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        ) {
            updateUi()
        }
        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }


    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden even after returning from a
        // sub-screen.
        ActivityUtils.hideBottomNav(getActivity())
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
        // Portrait orientation is locked on each start, and updateUi then refreshes all fields.
        // That refresh also covers returns from the phone, email and password screens.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        updateUi()
    }

    /**
     * A failed call resets the named switch to its stored preference, which undoes the user's
     * toggle on screen. An empty list throws IndexOutOfBoundsException, and unknown names are
     * ignored. setChecked fires any attached OnCheckedChangeListener when the state changes.
     */
    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.d(TAG, "onError " + errorData.get(0))
        if (errorData.get(0).equals("mpIdSearch")) {
            binding!!.allowSearchMPusIdButton.btSwitch
                .setChecked(AppPreferences2.isAllowSearchMid())
        } else if (errorData.get(0).equals("presencePermission")) {
            binding!!.presenceButton.btSwitch
                .setChecked(AppPreferences2.isPresencePermission())
        } else if (errorData.get(0).equals("phoneSearch")) {
            binding!!.allowSearchPhoneButton.btSwitch
                .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", false))
        } else if (errorData.get(0).equals("emailSearch")) {
            binding!!.allowSearchEmailButton.btSwitch
                .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_EMAIL", false))
        } else if (errorData.get(0)
                .equals("setBlockNonFriend")
        ) {
            binding!!.nonFriendBlockButton.btSwitch
                .setChecked(
                    MenuPreferences.getInstance(
                        requireContext()
                    ).preferences.getBoolean("NON_FRIEND_BLOCK", false)
                )
        }
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        // Hides the overlay on pause, but a running upload thread keeps going in the background.
        binding!!.progressDialog.progressLayout
            .setVisibility(View.GONE)
        super.onPause()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    /**
     * The headshot bitmap is recycled and the receiver unregistered while the activity is still
     * reachable, and binding is cleared last. After this point, any binding!! access throws.
     */
    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        if (headshotBitmap != null && !headshotBitmap!!.isRecycled()) {
            headshotBitmap!!.recycle()
        }
        val broadcastReceiver = this.broadcastReceiver
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(broadcastReceiver)
        }
        if (dialog != null) {
            dialog!!.dismiss()
        }
        binding = null
    }

    /**
     * Mirrors onError: after a successful call, the named switch is set to the preference value
     * that now holds the server result.
     */
    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.d(TAG, "onSuccess " + successData.get(0))
        if (successData.get(0).equals("mpIdSearch")) {
            binding!!.allowSearchMPusIdButton.btSwitch
                .setChecked(AppPreferences2.isAllowSearchMid())
        } else if (successData.get(0).equals("presencePermission")) {
            binding!!.presenceButton.btSwitch
                .setChecked(AppPreferences2.isPresencePermission())
        } else if (successData.get(0).equals("phoneSearch")) {
            binding!!.allowSearchPhoneButton.btSwitch
                .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", false))
        } else if (successData.get(0).equals("emailSearch")) {
            binding!!.allowSearchEmailButton.btSwitch
                .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_EMAIL", false))
        } else if (successData.get(0)
                .equals("setBlockNonFriend")
        ) {
            binding!!.nonFriendBlockButton.btSwitch
                .setChecked(
                    MenuPreferences.getInstance(
                        requireContext()
                    ).preferences.getBoolean("NON_FRIEND_BLOCK", false)
                )
        }
    }

    /**
     * Only logs; no background work happens here.
     */
    override fun doInBackground(
        apiId: Int, apiData: ArrayList<String>
    ) {
        LogUtil.d(TAG, "doInBackground")
    }

    fun showCropError() {
        val errorMessage = getString(R.string.cropImageNotSupport)
        // Uses getActivity rather than requireActivity, so calling this while detached passes a
        // null context to Toast.makeText.
        val toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * The positive button appears only when positiveText is non-null, and only that button runs
     * confirmCallback. A cancel button is always added, and the callback's return value is
     * ignored.
     */
    fun showConfirmDialog(message: String, positiveText: String?, confirmCallback: () -> Any?) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        if (positiveText != null) {
            builder.setPositiveButton(positiveText) { _, _ -> confirmCallback() }
        }
        builder.setNegativeButton(R.string.cancel, null)
        builder.create().show()
    }

    fun updateUi() {
        // After a successful logout the screen is left frozen, because member data and preferences
        // are being cleared.
        if (logoutApiSucceeded) return

        // Requires a member record for the current user id; a null lookup throws a
        // NullPointerException at the !!.
        val member =
            MemberManager.getInstance().getMemberByUserId2(
                requireActivity(), AppPreferences2.getUserId()
            )!!
        binding!!.nickNameButton.setText(member.getNameOrDefault())
        binding!!.statusMessageButton
            .setText(
                ChatMediaUtils.applyEmoticons(
                    getActivity(),
                    member.statusMessage,
                    false
                )
            )
        // update PrivacySetting
        binding!!.presenceButton.btSwitch
            .setChecked(AppPreferences2.isPresencePermission())
        // Preferences are read on every refresh, so these switches always show the stored state
        // rather than anything pending on the server.
        binding!!.hrAttendanceButton.btSwitch
            .setChecked(AppPreferences2.statusPrefs.getBoolean("IS_SHOW_HR_ATTENDANCE", false))
        binding!!.allowSearchMPusIdButton.btSwitch
            .setChecked(AppPreferences2.isAllowSearchMid())
        binding!!.allowSearchPhoneButton.btSwitch
            .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_MNUMBER", false))
        binding!!.allowSearchEmailButton.btSwitch
            .setChecked(AppPreferences2.statusPrefs.getBoolean("ALLOW_SEARCH_EMAIL", false))
        binding!!.nonFriendBlockButton.btSwitch
            .setChecked(
                MenuPreferences.getInstance(
                    requireContext()
                ).preferences.getBoolean("NON_FRIEND_BLOCK", false)
            )
        // update Account
        var number: String? = null
        // An empty MSISDN leaves number null. The button then shows the never-set text, and the
        // search-by-phone row is hidden, because there is nothing to search by.
        if (!TextUtils.isEmpty(AppPreferences2.getMsisdn())) {
            // The text shown is the country code, a single space, then the number as formatted by
            // FileUtils.formatPhoneNumber.
            number = AppPreferences2.getCountryCode() + " " + FileUtils.formatPhoneNumber(AppPreferences2.getMsisdn())
        }
        setButtonText(binding!!.phoneBtn, number)
        binding!!.allowSearchPhoneButton.root
            .setVisibility((if (!TextUtils.isEmpty(number)) View.VISIBLE else View.GONE))

        val mPuSiD = AppPreferences2.getMpid()
        // A null or empty id keeps the button enabled so the user can set one, with the
        // search-by-id row hidden. Once an id exists, the button is disabled, its drawables are
        // removed and the search row appears.
        val enableSetMpId = (mPuSiD == null || mPuSiD.isEmpty())
        setButtonText(
            binding!!.mplusIdButton, mPuSiD
        )
        binding!!.allowSearchMPusIdButton
            .root.setVisibility((if (!enableSetMpId) View.VISIBLE else View.GONE))
        binding!!.mplusIdButton.setEnabled(enableSetMpId)
        if (!enableSetMpId) {
            binding!!.mplusIdButton
                .setCompoundDrawables(null, null, null, null)
        }
        // Shows the bound account after formatAccount, or the never-set text when the result is
        // empty.
        setButtonText(
            binding!!.emailBtn,
            FileUtils.formatAccount(AppPreferences2.getBindingAccount())
        )

        binding!!.allowSearchEmailButton.root.setVisibility(
            if (ChatDispatcher.hasBindingAccount()) View.VISIBLE else View.GONE
        )

        // The password row shows the already-set text only when a binding account exists;
        // otherwise it shows the never-set text.
        setButtonText(
            binding!!.passwordBtn,
            if (ChatDispatcher.hasBindingAccount())
                getString(R.string.already_set)
            else
                null
        )

        // avatar
        viewModel.loadHeadshot()
    }

    /**
     * Null or empty text shows the never-set placeholder aligned to the end edge. Real text is
     * aligned to the start edge, so set and unset rows look different.
     */
    fun setButtonText(button: Button, text: String?) {
        if (TextUtils.isEmpty(text)) {
            button.text = getString(R.string.account_never_set)
            button.gravity = (Gravity.END)
        } else {
            button.text = text
            button.gravity = (Gravity.START)
        }
    }

    /**
     * An inner class, because it reaches the outer fragment's viewModel and binding; it is only
     * registered while the view exists.
     */
    inner class ProfileBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (ACTION_PROFILE_BROADCAST_RECEIVER == intent.getAction()) {
                try {
                    // A missing extra defaults to UPLOAD_HEADSHOT_OK and is handled as a success.
                    val uploadHeadshotResult = intent.getIntExtra(
                        BUNDLE_KEY_UPLOAD_HEADSHOT_RESULT, UPLOAD_HEADSHOT_OK
                    )
                    if (uploadHeadshotResult == UPLOAD_HEADSHOT_OK) {
                        // 清 cache
                        BitmapCache.getInstance()
                            .removeBitmap(AppPreferences2.getUserId())

                        viewModel.loadHeadshot()
                    } else if (uploadHeadshotResult == UPLOAD_HEADSHOT_ERROR) {
                        // The error dialog is built on the fragment's activity property, which is
                        // nullable, rather than on requireActivity.
                        val builder = AlertDialog.Builder(
                            activity
                        )
                        builder.setTitle(R.string.MessagePlusMessage)
                        builder.setMessage(R.string.sendHeadShutError)
                        builder.setPositiveButton(R.string.confirm, null)
                        builder.create().show()
                    }
                } catch (e: Exception) {
                    // Any exception thrown while handling the intent is swallowed here, and the
                    // finally block still runs.
                    e.message
                } finally {
                    // The overlay is hidden in every case, including result values other than OK
                    // or ERROR.
                    binding!!.progressDialog.progressLayout
                        .setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Without credentials, the user gets the phone input screen; with credentials, the phone
     * change screen. Both replace the content of fragmentArea.
     */
    fun navigateToPhone() {
        if (!ChatDispatcher.hasCredentials()) {
            // if not registered, navigate to input phone number version
            replaceFragmentByClass(
                parentFragmentManager,
                PhoneChangeInputFragment::class.java,
                R.id.fragmentArea,
                null
            )
        } else {
            replaceFragmentByClass(parentFragmentManager, PhoneChangeFragment::class.java, R.id.fragmentArea, null)
        }
    }

    fun navigateToPassword() {
        // With a binding account, this opens the password change screen. Without one, it opens the
        // same nested email-binding navigation as navigateToEmail, so a password can only be
        // reached after an email is bound.
        if (ChatDispatcher.hasBindingAccount()){

            replaceFragmentByClass(parentFragmentManager, ChangePasswordFragment::class.java, R.id.fragmentArea, null)

        }
        else{
            // The nested host starts at the email-bind graph and goes to emailBindFragment, and is
            // shown in fragmentArea.
            val startDestination = R.navigation.navigation_email_bind
            val navigationId = R.id.emailBindFragment
            val fragment: Fragment = NestedNavHostFragment.newInstance(startDestination, navigationId)
            showFragment(parentFragmentManager, fragment, R.id.fragmentArea, null)

        }
    }

    fun navigateToEmail() {
        // A bound account goes to the email change screen; otherwise the nested email-binding flow
        // is shown, exactly as in navigateToPassword.
        if (ChatDispatcher.hasBindingAccount()) {
            replaceFragmentByClass(parentFragmentManager, EmailChangeFragment::class.java, R.id.fragmentArea, null)
        } else {
            val navigationId = R.id.emailBindFragment
            val startDestination = R.navigation.navigation_email_bind
            val fragment: Fragment = NestedNavHostFragment.newInstance(startDestination, navigationId)

            showFragment(parentFragmentManager, fragment, R.id.fragmentArea, null)
        }
    }

}
