/*
 * Shows one celebrity's profile and lets the user replace the head shot. onViewCreated fills the
 * views from the locally stored member record, then asks the view model for fresh data. A picture
 * taken or picked returns through onActivityResult and goes to PhotoCropFragment. A successful
 * crop triggers vm.editHeadShot, whose state flow drives the progress dialog and a head shot
 * reload that skips Picasso's memory cache. The fragment shares state across its lifecycle:
 * binding is valid only from onCreateView to onDestroyView, and picasso lives from onCreate to
 * onDestroy.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.profile

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import app.account.MemberManager
import app.chat.Member
import files.FileUtils
import app.dialog.DialogHelper
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2

import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityProfileBinding
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel

import kotlinx.coroutines.launch

import java.io.File

class CelebrityProfileFragment : CelebrityParentFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! access in this
     * class assumes the view currently exists.
     */
    var binding: FragmentCelebrityProfileBinding? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Set in onViewCreated from MemberManager; while it is null, loadHeadShot returns without
     * loading anything.
     */
    var profile: Member? = null
    /**
     * Each fragment instance builds its own Picasso in onCreate and shuts it down in onDestroy, so
     * shutting it down affects no other screen.
     */
    private lateinit var picasso: Picasso
    /**
     * The factory calls requireContext, so vm must first be touched after attach; the first use
     * here is in onViewCreated.
     */
    val vm: CelebrityProfileFragmentViewModel by viewModels {
        CelebrityProfileFragmentViewModel.Factory(requireContext())
    }
    /**
     * PhotoCropFragment calls this when cropping ends. Success starts the head shot upload for
     * celebrityUserId, and its outcome comes back through editHeadShotState rather than here.
     * Failure only shows the not-supported toast.
     */
    private val onCropCompleteListener: PhotoCropFragment.OnCropCompleteListener = object : PhotoCropFragment.OnCropCompleteListener {
        // from interface PhotoCropFragment.OnCropCompleteListener
        override fun onComplete(success: Boolean) {
            LogUtil.log("CelebrityProfileFragment", "onComplete " + success)
            if (success) {
                vm.editHeadShot(celebrityUserId)
            } else {
                showCropNotSupportedToast()
            }
        }
    }
    /**
     * Each listener takes this fragment plus a distinct index, and onViewCreated attaches them to
     * the toolbar navigation, the head shot and the four buttons. Keep the indexes unique per
     * target. backClickListener is a var, so it can be swapped before onViewCreated attaches it.
     */
    internal var backClickListener: View.OnClickListener = app.celebrity.ProfileClickListener(this, 0)
    private val headShotClickListener: View.OnClickListener = app.celebrity.ProfileClickListener(this, 1)
    private val nickNameClickListener: View.OnClickListener = app.celebrity.ProfileClickListener(this, 2)
    private val statusClickListener: View.OnClickListener  = app.celebrity.ProfileClickListener(this, 3)
    private val memoClickListener: View.OnClickListener  = app.celebrity.ProfileClickListener(this, 4)
    private val adminNicknameClickListener: View.OnClickListener  = app.celebrity.ProfileClickListener(this, 5)

    /**
     * Any state first closes a dialog that is already showing, because every non-zero type passed
     * to showProgress means dismiss. Loading then opens a fresh one, and Success reloads the image
     * from the server.
     */
    fun onEditHeadShotStateChanged(state: CelebrityProfileFragmentViewModel.EditHeadShotState) {
        showProgress(67108864)
        when (state) {
            is CelebrityProfileFragmentViewModel.EditHeadShotState.Loading -> showProgress(0)
            is CelebrityProfileFragmentViewModel.EditHeadShotState.Success -> loadHeadShot()
            is CelebrityProfileFragmentViewModel.EditHeadShotState.Fail -> DialogHelper.showDialog(requireActivity()) {}
            is CelebrityProfileFragmentViewModel.EditHeadShotState.NoBitmap -> {}
        }
    }

    /**
     * Success overwrites the values that onViewCreated took from the local member record. Fail
     * shows the server's text when present, else the generic API failure string.
     */
    fun onLoadProfileStateChanged(state: CelebrityProfileFragmentViewModel.LoadProfileState) {
        when (state) {
            is CelebrityProfileFragmentViewModel.LoadProfileState.Loading -> {}
            is CelebrityProfileFragmentViewModel.LoadProfileState.Success -> {
                binding!!.nameTextView.text = state.data.name
                binding!!.fansCountTextView.text = state.data.fanCount.toString()
                binding!!.nickNameButton.text = state.data.name
                binding!!.statusButton.text = state.data.status
                binding!!.memoButton.text = state.data.desc
                binding!!.adminNicknameButton.text = state.data.adminNickname
            }
            is CelebrityProfileFragmentViewModel.LoadProfileState.Fail -> {
                val builder = AlertDialog.Builder(requireActivity())
                builder.setMessage(state.text ?: getString(R.string.call_api_failed_msg))
                builder.setPositiveButton(R.string.confirm, null)
                builder.show()
            }
        }
    }

    /**
     * Sizes the download to the default head shot drawable so the picture matches the
     * placeholder's footprint.
     */
    private fun loadHeadShot() {
        val chatProfile: Member = profile ?: return
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // With inJustDecodeBounds set, no pixels are decoded; only outWidth and outHeight are
        // filled. For example, a 120×120 px drawable gives resize(120, 120).
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, R.drawable.pic_club_headshot_default, options)
        val width: Int = options.outWidth
        val height: Int = options.outHeight
        val setting: String = chatProfile.domainIp
        val url: String  = AppUtils.buildHeadshotUrl(setting, chatProfile.userId)
        val load: RequestCreator  = picasso.load(url)
        load.resize(width, height)
        load.placeholder(R.drawable.pic_club_headshot_default)
        load.error(R.drawable.pic_club_headshot_default)
        // Skipping the memory cache makes a reload after an upload fetch the new image instead of
        // returning the one cached under the same URL.
        load.memoryPolicy(MemoryPolicy.NO_CACHE)
        load.into(binding!!.headShotImage)
    }

    /**
     * Type 0 opens an indeterminate, non-cancelable dialog and keeps the reference for later
     * dismissal. Any other value closes it only if it is showing. Exceptions, such as a detached
     * activity, are swallowed so that progress handling never crashes the screen.
     */
    private fun showProgress(type: Int) {
        try {
            when (type) {
                0 -> {
                    this.progressDialog = ProgressDialog.show(activity, null, this.getString(R.string.proccessing), true)
                    if (this.progressDialog != null) {
                        this.progressDialog!!.setCancelable(false)
                    }
                }

                else -> if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (exception: Exception) {
        }
    }

    private fun showCropNotSupportedToast() {
        Toast.makeText(activity, getString(R.string.cropImageNotSupport), Toast.LENGTH_SHORT).show()
    }

    // from androidx.fragment.app.Fragment
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.debug("CelebrityProfileFragment", "onActivityResult " + requestCode + ", " + resultCode + ", " + data)
        // Cancelled or failed results are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            // No shared-element view/name pairs are passed to the crop fragment transaction.
            val emptyList: List<Pair<View, String>> = emptyList()
            val cropListener: PhotoCropFragment.OnCropCompleteListener = this.onCropCompleteListener
            // The camera result carries no data here; the picture is read from the fixed crop
            // path. If no file exists there, nothing happens and no toast is shown.
            if (requestCode == REQUEST_TAKE_PICTURE) {
                val cropPath: String = FileUtils.getCropFilePath(requireActivity())
                try {
                    if (File(cropPath).exists()) {
                        val savePath: String = FileUtils.getSavePath(requireActivity())
                        val args = Bundle()
                        args.putString("bundle_key_crop_file_path", cropPath)
                        args.putString("bundle_key_save_file_path", savePath)
                        val fragment = PhotoCropFragment()
                        fragment.setOnCompleteListener(cropListener)
                        // The return keeps control from falling through to later handling once the
                        // crop screen has been added.
                        CommonUtils2.addFragmentWithHide(parentFragmentManager, this, fragment, R.id.fragmentArea, args, emptyList)
                        return
                    }
                } catch (exception: Exception) {
                    showCropNotSupportedToast()
                    return
                }
            } else {
                // A picked picture arrives as a content URI in data.data, so the crop fragment
                // gets a URI key instead of a file path. Other request codes, or a null intent,
                // fall through to the toast.
                if (requestCode == REQUEST_PICK_PICTURE && data != null) {
                    val cropFileUri = data.data
                    val savePath: String = FileUtils.getSavePath(requireActivity())
                    val args = Bundle()
                    args.putParcelable("bundle_key_crop_file_uri", cropFileUri)
                    args.putString("bundle_key_save_file_path", savePath)
                    val fragment = PhotoCropFragment()
                    fragment.setOnCompleteListener(cropListener)
                    CommonUtils2.addFragmentWithHide(parentFragmentManager, this, fragment, R.id.fragmentArea, args, emptyList)
                    return
                }
                showCropNotSupportedToast()
            }
        }
    }

    // from androidx.fragment.app.Fragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context? = getContext()
        if (context != null) {
            picasso = Picasso.Builder(context).build()
        }
        // Without a user id there is nothing to show, so the fragment asks to be popped right
        // away.
        if (TextUtils.isEmpty(this.celebrityUserId)) {
            CommonUtils2.popBackStack(this.parentFragmentManager)
        }
    }

    // from androidx.fragment.app.Fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        this.binding = FragmentCelebrityProfileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    // from androidx.fragment.app.Fragment
    override fun onDestroy() {
        LogUtil.debug("CelebrityProfileFragment", "onDestroy")
        super.onDestroy()
        // Picasso is shut down and any remaining progress dialog is dismissed so neither outlives
        // the fragment.
        picasso.shutdown()
        if (this.progressDialog != null) {
            this.progressDialog!!.dismiss()
        }
    }

    // from androidx.fragment.app.Fragment
    override fun onDestroyView() {
        LogUtil.debug("CelebrityProfileFragment", "onDestroyView")
        super.onDestroyView()
        // Dropping the binding releases the view tree, because the fragment itself may outlive its
        // view on the back stack.
        this.binding = null
    }

    // from androidx.fragment.app.Fragment
    override fun onDetach() {
        LogUtil.debug("CelebrityProfileFragment", "onDetach")
        super.onDetach()
    }

    // from androidx.fragment.app.Fragment
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("CelebrityProfileFragment", "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    // from androidx.fragment.app.Fragment
    override fun onPause() {
        LogUtil.debug("CelebrityProfileFragment", "onPause")
        super.onPause()
    }

    // from androidx.fragment.app.Fragment
    override fun onResume() {
        LogUtil.debug("CelebrityProfileFragment", "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden after returning from the
        // crop screen.
        ActivityUtils.hideBottomNav(getActivity())
    }

    // from androidx.fragment.app.Fragment
    override fun onStart() {
        LogUtil.debug("CelebrityProfileFragment", "onStart")
        super.onStart()
        // Portrait is requested again on each start, because other screens may have changed the
        // activity's orientation.
        activity?.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    // from androidx.fragment.app.Fragment
    override fun onStop() {
        LogUtil.debug("CelebrityProfileFragment", "onStop")
        super.onStop()
    }

    // from androidx.fragment.app.Fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.titleLayout.toolbar.title = getString(R.string.celebrity_profile_title)
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(backClickListener)
        binding!!.headShotImage.setOnClickListener(headShotClickListener)
        binding!!.nickNameButton.setOnClickListener(nickNameClickListener)
        binding!!.statusButton.setOnClickListener(statusClickListener)
        binding!!.memoButton.setOnClickListener(memoClickListener)
        binding!!.adminNicknameButton.setOnClickListener(adminNicknameClickListener)
        // Local data fills the screen immediately, before the network load finishes. If the
        // profile or its celebrityInfo is null, the string template makes the fans count read
        // "null", and the other fields are cleared.
        profile = MemberManager.getInstance().getMemberByUserId2(activity, celebrityUserId)
        binding!!.nameTextView.text = profile?.displayName
        binding!!.fansCountTextView.text =
            "${profile?.celebrityInfo?.fansCount}"
        binding!!.nickNameButton.text = profile?.displayName
        binding!!.statusButton.text = profile?.statusMessage
        binding!!.memoButton.text = profile?.celebrityInfo?.memo
        binding!!.adminNicknameButton.text = profile?.celebrityInfo?.adminNickname
        // The request is started once collecting has begun, as the flows replay nothing; they are
        // collected under the view lifecycle, so collection stops when the view is destroyed and
        // binding is never used after onDestroyView through these callbacks.
        loadHeadShot()
        viewLifecycleOwner.lifecycleScope.launch {
            launch { vm.loadProfileState.collect { onLoadProfileStateChanged(it) } }
            launch { vm.editHeadShotState.collect { onEditHeadShotStateChanged(it) } }
        }
        // This is called only after the collectors above are launched.
        vm.loadProfile(celebrityUserId)
        ViewUtils.applyFlags(binding!!.root, 3, false)
    }

    companion object {
        /**
         * The camera and picker launches must use these same values, because onActivityResult
         * routes only on them.
         */
        const val REQUEST_TAKE_PICTURE: Int = 1
        const val REQUEST_PICK_PICTURE: Int = 2
    }

    private inner class ProfileClickListener(private val type: Int) : View.OnClickListener {
        // from android.view.View.OnClickListener
        override fun onClick(v: View) {
            when (this.type) {
                0 -> activity?.onBackPressed()
                1 -> {}
                2 -> {}
                3 -> {}
                4 -> {}
                5 -> {}
            }
        }
    }
}
