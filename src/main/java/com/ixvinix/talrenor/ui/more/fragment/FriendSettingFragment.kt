/*
 * Runs the friend settings screen, which has a contact import toggle, a sync area, and back and
 * block member buttons, each wired to a dispatcher object built from this fragment and an index. A
 * consent flag stored in RegisterPreferences decides whether the toggle is checked and whether the
 * sync area shows, and refreshSyncState redraws both from that flag. The shared SyncFriendData
 * state switches the sync area between the busy look set by showSyncingState and its idle look. As
 * an ApiCallback, the fragment acts on getUserInformation results: doInBackground removes the
 * listed members and stored contacts, onSuccess clears consent, and onError restores the toggle
 * and shows an error.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.account.AccountManager2
import app.account.ContactManager
import app.account.MemberManager
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentSettingFriendBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper
import com.ixvinix.talrenor.ui.state.SyncFriendData
import app.ui.callbacks.CheckChangeDispatcher
import app.callbacks.FriendSettingClickListener
import app.callbacks.FriendSettingDialogClickListener
import app.util.AppUtils
import app.broadcast.listener.ChatRoom as DispatchCallback
import views.applyInsets

class FriendSettingFragment : Fragment(), ApiCallback {

  /**
   * Non-null only between onCreateView and onDestroyView, so every binding!! in this class needs a
   * live view.
   */
  var binding: FragmentSettingFriendBinding? = null

  // Helper to manage sync work requests
  val syncFriendWorkerHelper: SyncFriendWorkerHelper = SyncFriendWorkerHelper()

  private val backClickListener = FriendSettingClickListener(this, 0)
  private val importContactsCheckedListener = CheckChangeDispatcher(this, 12)
  /**
   * The sync icon button and the sync picture share this one listener, so tapping either does the
   * same thing.
   */
  private val syncClickListener = FriendSettingClickListener(this, 1)
  private val blockMemberClickListener = FriendSettingClickListener(this, 2)

  override fun onAttach(context: Context) {
    LogUtil.f("FriendSettingFragment", "onAttach")
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    LogUtil.f("FriendSettingFragment", "onCreate")
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    LogUtil.f("FriendSettingFragment", "onCreateView")
    binding = FragmentSettingFriendBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    LogUtil.f("FriendSettingFragment", "onDestroyView")
    super.onDestroyView()
    binding = null
  }

  override fun onDestroy() {
    LogUtil.f("FriendSettingFragment", "onDestroy")
    super.onDestroy()
  }

  override fun onDetach() {
    LogUtil.f("FriendSettingFragment", "onDetach")
    super.onDetach()
  }

  override fun onStart() {
    LogUtil.f("FriendSettingFragment", "onStart")
    super.onStart()
    // The toggle is re-read from the stored flag on each start, so a consent change made while the
    // screen was stopped shows when it returns.
    refreshSyncState()
  }

  override fun onStop() {
    LogUtil.f("FriendSettingFragment", "onStop")
    super.onStop()
  }

  override fun onResume() {
    LogUtil.f("FriendSettingFragment", "onResume")
    super.onResume()
  }

  override fun onPause() {
    LogUtil.f("FriendSettingFragment", "onPause")
    super.onPause()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    LogUtil.f("FriendSettingFragment", "onViewCreated")
    super.onViewCreated(view, savedInstanceState)

    binding!!.backButton.setOnClickListener(backClickListener)
    binding!!.btnImportContacts.setOnCheckedChangeListener(importContactsCheckedListener)
    binding!!.syncFriendIconButton.setOnClickListener(syncClickListener)
    binding!!.syncFriendImageView.setOnClickListener(syncClickListener)
    binding!!.blockMemberButton.setOnClickListener(blockMemberClickListener)

    val lastSyncTime = AppPreferences2.getLastSync()
    val lastSyncTimeString = AppUtils.formatChatTime(resources, lastSyncTime)

    // TextUtils.isEmpty is true for both null and "", and either case is shown as not yet synced,
    // with the waiting text instead of a time.
    if (TextUtils.isEmpty(lastSyncTimeString)) {
      binding!!.syncFriendButton.setText(R.string.waiting_for_syncing)
    } else {
      binding!!.syncFriendButton.text =
        String.format(getString(R.string.lastSyncPhoneBook), lastSyncTimeString)
    }

    if (AccountManager2.getInstance().hasExitIsolationAccount(requireContext())) {
      // 如果使用者有被隔絕帳號,則隱藏設定按鈕與說明字樣
      binding!!.btnImportContacts.visibility = View.GONE
      binding!!.syncFriendArea.visibility = View.GONE
    }

    // Bound to viewLifecycleOwner, so updates stop at onDestroyView and binding!! here is never
    // read after it is cleared. When syncing ends, the toggle and area are rebuilt from the stored
    // flag, and the label, button and picture show the sync's end.
    SyncFriendData.state.observe(viewLifecycleOwner) { isSyncing ->
      if (isSyncing == SyncFriendData.State.Syncing) {
        showSyncingState()
      } else {
        refreshSyncState()
        DispatchCallback(this, 7).invoke(isSyncing)
      }
    }

    binding!!.root.applyInsets(3, false)
  }

  override fun onHiddenChanged(hidden: Boolean) {
    LogUtil.f("FriendSettingFragment", "onHiddenChanged $hidden")
    super.onHiddenChanged(hidden)
  }

  // region Api Callback
  override fun onSuccess(successData: ArrayList<String>) {
    // The first element names the request, so successData must hold at least one item. Results for
    // any other request are only logged.
    LogUtil.f("FriendSettingFragment", "onSuccess ${successData[0]}")
    if (successData[0] == "getUserInformation") {
      // 清除同意同步聯絡人的狀態
      val preferences = RegisterPreferences.getInstance(requireContext())
      preferences.isAgreeSyncContact = false

      val memberManager = MemberManager.getInstance()
      // Clears the shared special user id collection held by the MemberManager singleton, so the
      // ids are dropped for every screen that reads it.
      memberManager.specialUserIds.clear()

      (requireActivity() as MessagePlus).updateFriendBadge()

      // The flag is now false, so this unchecks the toggle and hides the sync area.
      refreshSyncState()
    }
  }

  override fun onError(errorCode: Int, errorData: ArrayList<String>) {
    LogUtil.f("FriendSettingFragment", "onError ${errorData[0]}")
    if (errorData[0] == "getUserInformation") {
      // The stored flag is unchanged on error, so this only puts the toggle and area back to match
      // it.
      refreshSyncState()

      val dialog = AlertDialog.Builder(requireActivity())
      dialog.setCancelable(false)
      dialog.setTitle(R.string.MessagePlusMessage)
      dialog.setMessage(R.string.sync_fail)
      // A null listener means the confirm button just closes the dialog. Because the dialog is not
      // cancelable, that button is the only way to close it.
      dialog.setPositiveButton(getString(R.string.confirm), null)
      dialog.create()
      dialog.show()
    }
  }

  /**
   * Requires the ids in successData[1]. Only the part before the first comma is used, split on
   * "@". For example, "a@b,c" removes members a and b, and c is ignored.
   */
  override fun doInBackground(result: Int, successData: ArrayList<String>) {
    LogUtil.f("FriendSettingFragment", "doInBackground")
    if (successData[0] == "getUserInformation") {
      val blockUserId = successData[1]
      val deleteUserArray = blockUserId.split(",").toTypedArray()
      val deleteUserIds = deleteUserArray[0].split("@").toTypedArray()
      for (deleteUserId in deleteUserIds) {
        MemberManager.getInstance().removeChatMember(requireContext(), deleteUserId)
      }

      val contactManager = ContactManager.getInstance()
      val deleteContactPersonsResult = contactManager.deleteContactPersons(requireContext())

      // Listeners are notified only when at least one contact was actually deleted. A count of
      // zero leaves them unnotified.
      if (deleteContactPersonsResult > 0) {
        contactManager.notifyContactsChanged()
      }
    }
  }
  // endregion

  fun refreshSyncState() {
    val preferences = RegisterPreferences.getInstance(requireContext())
    val isAgredSync = preferences.isAgreeSyncContact

    if (isAgredSync) {
      binding!!.syncFriendArea.visibility = View.VISIBLE
      binding!!.btnImportContacts.isChecked = true
    } else {
      binding!!.syncFriendArea.visibility = View.GONE
      binding!!.btnImportContacts.isChecked = false
    }
  }

  /**
   * The dialog is not cancelable, so the user must pick agree or refuse. Indexes 0 and 1 here, and
   * 2 and 3 in showDisableSyncDialog, give each of the four buttons its own listener.
   */
  fun showEnableSyncDialog() {
    val dialog = AlertDialog.Builder(requireActivity())
    dialog.setTitle(R.string.access_contact_title)
    dialog.setMessage(R.string.access_contact_confirm)
    dialog.setCancelable(false)
    dialog.setPositiveButton(R.string.agree, FriendSettingDialogClickListener(this, 0))
    dialog.setNegativeButton(R.string.refuse, FriendSettingDialogClickListener(this, 1))
    dialog.create().show()
  }

  fun showDisableSyncDialog() {
    val dialog = AlertDialog.Builder(requireActivity())
    dialog.setTitle(R.string.MessagePlusMessage)
    dialog.setMessage(R.string.ture_off_import_contacts)
    dialog.setCancelable(false)
    dialog.setPositiveButton(R.string.confirm, FriendSettingDialogClickListener(this, 2))
    dialog.setNegativeButton(R.string.cancel, FriendSettingDialogClickListener(this, 3))
    dialog.create().show()
  }

  /**
   * This only sets the busy look, disabling clicks on the label and icon and starting the
   * rotation. It does not undo any of that; the idle look comes back through the SyncFriendData
   * observer.
   */
  fun showSyncingState() {
    binding!!.syncFriendButton.text = getString(R.string.syncing)
    binding!!.syncFriendIconButton.setBackgroundResource(R.drawable.std_btn_green1_dis)
    binding!!.syncFriendButton.isClickable = false
    binding!!.syncFriendIconButton.isClickable = false

    MPAnimation.rotate(requireContext(), binding!!.syncFriendImageView, MPAnimation.ROTATE_BEGIN)
  }

  companion object
}
