/*
 * Shows the blocked fans of the celebrity in celebrityUserId, lets the user filter them, and lets
 * the user unblock one fan or all of them. Unblock requests go through ApiCoroutineTask to
 * ServiceCircleApiProcessor, and apiResultCallBack receives the results. Its doInBackground clears
 * the local fans flags, onSuccess starts BlockMemberLoader with code 0 on a new thread, and
 * onError posts it with code 1 to the UI thread. The binding only exists between onCreateView and
 * onDestroyView. updateEmptyState invalidates the toolbar menu so that the unblock-all item tracks
 * the adapter's dataSize.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentFansBlockMemberBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansBlockMemberAdapter
import app.ui.callbacks.DialogClickDispatcher
import app.fans.handlers.BlockMemberLoader
import app.fans.handlers.ClickDispatcher
import app.chatroom.history.ApiCallback
import app.util.CommonUtils2
import app.account.MemberManager
import ui.ViewUtils
import java.util.regex.Pattern

class FansBlockMemberFragment : CelebrityParentFragment() {
    private val unblockFansListener = object :
            FansBlockMemberAdapter.OnUnblockListener {
        // Returns without a request if the fragment is detached. The request data joins the two
        // ids with a comma, which doInBackground splits apart again.
        override fun onUnblock(userId: String) {
            val ctx = context ?: return
            val message = ctx.resources?.getString(R.string.proccessing)
            ApiCoroutineTask(
                    ServiceCircleApiProcessor::class.java,
                    message, apiResultCallBack, true,
                    userId + "," + celebrityUserId
            ).execute(this@FansBlockMemberFragment, "unblockFans")
        }
    }

    /**
     * Each handler branches on element 0 of its list, which carries the action name, "unblockFans"
     * or "unBlockAllFans". Any other action is ignored.
     */
    internal val apiResultCallBack = object : ApiCallback{
        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            val action = successData[0]
            if(action == "unblockFans") {
                val response = successData[1]
                // The request data is "userId,celebrityUserId"; the first part is the unblocked user
                val unblockedUserId = response.split(Pattern.compile(","))
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()[0]
                MemberManager.getInstance().updateFansFlag(context, unblockedUserId, celebrityUserId,
                        false)

            }else if(action == "unBlockAllFans"){
                // Every member stored as blocked for this celebrity gets its fans flag cleared
                // locally. The !! throws if the DAO returns null.
                MemberDao.getInstance().getFansByIsBlock(context, celebrityUserId, true)!!.forEach { member ->
                    MemberManager.getInstance()
                            .updateFansFlag(context, member.userId, celebrityUserId, false)
                }
            }
        }

        override fun onSuccess(successData: java.util.ArrayList<String>) {
            val action = successData[0]
            if(action == "unblockFans") {
                // Both actions react the same way: the progress bar is shown and the list is
                // reloaded on a new thread with loader code 0.
                binding!!.progressBar.visibility = View.VISIBLE
                Thread(BlockMemberLoader(this@FansBlockMemberFragment, 0)).start()
            }else if(action == "unBlockAllFans"){
                binding!!.progressBar.visibility = View.VISIBLE
                Thread(BlockMemberLoader(this@FansBlockMemberFragment, 0)).start()
            }
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            val action = errorData[0]
            if(action == "unblockFans" || action == "unBlockAllFans") {
                // activity?. skips the call when the fragment is no longer attached.
                activity?.runOnUiThread(BlockMemberLoader(this@FansBlockMemberFragment, 1))
            }
        }
    }

    internal var binding: FragmentFansBlockMemberBinding? = null
    internal var fansAdapter: FansBlockMemberAdapter? = null
    /**
     * The provider is registered with viewLifecycleOwner and RESUMED, so the menu only shows while
     * the view is resumed.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_fans_block, menu)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item.itemId == R.id.menu_fans_unblock_all) {
                    // A null adapter counts as zero items, so unblock-all stays hidden until data
                    // is loaded.
                    item.isVisible = (fansAdapter?.dataSize ?: 0) > 0
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_fans_unblock_all) {
                AlertDialog.Builder(context).apply {
                    setTitle(R.string.app_name)
                    setMessage(R.string.do_you_want_to_unlock_all)
                    setNegativeButton(R.string.cancel, null)
                    // Confirming hands off to DialogClickDispatcher with code 19. Cancel only
                    // dismisses the dialog.
                    setPositiveButton(R.string.confirm, DialogClickDispatcher(this@FansBlockMemberFragment, 19))
                    create().show()
                }
                return true
            }
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        // Without a celebrity id the fragment pops itself off the back stack.
        if(TextUtils.isEmpty(celebrityUserId)){
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentFansBlockMemberBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        fansAdapter?.release()
        // Every binding!! access elsewhere assumes it runs between onCreateView and this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.titleLayout.toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)
        binding!!.titleLayout.toolbar.title = getString(R.string.blockedUsers)
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(
                ClickDispatcher(this, 0))
        // The adapter and list are only set up when a context is available.
        context?.let { ctx ->
            fansAdapter = FansBlockMemberAdapter(ctx)
            binding!!.recyclerView.layoutManager = LinearLayoutManager(ctx)
            binding!!.recyclerView.adapter = fansAdapter
            fansAdapter?.setUnblockListener(unblockFansListener)
        }
        binding!!.filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // trim drops every char up to ' ', so whitespace-only input hides the close icon.
                // The adapter still receives the untrimmed text.
                val text = s.toString().trim { it <= ' ' }
                if (text.isNotEmpty()) {
                    binding!!.filter.drawbleCloseVisible(true)
                } else {
                    binding!!.filter.drawbleCloseVisible(false)
                }
                fansAdapter?.filter(s?.toString() ?: "")
                updateEmptyState(text.isNotEmpty())
            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        binding!!.progressBar.visibility = View.VISIBLE
        // This is the initial load. It runs on its own thread while the progress bar shows.
        Thread(BlockMemberLoader(this, 0)).start()
        ViewUtils.setupRootView(binding!!.root, 3, false)
    }

    /**
     * Chooses the empty text. A search that leaves 0 visible items shows the no-result text, and
     * otherwise the text is hidden. When the adapter has no data at all and this is not a search,
     * the empty-block tip wins. For example, dataSize 0 with fromSearch false shows the tip.
     * dataSize 5 with a filter matching nothing shows the no-result text.
     */
    fun updateEmptyState(fromSearch: Boolean) {
        if (fromSearch && fansAdapter?.itemCount == 0) {
            binding!!.emptyText.text = context?.getString(R.string.addressbookResultZero)
            binding!!.emptyText.visibility = View.VISIBLE
        } else {
            binding!!.emptyText.visibility = View.GONE
        }
        if ((fansAdapter?.dataSize ?: 0) <= 0 && !fromSearch) {
            binding!!.emptyText.text = context?.getString(R.string.empty_block_fans_member_tip)
            binding!!.emptyText.visibility = View.VISIBLE
        }
        // Re-runs onCreateMenu so that unblock-all visibility matches the current dataSize.
        binding!!.titleLayout.toolbar.invalidateMenu()
    }

    companion object {
        const val TAG = "FansBlockMemberFragment"
    }
}
