/*
 * Shows celebrity classes in a pager with tabs, and switches to a paged search list while the
 * trimmed filter text is non-empty. Each text edit goes through the TextWatcher into
 * performSearch, which swaps the visible views and then either launches a refresh coroutine or
 * calls vm.search. Three CelebrityListObserver instances bound to this fragment react to the view
 * model's LiveData. Add-friend taps either show a dialog at once or run a getUserInformation API
 * task whose callback shows the outcome. binding is non-null only from onCreateView to
 * onDestroyView, and every handler reaching it, including getBinding, depends on that window.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.account.MemberManager
import app.chatroom.callback.SearchActionListener
import app.celebrity2.CelebrityListClickListener
import app.celebrity2.CelebrityListLambda
import app.celebrity2.CelebrityListObserver
import app.celebrity2.CelebrityListRefreshCoroutine
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityListBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.celebrity.adapter.CelebrityListPageAdapter
import com.ixvinix.talrenor.ui.celebrity.adapter.OnCelebrityHeadShotClickListener
import com.ixvinix.talrenor.ui.celebrity.adapter.OnCelebrityItemClickListener
import com.ixvinix.talrenor.ui.celebrity.adapter.PageLoadStateAdapter
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityClass
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import app.dialog.DialogHelper
import app.friend.ui.FragmentFlowCollector
import app.chatroom.history.ApiCallback
import kotlinx.coroutines.launch
import app.broadcast.listener.ChatRoom as DispatchCallback
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2

class CelebrityListFragment : Fragment() {
    /**
     * Created lazily through a factory that calls requireContext, so the first access must happen
     * while the fragment is attached.
     */
    val vm: CelebrityListFragmentViewModel by viewModels { CelebrityListViewModelFactory(this) }
    /**
     * Set in onCreateView and cleared in onDestroyView; every binding!! below throws if it runs
     * outside that span.
     */
    var binding: FragmentCelebrityListBinding? = null

    var pageAdapter: CelebrityListPageAdapter? = null

    /**
     * Starts as "" so an initial empty filter does nothing: performSearch("") compares equal and
     * returns without refreshing.
     */
    private var lastQuery: String? = ""

    /**
     * Trims before comparing, so typing "Ann" and then "Ann " runs one search only, because both
     * trim to "Ann" and the second call matches lastQuery.
     */
    fun performSearch(query: String) {
        val s = query.trim()
        if (lastQuery != s) {
            val previousQuery = lastQuery
            lastQuery = s
            // An empty query restores the pager and tabs, hides the search list and the empty
            // text, and reloads the default content through the refresh coroutine.
            if (TextUtils.isEmpty(s)) {
                binding!!.searchListView.visibility = View.GONE
                binding!!.celebrityPromotionEmptyTextView.visibility = View.GONE
                binding!!.viewPager.visibility = View.VISIBLE
                binding!!.tabLayout.visibility = View.VISIBLE

                viewLifecycleOwner.lifecycleScope.launch(
                    block = CelebrityListRefreshCoroutine(this, null)
                )
            } else {
                // lastQuery is rolled back before returning, so the same query typed again after
                // reattaching is not swallowed by the equality check.
                val context = context ?: run { lastQuery = previousQuery; return }
                // When AppUtils.waitUntilAppVisible returns false, a dialog with the noNetwork
                // message is shown and the current views stay as they are.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    val alertDialogBuilder: android.app.AlertDialog.Builder =
                        DialogHelper.createCancelableDialog(context, false)
                    alertDialogBuilder.setTitle(R.string.MessagePlusMessage)
                    alertDialogBuilder.setMessage(context.getString(R.string.noNetwork))
                    alertDialogBuilder.setPositiveButton(
                        context.getString(R.string.confirm),
                        null
                    )
                    alertDialogBuilder.create()
                    alertDialogBuilder.show()
                    // This rollback matches the one for a missing context, so retrying the same
                    // text runs the search again.
                    lastQuery = previousQuery
                    return
                }

                // Pager, tabs and the empty text are hidden before the search list is shown, so
                // only one of the two lists is visible at a time.
                binding!!.viewPager.visibility = View.GONE
                binding!!.tabLayout.visibility = View.GONE
                binding!!.celebrityPromotionEmptyTextView.visibility = View.GONE

                binding!!.searchListView.visibility = View.VISIBLE
                vm.search(s)
            }
        }
    }

    private val editorActionListener: SearchActionListener =
        SearchActionListener(this, 6)

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

        }

        // performSearch gets the raw text and trims it itself, while the close icon follows the
        // untrimmed text: "  " shows the icon but restores the pager.
        override fun afterTextChanged(editable: Editable?) {
            val text: String = editable?.toString() ?: ""
            performSearch(text)
            if (TextUtils.isEmpty(text)) {
                binding!!.celebrityFilter.drawbleCloseVisible(false)
            } else {
                binding!!.celebrityFilter.drawbleCloseVisible(true)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentCelebrityListBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    /**
     * Both listeners are detached before binding is nulled, so a late text or editor event cannot
     * reach a null binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        binding!!.celebrityFilter.removeTextChangedListener(textWatcher)
        binding!!.celebrityFilter.setOnEditorActionListener(null)

        binding = null
    }

    /**
     * Each time the fragment is shown again after being hidden, the relation status is requested
     * anew, so changes made elsewhere are reflected.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            vm.requestServiceCircleStatus()
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
        // Runs on every start, so the bottom navigation is hidden again whenever this fragment
        // comes back to the foreground.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")
        val context = view.context

        binding!!.backButton.setOnClickListener(CelebrityListClickListener(this, 0))

        val loadingView = binding!!.refresh.progressBar
        // The retry block's progress bar starts hidden, and only the retry button gets a handler
        // here.
        loadingView.visibility = View.GONE
        binding!!.refresh.btRetry.setOnClickListener(CelebrityListClickListener(this, 1))
        binding!!.celebrityFilter.addTextChangedListener(textWatcher)
        binding!!.celebrityFilter.setOnEditorActionListener(editorActionListener)

        binding!!.searchListView.layoutManager = LinearLayoutManager(context)
        // pageAdapter is assigned before the collector coroutine launches and before the list is
        // given its adapter.
        pageAdapter = CelebrityListPageAdapter(context)

        viewLifecycleOwner.lifecycleScope.launch { FragmentFlowCollector(3, this@CelebrityListFragment).run() }

        pageAdapter?.setListener(addFriendListener)
        pageAdapter?.setOnHeadShotClickListener(headShotClickListener)

        // withLoadStateFooter wraps the page adapter with PageLoadStateAdapter, so loading and
        // error states appear as a footer under the search results.
        binding!!.searchListView.adapter =
            pageAdapter?.withLoadStateFooter(PageLoadStateAdapter(requireContext(), CelebrityListLambda(this, 1)))

        // The progress container is shown before the default load starts.
        binding!!.progressContainer.visibility = View.VISIBLE
        // Observers use viewLifecycleOwner, so they stop at onDestroyView, before binding is
        // cleared.
        vm.classItems.observe(viewLifecycleOwner, classItemsObserver)
        vm.queryResult.observe(viewLifecycleOwner, queryResultObserver)
        vm.relationStatusData.observe(viewLifecycleOwner, relationStatusObserver)

        vm.loadDefault(DispatchCallback(this, 21))

        ViewUtils.applyTopInsets(binding!!.root, true)
        ViewUtils.applyClipToPaddingInsets(binding!!.searchListView)
    }

    /**
     * Handles taps on result rows; both handlers catch any exception so a failed tap only logs
     * instead of crashing the list.
     */
    private val addFriendListener = object : OnCelebrityItemClickListener {
        // A member already known to MemberManager with a basic type gets the "added" dialog at
        // once with no request. Any other uid starts an API task whose extra argument joins uid,
        // "add" and the nickname with commas, and apiResultCallBack reports the outcome.
        override fun onAddClick(item: CelebrityItem) {
            try {
                val context = context ?: return
                val member: Member? = MemberManager.getInstance().getMemberByUserId(context, item.uid)
                val isBasic = member != null && member.isBasicType()
                if (isBasic) {
                    val mbuilder: android.app.AlertDialog.Builder = AlertDialog.Builder(context)
                    mbuilder.setCancelable(false)
                    mbuilder.setTitle(R.string.MessagePlusMessage)
                    mbuilder.setMessage(
                        String.format(
                            context.getString(R.string.addOK),
                            item.nickName
                        )
                    )
                    mbuilder.setPositiveButton(context.getString(R.string.confirm), null)
                    mbuilder.create()
                    mbuilder.show()
                } else {
                    val dialogMesaage: String? = activity?.resources?.getString(R.string.proccessing)
                    ApiCoroutineTask(
                        UserInfoApiProcessor::class.java,
                        dialogMesaage, apiResultCallBack,
                        true, item.uid + ",add, " + item.nickName
                    )
                        .execute(this@CelebrityListFragment, "getUserInformation")
                }
            } catch (e: Exception) {
                // Beyond logging, the user is told with the add_friend_failed toast, but only
                // while a context is still available.
                LogUtil.log(TAG, "onAddClick failed: ${e.message}")
                context?.let { Toast.makeText(it, R.string.add_friend_failed, Toast.LENGTH_SHORT).show() }
            }
        }

        // Opens CelebrityAllInOneFragment in fragmentArea with the uid under BUNDLE_KEY_USERID and
        // no shared elements; failures are only logged.
        override fun onItemClick(item: CelebrityItem) {
            try {
                // Show Celebrity All-In-One Fragment
                val bundle = Bundle()
                bundle.putString("BUNDLE_KEY_USERID", item.uid)

                CommonUtils2.addFragmentWithHide(
                    parentFragmentManager,
                    this@CelebrityListFragment,
                    CelebrityAllInOneFragment(),
                    R.id.fragmentArea,
                    bundle, emptyList()
                )

            } catch (e: Exception) {
                LogUtil.log(TAG, "onItemClick failed: ${e.message}")
            }
        }
    }

    private val headShotClickListener: OnCelebrityHeadShotClickListener =
        object : OnCelebrityHeadShotClickListener {
            // The transition name "search_" plus uid, with the prefix put into the bundle, lets
            // BigHeadShotFragment rebuild the same name for the shared-element transition: uid
            // "42" gives "search_42".
            override fun onHeadShotClick(uid: String, view: View, preparedBundle: Bundle) {
                ViewCompat.setTransitionName(view, "search_$uid")
                preparedBundle.putString("shared_element_name_prefix", "search_")

                CommonUtils2.addFragmentWithHide(
                    (context as FragmentActivity).supportFragmentManager,
                    this@CelebrityListFragment,
                    BigHeadShotFragment(),
                    R.id.fragmentArea,
                    preparedBundle,
                    listOf(Pair(view, view.transitionName))
                )
            }
        }

    private val relationStatusObserver = CelebrityListObserver(this, 0)

    /**
     * Makes one CelebrityItemPageFragment per class and passes its id as BUNDLE_KEY_CLASS_ID. data
     * must be set before pages are requested; with data null the count is 0, so createFragment is
     * not reached. With three classes, positions 0 to 2 get ids data[0].id to data[2].id.
     */
    class PagerAdapter(fragmentManager: Fragment) : FragmentStateAdapter(
        fragmentManager
    ) {
        var data: List<CelebrityClass>? = null

        override fun createFragment(position: Int): Fragment {
            val fragment: Fragment = CelebrityItemPageFragment()
            val bundle = Bundle()
            bundle.putInt("BUNDLE_KEY_CLASS_ID", data!![position].id)
            fragment.arguments = bundle
            return fragment
        }

        override fun getItemCount(): Int {
            return if (data != null) data!!.size else 0
        }
    }

    private val queryResultObserver = CelebrityListObserver(this, 1)

    private val classItemsObserver = CelebrityListObserver(this, 2)

    /**
     * onSuccess and onError show dialogs only while a context exists and the lifecycle is at least
     * CREATED, so a reply arriving after the fragment is gone is dropped.
     */
    private val apiResultCallBack: ApiCallback = object : ApiCallback {
        override fun onSuccess(successData: ArrayList<String>) {
            LogUtil.log(TAG, "onSuccess ")

            val context = context ?: return
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                // The name shown is the third comma-separated field of successData[1]; fewer than
                // three fields throws IndexOutOfBoundsException.
                val strResults = successData[1].split(",")
                val mbuilder: android.app.AlertDialog.Builder =
                    DialogHelper.createCancelableDialog(context,false)
                mbuilder.setTitle(R.string.MessagePlusMessage)
                mbuilder.setMessage(
                    String.format(
                        context.getString(R.string.addOK),
                        strResults[2]
                    )
                )
                mbuilder.setPositiveButton(context.getString(R.string.confirm), null)
                mbuilder.create()
                mbuilder.show()
                (context as MessagePlus?)?.updateFriendBadge()
                val pageAdapter = pageAdapter
                // Redrawing every row lets items reflect the new friend state after the badge on
                // the hosting activity is updated.
                pageAdapter?.notifyDataSetChanged()
            }
        }

        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            // Relation status is requested again after a request, keeping the view model's data
            // current for relationStatusObserver.
            vm.requestServiceCircleStatus()
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            LogUtil.log(TAG, "onError ")
            val context = context ?: return

            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                var msg = context.getString(R.string.add_friend_failed)
                // A server message replaces the default only when it is present: errorData of size
                // 3 with a non-empty third entry shows that text; size 2, or an empty entry, shows
                // add_friend_failed.
                if (errorData.size > 2 && !TextUtils.isEmpty(errorData[2])) {
                    msg = errorData[2]
                }

                val builder: android.app.AlertDialog.Builder =
                    DialogHelper.createCancelableDialog(context, false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(msg)
                builder.setPositiveButton(context.getString(R.string.confirm), null)
                builder.create()
                builder.show()
            }
        }
    }

    companion object {
        const val TAG = "CelebrityListFragment"

        /** The view of fragment, for its handlers; only while the view exists. */
        @JvmStatic
        fun getBinding(fragment: CelebrityListFragment): FragmentCelebrityListBinding = fragment.binding!!
    }
}
