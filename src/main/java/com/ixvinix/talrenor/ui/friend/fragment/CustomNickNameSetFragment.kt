/*
 * Lets the user edit the nickname shown for one member, identified by an id passed in the fragment
 * arguments. onCreate resolves the member from the MemberManager cache, and onCreateView inflates
 * the binding. onViewCreated wires the back, save and delete buttons, caps input at 20 characters,
 * pre-fills the field and keeps a character counter in sync through checkComponentStatus. It then
 * collects the view model's updateNicknameState to show a spinner or leave the screen. The binding
 * exists only between onCreateView and onDestroyView, and every binding!! access depends on that
 * window.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import app.account.MemberManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.broadcast.listener.ChatRoom
import app.share.SavedStateViewModelProviderFactory
import androidx.lifecycle.lifecycleScope
import app.friend.ui.NicknameClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentSetCustomNicknameBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.friend.viewmodel.CustomNickNameSetFragmentViewModel
import app.chat.Member
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils

class CustomNickNameSetFragment : Fragment() {

    companion object {
        const val TAG: String = "CustomNickNameSetFragment"
        const val BUNDLE_KEY_USER_ID: String = "BUNDLE_KEY_USER_ID"
    }

    /**
     * Created lazily on first access, which is the collect call in onViewCreated.
     */
    val vm: CustomNickNameSetFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, ChatRoom(this, 16))
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Listeners and checkComponentStatus
     * dereference it with !!, so they must run only while the view exists.
     */
    var binding: FragmentSetCustomNicknameBinding? = null
    /**
     * Stays null when the cache has no member for the id. Every nameOrDefault read then yields
     * null.
     */
    var userInfo: Member? = null

    /**
     * Declared as an internal var so other code can replace the handler before onViewCreated
     * attaches it.
     */
    internal var backClickListener: View.OnClickListener = View.OnClickListener {
        parentFragmentManager.popBackStack()
    }

    // Saves a trimmed nickname of 2 to 20 characters (or an empty one) for userInfo.
    private val saveClickListener: View.OnClickListener = NicknameClickListener(this, 1)

    /**
     * Restores the member's default name rather than leaving the field empty. The clear and the
     * insert each fire afterTextChanged, so the counter updates twice.
     */
    private val deleteClickListener: View.OnClickListener = View.OnClickListener {
        binding?.nicknameEditText?.text?.clear()
        binding?.nicknameEditText?.text?.insert(0, userInfo?.nameOrDefault)
    }

    /**
     * Hides the spinner first, so any state other than Loading leaves it hidden. Finish also
     * leaves the screen.
     */
    fun onUpdateNicknameStateChanged(state: CustomNickNameSetFragmentViewModel.UpdateNicknameState) {
        binding!!.pbLoading.root.visibility = View.GONE
        when (state) {
            is CustomNickNameSetFragmentViewModel.UpdateNicknameState.Loading -> {
                binding!!.pbLoading.root.visibility = View.VISIBLE
            }

            is CustomNickNameSetFragmentViewModel.UpdateNicknameState.Finish -> {
                CommonUtils2.popBackStack(parentFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // makes sure the shared date format is initialised
        // The member is looked up from the cache using the id in the arguments.
        val id = arguments!!.getString(BUNDLE_KEY_USER_ID)
        userInfo = MemberManager.getInstance().getCachedMember(activity, id)
        // The cache lookup has already run with the possibly empty id. onCreate continues after
        // requesting the pop, so the view can still be created.
        if (id.isNullOrEmpty()) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSetCustomNicknameBinding.inflate(LayoutInflater.from(context), container, false)

        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.dateFormat
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.dateFormat
    }

    override fun onResume() {
        super.onResume()
        LogUtil.dateFormat
    }

    override fun onStart() {
        super.onStart()
        // The bottom navigation is hidden each time the fragment becomes visible.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.dateFormat
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.saveButton.setOnClickListener(saveClickListener)
        binding!!.deleteNickNameImageButton.setOnClickListener(deleteClickListener)

        // set rules for edit text box
        binding!!.nicknameEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        // Every edit, including the setText below, recalculates the counter and the delete-button
        // visibility.
        binding!!.nicknameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                checkComponentStatus(s.toString())
            }
        })

        // Falls back to nameOrDefault when the custom nickname is null or empty. For example, a
        // member with no custom nickname starts with their default name in the field.
        var customNick = userInfo?.customNickName
        if (customNick.isNullOrEmpty()) {
            customNick = userInfo?.nameOrDefault
        }
        binding!!.nicknameEditText.setText(customNick)
        binding!!.nicknameEditText.hint = userInfo?.nameOrDefault
        checkComponentStatus(binding!!.nicknameEditText.text.toString())

        // The coroutine runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed. This keeps the handler from reaching the nulled binding.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.updateNicknameState.collect { state ->
                onUpdateNicknameStateChanged(state)
            }
        }

        ViewUtils.setUpRootView(binding!!.root, 3, false)
    }

    /**
     * Does nothing when the fragment is detached from its activity. For "hello",
     * R.string.setNickNameOK is formatted with 5, the text is black and the delete button is
     * shown. For an empty string the count is 0 and the button is gone.
     */
    fun checkComponentStatus(mString: String) {
        activity?.resources?.let { resources ->
            val string = resources.getString(R.string.setNickNameOK)
            string.let { formatString ->
                val text = if (mString.length >= 20) {
                    binding!!.currentNickNameTextView.setTextColor(ContextCompat.getColor(activity as Context, R.color.red))
                    val gustomNickName = activity?.resources?.getString(R.string.reachedLimit) + " " +
                            String.format(formatString, mString.length)
                    gustomNickName
                } else {
                    binding!!.currentNickNameTextView.setTextColor(ContextCompat.getColor(activity as Context, R.color.black))
                    String.format(formatString, mString.length)
                }
                binding!!.currentNickNameTextView.text = text

                if (mString.isNotEmpty()) {
                    binding!!.deleteNickNameImageButton.visibility = View.VISIBLE
                } else {
                    binding!!.deleteNickNameImageButton.visibility = View.GONE
                }
            }
        }
    }
}
