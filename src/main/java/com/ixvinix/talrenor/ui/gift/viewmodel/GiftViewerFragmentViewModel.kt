/*
 * Supplies the gift viewer with a message, its member and an image. Each is loaded on the IO
 * dispatcher and exposed as read-only LiveData over a public mutable field. getImage runs
 * GiftImageLoadCoroutine, while getMember and getMessage both use GiftViewerLoadCoroutine with a
 * string id and a final argument of 0 or 1. The constructor takes MemberManager and
 * MessageManager, so the default factory cannot build it and instances have to come from Factory.
 */
package com.ixvinix.talrenor.ui.gift.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.chat.Member
import app.chat.Message2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.GiftImageLoadCoroutine
import app.account.MemberManager
import app.account.MessageManager
import app.gift.GiftViewerLoadCoroutine

class GiftViewerFragmentViewModel(
    @JvmField val memberManager: MemberManager,
    @JvmField val messageManager: MessageManager,
) : ViewModel() {
    @JvmField val mutableMsgData = MutableLiveData<Message2?>()
    val msgData: LiveData<Message2?>
        get() = mutableMsgData

    @JvmField val mutableMemberData = MutableLiveData<Member>()
    val memberData: LiveData<Member>
        get() = mutableMemberData

    @JvmField val mutableImageData = MutableLiveData<Bitmap?>()
    val imageData: LiveData<Bitmap?>
        get() = mutableImageData

    fun getImage(
        context: Context, viewType: Int,
        txId: String?, couponId: String?, msg: Message2?
    ) {
        // Dispatchers.IO is used here; its thread pool allows many blocking calls at once, unlike
        // the default dispatcher used by the other gift viewmodels.
        viewModelScope.launch(Dispatchers.IO) {
            // The argument order differs from the method's: couponId comes before txId. Both are
            // String?, so the compiler would not catch a swap.
            GiftImageLoadCoroutine(
                viewType,
                context,
                couponId,
                txId,
                msg,
                this@GiftViewerFragmentViewModel
            ).run()
        }
    }

    fun getMember(context: Context, userId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first argument is a user id here and a txId in getMessage; apart from that, only
            // the final 0 or 1 differs between the two calls.
            GiftViewerLoadCoroutine(
                userId,
                this@GiftViewerFragmentViewModel,
                context, null,
                0
            ).invoke(this, null)
        }
    }

    fun getMessage(context: Context, txId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            GiftViewerLoadCoroutine(
                txId,
                this@GiftViewerFragmentViewModel,
                context, null,
                1
            ).invoke(this, null)
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // This ignores modelClass and extras and always builds this class, so the unchecked
            // cast only holds when the factory is asked for GiftViewerFragmentViewModel.
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Both managers are fetched through getInstance on every create call and injected,
                // so the viewmodel itself never looks them up.
                val memberManager = MemberManager.getInstance()
                val messageManager = MessageManager.getInstance()
                return GiftViewerFragmentViewModel(memberManager, messageManager) as T
            }
        }
    }
}
