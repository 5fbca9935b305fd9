/*
 * Submits a new or edited bulletin and turns the server's reply into a view model state. The
 * attachment map and the set of deleted ids become a JSON array and a list of files to upload. The
 * registered account is looked up only when a watermark is requested. Everything is sent through
 * BulletinApi, and PlusResponseHandler extracts the result code that picks which state is emitted.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import app.account.AccountManager2
import android.content.Context
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.LocalAttachmentVo
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import java.util.LinkedHashSet

internal suspend fun BulletinCreateOrEditFragmentViewModel.postBulletin(
  groupId: String,
  bulletinId: Int,
  isWatermark: Boolean,
  attachmentMap: Map<String, LocalAttachmentVo>,
  deleteAttachmentList: LinkedHashSet<Int>,
  context: Context,
  bulletinTitle: String?,
  textContent: String?,
) {
  LogUtil.enterFun(tag)

  val jsonArray = generateJsonString(attachmentMap, deleteAttachmentList)
  val uploadFileList = getUploadFiles(attachmentMap)
  // The account is passed only for watermarked posts. Without a watermark the API receives null.
  val customer =
    if (isWatermark) {
      AccountManager2.getInstance().findRegisteredAccount(context)
    } else {
      null
    }

  val result =
    BulletinApi.getInstance()
      .postBulletin(
        context,
        groupId,
        bulletinId,
        bulletinTitle,
        textContent,
        isWatermark,
        jsonArray,
        customer,
        uploadFileList,
      )
  // "00" maps to success, "33" to AlreadyDeleted, "21" to GroupAlreadyNotIn, and any other code to
  // PostOrEditBulletinFail.
  val errCode = PlusResponseHandler.getInstance().parseResultText(result)
  if (errCode == "00") {
    _bulletinState.emit(BulletinState.PostOrEditBulletinSuccess)
  } else if (errCode == "33") {
    _bulletinState.emit(BulletinState.AlreadyDeleted)
  } else if (errCode == "21") {
    // The last two branches carry the server message. Because of !!, a reply without a message
    // throws a NullPointerException here instead of emitting a state.
    _bulletinState.emit(BulletinState.GroupAlreadyNotIn(PlusResponseHandler.getInstance().parseMessageText(result)!!))
  } else {
    _bulletinState.emit(BulletinState.PostOrEditBulletinFail(PlusResponseHandler.getInstance().parseMessageText(result)!!))
  }
}
