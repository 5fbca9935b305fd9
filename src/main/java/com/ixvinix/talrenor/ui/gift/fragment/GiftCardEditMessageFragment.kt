/*
 * Lets the user edit the message on a gift card before sending it. onCreate takes the pending gift
 * from SendGiftManager, and onViewCreated fills the card with the gift name, exchange date and a
 * greeting built from the receiver's name. A TextWatcher caps the message at six lines and keeps a
 * counter against 60 characters. Clicks, the edit-text callback and two view-model LiveData
 * streams go to numbered callback objects that hold this fragment. binding is non-null only
 * between onCreateView and onDestroyView, so every binding!! access must run inside that window.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.account.MemberManager
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftCardEditMessageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCardEditMessageViewModel
import app.chat.Member
import app.ui.callbacks.ObserverFunctionAdapter
import app.util.ActivityUtils
import app.util.AppUtils
import ui.ViewUtils

class GiftCardEditMessageFragment : Fragment(), TextWatcher {
    var binding: FragmentGiftCardEditMessageBinding? = null

    val viewModel by viewModels<GiftCardEditMessageViewModel>()
    /**
     * Start index and length of the latest insertion, recorded by onTextChanged so
     * afterTextChanged can remove exactly that text; typing "ab" at index 10 gives 10 and 2, then
     * delete(10, 12).
     */
    private var selectionStart = 0
    private var changeCount = 0
    /**
     * Read once in onCreate and may be null, so the view code reads it through safe calls.
     */
    var sendGiftObject: SendGiftObject? = null

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        selectionStart = start
        changeCount = count
    }

    override fun afterTextChanged(s: Editable) {
        // Any exception is swallowed, including the NullPointerException from binding!! when the
        // view has already been destroyed.
        try {
            // Undo the latest input when the message grows beyond six lines.
            if (binding!!.giftCardLayout.messageEditText.lineCount > 6) {
                // The delete re-enters this watcher. The nested onTextChanged sets changeCount to
                // 0, so a repeated pass deletes nothing.
                s.delete(selectionStart, selectionStart + changeCount)
            }
            // Nothing here caps the length, so a 72-character message shows -12.
            val remainingWords = 60 - s.length
            binding!!.giftCardLayout.remainWordText.text =
                remainingWords.toString()
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log("GiftCardEditMessageFragment", "onCreate")
        super.onCreate(savedInstanceState)

        // Taken before any view exists so onViewCreated can fill the card from it.
        sendGiftObject = SendGiftManager.getInstance().getSendGiftObject()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log("GiftCardEditMessageFragment", "onCreateView")
        binding = FragmentGiftCardEditMessageBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        LogUtil.log("GiftCardEditMessageFragment", "onDestroyView")
        super.onDestroyView()
        // After this, every binding!! call throws until onCreateView runs again.
        binding = null
    }

    override fun onResume() {
        LogUtil.log("GiftCardEditMessageFragment", "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden when the user returns to
        // this screen.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("GiftCardEditMessageFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Both buttons use one listener class; the index 0 or 1 selects the action.
        binding!!.backButton.setOnClickListener(FragmentClickListener(this, 0))
        binding!!.sendButton.setOnClickListener(FragmentClickListener(this, 1))
        binding!!.giftCardLayout.remainWordText.setOnClickListener(remainWordListener)
        // The watcher is attached before setText on the message, so that setText already runs
        // afterTextChanged and replaces the "60" below with 60 minus the greeting's length.
        binding!!.giftCardLayout.messageEditText.addTextChangedListener(this)
        binding!!.giftCardLayout.messageEditText.setOnTouchListener(TouchDisallowListener())
        val giftNameText = binding!!.giftCardLayout.giftNameText
        val giftDescText = binding!!.giftCardLayout.expireTimeText
        giftNameText.text = sendGiftObject?.contentName
        giftDescText.text = sendGiftObject?.exchange_date
        binding!!.giftCardLayout.remainWordText.text = "60"
        bindLiveData()
        val receiverId = sendGiftObject?.receiverId
        // Looks up the member only for a non-blank receiverId; otherwise the greeting falls back
        // to receiverName.
        val member: Member? = if (!AppUtils.isBlank(receiverId)) {
            MemberManager.getInstance()
                .getMemberByUserId2(requireActivity(), receiverId)
        } else {
            null
        }
        // trimIndent drops the blank first and last lines and the shared indent, so every branch
        // gives the salutation with the message on the next line. Names longer than 8 characters
        // use sendGiftToU2; shorter names and the fallback use sendGiftToU.
        val messageText: String = if (member != null) {
            val serverNickName = member.serverNickName
            if (serverNickName.length > 8) {
                val s = "\n     ${requireActivity().getString(R.string.dear)} " +
                        "${serverNickName},\n     ${requireActivity().getString(R.string.sendGiftToU2)}\n     "
                s.trimIndent()
            } else {
                val s = "\n                ${requireActivity().getString(R.string.dear)} " +
                        "${serverNickName},\n                \n                "
                s.trimIndent() + requireActivity().getString(R.string.sendGiftToU)
            }
        } else {
            val s = "\n     ${requireActivity().getString(R.string.dear)} " +
                    "${sendGiftObject?.receiverName},\n     ${requireActivity().getString(R.string.sendGiftToU)}\n     "
            s.trimIndent()
        }
        binding!!.giftCardLayout.messageEditText.setText(messageText)

        ViewUtils.setScrollable(binding!!.getRoot(), 3, false)
        ViewUtils.setEditTextCallback(
            binding!!.giftCardLayout.messageEditText,
            GiftCardEditCallback(
                this,
                2
            )
        )
    }

    /**
     * Tapping the remaining-count text focuses the message field and opens the keyboard.
     */
    private val remainWordListener = View.OnClickListener {
        AppUtils.showKeyboard(
            requireActivity(),
            binding!!.giftCardLayout.messageEditText
        )
    }

    fun bindLiveData() {
        // Observing with the view's lifecycle drops both observers at onDestroyView, so a
        // recreated view does not add duplicates.
        val viewLifecycleOwner = viewLifecycleOwner
        viewModel.smsState.observe(
            viewLifecycleOwner, ObserverFunctionAdapter(
                GiftCardEditCallback(
                    this,
                    0
                ),
                10
            )
        )
        viewModel.giftCardPath.observe(
            viewLifecycleOwner, ObserverFunctionAdapter(
                GiftCardEditCallback(
                    this,
                    1
                ),
                10
            )
        )
    }

    /**
     * Shows the final card with cardMessage and the cursor hidden. The first pre-draw guarantees
     * the card is laid out, and MediaUploadTask is then posted on its root after a further second.
     */
    fun bindGiftCard(activity: FragmentActivity, giftObject: SendGiftObject) {
        val giftCardLayout = binding!!.giftCardLayout
        giftCardLayout.giftNameText.text = giftObject.contentName
        giftCardLayout.expireTimeText.text = giftObject.exchange_date
        giftCardLayout.messageEditText.setText(giftObject.cardMessage)
        giftCardLayout.messageEditText.setCursorVisible(false)
        giftCardLayout.root.visibility = View.VISIBLE

        val root = giftCardLayout.root
        OneShotPreDrawListener.add(
            root,
            Runnable {
                giftCardLayout.root.postDelayed(
                    MediaUploadTask(this, activity, root, giftObject),
                    1000L
                )
            }
        )
    }

    /**
     * Hides the progress bar first, so the card is visible again behind the dialog. The dialog
     * can't be cancelled, so only the confirm button closes it.
     */
    fun showErrorDialog(messageRes: Int) {
        showProgress(View.GONE)

        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(R.string.app_name)
        builder.setMessage(messageRes)
        builder.setPositiveButton(
            R.string.confirm,
            GiftCardEditMessageClickListener(
                this,
                1
            )
        )
        builder.create()
        builder.show()
    }

    /**
     * Only View.VISIBLE shows the progress bar and hides the card. Any other value, GONE or
     * INVISIBLE, does the reverse, and a destroyed view is ignored through the catch.
     */
    fun showProgress(state: Int) {
        try {
            if (state == View.VISIBLE) {
                binding!!.progressBar.root.visibility = View.VISIBLE
                binding!!.giftCardLayout.root.visibility = View.GONE
            } else {
                binding!!.progressBar.root.visibility = View.GONE
                binding!!.giftCardLayout.root.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    companion object
}
