/*
 * Runs a screen for entering a new ID. A TextWatcher passes each edit through
 * CryptoUtil.filterInput and refreshes a character counter that turns red below 5 characters or at
 * 20 and above, while the OK button is enabled from 5 characters up. The back and create buttons
 * use listeners built with indexes 0 and 1. As the ApiCallback, onError shows a fixed
 * non-cancelable dialog, and onSuccess replays a back-listener click on the main thread. The
 * binding lives only from onCreateView to onDestroyView.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.util.StringHelpers
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.chatroom.history.ApiCallback
import app.util.ActivityUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendCreateMidBinding
import com.ixvinix.talrenor.global.component.LogUtil
import app.friend.ui.CreateMidClickListener
import com.ixvinix.talrenor.util.CryptoUtil
import ui.ViewUtils

class MPlusIdCreateFragment : Fragment(),
    ApiCallback {
    var binding: FragmentFriendCreateMidBinding? = null

    /**
     * Public and mutable, so a replacement assigned before onViewCreated is the one wired to the
     * button.
     */
    var backClickListener: View.OnClickListener = CreateMidClickListener(this, 0)
    var createMidOnClickListener: View.OnClickListener = CreateMidClickListener(this, 1)

    private val createMidEditTextChangedListener = object : TextWatcher {
        //after user enters something or deletes something
        override fun afterTextChanged(editable: Editable) {
            // Any change filterInput makes to the Editable fires this watcher again, including
            // onTextChanged, so the counter reflects the filtered text.
            CryptoUtil.filterInput(editable)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //before the user enters something
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            /** **************************************************
               *  String Condition：Shows the number of characters entered（L）.
               *  Condition: onTextChanged，Any change in the Mid input field，shows the number of characters in that text
               */ //S is the changed text, charSequence
            updateCharCount(s.toString())
        }
    }

    /**
     * Sets the counter color and text and the OK button state from the length. Length 3 gives red
     * text, the minimum notice, a space and the formatted count, and a disabled button. Length 12
     * gives black text with only the formatted count and an enabled button. Length 20 gives red
     * text with the limit notice and an enabled button.
     */
    private fun updateCharCount(charSequenceString: String) {
        val createMpIdOKFormatString = getString(R.string.createMpIdOK)
        if (charSequenceString.length < 5) {
            // The text of the No. of characters ＜5 needs to be shown in red.
            binding!!.currentMidCountTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.red
                )
            )
            // The notice and the formatted count are joined with a single space.
            val midCharCountSB = StringHelpers.concat(
                /* first */
                getString(R.string.min5characters),  /* second */
                " ",  /* third */
                String.format(createMpIdOKFormatString, charSequenceString.length)
            )
            binding!!.currentMidCountTextView.text = midCharCountSB
        } else if (charSequenceString.length >= 20) {
            binding!!.currentMidCountTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext()
                    , R.color.red
                )
            )
            val midCountSB = StringHelpers.concat(
                /* first */
                getString(R.string.reachedLimit),  /* second */
                " ",  /* third */
                String.format(createMpIdOKFormatString, charSequenceString.length)
            )
            binding!!.currentMidCountTextView.text = midCountSB
        } else {
            binding!!.currentMidCountTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.black
                )
            )
            binding!!.currentMidCountTextView.text =
                java.lang.String.format(createMpIdOKFormatString, charSequenceString.length)
        }
        // Only the lower bound matters here, so the button stays enabled at 20 characters and
        // above.
        binding!!.createOKButton.isEnabled = charSequenceString.length >= 5
    }

    /**
     * Both the result code and the data are ignored.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        // Reads the shared formatter, which initializes LogUtil
        LogUtil.dateFormat
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentFriendCreateMidBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        binding = null
    }

    /**
     * The error code and data are ignored, so every failure shows the same message; the positive
     * button has no listener and only dismisses the dialog.
     */
    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
        builder.setTitle(R.string.MessagePlusMessage)
        builder.setMessage(getString(R.string.createMpidErrorMsg))
        builder.setPositiveButton(getString(R.string.confirm), null)
        builder.create()
        builder.show()
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()

        // Runs on every resume, so the bottom navigation is hidden again after returning to this
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onSuccess(successData: ArrayList<String>) {

        // Posting to the main looper runs the click on the UI thread whichever thread calls
        // onSuccess; a new listener with index 0 is clicked with a null view.
        Handler(Looper.getMainLooper()).post { CreateMidClickListener(this, 0).onClick(null) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(this.backClickListener)
        binding!!.createOKButton.setOnClickListener(this.createMidOnClickListener)
        binding!!.createMidEditText.addTextChangedListener(this.createMidEditTextChangedListener)

        // Seeds the counter and button state from the text already in the field, such as text
        // restored after recreation, before any edit fires the watcher.
        val count = binding!!.createMidEditText.text?.toString() ?: ""
        this.updateCharCount(count)

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    companion object {
        /**
         * Tag for the lifecycle LogUtil.log calls in this class.
         */
        private const val TAG = "MIdCreateFragment"
    }
}
