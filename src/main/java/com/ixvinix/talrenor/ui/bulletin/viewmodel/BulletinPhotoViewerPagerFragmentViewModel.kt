/*
 * Holds the photo pager's bulletin state. loadBulletinPhotoList starts a coroutine on the IO
 * dispatcher in viewModelScope and constructs a BulletinPhotoLoader for the bulletin id. Screens
 * observe bulletinState, which is the same flow as _loadBulletinState.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class BulletinPhotoViewerPagerFragmentViewModel : ViewModel() {

  private val tag = BulletinPhotoViewerPagerFragmentViewModel::class.java.simpleName

  sealed class LoadBulletinState {
    object BulletinHasDeleted : LoadBulletinState()
    data class LoadSuccess(val attachmentIdList: List<Int>) : LoadBulletinState()
  }

  /**
   * This is internal, so code elsewhere in the module can emit into it. It has no replay, so a
   * value emitted before a collector subscribes is not delivered.
   */
  internal val _loadBulletinState = MutableSharedFlow<LoadBulletinState>()
  val bulletinState: SharedFlow<LoadBulletinState> = _loadBulletinState

  fun loadBulletinPhotoList(context: Context, bulletinId: Int) {
    viewModelScope.launch(Dispatchers.IO) {
      LogUtil.enterFun(tag)

      BulletinPhotoLoader(bulletinId, context)

      LogUtil.leaveFun(tag)
    }
  }
}
