/*
 * Lets the user enter search text and act on the reply. A text watcher keeps the clear button and
 * the search button in step with the input, and three click listeners, each tagged with a numeric
 * code, handle back, search and clear. Replies arriving through ApiCallback decide the next step:
 * success replaces the content area with FriendSearchResultFragment and passes it the typed text,
 * while any error shows the idDoesNotExist dialog.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendSearchBinding
import com.ixvinix.talrenor.global.component.LogUtil
import app.chatroom.history.ApiCallback
import app.friend.ui.FriendSearchClickListener
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

class FriendSearchFragment : Fragment(), ApiCallback {

    var binding: FragmentFriendSearchBinding? = null

    private val backClickListener = FriendSearchClickListener(
        this,
        0
    )

    private val searchClickListener = FriendSearchClickListener(
        this,
        1
    )

    private val deleteClickListener = FriendSearchClickListener(
        this,
        2
    )

    /**
     * Only onTextChanged does any work: each edit re-evaluates both buttons from the full current
     * text.
     */
    private val searchTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSearchButtonState(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.logDateFormat
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentFriendSearchBinding = FragmentFriendSearchBinding.inflate(
            inflater,
            container,
            false
        ).also {
            binding = it
        }
        return fragmentFriendSearchBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logDateFormat
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the view can be released; the watcher and the reply callbacks use binding!!
        // and assume a live view.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.logDateFormat
    }

    override fun onResume() {
        super.onResume()
        LogUtil.logDateFormat
    }

    override fun onStart() {
        super.onStart()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.logDateFormat
    }

    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        LogUtil.log(TAG, "doInBackground")
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.log(TAG, "onError")
        // Every error maps to the idDoesNotExist message, whatever its code or data. With no
        // activity the message is null and no dialog appears.
        showErrorDialog(activity?.getString(R.string.idDoesNotExist))
    }

    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.log(TAG, "onSuccess")
        // etSearch is read when the reply arrives, so the result screen gets the text as it stands
        // at that moment, not as it was when search was tapped.
        val bundle = Bundle()
        bundle.putString(
            "bundle_key_search_string",
            binding!!.etSearch.text.toString()
        )

        // Replaces whatever R.id.fragmentArea holds in the parent fragment manager with
        // FriendSearchResultFragment, passing the bundle as its arguments.
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            FriendSearchResultFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            etSearch.addTextChangedListener(searchTextWatcher)
            backButton.setOnClickListener(backClickListener)
            btnSearch.setOnClickListener(searchClickListener)
            ibDelete.setOnClickListener(deleteClickListener)
            // Sets the initial button state from any text the field already holds, because the
            // watcher fires only on later changes.
            updateSearchButtonState(etSearch.text.toString())
        }

        binding!!.root.let {
            ViewUtils.applyInsets(it, 3, false)
        }
    }

    /**
     * The dialog cannot be cancelled and has a single confirm button that only dismisses it; a
     * null message skips the dialog entirely.
     */
    fun showErrorDialog(errMsg: String?) {
        if (errMsg != null) {
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setMessage(errMsg)
            dialogBuilder.setTitle(activity?.getString(R.string.app_name))
            dialogBuilder.setPositiveButton(activity?.getString(R.string.confirm), null)
            dialogBuilder.create().show()
        }
    }

    /**
     * The delete button shows for any non-empty text, and INVISIBLE keeps its layout space when
     * the text is empty. Search is enabled only at five or more characters: "abcd" leaves it
     * disabled and "abcde" enables it.
     */
    private fun updateSearchButtonState(searchString: String) {
        var enabled = false

        if (searchString.isEmpty()) {
            binding!!.ibDelete.visibility = View.INVISIBLE
        } else {
            binding!!.ibDelete.visibility = View.VISIBLE
        }

        if (searchString.length >= 5) {
            enabled = true
        }

        binding!!.btnSearch.isEnabled = enabled
    }

    companion object {
        const val TAG = "FriendSearchFragment"
    }
}
