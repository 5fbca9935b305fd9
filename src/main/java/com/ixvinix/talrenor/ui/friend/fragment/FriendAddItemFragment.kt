/*
 * Drives the add-friend screen. It wires the back, group, search, QR-code, import-contacts and
 * sync controls to listener objects tagged with a numeric code, and makes the sync row follow the
 * stored contact-sync preference. A sync runs as one-time background work started by startSync,
 * which first puts the row into its busy state, and SyncFriendData.state is observed for the life
 * of the view. As an ApiCallback it acts only on replies whose first entry is
 * "getUserInformation": it prunes members and stored contacts in doInBackground and refreshes the
 * badge and sync views in onSuccess. The binding exists only between onCreateView and
 * onDestroyView, so every method that touches it must run while the view is alive.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendAddItemBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.ContactPersonDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper
import com.ixvinix.talrenor.ui.state.SyncFriendData
import app.account.AccountManager2
import app.account.ContactManager
import app.account.MemberManager
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.chat2.ChatDispatcher
import app.chatroom.history.ApiCallback
import app.friend.ui.FriendAddItemClickListener
import app.ui.callbacks.CheckChangeDispatcher
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.AppUtils
import app.webrtc.listener.ObserverFunctionAdapter

class FriendAddItemFragment : Fragment(), ApiCallback {

    /**
     * Set in onCreateView and cleared in onDestroyView; every caller dereferences it with !!, so
     * each one assumes a live view.
     */
    var binding: FragmentFriendAddItemBinding? = null

    private val backClickListener = FriendAddItemClickListener(
        this,
        0
    )

    private val createOrJoinClickListener = FriendAddItemClickListener(
        this,
        1
    )

    private val searchClickListener = FriendAddItemClickListener(
        this,
        2
    )

    private val qrCodeClickListener = FriendAddItemClickListener(
        this,
        3
    )

    private val importContactsCheckedListener = CheckChangeDispatcher(
        this,
        14
    )

    /**
     * The same instance is attached to both btnSyncFriend and ivSyncView, so tapping the label or
     * the icon triggers the same action.
     */
    private val syncFriendClickListener = FriendAddItemClickListener(
        this,
        4
    )

    /**
     * Kept on the fragment rather than on the view, so it survives onDestroyView and is reused by
     * every startSync call.
     */
    val syncWorkerHelper = SyncFriendWorkerHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentFriendAddItemBinding = FragmentFriendAddItemBinding.inflate(
            inflater,
            container,
            false
        ).also {
            binding = it
        }
        return fragmentFriendAddItemBinding.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be released; until onCreateView runs again,
        // any binding!! access throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
        // The sync preference is read again on every start, so a change made while the screen was
        // hidden shows when it returns; the bottom navigation is hidden again each time as well.
        updateSyncViews()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
    }

    /**
     * Expects successData[1] to hold comma-separated groups, the first of which lists ids joined
     * by '@'. For "a@b,c" it removes members a and b, and c is not used.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        LogUtil.log(TAG, "doInBackground")

        if (successData[0] == "getUserInformation") {
            val uids = successData[1].split(",")

            for (key in uids[0].split("@")) {
                MemberManager.getInstance().removeChatMember(activity, key)
            }

            val contactManager = ContactManager.getInstance()

            // ContactManager is cleared only when deleteContactPersons returns a count above zero;
            // if nothing was deleted it is left as it is.
            if (ContactPersonDao.getInstance().deleteContactPersons(activity) > 0) {
                contactManager.clear()
            }
        }
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.log(TAG, "onError")

        if (errorData[0] == "getUserInformation") {
            // The dialog cannot be cancelled, so the sync failure must be acknowledged; the
            // confirm button has no listener and only dismisses it.
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setTitle(R.string.MessagePlusMessage)
            dialogBuilder.setMessage(R.string.sync_fail)
            dialogBuilder.setPositiveButton(activity?.getString(R.string.confirm), null)
            dialogBuilder.create()
            dialogBuilder.show()
        }
    }

    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.log(TAG, "onSuccess")

        if (successData[0] == "getUserInformation") {
            // The agree flag is cleared first so that the updateSyncViews call below hides the
            // sync row and unchecks the import toggle.
            RegisterPreferences.getInstance(activity).isAgreeSyncContact = false

            // The next line casts the host activity to MessagePlus to refresh the friend badge, so
            // this fragment must be hosted by that activity.
            MemberManager.getInstance().specialUserIds.clear()

            (activity as MessagePlus).updateFriendBadge()
            updateSyncViews()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            btnBack.setOnClickListener(backClickListener)
            btnCreateOrJoinGroup.setOnClickListener(createOrJoinClickListener)
            btnSearchFriend.setOnClickListener(searchClickListener)
            btnAddFriendViaQRCode.setOnClickListener(qrCodeClickListener)
            btnImportContacts.setOnCheckedChangeListener(importContactsCheckedListener)
            btnSyncFriend.setOnClickListener(syncFriendClickListener)
            ivSyncView.setOnClickListener(syncFriendClickListener)
        }

        activity?.let {
            // The last-sync time from AppPreferences2 is formatted. An empty result shows the
            // waiting text; otherwise the result is inserted into the lastSyncPhoneBook format
            // string.
            val formatChatTime = AppUtils.formatChatTime(it.resources, AppPreferences2.getLastSync())

            if (TextUtils.isEmpty(formatChatTime)) {
                binding!!.btnSyncFriend.setText(R.string.waiting_for_syncing)
            } else {
                binding!!.btnSyncFriend.text =
                    String.format(it.getString(R.string.lastSyncPhoneBook), formatChatTime)
            }
        }
        if (AccountManager2.getInstance().hasExitIsolationAccount(activity)) {
            //拿掉同步通訊錄
            binding!!.btnImportContacts.visibility = View.GONE
            binding!!.rlSyncFriend.visibility = View.GONE
        }

        // The observer is tied to viewLifecycleOwner, so it is removed at onDestroyView and never
        // fires against a null binding.
        SyncFriendData.state.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(DispatchCallback(this, 17), 9)
        )

        binding!!.root.let {
            ViewUtils.applyInsets(it, 3, false)
        }
    }

    /**
     * Makes the sync row and the import toggle follow isAgreeSyncContact together, and does
     * nothing when there is no activity. Setting isChecked notifies importContactsCheckedListener
     * only when the checked state actually changes.
     */
    fun updateSyncViews() {
        activity?.let {
            if (RegisterPreferences.getInstance(it).isAgreeSyncContact) {
                binding!!.rlSyncFriend.visibility = View.VISIBLE
                binding!!.btnImportContacts.isChecked = true
            } else {
                binding!!.rlSyncFriend.visibility = View.GONE
                binding!!.btnImportContacts.isChecked = false
            }
        }
    }

    /**
     * Puts the sync controls into a busy state: the label and the icon both stop taking clicks,
     * the frame gets the disabled background and the icon starts rotating.
     */
    fun showSyncingState() {
        activity?.let {
            binding!!.run {
                btnSyncFriend.text = it.getString(R.string.syncing)
                btnSyncFriend.isClickable = false
                flSyncView.setBackgroundResource(R.drawable.yes_bg_color_dis)
                ivSyncView.isClickable = false

                MPAnimation.rotate(activity, binding!!.ivSyncView, MPAnimation.ROTATE_BEGIN)
            }
        }
    }

    /**
     * The busy state is shown before the work is queued, so neither control can start a second run
     * meanwhile. requireContext throws if the fragment is detached, and the work runs on the scope
     * held by MPlusApplication rather than on one owned by the fragment.
     */
    fun startSync() {
        showSyncingState()
        syncWorkerHelper.executeOneTimeWork(
            MPlusApplication.appScope,
            ChatDispatcher(1),
            requireContext(),
            null
        )
    }

    companion object {
        private const val TAG = "FriendAddItemFragment"
    }
}
