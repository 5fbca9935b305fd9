/*
 * When the permission request succeeds, it shows the busy sync look and starts one sync work.
 * Unlike EnableSyncPermissionListener, it leaves the stored consent flag alone and does nothing on
 * failure.
 */
package com.ixvinix.talrenor.ui.more.fragment

import callbacks.ListRequestListener
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.MPlusApplication

class SyncFriendPermissionListener(private val fragment: FriendSettingFragment) :
  ListRequestListener {

  override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
    fragment.showSyncingState()

    // 使用 WorkExecutor 執行工作
    fragment.syncFriendWorkerHelper.executeOneTimeWork(
      MPlusApplication.appScope,
      ChatDispatcher(1),
      fragment.requireContext(),
      null
    )
  }

  override fun onRequestFailed(failedList: List<String>) = Unit
  override fun onGotoSetPermission() = Unit
}
