package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.account.AccountManager2
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler

private suspend fun BulletinCreateOrEditFragmentViewModel.PostOrEditBulletinCoroutine(
    groupId: String,
    isWatermark: Boolean,
    bulletinParams: Map<String, String>,
    coverImage: LinkedHashSet<String?>,
    context: Context,
    editTitle: String?,
    editContent: String?
) {
    // The JSON is built from the params plus the cover image, while the files come from the params
    // alone.
    val uploadFiles =
        generateJsonString(bulletinParams, coverImage) to getUploadFiles(bulletinParams)
    val originalJson = uploadFiles.first
    val files = uploadFiles.second
    // The registered account is looked up only when watermarking is on; otherwise null is sent.
    val encryptedCustomizedUserId = if (isWatermark) {
        AccountManager2.getInstance().findRegisteredAccount(context)
    } else {
        null
    }

    val response =
        BulletinApi.getInstance().postOrEditBulletin(
            context,
            groupId,
            editTitle,
            editContent,
            originalJson,
            isWatermark,
            encryptedCustomizedUserId,
            files
        )

    // "21" becomes GroupAlreadyNotIn, and every code other than "00" and "21" becomes
    // PostOrEditBulletinFail with the server message.
    when (val resultText =
        PlusResponseHandler.getInstance()
            .parseResultText(response)) {
        "00" -> {
            _bulletinState.emit(BulletinState.PostOrEditBulletinSuccess)
        }

        "21" -> {
            val errorMessage =
                PlusResponseHandler.getInstance().parseMessageText(response)
            _bulletinState.emit(BulletinState.GroupAlreadyNotIn(errorMessage))
        }

        else -> {
            val errorMessage =
                PlusResponseHandler.getInstance().parseMessageText(response)
            _bulletinState.emit(BulletinState.PostOrEditBulletinFail(errorMessage))
        }
    }
}
