/*
 * Puts several unrelated UI steps into one Runnable so they can be posted and run later. The
 * action value picks the step, and target is cast to the type that step needs. The steps focus the
 * red envelope amount field and show the keyboard, stop a recording, and push the keypad anchor's
 * content down when the keypad would cross the top edge. Other steps rethrow an exception, move
 * focus off the send button and hide the keyboard, or load the pinyin order from a context.
 * Unknown actions do nothing.
 */
package app.chatroom.callback

import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.audio.AudioPlayer
import app.audio.AudioRecorderThread
import app.chat.notify.PinyinTableLoader as EnterpriseMessageHandler
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSendButtonChanger
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.P2PRedEnvelopeFragment

/** Runs one of several deferred actions on [target], chosen by [action]. */
class UiDeferredAction(val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // Focus is requested before the keyboard is shown so that the keyboard opens for the
            // amount field.
            5 -> {
                (target as P2PRedEnvelopeFragment).binding!!.moneyEdit.requestFocus()
                CommonUtils2.showSoftKeyboard(
                    (target as P2PRedEnvelopeFragment).activity,
                    (target as P2PRedEnvelopeFragment).binding!!.moneyEdit,
                )
            }

            4 -> {
                // Both flags are cleared before stopRecording, so the recorder thread and the
                // global state see recording as ended even if stopRecording throws. That exception
                // is logged and not rethrown.
                try {
                    AudioRecorderThread.recording = false
                    DynamicData.isRecording = false
                    (target as AudioPlayer).stopRecording()
                } catch (e: Exception) {
                    Log.e("UiDeferredAction", "stopRecording failed", e)
                    try {
                        e.message
                    } catch (ee: Exception) {
                        ee.message
                    }
                }
            }

            1 -> {
                val keyPadWindow = target as KeyPadWindow
                if (!keyPadWindow.isShow) return
                // A height of zero or less means the root view has not been laid out yet. In that
                // case it is measured with the screen size as an upper bound.
                var keypadHeight = keyPadWindow.rootView.height
                if (keypadHeight <= 0) {
                    val widthPixels = keyPadWindow.context.resources.displayMetrics.widthPixels
                    val heightPixels = keyPadWindow.context.resources.displayMetrics.heightPixels
                    keyPadWindow.rootView.measure(
                        View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.AT_MOST),
                    )
                    keypadHeight = keyPadWindow.rootView.measuredHeight
                }
                val location = IntArray(2)
                keyPadWindow.anchorView.getLocationInWindow(location)
                // Worked example: an anchor top at 100 px and a keypad height of 300 px give y =
                // -200, so moveUp = 200. The anchor's top padding then becomes 200 px plus 25 dp
                // in pixels. When y is above 0, the padding is left unchanged.
                val y = location[1] - keypadHeight
                val padding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 25f, keyPadWindow.context.resources.displayMetrics
                ).toInt()
                var moveUp = 0
                if (y <= 0) moveUp = -y
                if (keyPadWindow.anchorView != null && moveUp > 0) {
                    val imageView = keyPadWindow.anchorView
                    imageView!!.setPadding(
                        imageView.paddingLeft,
                        moveUp + padding,
                        imageView.paddingRight,
                        imageView.paddingBottom,
                    )
                }
            }

            3 -> {
                // Wraps the exception passed as target so it is thrown on whichever thread runs
                // this Runnable.
                throw RuntimeException(target as Exception)
            }

            0 -> {
                var binding_parent = (target as ChatRoomSendButtonChanger).sendButton.parent
                // Walks up every ancestor and asks each focusable child other than the send button
                // to take focus. When several qualify, the last one that accepts focus keeps it.
                while (binding_parent != null) {
                    if (binding_parent is ViewGroup) {
                        for (binding_child in binding_parent.children) {
                            if (binding_child != ((target as ChatRoomSendButtonChanger).sendButton) && binding_child.isFocusable) {
                                binding_child.requestFocus()
                            }
                        }
                    }
                    binding_parent = binding_parent.parent
                }
                CommonUtils2.hideKeyboardForView(
                    (target as ChatRoomSendButtonChanger).activity, (target as ChatRoomSendButtonChanger).inputEditText
                )
            }

            // In this branch, target must be a Context.
            6 -> EnterpriseMessageHandler.initPinyinOrder((target as android.content.Context))
            else -> {}
        }
    }
}
