package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentDialogFansMarkBinding
import com.ixvinix.talrenor.global.component.LogUtil
import extensions.argument
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

/**
 * Edits a fan's mark; confirming sends it for the fan and the account (FansMarkClickListener),
 * and the caller's ApiCallback gets the answer.
 */
class FansMarkDialogFragment : DialogFragment() {
    val serviceCircleManagerId by argument<String>(BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID)
    var userId: String? = null
    private var fansMark: String? = null

    private lateinit var activity: Activity

    private var _binding: FragmentDialogFansMarkBinding? = null
    val binding get() = _binding!!

    @set:JvmName("assignApiResultListener")
    var apiResultListener: ApiCallback? = null

    override fun onAttach(context: Context) {
        LogUtil.d(TAG, "onAttach")
        super.onAttach(context)

        // Assumes it is attached to an Activity; any other context throws here.
        activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // Either value may be null when the argument is absent; a null mark leaves the field
        // empty.
        userId = arguments?.getString(BUNDLE_KEY_USER_ID)
        fansMark = arguments?.getString(BUNDLE_KEY_FANS_MARK)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.d(TAG, "onCreateDialog")
        _binding = FragmentDialogFansMarkBinding.inflate(layoutInflater, null, false)

        val dialog = Dialog(activity, R.style.UserInfoDialog)

        dialog.apply {
            setContentView(binding.root)
            // Not cancelable by back or outside touch, so the dialog only closes through its two
            // buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // No screen takes the fragment result of confirmListener.
        binding.confirmButton.setOnClickListener(app.fans.handlers.FansMarkClickListener(this, 1))
        binding.cancelButton.setOnClickListener(cancelListener)

        binding.fansMarkEdit.setText(fansMark)
        // The filter is set after the initial text, so a preset mark longer than 10 characters is
        // kept as is; the filter only limits new input.
        binding.fansMarkEdit.filters = arrayOf(InputFilter.LengthFilter(10))
        binding.fansMarkEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                checkComponentStatus(s.toString())
            }
        })

        // Shows the starting count before any edit, since the watcher only runs on later changes.
        val strWordCount = String.format(activity.resources.getString(R.string.fans_mark_limit_text), binding.fansMarkEdit.length())
        binding.wordCountDownTextView.text = strWordCount

        return dialog
    }

    // Updates the word count label for the given text
    fun checkComponentStatus(text: String) {
        val strWordCount = String.format(activity.resources.getString(R.string.fans_mark_limit_text), text.length)
        binding.wordCountDownTextView.text = strWordCount
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
        // The binding is cleared in onDestroy rather than onDestroyView because it was inflated
        // for the dialog in onCreateDialog.
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        LogUtil.d(TAG, "onDismiss")

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard on dismiss to close the one shown by SOFT_INPUT_STATE_VISIBLE.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    fun setApiResultListener(callBack: ApiCallback) {
        apiResultListener = callBack
    }

    private val cancelListener = View.OnClickListener {
        dismiss()
    }

    private val confirmListener = View.OnClickListener {
        // Leading and trailing spaces are dropped, so a blank entry is returned as an empty
        // string.
        val updatedFansMark = binding.fansMarkEdit.text?.trim()!!

        parentFragmentManager.setFragmentResult(
            BUNDLE_KEY_FANS_MARK,
            Bundle().apply {
                putString(BUNDLE_KEY_USER_ID, userId)
                putString(BUNDLE_KEY_FANS_MARK, updatedFansMark.toString())
            }
        )

        dismiss()
    }

    companion object {
        private const val TAG = "FansMarkDialogFragment"
        const val BUNDLE_KEY_USER_ID = "bundle_key_user_id"
        const val BUNDLE_KEY_FANS_MARK = "bundle_key_fans_mark"
        const val BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID = "bundle_key_service_circle_manager_id"
    }
}
