/*
 * Backs a bulletin detail screen: each public action launches a job on viewModelScope and hands it
 * this view model. Load, query, attachment and delete results are meant to reach the screen
 * through bulletinState, and download results through attachmentDownloadState. Two filtered flows
 * split the download results into successes and expiries. Metadata is the exception: it goes into
 * a flow returned to the caller. Both shared flows have no replay and no buffer, so emit waits for
 * active collectors, and a value emitted while nobody collects is dropped.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bulletin.Bulletin
import app.chat.Member
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Only the io context of dispatcher is read here; it is the context for every launch except
 * downloadAttachment.
 */
class BulletinInfoFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object {}

    /**
     * Every outcome the screen can be told about, from missing or invalid ids through load, query
     * and delete results to failures carrying a message.
     */
    sealed class BulletinState {
        object NoBulletinData : BulletinState()
        object InvalidBulletinId : BulletinState()
        data class MetaLoaded(
            val isEaBulletin: Boolean,
            val enterpriseAccount: String?,
            val title: String,
            val isLeader: Boolean = false
        ) : BulletinState()
        data class LoadBulletinSuccess(
            val bulletin: Bulletin,
            val postMember: Member?
        ) : BulletinState()
        data class LoadAttachmentSuccess(
            val attachments: List<AttachmentListAdapterVo>
        ) : BulletinState()
        data class DeleteFailGroupAlreadyNotIn(
            val text: String
        ) : BulletinState()
        data class Fail(
            val text: String
        ) : BulletinState()
        object Deleting : BulletinState()
        object DeleteSuccess : BulletinState()
        object AlreadyDeleted : BulletinState()
        object QuerySuccess: BulletinState()
    }

    /**
     * Kept apart from BulletinState so download results never interleave with the bulletin stream.
     */
    sealed class AttachmentDownloadState {
        data class DownloadSuccess(
            val vo: AttachmentListAdapterVo
        ) : AttachmentDownloadState()
        object AttachmentExpired: AttachmentDownloadState()
    }

    /**
     * Internal, so any code in this module, including the jobs that receive this view model, can
     * emit into it; callers outside the module see only the read-only view below.
     */
    internal val _bulletinState = MutableSharedFlow<BulletinState>()
    val bulletinState: SharedFlow<BulletinState> =
        _bulletinState

    internal val _attachmentDownloadState = MutableSharedFlow<AttachmentDownloadState>()
    val attachmentDownloadState: SharedFlow<AttachmentDownloadState> =
        _attachmentDownloadState

    /** The attachments whose download finished (or that needed none). */
    val downloadAttachmentSuccess: Flow<AttachmentListAdapterVo> =
        attachmentDownloadState.filterIsInstance<AttachmentDownloadState.DownloadSuccess>().map { it.vo }

    /** A download found its attachment expired on the server. */
    val attachmentExpired: Flow<AttachmentDownloadState> =
        attachmentDownloadState.filterIsInstance<AttachmentDownloadState.AttachmentExpired>()

    /** The application context, held weakly; the jobs read it under both names. */
    internal val context: WeakReference<Context>
        get() = appContextRef
    internal val contextRef: WeakReference<Context>
        get() = appContextRef

    /**
     * Cold flow: the lookup and the emit run again for each collector, and nothing goes into the
     * shared bulletinState stream.
     */
    fun loadMataData(targetId: String): Flow<BulletinState> = flow {
        // The job gets this flow's collector, so whatever it emits reaches only the caller
        // collecting this flow.
        LoadMetaJob(this@BulletinInfoFragmentViewModel, targetId).execute(this)
    }

    fun loadBulletinData(bulletinId: Int, queryWord: String?, highLightColor: Int) {
        // Tied to viewModelScope, so the job is cancelled when the view model is cleared.
        viewModelScope.launch(dispatcher.io) {
            LoadBulletinJob(this@BulletinInfoFragmentViewModel, bulletinId, queryWord, highLightColor).execute()
        }
    }

    fun queryBulletinData(
        bulletin: Bulletin?,
        bulletinId: Int,
        updateTime: String?,
        isEaBulletin: Boolean,
        targetId: String?
    ) {
        viewModelScope.launch(dispatcher.io) {
            // Null update time and target id become empty strings, so fetchBulletinInfo always
            // gets text; the bulletin itself may still be null.
            fetchBulletinInfo(updateTime.orEmpty(), bulletinId, bulletin, isEaBulletin, targetId.orEmpty())
        }
    }

    fun loadAttachmentData(bulletinId: Int) {
        viewModelScope.launch(dispatcher.io) {
            LoadAttachmentsJob(this@BulletinInfoFragmentViewModel, bulletinId).execute()
        }
    }

    fun deleteBulletinData(bulletin: Bulletin?, targetId: String?) {
        viewModelScope.launch(dispatcher.io) {
            // A null target id becomes an empty string, while a null bulletin is passed to the job
            // unchanged.
            DeleteBulletinJob(this@BulletinInfoFragmentViewModel, bulletin, targetId.orEmpty()).execute()
        }
    }

    fun downloadAttachment(
        targetId: String,
        vo: AttachmentListAdapterVo
    ) {
        // Runs on Dispatchers.IO directly, so swapping the dispatcher provider does not move this
        // work.
        viewModelScope.launch(Dispatchers.IO) {
            DownloadAttachmentJob(this@BulletinInfoFragmentViewModel, vo, targetId).execute()
        }
    }

}
