package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Loads the attachment ids shown by the photo pager for one bulletin.
 */
class BulletinPhotoViewerPagerFragmentViewModel : ViewModel() {

  private val tag = BulletinPhotoViewerPagerFragmentViewModel::class.java.simpleName

  sealed class LoadBulletinState {
    object BulletinHasDeleted : LoadBulletinState()
    data class LoadSuccess(val attachmentIdList: List<Int>) : LoadBulletinState()
  }

  /**
   * No replay, so an emission made before the fragment starts collecting is lost.
   */
  private val _loadBulletinState = MutableSharedFlow<LoadBulletinState>()
  val bulletinState: SharedFlow<LoadBulletinState> = _loadBulletinState

  fun loadBulletinPhotoList(context: Context, bulletinId: Int) {
    viewModelScope.launch(Dispatchers.IO) {
      LogUtil.enterFun(tag)

      val attachmentList =
          AttachmentDao.getInstance()
              .getAttachmentsByBulletinId(context, bulletinId)

      // A null or empty attachment list is reported as a deleted bulletin, not as an empty
      // success.
      if (attachmentList.isNullOrEmpty()) {
        _loadBulletinState.emit(LoadBulletinState.BulletinHasDeleted)
      } else {
        _loadBulletinState.emit(
          LoadBulletinState.LoadSuccess(
            attachmentList.map { attachment ->
              attachment.attachmentId
            },
          ),
        )
      }

      LogUtil.leaveFun(tag)
    }
  }
}
