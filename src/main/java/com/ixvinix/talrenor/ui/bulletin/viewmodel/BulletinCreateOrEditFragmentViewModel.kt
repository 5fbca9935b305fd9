/*
 * Runs the create and edit bulletin screen's background work and reports results to the UI through
 * one shared stream of states. Each public entry point starts a coroutine on the IO dispatcher in
 * the ViewModel's scope and hands its arguments to a helper. The helpers publish outcomes as
 * BulletinState values on the stream. Two helpers turn local attachments and pending deletions
 * into the JSON description and the file list for an upload.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bulletin.Bulletin
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.bulletin.component.LocalAttachmentVo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class BulletinCreateOrEditFragmentViewModel : ViewModel() {
    internal val tag = BulletinCreateOrEditFragmentViewModel::class.java.simpleName
    /**
     * Created with no replay and no buffer, so an emit suspends until every current collector has
     * taken the value. States emitted while nothing is collecting are lost, so the UI should start
     * collecting before it calls any loader.
     */
    internal val _bulletinState: MutableSharedFlow<BulletinState> = MutableSharedFlow()
    val bulletinState: SharedFlow<BulletinState> = _bulletinState

    fun prepareUploadLocalImages(context: Context, targetId: String, selectedImageUris: List<Uri>, compressRate: Int) {
        // Work runs on the IO dispatcher and is cancelled with viewModelScope when the ViewModel
        // is cleared.
        viewModelScope.launch(context = Dispatchers.IO) {
            LoadLocalImagesCoroutine(selectedImageUris, context, targetId, compressRate)
        }
    }

    fun loadBulletinData(context: Context, bulletinId: Int) {
        viewModelScope.launch(context = Dispatchers.IO) {
            LoadBulletinCoroutine(bulletinId, context)
        }
    }

    fun loadAttachmentData(context: Context, bulletin: Bulletin, deleteAttachmentIds: LinkedHashSet<Int>) {
        viewModelScope.launch(context = Dispatchers.IO) {
            loadAttachments(bulletin, context, deleteAttachmentIds)
        }
    }

    fun queryBulletinData(context: Context, targetId: String, bulletin: Bulletin) {
        viewModelScope.launch(context = Dispatchers.IO) {
            QueryBulletinCoroutine(bulletin, context, targetId)
        }
    }

    fun loadGroupName(context: Context, groupId: String) {
        viewModelScope.launch(context = Dispatchers.IO) {
            LoadGroupNameCoroutine(groupId, context)
        }
    }

    /** Posts a new bulletin: id 0. */
    fun postBulletin(context: Context, targetId: String, title: String?, content: String, localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>, isForceWatermark: Boolean) {
        viewModelScope.launch(context = Dispatchers.IO) {
            postBulletin(targetId, 0, isForceWatermark, localAttachmentMap, deleteAttachmentIds, context, title, content)
        }
    }

    fun editBulletin(context: Context, targetId: String, bulletinId: Int, title: String?, content: String, localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>, isForceWatermark: Boolean) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // Uses the same helper as postBulletin and differs only in passing the real bulletinId
            // instead of 0.
            postBulletin(targetId, bulletinId, isForceWatermark, localAttachmentMap, deleteAttachmentIds, context, title, content)
        }
    }

    // Describes the new attachments and the ids of the attachments to delete; null when there is nothing to send
    internal fun generateJsonString(localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>): String? {
        val jsonObject = JSONObject()
        try {
            // Each key is added only when it has entries. With two attachments and no deletions
            // the result is {"attachData":[{...},{...}]}, and when both inputs are empty it is
            // null.
            if (localAttachmentMap.isNotEmpty()) {
                val attachData = JSONArray()
                var index = 0
                // Entries follow the map's iteration order, which is the same order getUploadFiles
                // uses. This keeps each metadata entry lined up with its file only if the map is
                // not changed between the two calls.
                for ((_, attachment) in localAttachmentMap) {
                    val attachObject = JSONObject()
                    attachObject.put("timestamp", attachment.timestamp)
                    attachObject.put("filename", attachment.file.name)
                    attachObject.put("contentType", attachment.contentType)
                    attachObject.put("attachType", attachment.type)
                    // The explicit index starts at 0 and grows by one each pass, so this has the
                    // same effect as appending.
                    attachData.put(index, attachObject)
                    index++
                }
                jsonObject.put("attachData", attachData)
            }
            if (deleteAttachmentIds.isNotEmpty()) {
                val deleteIds = JSONArray()
                var index = 0
                // LinkedHashSet keeps the ids in the order they were added, with no duplicates.
                for (id in deleteAttachmentIds) {
                    deleteIds.put(index, id)
                    index++
                }
                jsonObject.put("deleteAttachId", deleteIds)
            }
        } catch (e: Exception) {
            LogUtil.e(tag, "generateJsonString error: ${e.message}")
        }
        return if (jsonObject.length() == 0) null else jsonObject.toString()
    }

    /**
     * Collects the files in map iteration order, so index n here matches index n of attachData.
     */
    internal fun getUploadFiles(localAttachmentMap: Map<String, LocalAttachmentVo>): List<File> {
        val uploadFiles = ArrayList<File>()
        for ((_, attachment) in localAttachmentMap) {
            uploadFiles.add(attachment.file)
        }
        return uploadFiles
    }

    /**
     * Every result the UI can receive. Each variant stands for one outcome of the coroutines
     * above, and the failure variants carry display text.
     */
    sealed class BulletinState {
        data class LoadLocalImagesSuccess(val localAttachmentMap: Map<String, LocalAttachmentVo>): BulletinState()
        data class LoadAttachmentSuccess(val attachmentList: List<AttachmentListAdapterVo>): BulletinState()
        data class LoadBulletinSuccess(val bulletin: Bulletin?): BulletinState()
        data class LoadGroupNameSuccess(val groupName: String?, val enterpriseAccount: String?): BulletinState()
        object PostOrEditBulletinSuccess: BulletinState()
        data class PostOrEditBulletinFail(val text: String): BulletinState()
        data class QueryBulletinError(val text: String): BulletinState()
        data class GroupAlreadyNotIn(val text: String): BulletinState()
        object AlreadyDeleted: BulletinState()
        object NoBulletinData: BulletinState()
    }
}
