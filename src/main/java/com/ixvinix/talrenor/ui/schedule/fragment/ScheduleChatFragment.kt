/*
 * Handles the text step of creating or viewing a scheduled message. In create mode the user types
 * into inputMessageEdit, and Done hands off to ScheduleChatClickListener with mode 1. When
 * mIsViewScheduleContent is set, the edit field and Done are hidden and the first scheduled
 * message's content is shown read-only with emoticons applied. onScheduleSuccess and
 * onScheduleFailed hide the progress overlay, and success, like back, replaces this screen with
 * ScheduleListFragment. binding is non-null only from onCreateView until onDestroyView.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.chat.ScheduleMessage
import app.chat.notify.ChatMediaUtils
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleChatBinding
import com.ixvinix.talrenor.global.component.LogUtil

class ScheduleChatFragment : ScheduleCommonFragment(), BackPressHandler {

    var binding: FragmentScheduleChatBinding? = null
    
    /**
     * Returns true so the back press is consumed rather than passed on.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragment(parentFragmentManager, ScheduleListFragment::class.java, R.id.fragmentArea, null)
        return true
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, " onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.titleBar.btnBack.setOnClickListener(backClickListener)
        binding!!.titleBar.btnDone.setOnClickListener(doneClickListener)
        
        // Compose mode keeps the editable field and a visible Done button, so setup ends here.
        if (!mIsViewScheduleContent) {
            return
        }

        // update UI to view schedule message when user select
        binding!!.titleBar.btnDone.visibility = View.GONE
        // Only the first entry is shown, and it must be a ScheduleMessage or the cast throws.
        val scheduleMsg = mScheduleMsg!![0] as ScheduleMessage
        // The keyboard is hidden while the edit field is still visible, just before that field is
        // removed from view.
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.inputMessageEdit)
        binding!!.inputMessageEdit.visibility = View.GONE
        binding!!.inputMessageText.text = ChatMediaUtils.applyEmoticons(requireActivity(), scheduleMsg.content, false)
        binding!!.inputMessageText.visibility = View.VISIBLE
    }
    
    override fun onScheduleSuccess() {
        binding!!.progressBar.root.visibility = View.GONE
        onBackPressed()
    }
    
    override fun onScheduleFailed() {
        binding!!.progressBar.root.visibility = View.GONE
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        FragmentScheduleChatBinding.inflate(inflater).also { binding = it }
        return binding!!.root
    }
    
    override fun onDestroyView() {
        LogUtil.log(TAG, " onDestroyView")
        super.onDestroyView()
        binding = null
    }
    
    override fun onPause() {
        LogUtil.log(TAG, " onPause")
        super.onPause()
        // onPause runs before onDestroyView, so binding is still set when the keyboard is hidden
        // here.
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.inputMessageEdit)
    }
    
    override fun onResume() {
        LogUtil.log(TAG, " onResume")
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }
    
    private val backClickListener = View.OnClickListener {
        onBackPressed()
    }

    /**
     * Mode 1 is the Done action, matching the audio screen's Done listener.
     */
    private val doneClickListener = View.OnClickListener {
        ScheduleChatClickListener(this, 1).onClick(it)
    }
    
    companion object {
        private const val TAG = "ScheduleChatFragment"
    }
}
