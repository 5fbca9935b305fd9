/*
 * Loads enterprise accounts for a screen and supplies member head-shot bitmaps, holding only a
 * weak reference to a Context. loadData starts LoadAccountListCoroutine on the IO dispatcher and
 * passes it this view model. The internal _loadListResult is the state it can publish into, and
 * observers read it through loadListResult. Head shots come from a cached file, which is
 * downloaded first when missing or empty and then decoded. If the Context has been collected,
 * loading does nothing and head-shot calls return null.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.chat.Member
import app.collation.LazyFactory
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import files.FileUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EnterpriseAccountFragmentViewModel(val reference: WeakReference<Context>) :
    ViewModel() {
    private val tagName = "EnterpriseAccountFragmentViewModel"
    /**
     * Starts as Loading, so observers show a loading state until a Finish value is set.
     */
    internal val _loadListResult = MutableStateFlow<LoadListState>(LoadListState.Loading)
    var loadListResult: StateFlow<LoadListState> = _loadListResult

    /**
     * Returns null when the Context is gone or FileUtils gives a null or empty path. File checks,
     * the download call and decoding all run on the caller's thread, which is why loadHeadShot
     * moves this to IO.
     */
    fun getMemberHeadShot(member: Member): Bitmap? {
        reference.get()?.let { context ->
            val userId = member.userId
            FileUtils.getHeadShotPath(context, userId)?.takeIf { it.isNotEmpty() }?.let {
                val file = File(it)
                // Download the head shot first when no cached file is available
                if (!file.exists() || file.length() <= 0) {
                    // The URL is built from the member's domainIp and userId, and the download is
                    // written to the same path that is decoded below.
                    val mHeadShotUrl = AppUtils.buildHeadshotUrl(member.domainIp, userId)
                    ImageFileUtil.postAndDownloadFile(mHeadShotUrl, it, null)
                }
                return LazyFactory.decodeBitmap(it, null)
            }
        }
        return null
    }

    /**
     * The member's head shot as getMemberHeadShot gives it, read on the IO dispatcher.
     */
    suspend fun loadHeadShot(member: Member): Bitmap? = withContext(Dispatchers.IO) { getMemberHeadShot(member) }

    /**
     * The Context is read once here and captured by the coroutine. Calling this again launches
     * another, independent load.
     */
    fun loadData() {
        this.reference.get()?.also { ctx ->
            viewModelScope.launch(Dispatchers.IO) {
                LoadAccountListCoroutine(ctx, this@EnterpriseAccountFragmentViewModel)
            }
        }
    }

    sealed class LoadListState {
        object Loading : LoadListState()
        data class Finish(val joinEnterpriseList: List<Member>) : LoadListState()
    }

    companion object {
        /**
         * Needs APPLICATION_KEY in the creation extras, and checkNotNull throws
         * IllegalStateException without it. The application context is used rather than an
         * Activity context, and modelClass is not checked before the unchecked cast.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application =
                    checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                return EnterpriseAccountFragmentViewModel(WeakReference(application.applicationContext)) as T
            }
        }
    }

}
