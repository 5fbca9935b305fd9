/*
 * Turns taps on chat-room message views into calls on the adapter's fragment. Each listener
 * instance handles one kind of tap, chosen by the action code given at construction. Most branches
 * cast the view's tag to a String and pass it on. Gift taps freeze the animation at once. Letter
 * taps start it and post a ViewActionTask that opens the letter two seconds later.
 */
package app.chatroom.listener

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.component.QnrFileDownloadTask
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView
import com.ixvinix.talrenor.ui.chatroom.component.vo.QnrAttachObject
import app.chat.Message2
import java.lang.ref.WeakReference

class ChatRoomActionClickListener: View.OnClickListener {
    val adapter: ChatRoomAdapter
    /**
     * Selects the branch onClick runs and never changes. Any code outside 0..15 falls to the else
     * branch.
     */
    val action:Int

    companion object {
        const val ITEM_QNR_FILE_DOWNLOAD = 0
        const val ITEM_TAG_MEMBER = 1
        const val ITEM_SET_CASE = 2
        const val ITEM_VIEW_GIFT = 3
        const val ITEM_FILE_EXPIRED = 4
        const val ITEM_EMOJI_REACTION = 5
        const val ITEM_QUICK_REPLY_SMART_1 = 6
        const val ITEM_QUICK_REPLY_SMART_2=7
        const val ITEM_VIDEO=8
        const val ITEM_CANCEL_FILE_UPLOAD=9
        const val ITEM_AUDIO=10
        const val ITEM_VIEW_LETTER=11
        const val ITEM_STICKER=12
        const val ITEM_FILE=13
        const val ITEM_MAP=14
        const val ITEM_URL=15
    }

    constructor(adapter: ChatRoomAdapter, action:Int) {
        this.adapter=adapter
        this.action=action
    }


    override fun onClick(v: View) {
        when(action){
            ITEM_QNR_FILE_DOWNLOAD->{
                try {
                    // A tag of another type throws ClassCastException, which the catch below
                    // absorbs, so the tap does nothing.
                    val attachObject = v.tag as QnrAttachObject
                    // Weak references let the task reach the fragment and view without keeping
                    // them from being collected.
                    val downloadTask = QnrFileDownloadTask(WeakReference(adapter.mFragment) , WeakReference(v), attachObject)
                    downloadTask.executeDownload()
                } catch (e: Exception) {
                    e.message
                }
            }
            ITEM_TAG_MEMBER->{
                val string = v.tag as String
                adapter.mFragment.tagMember(string)
            }
            ITEM_SET_CASE->{
                val string = v.tag as String

                // For the tag "42@Billing", caseId is "42" and caseName is "Billing". Parts after
                // a second "@" are ignored. A tag with no "@" throws at the [1] lookup.
                val caseId=string.split("@")[0]
                val caseName=string.split("@")[1]
                adapter.mFragment.setCaseFunction(caseId,caseName)
            }
            ITEM_VIEW_GIFT->{
                val string = v.tag as String
                adapter.mFragment.viewGift(string)
                // Frame 3 is the same resting frame that ViewActionTask's gift action selects.
                if(v is ImageView){
                    val drawable=v.drawable
                    if(drawable is AnimationDrawable){
                        drawable.stop()
                        drawable.selectDrawable(3)
                    }
                }
            }
            ITEM_FILE_EXPIRED->{
                adapter.mFragment.showAlertDialog(v.context.getString(R.string.message_expired))
            }
            ITEM_EMOJI_REACTION->{
                val string = v.tag as String

                adapter.mFragment.openEmojiReactionList(string)
            }
            ITEM_QUICK_REPLY_SMART_1->{

                val string = v.tag as String
                var containerUid=""
                var qnrAnswerId=""
                var formId=""
                // An empty tag skips the reply. "c1,a7,f3" yields c1, a7 and f3. "c1,a7," shrinks
                // to two parts and throws on the third component.
                if (!TextUtils.isEmpty(string)) {
                    // Tag holds "containerUid,qnrAnswerId,formId"; trailing empty parts are dropped
                    val (container, qnrAnswer, form) = string.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    containerUid = container
                    qnrAnswerId = qnrAnswer
                    formId = form
                    // The reply text is the button's label, so this action must be set on a
                    // Button.
                    val btn = (v as Button)
                    val text = btn.text.toString()
                    adapter.mFragment.replyQnrAnswer(text, containerUid, qnrAnswerId, formId)
                }
            }
            ITEM_QUICK_REPLY_SMART_2->{
                val string = v.tag as String
                var containerUid=""
                var qnrAnswerId=""
                var formId=""
                if (!TextUtils.isEmpty(string)) {
                    // Uses the same tag format as the first quick-reply action, but formId doubles
                    // as the reply text, and any view type works.
                    val (container, qnrAnswer, form) = string.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    containerUid = container
                    qnrAnswerId = qnrAnswer
                    formId = form
                    adapter.mFragment.replyQnrAnswer(formId, containerUid, qnrAnswerId, formId)
                }

            }
            ITEM_VIDEO->{
                val string = v.tag as String
                adapter.mFragment.playVideo(string)
            }
            ITEM_CANCEL_FILE_UPLOAD->{
                val string = v.tag as String

                adapter.mFragment.cancelUploadMsg(string)
            }
            ITEM_AUDIO->{
                val string = v.tag as String
                adapter.mFragment.playAudio(string)
            }
            ITEM_VIEW_LETTER->{
                if(v is ImageView){
                    val drawable=v.drawable
                    if(drawable is AnimationDrawable){
                        drawable.start()
                    }
                }
                // Runs on the UI thread after 2000 ms. Action 1 routes the task to the letter
                // branch. Each tap posts its own task.
                v.postDelayed(ViewActionTask(v, adapter,1),2000L)
            }
            ITEM_STICKER->{
                // Needs a Message2 tag and a StickerImageView, or the casts throw.
                adapter.playSticker(v.tag as Message2, v as StickerImageView)
            }
            ITEM_FILE->{
                val string = v.tag as String
                adapter.mFragment.openFile(string)
            }
            ITEM_MAP->{
                val string = v.tag as String
                if(!TextUtils.isEmpty(string)) {
                    adapter.mFragment.openLocation(string)
                }
            }
            ITEM_URL->{
                val string = v.tag as String
                if(!TextUtils.isEmpty(string)) {
                    // URL taps pass false. Every unmatched action passes true.
                    adapter.mFragment.openContextMenu(v, string, false)
                }
            }
            else->{
                val string = v.tag as String
                if(!TextUtils.isEmpty(string)){
                    adapter.mFragment.openContextMenu(v, string, true)
                }
            }
        }
    }
}
