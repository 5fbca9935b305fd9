/*
 * Runs after a delay and calls the fragment with the view's String tag, using the action chosen at
 * construction. It then freezes the view's frame animation. ChatRoomActionClickListener posts it
 * for letter taps.
 */
package app.chatroom.listener

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter

// Opens the gift or letter behind the view and stops its animation on a fixed frame
class ViewActionTask : Runnable {

    /**
     * The tag must still be a String when the task runs, not just when it was posted.
     */
    val view: View
    val adapter: ChatRoomAdapter
    val action:Int

    constructor(view:View, adapter: ChatRoomAdapter, action:Int) {
        this.view = view
        this.adapter = adapter
        this.action = action
    }

    /**
     * ACTION_VIEW_LETTER equals 1, the value ChatRoomActionClickListener passes; every value other
     * than 0 takes the letter branch.
     */
    companion object {
        const val ACTION_VIEW_GIFT = 0
        const val ACTION_VIEW_LETTER = 1
    }

    override fun run() {
        when(action){
            ACTION_VIEW_GIFT -> {
                val string = view.tag as String
                adapter.mFragment.viewGift(string)
                if (view is ImageView) {
                    val drawable = (view as ImageView).drawable
                    if (drawable is AnimationDrawable) {
                        drawable.stop()
                        // Gift views rest on frame 3.
                        drawable.selectDrawable(3)
                    }
                }
            }
            else -> {
                val string = view.tag as String
                adapter.mFragment.viewLetter(string)
                if (view is ImageView) {
                    val drawable = (view as ImageView).drawable
                    if (drawable is AnimationDrawable) {
                        drawable.stop()
                        // Letter views rest on frame 6, so their drawable needs at least seven
                        // frames.
                        drawable.selectDrawable(6)
                    }
                }
            }
        }
    }
}
