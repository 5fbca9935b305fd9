package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bulletin.Bulletin
import app.chat.Member
import com.ixvinix.talrenor.R
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * States go out on hot shared flows launched in viewModelScope, so collectors must already be
 * subscribed before a load, query or delete is called.
 */
class BulletinInfoFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object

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

    sealed class AttachmentDownloadState {
        data class DownloadSuccess(
            val vo: AttachmentListAdapterVo
        ) : AttachmentDownloadState()
        object AttachmentExpired: AttachmentDownloadState()
    }

    /**
     * Created with no replay and no buffer, so emit suspends until every active collector takes
     * the value, and a state emitted while nobody collects is lost rather than kept for a later
     * subscriber.
     */
    private val _bulletinState = MutableSharedFlow<BulletinState>()
    val bulletinState: SharedFlow<BulletinState> =
        _bulletinState

    private val _attachmentDownloadState = MutableSharedFlow<AttachmentDownloadState>()
    val attachmentDownloadState: SharedFlow<AttachmentDownloadState> =
        _attachmentDownloadState

    /**
     * Cold flow: the check and the emit run again for each collector, and nothing goes into the
     * shared bulletinState stream.
     */
    fun loadMataData(targetId: String): Flow<BulletinState> = flow {
        if(targetId.isNotBlank()) {
            // If the context has already been collected, the flow completes without emitting
            // anything, so the caller gets neither MetaLoaded nor InvalidBulletinId.
            val context = appContextRef.get()?: return@flow
            emit(
                    BulletinState.MetaLoaded(
                        isEaBulletin = false,
                        enterpriseAccount = null,
                        title = context.getString(R.string.bulletin_info)
                    )
            )
        }  else {
            //Invalid TargetId -> must return and close screen
            emit( BulletinState.InvalidBulletinId )
        }
    }

    fun loadBulletinData(bulletinId: Int, queryWord: String?, highLightColor: Int) {
        viewModelScope.launch(dispatcher.io) {
            // Only positive ids count as valid; zero and negative ids give InvalidBulletinId.
            if (bulletinId > 0) {
                mutableEmitNoData()
            } else {
                _bulletinState.emit(BulletinState.InvalidBulletinId)
            }
        }
    }

    private suspend fun mutableEmitNoData() {
        _bulletinState.emit(BulletinState.NoBulletinData)
    }

    fun queryBulletinData(
        bulletin: Bulletin?,
        bulletinId: Int,
        updateTime: String?,
        isEaBulletin: Boolean,
        targetId: String?
    ) {
        viewModelScope.launch(dispatcher.io) {
            if (bulletinId > 0) {
                // A valid id whose bulletin is null is treated as deleted, and the early return
                // keeps QuerySuccess from being emitted as well.
                if (bulletin == null) {
                    _bulletinState.emit(BulletinState.AlreadyDeleted)
                    return@launch
                }
                _bulletinState.emit(BulletinState.QuerySuccess)
            } else {
                _bulletinState.emit(BulletinState.InvalidBulletinId)
            }
        }
    }

    fun loadAttachmentData(bulletinId: Int) {
        viewModelScope.launch(dispatcher.io) {
            if (bulletinId > 0) {
                // Every valid id gets an empty attachment list in this code.
                _bulletinState.emit(
                    BulletinState.LoadAttachmentSuccess(
                        emptyList()
                    )
                )
            } else {
                _bulletinState.emit(BulletinState.InvalidBulletinId)
            }
        }
    }

    fun deleteBulletinData(bulletin: Bulletin?, targetId: String?) {
        viewModelScope.launch(dispatcher.io) {
            // Branch order matters: a null bulletin reports AlreadyDeleted even when targetId is
            // also missing, and a null or empty targetId is checked before Deleting.
            when {
                bulletin == null -> {
                    _bulletinState.emit(BulletinState.AlreadyDeleted)
                }
                targetId.isNullOrEmpty() -> {
                    //already not in group
                    _bulletinState.emit(
                        BulletinState.DeleteFailGroupAlreadyNotIn("delete fail")
                    )
                }
                else -> {
                    _bulletinState.emit(BulletinState.Deleting)
                }
            }
        }
    }

    fun downloadAttachment(
        targetId: String,
        vo: AttachmentListAdapterVo
    ) {
        // This uses Dispatchers.IO directly instead of the injected dispatcher, so a substituted
        // DispatcherProvider does not change where this coroutine runs.
        viewModelScope.launch(Dispatchers.IO) {
            _attachmentDownloadState.emit(
                AttachmentDownloadState.DownloadSuccess(vo)
            )
        }
    }

}
