/*
 * Handles taps on two kinds of view chosen by type. Type 0 removes the helper message whose index
 * is in the view's tag and refreshes the list. Any other type looks up the sticker named by the
 * view's String tag and plays its animation on that view. Any exception, such as a null view or a
 * tag of the wrong type, is caught and ignored, so a failed tap does nothing.
 */
package chatroom.sticker

import android.view.View
import app.chat.notify.ChatMediaUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import sticker.StickerItem

class StickerClickListener(private val helper: ScheduleCampaignEditHelper, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // remove the message at the tapped position
                try {
                    // The tag must be an Int within the message list; an index out of range throws
                    // and the list stays unchanged.
                    val index = v!!.tag as Int

                    var logTestDate = LogUtil.logDateFormat
                    helper.messages.removeAt(index)
                    helper.refreshMessageList()
                } catch (e: Exception) {
                    var logTestDate = LogUtil.logDateFormat
                    e.message
                }
            }
            else -> {
                // show the tapped sticker
                try {
                    var logTestDate = LogUtil.logDateFormat
                    val sticker = v!!.tag as String

                    // helper.context must be a MessagePlus, because it is both the view model
                    // owner and the activity for the animation.
                    val oldActivity = helper.context as MessagePlus

                    val stickerModel: StickerModel = StickerModel.getViewModel(oldActivity)
                    val stickerMap = stickerModel.stickerNormal
                    // A name missing from the map gives a null item, which is passed on unchanged.
                    val oneSticker = stickerMap[sticker] as StickerItem?
                    val stickerExampleList = ChatMediaUtils.getStickerList(oldActivity, sticker)
                    // The tapped view must be a StickerImageView.
                    ChatMediaUtils.playStickerAnimation(oldActivity, v as StickerImageView, oneSticker, stickerExampleList)
                } catch (e : Exception) {
                    e.message
                }
            }
        }
    }
}
