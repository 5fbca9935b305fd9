/*
 * Handles two actions on the MPlusIdCreateFragment screen, chosen by eventType: 0 hides the
 * keyboard for the ID field and pops the back stack, and any other value checks the typed ID. An
 * ID of 3 to 20 characters with no emoji opens a non-cancelable confirmation dialog whose positive
 * button passes the text to DialogClickListener. Any other input shows the IDMustAlert message
 * instead. hasEmoji depends on EmojiCompat marking emoji with EmojiSpan.
 */
package app.friend.ui

import android.app.AlertDialog
import android.text.SpannableString
import android.view.View
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.EmojiSpan
import app.ui.callbacks.DialogButtonListener
import app.ui.callbacks.DialogClickListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.MPlusIdCreateFragment

class CreateMidClickListener(
    private val friendFragment: MPlusIdCreateFragment,
    private val eventType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (eventType) {
            0 -> {
                // binding!! throws if the fragment's view binding has already been cleared.
                CommonUtils2.hideKeyboardForView(friendFragment.activity, friendFragment.binding!!.createMidEditText)
                CommonUtils2.popBackStack(friendFragment.parentFragmentManager)
            }
            else -> {
                // checking emojiCompat is ready for calling process in hasEmoji()
                val inputText: String = friendFragment.binding!!.createMidEditText.text?.toString() ?: ""
                // Length counts UTF-16 chars: "ab" (2) fails, "abc" passes and a 21-char ID fails.
                // Text with any emoji fails even when its length is in range.
                if (inputText.length in 3..20 && hasEmoji(inputText).not()) {
                    val dialog = AlertDialog.Builder(friendFragment.activity).apply {
                        setCancelable(false)
                        setTitle(R.string.MessagePlusMessage)
                        // The confirm message is the createMpIdConfirm string with the typed ID
                        // filled in by String.format.
                        setMessage(friendFragment.getString(R.string.createMpIdConfirm).format(inputText))
                        setPositiveButton(friendFragment.getString(R.string.confirm), DialogClickListener(27, friendFragment, inputText))
                        setNegativeButton(friendFragment.getString(R.string.cancel), DialogButtonListener(8))
                    }
                    dialog.create()
                    dialog.show()
                } else {
                    AlertDialog.Builder(friendFragment.activity).apply {
                        setCancelable(false)
                        setTitle(R.string.MessagePlusMessage)
                        setMessage(R.string.IDMustAlert)
                        setPositiveButton(R.string.confirm, null)
                    }.show()
                }
            }
        }
    }

    /**
     * Returns true only when EmojiCompat has finished loading and wraps at least one emoji in an
     * EmojiSpan. Before loading succeeds the plain String has no spans, so every input counts as
     * emoji-free.
     */
    private fun hasEmoji(text: String): Boolean {
        // EmojiCompat.process may only be called once loading has succeeded
        val processed: CharSequence? = if (EmojiCompat.get().loadState == EmojiCompat.LOAD_STATE_SUCCEEDED) {
            // maxEmojiCount 1 stops after the first emoji, which is enough for a yes, and
            // REPLACE_STRATEGY_ALL adds spans even for emoji the system font can draw.
            EmojiCompat.get().process(text, 0, text.length, 1, EmojiCompat.REPLACE_STRATEGY_ALL)
        } else {
            text
        }
        // A null result from process counts as no emoji.
        val spannable = processed?.let { SpannableString.valueOf(it) } ?: return false
        return spannable.getSpans(0, spannable.length, EmojiSpan::class.java).isNotEmpty()
    }
}
