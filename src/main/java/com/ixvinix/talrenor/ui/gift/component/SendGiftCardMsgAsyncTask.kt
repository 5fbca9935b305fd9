/*
 * Renders a gift card view to an image file named by the gift's serial number and posts the saved
 * path to the given LiveData.
 */
package com.ixvinix.talrenor.ui.gift.component

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.ixvinix.talrenor.global.component.LogUtil
import app.chat.notify.ChatNotifyHelper

class SendGiftCardMsgAsyncTask {
    fun asyncTask(path: MutableLiveData<String>, context: Context, giftCardView: View, sendGiftObject: SendGiftObject) {
        try {
            val updatepath = ChatNotifyHelper.saveViewAsImage(context, giftCardView, sendGiftObject.serialNo)
            // postValue allows this to run off the main thread.
            path.postValue(updatepath)

        } catch (e: Exception) {
            // On failure nothing is posted, so observers of the path keep the previous value.
            e.toString()
            LogUtil.dateFormat
        }
    }

    companion object
}
