/*
 * Handles the result of a permission request from the friend settings screen. On success it stores
 * the user's consent to sync contacts, shows the busy sync look, starts one sync work and redraws
 * the toggle from the stored flag. On failure it only redraws the toggle.
 */
package com.ixvinix.talrenor.ui.more.fragment

import callbacks.ListRequestListener
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.RegisterPreferences

class EnableSyncPermissionListener(private val fragment: FriendSettingFragment) :
  ListRequestListener {

  override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
    val preferences = RegisterPreferences.getInstance(fragment.requireContext())
    preferences.isAgreeSyncContact = true

    fragment.showSyncingState()

    // 使用 WorkExecutor 執行工作
    fragment.syncFriendWorkerHelper.executeOneTimeWork(
      MPlusApplication.appScope,
      ChatDispatcher(1),
      fragment.requireContext(),
      null
    )

    fragment.refreshSyncState()
  }

  override fun onRequestFailed(failedList: List<String>) {
    fragment.refreshSyncState()
  }

  override fun onGotoSetPermission() = Unit
}
