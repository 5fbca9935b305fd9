/*
 * Turns picked image Uris into upload files and emits them all at once as a single
 * LoadLocalImagesSuccess map, keyed by each Uri's string form.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.net.Uri
import callbacks.PermissionRequester
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentImageProcessor
import com.ixvinix.talrenor.ui.bulletin.component.LocalAttachmentVo
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import java.util.Calendar

internal suspend fun BulletinCreateOrEditFragmentViewModel.LoadLocalImagesCoroutine(
    imageUris: List<Uri>,
    context: Context,
    groupId: String,
    quality: Int
) {
    val localAttachmentMap = mutableMapOf<String, LocalAttachmentVo>()
    try {
        for (imageUri in imageUris) {
            // Each image is processed with 1280 and the caller's quality, and a duplicate Uri
            // overwrites its earlier entry in the map.
            val uploadFile = AttachmentImageProcessor.getUploadFile(context,groupId, imageUri, 1280, quality)
            // The stamp is the current time plus one second, formatted as yyyyMMddHHmmss, so a
            // clock reading 09:15:59 gives a stamp ending in 091600.
            val endTime = Calendar.getInstance()
            endTime.add(Calendar.SECOND, 1)
            val attachment = LocalAttachmentVo(uploadFile, PermissionRequester.formatDate(endTime.time, "yyyyMMddHHmmss") )
            localAttachmentMap[imageUri.toString()] = attachment
        }
    } catch (e: Exception) {
        // the images processed so far are still emitted below
    } finally {
        _bulletinState.emit(BulletinState.LoadLocalImagesSuccess(localAttachmentMap))
    }
}
