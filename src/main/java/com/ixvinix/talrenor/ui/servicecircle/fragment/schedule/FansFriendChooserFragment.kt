/*
 * Shows a searchable list of fans and friends to choose from, and keeps the title, the "done"
 * button and the select-all checkbox in step with the adapter's current selection. The view
 * binding and adapter exist only between onCreateView and onDestroyView. The coroutine scope lasts
 * until onDestroy. onViewCreated wires the filter, list, buttons and checkbox, then launches
 * FansFriendLoader on the main scope. Whenever the selection changes, updateSelectionState should
 * be called so that the three selection-driven widgets are redrawn together.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.callbacks.SuspendTask as BackgroundTask
import app.ui.callbacks.CheckChangeDispatcher
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentFansFriendChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansFriendChooserAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.schedule.FansFriendClickListener
import app.schedule.FansFriendLoader
import ui.ViewUtils

class FansFriendChooserFragment : CelebrityParentFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! access outside that
     * window throws a NullPointerException.
     */
    var binding: FragmentFansFriendChooserBinding? = null

    /**
     * These three listeners share one class and differ only in the integer passed with this
     * fragment; that class decides which action each one runs.
     */
    private val onItemClickListener = FansFriendClickListener(this, 0)

    private val onBackClickListener = FansFriendClickListener(this, 1)

    private val onDoneClickListener = FansFriendClickListener(this, 2)

    private val checkChangeListener = CheckChangeDispatcher(this, 8)

    /**
     * Runs on the main dispatcher and is cancelled only in onDestroy, so it outlives the view.
     */
    private val scope = MainScope()


    var adapter: FansFriendChooserAdapter? = null

    /**
     * Filled by setSelectedFansFriend, which appends without clearing or removing duplicates.
     */
    val selectedFansFriends: MutableList<MemberInfoParcelable> = arrayListOf()

    val fansFriendList: ArrayList<Member> = arrayListOf()


    /**
     * Reads everything from the adapter's selectedItem. For example, with 3 items selected the
     * button is enabled and the title becomes the fans_friend_select format filled with 3.
     */
    internal fun updateSelectionState() {
        // A null adapter or null selection makes the comparison false, so the button is disabled.
        binding!!.doneButton.isEnabled = (adapter?.selectedItem?.isNotEmpty() == true)

        binding!!.allSelectCheckBox.run {
            // The listener is detached so that setting isChecked in code does not fire
            // checkChangeListener and start another selection change.
            setOnCheckedChangeListener(null)
            // The elvis operator binds tighter than ||, so this reads as (all selected,
            // null→false) OR (max reached, null→false).
            isChecked = adapter?.isAllSelected() ?: false || adapter?.isReachMaxSelection() ?: false
            setOnCheckedChangeListener(checkChangeListener)
        }

        if (adapter?.selectedItem?.isEmpty() == true) {
            binding!!.tvTitle.setText(R.string.fans_chooser_title)
        } else {
            val message = String.format(getString(R.string.fans_friend_select), adapter?.selectedItem?.size)
            binding!!.tvTitle.text = message
        }
    }

    /**
     * Loads the fans friend list off the main thread.
     */
    suspend fun loadFansFriend() = withContext(Dispatchers.IO) {
        // Runs the task on the IO dispatcher and returns its result to the suspended caller.
        BackgroundTask(15, this@FansFriendChooserFragment)()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFansFriendChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released before its reference is dropped, together with the binding, when
        // the view goes away.
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onDetach() {
        LogUtil.debug("FansFriendChooserFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.debug("FansFriendChooserFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    /**
     * 監聽事件
     */
    private val filterTextWatcher = object : TextWatcher {
        // Only the final text is acted on; the other two callbacks are empty.
        override fun afterTextChanged(s: Editable) {
            // Trims spaces and control characters (code ≤ ' ') from both ends, so "  ab " filters
            // by "ab".
            val keyword = s.toString().trim { it <= ' ' }
            adapter?.filter(keyword)
            // The empty view replaces the list whenever the filter leaves no rows.
            if (adapter?.isEmpty() == true) {
                binding!!.emptyView.visibility = View.VISIBLE
                binding!!.listView.visibility = View.GONE
            } else {
                binding!!.emptyView.visibility = View.GONE
                binding!!.listView.visibility = View.VISIBLE
            }

            // The clear icon shows only while the trimmed keyword is non-empty, so whitespace-only
            // input hides it.
            if (TextUtils.isEmpty(keyword)) {
                binding!!.filter.drawbleCloseVisible(false)
            } else {
                binding!!.filter.drawbleCloseVisible(true)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.filter.addTextChangedListener(filterTextWatcher)

        /**
         * 初始化 listView
         */
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding!!.listView.run {
            layoutManager = linearLayoutManager
            // Declares that item count changes do not change the RecyclerView's own size, which
            // lets it skip re-measuring.
            setHasFixedSize(true)
        }

        // The divider is added only if the drawable resolves; otherwise the list has no
        // decoration.
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.let {
            binding!!.listView.addItemDecoration(
                DividerItemDecoration(requireContext(), linearLayoutManager.orientation).run {
                    setDrawable(it)
                    this
                }
            )
        }

        adapter = FansFriendChooserAdapter(
            requireContext(),
            FragmentResultHandler(this, 23)
        )

        binding!!.backButton.setOnClickListener(onBackClickListener)

        binding!!.doneButton.setOnClickListener(onDoneClickListener)

        binding!!.allSelectCheckBox.setOnCheckedChangeListener(checkChangeListener)

        /**
         * 監聽 Adpater
         */
        adapter?.setOnItemClick(onItemClickListener)

        // Uses the same rule as updateSelectionState, so the button starts disabled unless the new
        // adapter already holds a selection.
        binding!!.doneButton.isEnabled = (adapter?.selectedItem?.isNotEmpty() == true)

        /**
         * Loader
         */
        scope.launch(Dispatchers.Main) {
            // Launched on the main dispatcher within this fragment's scope, so onDestroy cancels
            // it.
            FansFriendLoader(this@FansFriendChooserFragment)
        }

        ViewUtils.applyVisibility(binding!!.root, 3, false)
    }

    /**
     * Renaming the JVM setter avoids a clash with setSelectListener below, which would otherwise
     * compile to the same signature.
     */
    @set:JvmName("assignSelectListener")
    var selectListener: OnFansSelectedListener? = null

    fun setSelectListener(listener: OnFansSelectedListener) {
        selectListener = listener
    }

    /**
     * Appends to any earlier selection rather than replacing it.
     */
    fun setSelectedFansFriend(list: ArrayList<MemberInfoParcelable>) {
        selectedFansFriends.addAll(list)
    }

    companion object

    interface OnFansSelectedListener {
        fun onFansFriendSelect(selectedList: ArrayList<MemberInfoParcelable>)
    }

}
