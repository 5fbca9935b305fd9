/*
 * Lists the user's meet records and lets one be deleted through a long-press context menu.
 * onViewCreated sets up the toolbar and RecyclerView. It starts collecting vm.result into
 * MeetHistoryResultCollector, then asks the view model to load the list. refresh hands each new
 * list to MeetHistoryListBuilder on an IO coroutine. Confirming a delete sets isDeleted. onStop
 * reports that flag as a fragment result only when the fragment was opened with a from-meet id,
 * and it saves the list's scroll state in listState.
 */
package com.ixvinix.talrenor.ui.meet

import android.app.AlertDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentMeetHistoryBinding
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import com.ixvinix.talrenor.ui.meet.adapter.MeetAdapter
import app.meet.callbacks.MeetHistoryLinkHandler
import app.meet.callbacks.MeetHistoryListBuilder
import app.meet.callbacks.MeetHistoryResultCollector
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetHistoryFragmentViewModel
import contextmenu.ViewContextMenuInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import ui.ViewUtils
import util.fragmentBundle

/**
 * 聚會紀錄
 */
class MeetHistoryFragment : Fragment() {

    var binding: FragmentMeetHistoryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    internal val vb: FragmentMeetHistoryBinding get() = binding!!
    internal var adapter: MeetAdapter? = null
    /**
     * When non-empty, onStop publishes the delete result under REQUEST_KEY_DELETE.
     */
    internal val argFromMeetId by fragmentBundle(BUNDLE_KEY_FROM_MEET_ID)

    // 是否刪除了聚會
    internal var isDeleted = false

    /**
     * A custom factory is needed because the view model takes a constructor argument: a
     * WeakReference to the application context.
     */
    val vm: MeetHistoryFragmentViewModel by viewModels(
        factoryProducer = {
            object : ViewModelProvider.NewInstanceFactory() {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return MeetHistoryFragmentViewModel(WeakReference(requireContext().applicationContext)) as T
                }
            }
        }
    )

    // 清單狀態
    internal var listState: Parcelable? = null

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Clears any items already in the menu before inflating, so the delete entry is not added
        // twice.
        menu.clear()
        menu.setHeaderTitle(R.string.choose)
        requireActivity().menuInflater.inflate(R.menu.menu_meet_delete, menu)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_meet_delete) {
            val info = item.menuInfo
            // Only ViewContextMenuInfo carries the row position; any other menuInfo leaves the tap
            // with no effect.
            if (info is ViewContextMenuInfo) {
                val meet = adapter?.meetItem(info.position)
                if (meet != null) {
                    AlertDialog.Builder(requireActivity()).apply {
                        setTitle(R.string.app_name)
                        setMessage(getString(R.string.meetTipCancel))
                        setNegativeButton(
                            R.string.cancel,
                            null
                        )
                        // isDeleted is set when the user confirms, before the view model's delete
                        // call returns.
                        setPositiveButton(R.string.confirm) { _, _ ->
                            isDeleted = true
                            vm.deleteMeet(meet.eaId, meet.scheduleMember, meet.meetId, meet.scheduleTime, meet.meetingName)
                        }
                    }.create().show()
                }
            }
        }
        // Returns true for every item, so all context selections are consumed here, including ones
        // that are not the delete entry.
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMeetHistoryBinding.inflate(inflater)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterForContextMenu(binding!!.rvList)
        adapter = null
        binding = null
    }

    override fun onStop() {
        super.onStop()
        // TextUtils.isEmpty treats null as empty, so a missing argument also skips the result. The
        // layout manager state saved next lets the list scroll position be restored later.
        if (!TextUtils.isEmpty(argFromMeetId)) {
            setFragmentResult(REQUEST_KEY_DELETE, bundleOf(REQUEST_RESULT_DELETE to isDeleted))
        }
        // 保存清單狀態
        listState = binding!!.rvList.layoutManager?.onSaveInstanceState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.apply {
            materialToolbar.setNavigationIcon(R.drawable.btn_back)
            progressBar.message.text = getString(R.string.loading)
            materialToolbar.setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }

            rvList.apply {
                layoutManager = LinearLayoutManager(requireContext()).apply {
                    orientation = androidx.recyclerview.widget.LinearLayoutManager.VERTICAL
                }
                addItemDecoration(
                    DividerItemDecoration(requireContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL).apply {
                        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let { setDrawable(it) }
                    }
                )

                // Both link callbacks go through MeetHistoryLinkHandler and differ only in the
                // mode passed: 0 or 1.
                adapter = MeetAdapter(
                    requireContext(),
                    { link -> MeetHistoryLinkHandler(this@MeetHistoryFragment, 0)(link) },
                    { link -> MeetHistoryLinkHandler(this@MeetHistoryFragment, 1)(link) }
                ).also {
                    this@MeetHistoryFragment.adapter = it
                }
                // Long-press on the list opens the context menu; onDestroyView unregisters it.
                this@MeetHistoryFragment.registerForContextMenu(this)
            }

            // Collection is tied to the view lifecycle and is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                vm.result.collect(MeetHistoryResultCollector(this@MeetHistoryFragment))
            }

            // The load is requested after the collector starts, so its result has a subscriber.
            vm.getMeetList()

            ViewUtils.setupInsets(root, 3, false)
        }
    }

    internal fun refresh(list: List<PersonalMeetLink>) {
        // The list is built on Dispatchers.IO, in a scope that is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // 更新清單並還原捲動位置
            // The list is grouped into scheduled and past meets, then shown with the scroll
            // position restored (MeetHistoryListUpdater).
            MeetHistoryListBuilder(this@MeetHistoryFragment, list).build()
        }
    }

    /**
     * The caller reads the delete flag using these keys and passes the from-meet id under
     * BUNDLE_KEY_FROM_MEET_ID.
     */
    companion object {
        const val REQUEST_KEY_DELETE = "REQUEST_KEY_DELETE"
        const val REQUEST_RESULT_DELETE = "REQUEST_RESULT_DELETE"
        const val BUNDLE_KEY_FROM_MEET_ID = "BUNDLE_KEY_FROM_MEET_ID"
    }
}
