/*
 * Keypad overlay that sends DTMF tones during a call. Each key tap appends its character to
 * dialedNumber and shows the whole string. If a core and a current call exist, it also plays the
 * tone locally and sends it on that call. show and dismiss only change visibility; dismiss does
 * not clear dialedNumber, so reopening the keypad continues the same string.
 */
package com.ixvinix.talrenor.ui.voip.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.talrenor.R
import com.talrenor.databinding.ViewVoipDialingDtmfBinding
import org.linphone.core.CoreContext

class DtmfDialerView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    // Inflating with attachToParent true makes the keypad views children of this LinearLayout
    // itself.
    private val binding =
        ViewVoipDialingDtmfBinding.inflate(LayoutInflater.from(context), this, true)

    // Only appendDigit changes this value, which grows with every tap and is never reset in this
    // class.
    var dialedNumber = ""
        private set

    init {
        binding.ivClose.setOnClickListener(this)
        binding.tvPhoneNumber.setOnClickListener(this)
        binding.rlZero.setOnClickListener(this)
        binding.rlHashtag.setOnClickListener(this)
        binding.rlAsterisk.setOnClickListener(this)
        binding.rlOne.setOnClickListener(this)
        binding.rlTwo.setOnClickListener(this)
        binding.rlThree.setOnClickListener(this)
        binding.rlFour.setOnClickListener(this)
        binding.rlFive.setOnClickListener(this)
        binding.rlSix.setOnClickListener(this)
        binding.rlSeven.setOnClickListener(this)
        binding.rlEight.setOnClickListener(this)
        binding.rlNine.setOnClickListener(this)
    }

    fun show() {
        this.visibility = VISIBLE
    }

    fun dismiss() {
        this.visibility = GONE
    }

    // Each key id maps to one character, and any id not listed falls through with no effect.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivClose -> {
                dismiss()
                return
            }

            R.id.rlZero -> {
                appendDigit("0")
                return
            }

            R.id.rlOne -> {
                appendDigit("1")
                return
            }

            R.id.rlTwo -> {
                appendDigit("2")
                return
            }

            R.id.rlThree -> {
                appendDigit("3")
                return
            }

            R.id.rlFour -> {
                appendDigit("4")
                return
            }

            R.id.rlFive -> {
                appendDigit("5")
                return
            }

            R.id.rlSix -> {
                appendDigit("6")
                return
            }

            R.id.rlSeven -> {
                appendDigit("7")
                return
            }

            R.id.rlEight -> {
                appendDigit("8")
                return
            }

            R.id.rlNine -> {
                appendDigit("9")
                return
            }

            R.id.rlAsterisk -> {
                appendDigit("*")
                return
            }

            R.id.rlHashtag -> {
                appendDigit("#")
                return
            }
        }
    }

    // The display updates even when there is no core or call, so digits tapped outside a call are
    // only shown. For example, tapping 1 then # shows "1#" and sends only '#'. digit[0] works
    // because every caller passes a single character.
    private fun appendDigit(digit: String) {
        dialedNumber = dialedNumber + digit
        binding.tvPhoneNumber.text = dialedNumber
        val dtmfChar = digit[0]
        val core = CoreContext.core ?: return
        core.currentCall?.let {
            core.playDtmf(dtmfChar, 1)
            it.sendDtmf(dtmfChar)
        }
    }
}
