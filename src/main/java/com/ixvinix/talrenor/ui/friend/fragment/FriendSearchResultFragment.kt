/*
 * Shows members from MemberManager's cached list as search results and lets the user send a
 * friend-add request for a tapped row. The fragment itself is both the row click listener and the
 * API callback. onClick records the tapped member and starts an ApiCoroutineTask, and onSuccess or
 * onError then reports the outcome in an alert. The cached list is copied into the adapter when
 * the view is created. When the fragment is destroyed, the cached list is cleared and the adapter
 * released.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendSearchResultBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.friend.adapter.FriendSearchResultAdapter
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import app.dialog.DialogClickListener
import app.fans.handlers.ClickDispatcher
import app.account.MemberManager
import app.chat.Member
import app.util.ActivityUtils
import ui.ViewUtils

class FriendSearchResultFragment : Fragment(), View.OnClickListener, ApiCallback {

    companion object {
        const val TAG = "FriendSearchFragment"
        const val BUNDLE_KEY_SEARCH_STRING = "bundle_key_search_string"
    }

    /**
     * Set in onCreateView and nulled in onDestroyView, so every binding!! access below must run
     * between those two calls.
     */
    private var binding: FragmentFriendSearchResultBinding? = null
    private var adapter: FriendSearchResultAdapter? = null //搜尋結果的adapter

    /**
     * Holds the display name, not the id, of the last tapped member so onSuccess can put it in the
     * confirmation text. It is overwritten on each tap and reset to null after a success.
     */
    private var selectedMemberId: String? = null

    private val backButtonListener = ClickDispatcher(this, 22)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFriendSearchResultBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Hides the host activity's bottom navigation each time this fragment starts.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the shared cached member list once this screen is destroyed; the adapter was
        // given its own copy, so this does not touch its rows.
        MemberManager.getInstance()!!.cachedList.clear()
        adapter?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val searchString = it.getString(BUNDLE_KEY_SEARCH_STRING)

            // A missing search-string key makes getString return null, which leaves the title
            // empty.
            binding!!.titleTextView.text = searchString
        }

        val context = activity
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding!!.resultListView.layoutManager = layoutManager
        binding!!.resultListView.setHasFixedSize(true)
        val dividerItemDecoration = DividerItemDecoration(
            activity, layoutManager.orientation
        )
        // Separators are added only when both the activity and the std_line drawable are
        // available; otherwise the list shows no dividers.
        if (context != null) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.std_line)
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable)
                binding!!.resultListView.addItemDecoration(dividerItemDecoration)
            }
        }

        binding!!.backButton.setOnClickListener(backButtonListener)
        val list = MemberManager.getInstance()!!.cachedList
        // ArrayList(list) copies the cached members, so later changes to the shared list, such as
        // the clear in onDestroy, do not alter the adapter's data.
        adapter = FriendSearchResultAdapter(this, ArrayList(list))
        binding!!.resultListView.adapter = adapter

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.log(TAG, "onSuccess")

        val context = activity
        if (context != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            val message = context.getString(R.string.addOK)
            // Fills the addOK format string with the tapped member's display name, so a tap on
            // "Amy" puts "Amy" into the success text.
            builder.setMessage(String.format(message, selectedMemberId))
            builder.setPositiveButton(
                context.getString(R.string.confirm),
                DialogClickListener(this, 11)
            )

            builder.create()
            builder.show()
            // Asks the app-scoped trigger to reload friends and refreshes the friend badge; the
            // cast requires the host activity to be a MessagePlus.
            ReloadFriendTrigger.trigger(MPlusApplication.appScope)
            (activity as MessagePlus).updateFriendBadge()
            selectedMemberId = null
        }
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.log(TAG, "onError")
        val context = activity ?: return
        var message: String = context.getString(R.string.add_friend_failed)
        // Prefers the server text at index 2. For example, a three-item list whose third entry is
        // "Already added" shows that text, while a two-item list or an empty third entry keeps
        // add_friend_failed.
        if (errorData.size > 2 && !TextUtils.isEmpty(errorData[2])) {
            message = errorData[2]
        }
        showAlertDialog(message)
    }

    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        LogUtil.log(TAG, "doInBackground")
    }

    override fun onClick(view: View?) {
        // Each row view must carry its Member in the tag; any other tag makes this cast throw.
        val member = view?.tag as Member
        selectedMemberId = member.displayName
        // Tapping your own entry only shows a notice built from the my and mID strings and sends
        // no request.
        if (member.isMe) {
            val myString = activity?.resources?.getString(R.string.my)
            val mIdString = activity?.resources?.getString(R.string.mID)
            showAlertDialog("$myString $mIdString")
            return
        }
        // The request string joins the user id and an action word, so user id 1234 becomes
        // "1234,add".
        processApiData(
            activity?.getString(R.string.proccessing),
            UserInfoApiProcessor::class.java,
            "${member.userId},add"
        )

    }

    /**
     * Only the first vararg value reaches the task; any others are ignored, and calling with none
     * would throw an index error.
     */
    private fun processApiData(
        dialogMessage: String?,
        clazz: Class<UserInfoApiProcessor>,
        vararg requestBean: String?
    ) {
        val asyncTask = ApiCoroutineTask(
            clazz, dialogMessage,
            this, true, requestBean[0]
        )
        //para , 실행하려는 method 이름
        asyncTask.execute(this, "getUserInformation")
    }

    /**
     * A null message shows nothing. The confirm button has no listener, so tapping it just closes
     * the dialog.
     */
    fun showAlertDialog(message: String?) {
        if (message != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setCancelable(false)
            builder.setMessage(message)
            builder.setTitle(activity?.getString(R.string.app_name))
            builder.setPositiveButton(activity?.getString(R.string.confirm), null)
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

}
