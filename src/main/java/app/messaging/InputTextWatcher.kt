/*
 * One TextWatcher shared by many screens, where mode picks both the cast applied to target and the
 * action. afterTextChanged does list filtering, input normalization, button enabling, search
 * dispatch and channel emission. onTextChanged runs per-keystroke status checks and a refresh.
 * Modes 1, 2, 6 and 7 act in both callbacks: they normalize after the change and check status
 * during it. Modes 3 and 5 act only in onTextChanged. The target must match the mode's expected
 * type, or the cast throws ClassCastException.
 */
package app.messaging

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter
import com.ixvinix.talrenor.ui.friend.fragment.CustomNickNameSetFragment
import com.ixvinix.talrenor.ui.friend.fragment.NickNameSetFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.adapter.BankListAdapter
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.MultiRedEnvelopeFragment
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment
import com.ixvinix.talrenor.ui.soltarel.utils.TransferTools
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import kotlinx.coroutines.channels.ProducerScope
import refresh.Refreshable
import files.FileUtils

/**
 * Only PaymentFragment has a typed secondary constructor; other screens call the primary
 * constructor with their own mode.
 */
class InputTextWatcher(
    private val target: Any,
    private val mode: Int
) : TextWatcher {

    /** The amount field of PaymentFragment (mode 13). */
    constructor(fragment: PaymentFragment) : this(fragment, 13)

    /**
     * Modes 0 to 11 and 13 return early. Any other mode falls through to the MultiRedEnvelopeFragment
     * handling at the end.
     */
    override fun afterTextChanged(s: Editable?) {
        when (mode) {
            0 -> {
                val activity = target as ShareTargetListActivity
                // The clear icon shows only for non-empty text; the filter gets trimmed text, or
                // null when s is null, and is skipped when the adapter is null.
                activity.binding.filter.drawbleCloseVisible(s != null && s.length > 0)
                val adapter: ChooserBaseAdapter<*>? = activity.adapter
                adapter?.filterData(s?.toString()?.trim())
                return
            }
            1 -> {
                // normalizeInput works on the Editable itself; editing it inside afterTextChanged
                // calls the watcher again with the new text.
                FileUtils.normalizeInput(s)
                return
            }
            2 -> {
                FileUtils.normalizeInput(s)
                return
            }
            3 -> return
            4 -> {
                val view = (target as VerifyNewPasswordDialogFragment).binding
                // Throws if the binding is null; the button is enabled only for non-empty text.
                view!!.btnConfirm.isEnabled = !(s == null || s.length == 0)
                return
            }
            5 -> return
            6 -> {
                FileUtils.normalizeInput(s)
                return
            }
            7 -> {
                FileUtils.normalizeInput(s)
                return
            }
            8 -> {
                val fragment = target as StickerDownloadListFragment
                // Reads the field rather than s and compares trimmed text with searchText, so
                // typing "cat" then "cat " posts once; the message (what 105) carries the
                // untrimmed text.
                val value: String = fragment.binding!!.searchEditor.text.toString().trim { it <= ' ' }
                fragment.binding!!.searchEditor.drawbleCloseVisible(value.isNotEmpty())
                if (value != fragment.searchText) {
                    fragment.searchText = value
                    fragment.workerHandler!!.obtainMessage(105, fragment.binding!!.searchEditor.text.toString()).sendToTarget()
                    return
                }
                return
            }
            9 -> {
                val value: String = s?.toString() ?: ""
                (target as ProducerScope<String>).trySend(value)
                return
            }
            10 -> {
                // Throws on null text. A non-empty value enables the confirm button and an empty one disables it.
                (target as BankAccountEditFragment).confirmButton.setEnabled(s!!.length > 0)
                return
            }
            11 -> {
                // Throws on null text; the bank list is filtered by the trimmed query.
                val query = s!!.toString().trim { it <= ' ' }
                val adapter: BankListAdapter? = (target as BankListFragment).adapter
                adapter?.filterData(query)
                return
            }
            13 -> {
                // The amount is shown grouped; send is on only for an amount above 0.
                val fragment = target as PaymentFragment
                // Only formatAmount's numeric result decides the button; a null binding makes this
                // a no-op.
                val amount = TransferTools.formatAmount(s!!)
                fragment.binding?.sendBtn?.isEnabled = amount > 0
                return
            }
        }
        // For non-empty input, digits are pulled from the count field, e.g. "1,0" gives 10 and the
        // text stays, while an empty field gives 0 and the text is cleared. Clearing re-enters
        // with empty text, which skips the check. updateSendButton runs on every pass.
        val dialog = target as MultiRedEnvelopeFragment
        if (!TextUtils.isEmpty(s)) {
            val countText = dialog.binding!!.countEdit.text.toString().replace("[^0-9]".toRegex(), "")
            val count = if (TextUtils.isEmpty(countText)) 0 else countText.toInt()
            if (count <= 0) {
                s!!.clear()
            }
        }
        dialog.updateSendButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * A null s becomes the string "null" via toString in modes 1, 2, 3 and 6, while mode 7 throws;
     * modes not listed do nothing here.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            1 -> (target as CelebrityAdminNicknameSetFragment).checkComponentStatus(s.toString())
            2 -> (target as CelebrityNicknameSetFragment).checkComponentStatus(s.toString())
            3 -> (target as CelebrityStatusSetFragment).checkComponentStatus(s.toString())
            // Mode 5 only triggers a refresh and does not pass the text.
            5 -> (target as Refreshable).refresh()
            6 -> (target as CustomNickNameSetFragment).checkComponentStatus(s.toString())
            7 -> (target as NickNameSetFragment).updateNickNameStatus(s!!.toString())
        }
    }
}
