/*
 * Shows one tab of a celebrity list inside a parent fragment. Class id 0 shows the newest list
 * through a plain adapter fed by LiveData, and any other id shows a paged class list fed with
 * PagingData. Every tab shares the parent's view model and observes its relation status data.
 * Tapping a row opens a profile fragment in the parent's container, and tapping a head shot opens
 * an enlarged picture with a shared element transition. The add action either shows a dialog for a
 * basic member or runs a user info request, whose callback shows the outcome and asks the view
 * model to refresh.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityListItemBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import app.celebrity2.CelebrityPageObserver
import com.ixvinix.talrenor.ui.celebrity.adapter.CelebrityListAdapter
import com.ixvinix.talrenor.ui.celebrity.adapter.CelebrityListPageAdapter
import com.ixvinix.talrenor.ui.celebrity.adapter.OnCelebrityHeadShotClickListener
import com.ixvinix.talrenor.ui.celebrity.adapter.OnCelebrityItemClickListener
import com.ixvinix.talrenor.ui.celebrity.adapter.PageLoadStateAdapter
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityListFragmentViewModel
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import app.account.MemberManager
import app.chatroom.history.ApiCallback
import app.dialog.DialogHelper
import ui.ViewUtils
import app.friend.ui.FragmentFlowCollector
import kotlinx.coroutines.launch
import app.util.CommonUtils2

class CelebrityItemPageFragment : Fragment() {

    companion object {
        /**
         * Argument key read by pageIndex; a missing bundle or key falls back to DEFAULT_CLASS_ID,
         * which selects the newest list.
         */
        const val BUNDLE_KEY_CLASS_ID = "BUNDLE_KEY_CLASS_ID"
        const val DEFAULT_CLASS_ID = 0
        const val TAG = "CelebrityItemPageFragment"

        /** The view of fragment, for its handlers; only while the view exists. */
        @JvmStatic
        fun getBinding(fragment: CelebrityItemPageFragment): FragmentCelebrityListItemBinding = fragment.binding!!
    }

    /** 0 is the newest list (a plain list), any other value a class (paged). */
    fun getPageType(): Int = pageIndex

    /**
     * Set in onCreateView and cleared in onDestroyView; the !! uses, including updateList and
     * getBinding, throw if called outside that window.
     */
    var binding: FragmentCelebrityListItemBinding? = null

    /**
     * Only one of these adapters is created per view, chosen by pageIndex; the other stays null,
     * so calls on it through ?. do nothing.
     */
    var listAdapter: CelebrityListAdapter? = null
    var pageAdapter: CelebrityListPageAdapter? = null

    /**
     * Scoped to the parent fragment so all sibling tabs read the same lists and status;
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val parentVm by viewModels<CelebrityListFragmentViewModel>(ownerProducer = { requireParentFragment() })

    /**
     * Lazy, so the arguments are read on first use rather than at construction, when they are not
     * yet attached.
     */
    private val pageIndex by lazy {
        arguments?.getInt(BUNDLE_KEY_CLASS_ID, DEFAULT_CLASS_ID) ?: DEFAULT_CLASS_ID
    }

    /**
     * Submits through the view lifecycle, so paging for this tab is tied to the current view.
     */
    private val classDataObserver: Observer<PagingData<CelebrityItem>> =
        Observer { pagingData -> pageAdapter?.submitData(viewLifecycleOwner.lifecycle, pagingData) }

    /**
     * Registered in onViewCreated against relationStatusData of the parent view model.
     */
    private val relationStatusObserver = CelebrityPageObserver(this, 1)

    private val newestListObserver: Observer<ArrayList<CelebrityItem>?> =
        Observer { updateList(it) }

    /**
     * Replaces the whole data set and redraws every row. The empty text shows only for a non-null
     * empty list: an empty list gives VISIBLE, while null makes isEmpty() yield null, which is not
     * true, so the text is GONE.
     */
    fun updateList(dataList: ArrayList<CelebrityItem>?) {
        listAdapter?.setData(dataList)
        listAdapter?.notifyDataSetChanged()

        // 清單為空時顯示提示文字
        binding!!.celebrityPromotionEmptyTextView.visibility = if (dataList?.isEmpty() == true)  View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCelebrityListItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Listeners are removed before the binding is cleared, because the adapters live in fragment
     * fields and outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listAdapter?.setListener(null)
        pageAdapter?.setListener(null)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtil.log(TAG, "分頁 $pageIndex")
        // Row changes don't resize the RecyclerView itself, so layout can skip measuring it again.
        binding!!.recyclerView.setHasFixedSize(true)
        val linearLayoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = linearLayoutManager

        //加入分割線
        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            linearLayoutManager.orientation
        )
        // The divider is added only when the drawable resolves; if it is null, the list has no
        // divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.apply {
            dividerItemDecoration.setDrawable(this)
            binding!!.recyclerView.addItemDecoration(dividerItemDecoration)
        }

        // The refresh overlay starts hidden; its retry button acts only on the paged tab, since
        // pageAdapter is null on the newest tab.
        binding!!.refresh.root.visibility = View.GONE
        binding!!.refresh.progressBar.visibility = View.GONE
        binding!!.refresh.btRetry.setOnClickListener { pageAdapter?.retry() }

        // Without a context, no adapter is set and no observer is registered.
        context?.also { context ->
            parentVm.relationStatusData.observe(viewLifecycleOwner, relationStatusObserver)

            if (pageIndex == 0) {
                listAdapter = CelebrityListAdapter(context)
                binding!!.recyclerView.adapter = listAdapter
                listAdapter?.setListener(onItemClickListener)
                listAdapter?.setOnHeadShotClickListener(onHeadSotClickListener)
                // Seeds the list with the current value so the tab isn't blank; observing right
                // after also delivers the latest value once started, so the same data may be set
                // twice.
                updateList(parentVm.newestList.value as ArrayList<CelebrityItem>?)

                parentVm.newestList.observe(viewLifecycleOwner, newestListObserver)
            } else {
                pageAdapter = CelebrityListPageAdapter(context)
                // The footer shows load state rows at the end of the paged list, and its retry
                // action retries the page adapter.
                binding!!.recyclerView.adapter = pageAdapter?.withLoadStateFooter(
                    PageLoadStateAdapter(requireContext()) { pageAdapter?.retry() }
                )

                pageAdapter?.setListener(onItemClickListener)
                pageAdapter?.setOnHeadShotClickListener(onHeadSotClickListener)
                // Launched in the view's lifecycle scope, so it is cancelled when the view is
                // destroyed.
                viewLifecycleOwner.lifecycleScope.launch { FragmentFlowCollector(2, this@CelebrityItemPageFragment).run() }
                // Each class tab observes its own data, keyed by pageIndex.
                parentVm.selectedClassData(pageIndex).observe(viewLifecycleOwner, classDataObserver)
            }
        }
        ViewUtils.applyClipToPaddingInsets(binding!!.recyclerView)
    }


    /* 欄位的點選點選點選：開始 */
    private val onItemClickListener: OnCelebrityItemClickListener =
        object : OnCelebrityItemClickListener {
            // Opens the profile in fragmentArea of the parent's fragment manager, passing the uid
            // under BUNDLE_KEY_USERID; any exception is only logged.
            override fun onItemClick(item: CelebrityItem) {
                try {
                    val args = Bundle()
                    args.putString("BUNDLE_KEY_USERID", item.uid)

                    CommonUtils2.addFragmentWithHide(
                        parentFragment?.parentFragmentManager, parentFragment,
                        CelebrityAllInOneFragment(), R.id.fragmentArea,
                        args,
                        emptyList<Pair<View, String>>()
                    )

                } catch (e: Exception) {
                    LogUtil.log(TAG, "onItemClick failed: ${e.message}")
                }
            }

            override fun onAddClick(item: CelebrityItem) {
                try {
                    context?.also { context ->

                        val member = MemberManager.getInstance().getMemberByUserId2(context, item.uid)
                        // A member that isn't found counts as not basic, so unknown users go on to
                        // the request.
                        val isBasic = member != null && member.isBasicType

                        if (isBasic) {
                            val dlgMessageplus: AlertDialog.Builder = AlertDialog.Builder(context)


                            dlgMessageplus.setCancelable(false)
                            dlgMessageplus.setTitle(R.string.MessagePlusMessage)
                            dlgMessageplus.setMessage(
                                String.format(
                                    context.getString(R.string.addOK),
                                    item.nickName
                                )
                            )
                            dlgMessageplus.setPositiveButton(
                                context.getString(R.string.confirm),
                                null
                            )
                            dlgMessageplus.create()
                            dlgMessageplus.show()
                            // Because also is inline, this returns from onAddClick itself.
                            return
                        } else {

                            // Stays null when the fragment has no activity, so the task gets no
                            // progress text.
                            var proccessing: String? = null
                            activity?.resources?.apply {
                                proccessing = getString(R.string.proccessing)
                            }

                            val userId = item.uid

                            // The last argument joins uid, "add" and the nickname with commas,
                            // with a space before the nickname; the result goes to
                            // apiResultCallBack.
                            ApiCoroutineTask(
                                UserInfoApiProcessor::class.java,
                                proccessing, apiResultCallBack, true,
                                "$userId,add, ${item.nickName}"
                            ).execute(
                                this@CelebrityItemPageFragment, "getUserInformation"
                            )
                        }
                    }

                } catch (e: Exception) {
                    LogUtil.log(TAG, "onAddClick failed: ${e.message}")
                    context?.let { Toast.makeText(it, R.string.add_friend_failed, Toast.LENGTH_SHORT).show() }
                }
            }

        }
    /* 欄位的點選點選點選：結束 */

    private val onHeadSotClickListener: OnCelebrityHeadShotClickListener =
        object : OnCelebrityHeadShotClickListener {
            // The prefix keeps transition names unique per tab. For example, pageIndex 3 and uid
            // "abc" name the view "3_abc", and "3_" goes into the bundle so the target can rebuild
            // the same name.
            override fun onHeadShotClick(uid: String, view: View, preparedBundle: Bundle) {
                val transitionNamePrefix = pageIndex.toString() + "_"
                ViewCompat.setTransitionName(view, transitionNamePrefix + uid)
                preparedBundle.putString("shared_element_name_prefix", transitionNamePrefix)

                CommonUtils2.addFragmentWithHide(
                    parentFragment?.parentFragmentManager, parentFragment,
                    BigHeadShotFragment(), R.id.fragmentArea,
                    preparedBundle, listOf(Pair(view, view.transitionName))
                )
            }
        }

    private val apiResultCallBack: ApiCallback = object : ApiCallback {
        @SuppressLint("NotifyDataSetChanged")
        override fun onSuccess(successData: ArrayList<String>) {
            LogUtil.log(TAG, "onSuccess ")

            // Nothing is shown once the fragment is detached.
            context?.also { context: Context ->
                val data: List<String?> =
                    successData[1].split(",")
                // Reads the third comma-separated field of successData[1] as the name in the
                // message; for example, "u1,add, Amy" would give " Amy" with its leading space.
                val dlgMessageplus: AlertDialog.Builder = DialogHelper.createCancelableDialog(context, false)
                dlgMessageplus.setTitle(R.string.MessagePlusMessage)
                dlgMessageplus.setMessage(
                    String.format(
                        context.getString(R.string.addOK),
                        data[2]
                    )
                )
                dlgMessageplus.setPositiveButton(
                    context.getString(R.string.confirm),
                    null
                )
                // The next call casts the context to MessagePlus, so the host activity must be
                // one.
                dlgMessageplus.create()
                dlgMessageplus.show()
                (context as MessagePlus).updateFriendBadge()

                // Only the paged list redraws here; on the newest tab pageAdapter is null.
                pageAdapter?.notifyDataSetChanged()
            }
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            LogUtil.log(TAG, "onError ")
            context?.also { context: Context ->
                var errorMessage = context.getString(R.string.add_friend_failed)
                // The server text replaces the default only when a third entry exists and is
                // non-empty; for example, an errorData of size 2 keeps add_friend_failed.
                if (errorData.size > 2 && !TextUtils.isEmpty(errorData[2])) errorMessage = errorData[2]

                val dlgMessageplus: AlertDialog.Builder = DialogHelper.createCancelableDialog(context, false)
                dlgMessageplus.setTitle(R.string.MessagePlusMessage)
                dlgMessageplus.setMessage(errorMessage)
                dlgMessageplus.setPositiveButton(
                    context.getString(R.string.confirm),
                    null
                )
                dlgMessageplus.create()
                dlgMessageplus.show()
            }
        }

        // Each completed request asks the parent view model to request the service circle status,
        // whatever the result code.
        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            parentVm.requestServiceCircleStatus()
        }
    }

}
