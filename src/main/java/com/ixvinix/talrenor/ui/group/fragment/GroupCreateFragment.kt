/*
 * Builds a group from a name, a join type, search and history switches and an optional headshot,
 * then reports the outcome through two observed view-model results. Arguments can give an
 * enterprise id, a chat-room id and an invite list, and a non-empty chat-room id switches the
 * screen into chat-room mode, where the join type is fixed at 3 and cannot be changed. The
 * listener objects are created with this fragment and call back into its public and internal
 * members. onAttach must run before anything reads activity, and binding exists only between
 * onCreateView and onDestroyView. A picked or captured photo returns through onActivityResult and
 * opens a PhotoCropFragment over this screen, which reports back through cropCompleteListener.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import files.FileUtils
import app.group.callback.GroupCreateClickListener
import app.group.callback.GroupCreateConditionPickerClickListener
import app.group.callback.GroupCreateCropListener
import app.group.callback.GroupCreateNameWatcher
import app.group.callback.GroupCreateObserver
import app.group.callback.GroupCreatePhotoPickerClickListener
import app.util.ActivityUtils
import app.util.CommonUtils2
import app.ui.dialog3.applyInsets
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupCreateBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler
import com.ixvinix.talrenor.ui.friend.fragment.PhotoCropFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupCreateFragmentViewModel
import soltarel.transfer.ui.ClickHandler
import com.ixvinix.talrenor.global.component.ImageFileUtil

open class GroupCreateFragment : MemoryDumpFragment() {
    companion object {
        const val BUNDLE_KEY_ENTERPRISE_ID = "enterprise_id"

        const val BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id"

        const val BUNDLE_KEY_INVITE_LIST = "bundle_key_invite_list"

        private const val TAG = "GroupCreateFragment"
    }

    @JvmField internal var groupName: String? = null
    @JvmField internal var enterpriseId: String? = null
    @JvmField internal var chatRoomId: String? = null
    @JvmField internal var inviteList: ArrayList<String>? = null
    /**
     * Set in onAttach. Reading it before attach throws UninitializedPropertyAccessException.
     */
    internal lateinit var activity: Activity
    /**
     * Created in onCreate, and its pending work is cleared in onDestroy.
     */
    @JvmField internal var handler: WeakRefMessageHandler? = null
    /**
     * Recycled in onDestroy if it was set.
     */
    @JvmField internal var bitmap: Bitmap? = null
    /**
     * Non-null only from onCreateView until onDestroyView. Each binding!! outside that window
     * throws a NullPointerException.
     */
    @JvmField internal var binding: FragmentGroupCreateBinding? = null
    internal lateinit var viewModel: GroupCreateFragmentViewModel

    /**
     * -1 means no join type has been chosen. Only onViewCreated and setJoinType change it.
     */
    var joinType = -1
        private set

    /**
     * Set once in onCreate from the arguments and never reset while this instance lives.
     */
    var chatRoomMode = false
        private set

    /**
     * The listeners are built when the fragment is constructed, so the same instances are attached
     * to every view the fragment creates.
     */
    private val backListener = ClickHandler(this, ClickHandler.ACTION_GROUP_BACK)
    val createGroupListener = GroupCreateClickListener(this)
    val cropCompleteListener = GroupCreateCropListener(this)
    private val joinTypeClickListener = GroupCreateConditionPickerClickListener(this)
    private val headShotListener = GroupCreatePhotoPickerClickListener(this)
    val groupNameWatcher = GroupCreateNameWatcher(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[GroupCreateFragmentViewModel::class.java]
        handler = WeakRefMessageHandler(this)
        // With no arguments, all three fields stay null and chat-room mode stays off.
        arguments?.let {
            enterpriseId = it.getString(BUNDLE_KEY_ENTERPRISE_ID)
            chatRoomId = it.getString(BUNDLE_KEY_CHAT_ROOM_ID)
            inviteList = it.getStringArrayList(BUNDLE_KEY_INVITE_LIST)
            // A null or empty chat-room id leaves chat-room mode off.
            if (TextUtils.isEmpty(chatRoomId).not()) {
                chatRoomMode = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.d(TAG, "onCreateView")
        binding = FragmentGroupCreateBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // The old choice is saved and joinType is reset so that setJoinType's equality check does
        // not skip the new view. For example, if join type 2 was set before the view was rebuilt,
        // joinType becomes -1, and setJoinType(2) then sees -1 != 2 and writes the label and
        // description and shows the password field on the new binding.
        val previousJoinType = joinType
        joinType = -1
        binding!!.headerLayout.etGroupName.addTextChangedListener(groupNameWatcher)
        binding!!.switchHistory.isChecked = true
        // The counter starts red and shows the length of the current trimmed name.
        binding!!.headerLayout.tvGroupNameCount.setTextColor(Color.RED)
        val countString =
            activity.resources.getString(R.string.min2characters) + " " + String.format(
                activity.resources.getString(R.string.setNickNameOK),
                getGroupName().length
            )
        binding!!.headerLayout.tvGroupNameCount.text = countString
        // An enterprise group starts with search switched on and gets the enterprise description.
        // Any other group starts with search off.
        if (TextUtils.isEmpty(enterpriseId).not()) {
            binding!!.switchSearch.isChecked = true
            binding!!.searchDescTextView.setText(R.string.enterprise_group_open_search_desc)
        } else {
            binding!!.switchSearch.isChecked = false
            binding!!.searchDescTextView.setText(R.string.group_open_search_desc)
        }
        binding!!.createGroupBtn.setOnClickListener(createGroupListener)
        binding!!.headerLayout.headShotImage.setOnClickListener(headShotListener)
        binding!!.titleLayout.back.setOnClickListener(backListener)
        binding!!.titleLayout.title.text = activity.resources.getString(R.string.group_create)
        // In chat-room mode the join-type button loses its click listener, its texts turn grey,
        // the text drawables are removed and the type is forced to 3.
        if (chatRoomMode) {
            binding!!.btnJoinType.setOnClickListener(null)
            binding!!.btnJoinType.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.lightgrey
                )
            )
            binding!!.tvJoinTypeText.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.lightgrey
                )
            )
            binding!!.tvJoinTypeText.setCompoundDrawables(null, null, null, null)
            setJoinType(3)
        } else {
            binding!!.btnJoinType.setOnClickListener(joinTypeClickListener)
            // Outside chat-room mode a previous choice is restored only if one was made. Otherwise
            // the join type stays -1 until the user picks one.
            if (previousJoinType != -1) {
                setJoinType(previousJoinType)
            }
        }
        // Both observers are bound to the view lifecycle, so they detach with the view. The second
        // argument tells them apart: 0 for createGroup and 1 for inviteGroup.
        viewModel.createGroup.observe(
            viewLifecycleOwner,
            GroupCreateObserver(this@GroupCreateFragment, 0)
        )
        viewModel.inviteGroup.observe(
            viewLifecycleOwner,
            GroupCreateObserver(this@GroupCreateFragment, 1)
        )
        view.applyInsets(true, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        LogUtil.d(TAG, "onActivityResult")
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK are ignored with no message.
        if (resultCode == RESULT_OK) {
            val ignoreFileList = emptyList<Pair<View, String>>()
            val listener = cropCompleteListener
            // Request 2 crops the file at the app's crop path, and only when ImageFileUtil.fileExists accepts that
            // path. Otherwise nothing happens and no message is shown.
            if (requestCode == 2) {
                val cropFilePath = FileUtils.getCropFilePath(activity)
                val url = FileUtils.getSaveFilePath(activity)
                if (ImageFileUtil.fileExists(cropFilePath)) {
                    val args = Bundle()
                    args.putString("bundle_key_crop_file_path", cropFilePath)
                    args.putString("bundle_key_save_file_path", url)
                    val fragment = PhotoCropFragment()
                    fragment.setOnCompleteListener(listener)
                    CommonUtils2.addFragmentWithHide(
                        parentFragmentManager,
                        this@GroupCreateFragment,
                        fragment,
                        R.id.fragmentArea,
                        args,
                        ignoreFileList
                    )
                }
            } else if (requestCode == 1) {
                // Request 1 reads the image uri from the returned intent. A missing intent shows
                // the not-supported toast instead.
                if (intent == null) {
                    showCropNotSupported()
                    return
                }
                // The uri is passed on as returned, even if it is null.
                val imageURI = intent.data
                val url = FileUtils.getSaveFilePath(activity)
                val args = Bundle()
                args.putParcelable("bundle_key_crop_file_uri", imageURI)
                args.putString("bundle_key_save_file_path", url)
                val fragment = PhotoCropFragment()
                fragment.setOnCompleteListener(listener)
                CommonUtils2.addFragmentWithHide(
                    parentFragmentManager,
                    this@GroupCreateFragment,
                    fragment,
                    R.id.fragmentArea,
                    args,
                    ignoreFileList
                )
            } else {
                showCropNotSupported()
            }
        }
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
        // Portrait orientation is requested again on every start.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        // The bottom navigation is hidden again on every resume, so it stays hidden after
        // returning from the crop screen or another app.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
        CommonUtils2.hideKeyboard(activity)
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    override fun onAttach(context: Context) {
        LogUtil.d(TAG, "onAttach")
        super.onAttach(context)
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = context as Activity
    }

    override fun onDetach() {
        LogUtil.d(TAG, "onDetach")
        super.onDetach()
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
        // The handler and bitmap are released here rather than in onDestroyView, because both are
        // tied to the fragment and not to its view.
        if (null != handler) {
            handler!!.removeCallbacksAndMessages(null)
        }
        if (null != bitmap) {
            bitmap!!.recycle()
        }
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        // The keyboard is hidden while activity is still set. Nulling binding afterwards makes any
        // later binding!! fail until the next onCreateView.
        CommonUtils2.hideKeyboard(activity)
        binding = null
    }

    /**
     * Null or empty text gives "". Otherwise the text is trimmed of characters at or below a space
     * at both ends, and inner line breaks become spaces. For example, "  a\nb \r" trims to "a\nb",
     * which becomes "a b".
     */
    fun getGroupName(): String {
        val groupName = binding!!.headerLayout.etGroupName.getText()
        return (if (TextUtils.isEmpty(groupName)) "" else groupName.toString().trim { it <= ' ' })
            .replace("\n", " ")
            .replace("\r", " ")
    }

    /**
     * Nothing happens when the type is unchanged. The label comes from groupConditions at index
     * type-1, so type 3 reads index 2, and a type outside the array's range throws. Types 1 and 3
     * hide the password field and type 2 shows it. Any other in-range type updates only the label.
     */
    fun setJoinType(type: Int) {
        if (joinType != type) {
            joinType = type
            binding!!.tvJoinTypeText.text =
                activity.resources.getStringArray(R.array.groupConditions)[type - 1]
            if (joinType == 1) {
                binding!!.tvJoinTypeDesc.text = activity.getString(R.string.group_create_free_desc)
                setPasswordVisibility(View.GONE)
            } else if (joinType == 2) {
                binding!!.tvJoinTypeDesc.text = activity.getString(R.string.group_create_pwd_desc)
                setPasswordVisibility(View.VISIBLE)
            } else if (joinType == 3) {
                binding!!.tvJoinTypeDesc.text =
                    activity.getString(R.string.group_create_verity_desc)
                setPasswordVisibility(View.GONE)
            }
        }
    }

    /** A crop that gave no image only ends the progress shown for it (called off the main thread). */
    fun onCropPhotoFailed() {
        activity?.runOnUiThread { setProgressVisible(false) }
    }

    /**
     * Any exception is swallowed, so without a view (binding is null) this call does nothing.
     */
    fun setProgressVisible(visible: Boolean) {
        val visibility =
            if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        try {
            binding!!.progressDialog.progressLayout.visibility = visibility
        } catch (ex: Exception) {
        }
    }

    /**
     * Exceptions are swallowed here as well. When the field is made visible, the soft keyboard is
     * toggled with SHOW_FORCED and the password field takes focus, but only if the input method
     * service is available.
     */
    private fun setPasswordVisibility(visibility: Int) {
        try {
            binding!!.etGroupPwd.visibility = visibility
            if (visibility == View.VISIBLE) {
                val inputMode =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                if (null != inputMode) {
                    inputMode.toggleSoftInputFromWindow(
                        binding!!.etGroupPwd.applicationWindowToken,
                        InputMethodManager.SHOW_FORCED, 0
                    )
                    binding!!.etGroupPwd.requestFocus()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * A short toast that is used for every photo result that cannot be cropped.
     */
    fun showCropNotSupported() {
        val alertMessage =
            activity.resources.getString(R.string.cropImageNotSupport)
        val toast = Toast.makeText(activity, alertMessage, Toast.LENGTH_SHORT)
        toast?.show()
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. Its one confirm button has no
     * listener, so pressing it only closes the dialog, and a null message shows an empty body.
     */
    fun showAlert(message: String?) {
        val dialog = AlertDialog.Builder(activity)
        dialog.setCancelable(false)
        dialog.setTitle(R.string.app_name)
        dialog.setMessage(message)
        dialog.setPositiveButton(R.string.confirm, null)
        dialog.show()
    }
}
