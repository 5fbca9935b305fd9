/*
 * Shows and edits one scheduled campaign: its target audience, its send date and time, and a list
 * of messages kept by ScheduleCampaignEditHelper. onCreate reads the campaign and the history flag
 * from the arguments, and an existing campaign opens with edit mode off. onViewCreated wires the
 * toolbar, fields and buttons to ScheduleCampaignClickListener instances, which are told apart by
 * an integer code, and then fills in the picker fields and labels. The picker fields, targetType
 * and targetMembers are shared state: listeners and dialogs write into them before calling
 * refreshViews or getSendTimeMillis. Saving runs on coroutineScope, and onDestroy cancels that
 * scope and releases the helper.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleCampaignEditBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener
import com.ixvinix.talrenor.ui.schedule.component.ScheduleConstant
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleStickerChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import util.TimeUtils as TimeUtil
import app.fans.handlers.DatePickerDateSetListener
import app.schedule.CampaignDialogListener
import app.schedule.CampaignSubmitCoroutine as CampaignRequestCoroutine
import app.schedule.CampaignTimeSetListener
import app.schedule.SaveCampaignCoroutine
import app.schedule.ScheduleCampaignClickListener
import app.util.CommonUtils2
import files.FileUtils
import backpress.BackPressHandler
import kotlin.jvm.internal.Ref.ObjectRef
import ui.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ScheduleCampaignEditFragment : CelebrityParentFragment(), BackPressHandler, MediaMenu.OnMediaMenuClickListener {
    companion object {
        const val BUNDLE_KEY_CAMPAIGN = "bundle_key_campaign"
        const val BUNDLE_KEY_IS_HISTORY = "bundle_key_is_history"
    }

    /**
     * Kept here so the dialog subclasses can reach their own instance through this fragment when
     * they clear focus on a click.
     */
    var datePickerDialog: ScheduleDatePickerDialog? = null
    var timePickerDialog: ScheduleTimePickerDialog? = null

    /**
     * Created on the first show and reused afterwards; see setProgressDialogVisible.
     */
    var progressDialog: ProgressDialog? = null

    // Date picker values
    var pickerYear = 0

    /**
     * Zero-based as in Calendar, so 0 is the first month.
     */
    var pickerMonth = 0

    var pickerDay = 0

    // Time picker values
    var pickerHour = 0

    /**
     * Filled from HOUR_OF_DAY and MINUTE in onViewCreated, so the hour runs 0 to 23 and the minute
     * 0 to 59.
     */
    var pickerMinute = 0

    /**
     * Last yy/MM/dd and HH:mm text put into the date and time fields.
     */
    var dateText: String? = null
    var timeText: String? = null

    /**
     * -1 means no target is chosen yet, 0 means all fans and 1 means the members in targetMembers.
     * refreshViews draws only these three values, and onBackPressed treats anything above -1 as a
     * change.
     */
    var targetType = -1
    /**
     * For an existing campaign, onCreate replaces this with the campaign's own targetMember list,
     * so later clears and adds act on that list.
     */
    var targetMembers = ArrayList<MemberInfoParcelable>()

    /**
     * Main-thread scope used for saving; onDestroy cancels it.
     */
    val coroutineScope = MainScope()

    /**
     * Null when creating a new campaign; onBackPressed and the send-time choice in onViewCreated
     * branch on this.
     */
    var campaign: Campaign? = null
    /**
     * True for a past campaign. It hides the buttons and the done item, and refreshViews then
     * shows campaign.targetNumber as the count.
     */
    var isHistory = false

    /**
     * Read once in onCreate; when true, onViewCreated forces targetType to 0.
     */
    var isCelebrityIdEmpty = false

    /**
     * Camera output path, set in onMediaMenuClick before the permission request and read back in
     * onActivityResult.
     */
    var photoPath: String? = null
    lateinit var editHelper: ScheduleCampaignEditHelper

    /** The handlers' name for editHelper. */
    val mEditHelper: ScheduleCampaignEditHelper
        get() = editHelper

    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! below relies on being
     * called in that window.
     */
    var binding: FragmentScheduleCampaignEditBinding? = null

    val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_campaign_edit, menu)

            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item.itemId == R.id.menu_celebrity_campaign_edit_done) {
                    // The done item shows only for a non-history campaign in edit mode, and an
                    // existing campaign opens with edit mode off.
                    item.isVisible = if (isHistory) false else editHelper.isEditMode
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_celebrity_campaign_edit_done) {
                onClickDone()
                return true
            }
            return false
        }
    }

    /**
     * All seven click listeners share one class, told apart by the integer code passed with this
     * fragment. The codes run 0 to 6, and the target listener uses 4, out of field order.
     */
    val navigationClickListener = ScheduleCampaignClickListener(
        this,
        0
    )
    val addMessageClickListener = ScheduleCampaignClickListener(
        this,
        1
    )
    val deleteClickListener = ScheduleCampaignClickListener(
        this,
        2
    )
    val editClickListener = ScheduleCampaignClickListener(
        this,
        3
    )
    val dateClickListener = ScheduleCampaignClickListener(
        this,
        5
    )
    val timeClickListener = ScheduleCampaignClickListener(
        this,
        6
    )
    val targetClickListener = ScheduleCampaignClickListener(
        this,
        4
    )

    val dateSetListener = DatePickerDateSetListener(this, 2)
    val timeSetListener = CampaignTimeSetListener(this)
    val fansFriendSelectListener = object : FansFriendChooserFragment.OnFansSelectedListener {
        override fun onFansFriendSelect(fansFriendList: ArrayList<MemberInfoParcelable>) {
            // A chooser result always switches to member targeting and replaces the previous
            // selection instead of merging with it. An empty result makes refreshViews show the
            // empty-target text.
            targetType = 1
            targetMembers.clear()
            targetMembers.addAll(fansFriendList)

            refreshViews()
        }
    }

    val photoSelectListener = object : OnPhotoSelectListener {
        override fun onPhotoSelect(
            sendItemList: List<MediaItem>,
            isOriginal: Boolean,
            isWatermark: Boolean,
            compressRate: Int
        ) {
            // Only the first chosen item is used, so the list must not be empty.
            editHelper.addPhotoMessage(sendItemList[0].uri)

            // Pops back to this fragment's entry by class name, which removes the chooser above
            // it.
            CommonUtils2.popBackStackByName(
                parentFragmentManager,
                ScheduleCampaignEditFragment::class.java.name
            )
        }
    }

    val stickerChooseListener = object : ScheduleStickerChooserFragment.OnStickerChooseListener {
        override fun onChoose(content: String) {
            editHelper.addStickerMessage(content)
            // Redraws the list right after adding, so the new sticker appears at once.
            editHelper.refreshMessageList()
        }
    }

    /**
     * Each of the three runs a CampaignRequestCoroutine block on the IO dispatcher and suspends
     * the caller until the block returns. They differ only in the integer code, 0, 1 or 2.
     */
    suspend fun addCampaign() = withContext(Dispatchers.IO, CampaignRequestCoroutine(this, null, 0))

    suspend fun deleteCampaign() = withContext(Dispatchers.IO, CampaignRequestCoroutine(this, null, 1))

    suspend fun updateCampaign() = withContext(Dispatchers.IO, CampaignRequestCoroutine(this, null, 2))

    fun onClickDone() {
        try {
            // Saving is possible only in edit mode; in view mode a tap does nothing.
            if (!editHelper.isEditMode) {
                return
            }
            CommonUtils2.hideKeyboard(activity)
            // Empty String holder handed to SaveCampaignCoroutine together with this fragment.
            val errMessage = ObjectRef<String>()
            // The block starts on the main dispatcher inside coroutineScope, and any exception
            // thrown while launching is swallowed by the catch below.
            coroutineScope.launch(
                Dispatchers.Main,
                block = SaveCampaignCoroutine(
                    this@ScheduleCampaignEditFragment,
                    errMessage,
                    null
                )
            )
        } catch (e: Exception) {
        }
    }

    // View.VISIBLE shows the progress dialog, any other value dismisses it
    fun setProgressDialogVisible(visibility: Int) {
        try {
            if (visibility == View.VISIBLE) {
                // Created once and then reused. It is not cancellable, so back or an outside tap
                // cannot hide it while work is running.
                if (progressDialog == null) {
                    val dialog = ProgressDialog(activity)
                    progressDialog = dialog
                    dialog.setCancelable(false)
                    dialog.setMessage(getString(R.string.proccessing))
                }
                progressDialog?.show()
            } else {
                // Calling this before any show does nothing, since the field is still null.
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    fun showExitAlertDialog(message: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        // Offers only a confirm button, whose CampaignDialogListener with code 0 handles the
        // press; there is no cancel button.
        builder.setPositiveButton(R.string.confirm, CampaignDialogListener(this, 0))
        builder.show()
    }

    fun navigateBack(callFromDone: Boolean) {
        // From done, this entry is popped and the list fragment replaces the content of
        // fragmentArea, with action "present" and the manager user ID. Otherwise only the pop
        // happens.
        if (callFromDone) {
            CommonUtils2.popBackStack(parentFragmentManager)

            val bundle = Bundle()
            bundle.putSerializable("bundle_key_action", "present")
            bundle.putString("managerUserId", celebrityUserId)
            CommonUtils2.replaceFragmentByClass(
                parentFragmentManager,
                ScheduleCampaignListFragment::class.java,
                R.id.fragmentArea,
                bundle)
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    fun getSendTimeMillis(): Long {
        // Builds the time from the picker fields with seconds forced to 0. pickerMonth stays
        // zero-based, so pickerMonth 2 with pickerDay 5 is the fifth day of the third month.
        val calendar = Calendar.getInstance(Locale.TAIWAN)
        calendar.set(pickerYear, pickerMonth, pickerDay, pickerHour, pickerMinute, 0)
        return calendar.timeInMillis
    }

    fun showMessageDialog(message: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        // With a null listener, confirm only closes the dialog.
        builder.setPositiveButton(R.string.confirm, null)
        builder.show()
    }

    fun refreshViews() {
        // Any targetType other than 0, 1 or -1 leaves the target field unchanged, but the date and
        // time arrows below are still updated.
        when (targetType) {
            0 -> {
                binding!!.scheduleCommonField.memberChooseField.targetCount.visibility = View.GONE
                binding!!.scheduleCommonField.memberChooseField.targetMemberList.text =
                    getString(R.string.all_fans)
                editHelper.updateTargetArrow(
                    binding!!.scheduleCommonField.memberChooseField.targetMemberList,
                    editHelper.isEditMode
                )
            }

            1 -> {
                editHelper.updateTargetArrow(
                    binding!!.scheduleCommonField.memberChooseField.targetMemberList,
                    editHelper.isEditMode
                )
                if (targetMembers.isEmpty()) {
                    binding!!.scheduleCommonField.memberChooseField.targetCount.visibility = View.GONE
                    binding!!.scheduleCommonField.memberChooseField.targetMemberList.text =
                        getString(R.string.target_empty)
                } else {
                    binding!!.scheduleCommonField.memberChooseField.targetCount.visibility =
                        View.VISIBLE
                    // Joins the nicknames with commas and no comma after the last one, so members
                    // A, B and C give "A,B,C".
                    val userNames = StringBuilder()
                    for ((index, member) in targetMembers.withIndex()) {
                        userNames.append(member.nickName)
                        if (index < targetMembers.size - 1) {
                            userNames.append(",")
                        }
                    }
                    binding!!.scheduleCommonField.memberChooseField.targetMemberList.text =
                        userNames.toString()
                    // History shows the campaign's stored targetNumber instead of counting
                    // targetMembers.
                    if (isHistory) {
                        binding!!.scheduleCommonField.memberChooseField.targetCount.text =
                            campaign?.targetNumber.toString()
                    } else {
                        binding!!.scheduleCommonField.memberChooseField.targetCount.text =
                            targetMembers.size.toString()
                    }
                }
            }

            -1 -> {
                binding!!.scheduleCommonField.memberChooseField.targetCount.visibility = View.GONE
                binding!!.scheduleCommonField.memberChooseField.targetMemberList.text = getString(
                    R.string.please_choose_target
                )
                editHelper.updateTargetArrow(
                    binding!!.scheduleCommonField.memberChooseField.targetMemberList,
                    editHelper.isEditMode
                )
            }
        }

        // Both the date field and the time field use updateDateArrow and follow edit mode.
        editHelper.updateDateArrow(
            binding!!.scheduleCommonField.scheduleDateText,
            editHelper.isEditMode
        )

        editHelper.updateDateArrow(
            binding!!.scheduleCommonField.scheduleTimeText,
            editHelper.isEditMode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.d("ScheduleCampaignEditFragment", " onActivityResult " + requestCode + ", result " + resultCode)
        // Any request code is accepted. The only data used is photoPath from the camera branch of
        // onMediaMenuClick, and only its file name goes to the helper.
        if (resultCode == Activity.RESULT_OK) {
            try {
                photoPath?.let {
                    val realName = File(photoPath!!).name
                    editHelper.addPhotoMessage(realName)
                    editHelper.refreshMessageList()
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    override fun onBackPressed(): Boolean {
        LogUtil.d("ScheduleCampaignEditFragment", "onBackPressed")

        // Only a new campaign with a chosen target or at least one message asks for confirmation;
        // an existing campaign goes straight back.
        if (campaign == null) {
            if (targetType > -1 || editHelper.hasMessage()) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.campaign_message_back_confirm)
                builder.setPositiveButton(
                    R.string.confirm,
                    CampaignDialogListener(this, 1)
                )
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
                return true
            }
        }

        // Back is always consumed here, whether a dialog is shown or the fragment pops itself.
        navigateBack(false)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        // Both keys are optional; with no arguments the fragment opens as a new, non-history
        // campaign.
        campaign = bundle?.getParcelable(BUNDLE_KEY_CAMPAIGN)
        isHistory = bundle?.getBoolean(BUNDLE_KEY_IS_HISTORY, false) ?: false
        // Created before the campaign is read, so the campaign's messages can be loaded into it.
        editHelper = ScheduleCampaignEditHelper(requireContext())

        campaign?.let {
            targetType = it.targetType
            targetMembers = it.targetMember
            // An existing campaign opens read-only; a new one keeps the helper's own edit-mode
            // value.
            editHelper.isEditMode = false
            editHelper.addMessageList(it.messageList)
        }

        isCelebrityIdEmpty =
            TextUtils.isEmpty(CelebrityPreferences.getInstance(requireContext()).serviceClubManagerUserId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentScheduleCampaignEditBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending save work is cancelled before the helper is released.
        coroutineScope.cancel()
        editHelper.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so it does not outlive the view; any binding!! after this point would
        // throw.
        binding = null
    }

    override fun onDetach() {
        LogUtil.d("ScheduleCampaignEditFragment", "onDetach");
        super.onDetach()
    }

    override fun onDismiss() {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log("ScheduleCampaignEditFragment", "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onMediaMenuClick(view: View, clickedMenu: Int) {
        // Handles menu codes 0, 2, 5 and 6 and ignores every other code.
        when (clickedMenu) {
            0 -> {
                // Picked photos come back through photoSelectListener.
                val photoFragment = AlbumChooserFragment()
                photoFragment.setPhotoListener(photoSelectListener)

                val photoBundle = Bundle()
                photoBundle.putParcelable(
                    "BUNDLE_KEY_CHOOSE_TYPE", AlbumChooserType.Builder(requireContext())
                        .choiceMode(1)
                        .mediaType(1)
                        .build()
                )
                photoFragment.arguments = photoBundle
                CommonUtils2.showFragment(
                    parentFragmentManager,
                    photoFragment,
                    R.id.fragmentArea,
                    photoBundle
                )
            }

            2 -> {
                // Makes a fresh file name for each capture. The path is kept in photoPath for
                // onActivityResult, and the permission request runs only if a path was made.
                val imagePath = TimeUtil.newFileName()
                photoPath = FileUtils.createFilePath(requireActivity(), imagePath, ".jpg")
                photoPath?.let {
                    // 1001 is the request code, and onActivityResult does not check it.
                    CommonUtils2.requestCameraPermission(
                        1001,
                        this,
                        activity as FragmentActivity,
                        photoPath!!
                    )
                }
            }

            5 -> {
                editHelper.addTextMessage()
            }

            6 -> {
                val stickerFragment = ScheduleStickerChooserFragment()
                stickerFragment.setOnStickerChooseListener(stickerChooseListener)

                val stickerBundle = Bundle()
                stickerBundle.putBoolean("bundle_key_is_celebrity", true)
                // The sticker chooser is added while this fragment is hidden, not replaced, so
                // this fragment's state and fields stay in place.
                CommonUtils2.addFragmentWithHide(parentFragmentManager, this, stickerFragment, R.id.fragmentArea, stickerBundle, emptyList())
            }
        }
    }

    override fun onShow() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle at RESUMED, so the menu goes away with the view and comes
        // back on resume.
        binding!!.titleLayout.toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        binding!!.titleLayout.toolbar.title = getString(R.string.schedule_campaign)
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(navigationClickListener)

        binding!!.scheduleCommonField.memberChooseField.targetMemberList.setOnClickListener(targetClickListener)
        binding!!.scheduleCommonField.scheduleDateText.setOnClickListener(dateClickListener)
        binding!!.scheduleCommonField.scheduleTimeText.setOnClickListener(timeClickListener)

        binding!!.addMessageButton.setOnClickListener(addMessageClickListener)
        binding!!.deleteButton.setOnClickListener(deleteClickListener)
        binding!!.editButton.setOnClickListener(editClickListener)

        // Gives the helper the message layout and the add button; this must come before the
        // refreshMessageList call at the end.
        editHelper.setUIComponent(binding!!.messageLayout, binding!!.addMessageButton)

        // History hides every action button. An existing non-history campaign shows the button
        // bar, with the edit button only for its creator. A new campaign in edit mode hides the
        // bar.
        if (isHistory) {
            binding!!.titleLayout.toolbar.title = getString(R.string.campaign_management)
            binding!!.buttonLayout.visibility = View.GONE
            binding!!.addMessageButton.visibility = View.GONE
        } else {
            binding!!.titleLayout.toolbar.title = getString(R.string.schedule_campaign)
            if (!editHelper.isEditMode) {
                binding!!.buttonLayout.visibility = View.VISIBLE
                binding!!.addMessageButton.visibility = View.GONE
                // Compares the stored user ID with the campaign's creator; with a null campaign
                // the comparison is against null.
                if (AppPreferences2.getUserId() != campaign?.createUserId) {
                    binding!!.editButton.visibility = View.GONE
                }
            } else {
                binding!!.buttonLayout.visibility = View.GONE
            }
        }

        // With no manager user ID, the target is forced to all fans before refreshViews draws it.
        if (isCelebrityIdEmpty) {
            targetType = 0
        }

        refreshViews()

        // Priority order: the values picked earlier when the view is recreated (pickerYear already
        // set), then the campaign's send time, then the default for a first open.
        val time = if (pickerYear != 0) {
            getSendTimeMillis()
        } else if (campaign != null) {
            campaign!!.sendTime
        } else {
            TimeUtil.getDefaultTimeMillis(ScheduleConstant.DEFAULT_TIME_PERIOD)
        }

        // Splits the chosen time back into picker fields, so 14:05 gives pickerHour 14 and
        // pickerMinute 5.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        pickerYear = calendar.get(Calendar.YEAR)
        pickerMonth = calendar[Calendar.MONTH]
        pickerDay = calendar[Calendar.DAY_OF_MONTH]
        pickerHour = calendar[Calendar.HOUR_OF_DAY]
        pickerMinute = calendar[Calendar.MINUTE]

        val date = Date(time)

        // Two digits each for year, month and day, with the month shown one-based even though
        // pickerMonth is zero-based.
        dateText = TimeUtil.toString(date, "yy/MM/dd")
        timeText = TimeUtil.toString(date, "HH:mm")

        binding!!.scheduleCommonField.scheduleDateText.text = dateText
        binding!!.scheduleCommonField.scheduleTimeText.text = timeText

        editHelper.refreshMessageList()

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }
}
