package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bulletin.Bulletin
import com.ixvinix.talrenor.R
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
    private val tag = BulletinCreateOrEditFragmentViewModel::class.java.simpleName
    /**
     * With no replay and no buffer, a state emitted while nothing is collecting is dropped, and
     * emit waits for active collectors otherwise. The screen must be collecting before it calls
     * any of these loaders.
     */
    private val _bulletinState: MutableSharedFlow<BulletinState> = MutableSharedFlow()
    val bulletinState: SharedFlow<BulletinState> = _bulletinState

    fun prepareUploadLocalImages(context: Context, targetId: String, selectedImageUris: List<Uri>, compressRate: Int) {
        viewModelScope.launch(context = Dispatchers.IO) {
            try {
                // Only this loader catches exceptions. A failure is logged and no state is
                // emitted, so the screen gets no callback.
                val localAttachmentMap = BulletinHelper.getAllLocalAttachmentsMap(
                    context, targetId, selectedImageUris, compressRate)
                _bulletinState.emit(BulletinState.LoadLocalImagesSuccess(localAttachmentMap))
            } catch (e: Exception) {
                PlayLog.e(tag, "loadLocalImages error: ${e.message}")
            }
        }
    }

    fun loadBulletinData(context: Context, bulletinId: Int) {
        viewModelScope.launch(context = Dispatchers.IO) {
            val bulletin = BulletinManager.getInstance().getBulletin(context, bulletinId)
            // Pull the bulletin information from the server when it has not been fetched yet
            if (bulletin != null && bulletin.action == null && !BulletinManager.isPACAlredyGet) {
                val loadBulletinInfoAct = LoadBulletinInfoActRunnable(context, null, true)
                loadBulletinInfoAct.run()
            }
            _bulletinState.emit(BulletinState.LoadBulletinSuccess(bulletin))
        }
    }

    fun loadAttachmentData(context: Context, bulletin: Bulletin, deleteAttachmentIds: LinkedHashSet<Int>) {
        viewModelScope.launch(context = Dispatchers.IO) {
            val attachFileList = BulletinHelper.getAttachmentVoForContentProvider(context, bulletin, deleteAttachmentIds)
            _bulletinState.emit(BulletinState.LoadAttachmentSuccess(attachmentList = attachFileList))
        }
    }

    fun queryBulletinData(context: Context, targetId: String, bulletin: Bulletin) {
        viewModelScope.launch(context = Dispatchers.IO) {
            val updateBulletinAct =
                UpdateBulletinActRunnableKT(context, targetId, bulletin.eventId, false, null, false)
            val ret = updateBulletinAct.run()
            // RET_NO_DATA is handled like success. The bulletin is read again from the manager so
            // the screen sees any stored update.
            if (ret == ErrorCode.RET_DONE || ret == ErrorCode.RET_NO_DATA) {
                val updatedBulletin =
                    BulletinManager.getInstance().getBulletin(context, bulletin.bulletinId)
                _bulletinState.emit(BulletinState.LoadBulletinSuccess(updatedBulletin))
            } else if (ret == ErrorCode.RET_BULLETIN_DELETED) {
               _bulletinState.emit(BulletinState.AlreadyDeleted)
            } else {
               _bulletinState.emit(BulletinState.QueryBulletinError(context.getString(R.string.query_failed)))
            }
        }
    }

    fun loadGroupName(context: Context, groupId: String) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // 更新為最新群組名稱及企業帳號
            val currentGroup:GroupInfo? = GroupHelper.getGroupInfoFromDB(context, groupId)
            // A group missing from the database produces no state at all, and the previously shown
            // name stays.
            if (currentGroup != null) {
                _bulletinState.emit(BulletinState.LoadGroupNameSuccess(
                    groupName = currentGroup.name,
                    enterpriseAccount = GroupHelper.getEnterpriseAccountName(context, currentGroup)))
            }
        }
    }

    fun postBulletin(context: Context, targetId: String, title: String?, content: String, localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>, isForceWatermark: Boolean) {
        viewModelScope.launch(context = Dispatchers.IO) {
            // Posting stops early when the user is no longer in the target group. Nothing is
            // uploaded in that case, and only GroupAlreadyNotIn is emitted.
            if (!AuthHelper.checkGroupInfo(context, targetId)) {
                _bulletinState.emit(BulletinState.GroupAlreadyNotIn(context.getString(R.string.bulletin_group_is_already_not_in)))
                return@launch
            }

            val attachmentJson = generateJsonString(localAttachmentMap, deleteAttachmentIds)
            val uploadFiles = getUploadFiles(localAttachmentMap)

            val postBulletinAct = PostBulletinActRunnable(context, targetId, title, content, attachmentJson, uploadFiles, isForceWatermark)
            val messageId = postBulletinAct.run()

            // A blank message means the request succeeded. Any other text is shown to the user as
            // the failure reason.
            val postMessage = BulletinHelper.getPostBulletinMessageId(context, messageId)
            if (postMessage.isNotBlank()) {
                _bulletinState.emit(BulletinState.PostOrEditBulletinFail(postMessage))
            } else {
                _bulletinState.emit(BulletinState.PostOrEditBulletinSuccess)
            }
        }
    }

    fun editBulletin(context: Context, targetId: String, bulletinId: Int, title: String?, content: String, localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>, isForceWatermark: Boolean) {
        viewModelScope.launch(context = Dispatchers.IO) {
            val attachmentJson = generateJsonString(localAttachmentMap, deleteAttachmentIds)
            val uploadFiles = getUploadFiles(localAttachmentMap)

            val editBulletinAct = EditBulletinActRunnable(context, targetId, bulletinId, title, content, isForceWatermark, attachmentJson, uploadFiles)
            val messageId = editBulletinAct.run()

            val postMessage = BulletinHelper.getPostBulletinMessageId(context, messageId)
            // The result is read the same way as in postBulletin: blank means success, anything
            // else is the failure text.
            if (postMessage.isNotBlank()) {
                _bulletinState.emit(BulletinState.PostOrEditBulletinFail(postMessage))
            } else {
                _bulletinState.emit(BulletinState.PostOrEditBulletinSuccess)
            }
        }
    }

    // Describes the new attachments and the ids of the attachments to delete; null when there is nothing to send
    private fun generateJsonString(localAttachmentMap: Map<String, LocalAttachmentVo>, deleteAttachmentIds: LinkedHashSet<Int>): String? {
        val jsonObject = JSONObject()
        try {
            if (localAttachmentMap.isNotEmpty()) {
                val attachData = JSONArray()
                var index = 0
                // The JSON entries are written in the map's iteration order, the same order
                // getUploadFiles uses. The server-side description and the file list line up by
                // position, so both must keep iterating the same map.
                for ((_, attachment) in localAttachmentMap) {
                    val attachObject = JSONObject()
                    attachObject.put("timestamp", attachment.timestamp)
                    attachObject.put("filename", attachment.file.name)
                    attachObject.put("contentType", attachment.contentType)
                    attachObject.put("attachType", attachment.type)
                    attachData.put(index, attachObject)
                    index++
                }
                jsonObject.put("attachData", attachData)
            }
            if (deleteAttachmentIds.isNotEmpty()) {
                val deleteIds = JSONArray()
                var index = 0
                for (id in deleteAttachmentIds) {
                    deleteIds.put(index, id)
                    index++
                }
                jsonObject.put("deleteAttachId", deleteIds)
            }
        } catch (e: Exception) {
            PlayLog.e(tag, "generateJsonString error: ${e.message}")
        }
        // Returns null when there are no new attachments and no deletions, so the request carries
        // no attachment field. If a put throws partway, whatever was built before the failure is
        // still returned.
        return if (jsonObject.length() == 0) null else jsonObject.toString()
    }

    private fun getUploadFiles(localAttachmentMap: Map<String, LocalAttachmentVo>): List<File> {
        val uploadFiles = ArrayList<File>()
        // The order must match generateJsonString so that the file at position i belongs to
        // attachData entry i.
        for ((_, attachment) in localAttachmentMap) {
            uploadFiles.add(attachment.file)
        }
        return uploadFiles
    }

    /**
     * These are the one-shot results the create/edit screen reacts to. Each loader emits at most
     * one of them per call.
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
