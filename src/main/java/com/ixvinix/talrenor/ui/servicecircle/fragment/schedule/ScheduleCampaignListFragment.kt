/*
 * Shows a celebrity's campaign list, split into a to-be-sent tab and a has-been-sent tab, with a
 * toolbar item that opens the campaign edit screen. The action field holds the selected tab's
 * constant. It comes from the fragment arguments in onCreate and decides which tab is checked in
 * onViewCreated. onViewCreated then starts a forced load through loadCampaigns, which runs
 * CampaignCoroutine on a main-thread scope. Querying and parsing are available as suspend helpers
 * that switch to the IO dispatcher. The load job is cancelled with the view, while the scope
 * itself is cancelled in onDestroy.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleCampaignListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import app.schedule.CampaignCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import schedule.CampaignParseTask
import schedule.CampaignQueryTask
import app.schedule.CampaignTabClickListener
import ui.ViewUtils
import app.util.CommonUtils2

class ScheduleCampaignListFragment : CelebrityParentFragment() {
    var binding: FragmentScheduleCampaignListBinding? = null

    var adapter: ScheduleCampaignListAdapter? = null

    /**
     * Holds ACTION_PRESENT or ACTION_HISTORY; any value other than ACTION_PRESENT makes
     * onViewCreated check the has-been-sent tab.
     */
    var action = ACTION_PRESENT

    private val scope = MainScope()

    /**
     * Only the most recent load is tracked here, and it is cancelled in onDestroyView.
     */
    private var loadJob: Job? = null

    /**
     * Each call replaces loadJob; force is passed straight to CampaignCoroutine.
     */
    fun loadCampaigns(force:Boolean) {
        loadJob = scope.launch(Dispatchers.Main) {
            CampaignCoroutine(this@ScheduleCampaignListFragment, force)()
        }
    }

    /**
     * Parses the campaign list response off the main thread.
     */
    suspend fun parseCampaignList(response: String) = withContext(Dispatchers.IO) {
        // Parsing the response string runs on the IO dispatcher; the parsed result is returned to
        // the caller.
        CampaignParseTask(response, 0)()
    }

    /**
     * Queries the campaign list off the main thread.
     */
    suspend fun queryCampaignList(actionType: String, force: Boolean) = withContext(Dispatchers.IO) {
        // Runs the query for the given action type on the IO dispatcher; force is handed on to
        // CampaignQueryTask unchanged.
        CampaignQueryTask(this@ScheduleCampaignListFragment, actionType, force)()
    }

    fun showAlertDialog(message: String) {
        // Built from activity, which is null once the fragment is detached.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        // A null listener means the confirm button only dismisses the dialog.
        builder.setPositiveButton(R.string.confirm, null)
        builder.show()
    }

    companion object {
        /**
         * Argument key read in onCreate; its value should be ACTION_HISTORY or ACTION_PRESENT.
         */
        const val BUNDLE_KEY_ACTION = "bundle_key_action"

        const val ACTION_HISTORY = "history"
        const val ACTION_PRESENT = "present"
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to ACTION_PRESENT both when arguments are null and when the key is absent; a
        // stored null value also ends as ACTION_PRESENT through the elvis.
        action = arguments?.getString(BUNDLE_KEY_ACTION, ACTION_PRESENT) ?: ACTION_PRESENT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentScheduleCampaignListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.debug("ScheduleCampaignListFragment", "onDestroy")
        super.onDestroy()
        // Cancels every coroutine still running in this fragment, including ones that outlived the
        // view.
        scope.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.release()
        adapter = null
        // Stops an in-flight load before the binding is cleared.
        loadJob?.cancel()

        binding = null
    }

    override fun onDetach() {
        LogUtil.debug("ScheduleCampaignListFragment", "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.debug("ScheduleCampaignListFragment", "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
    }

    /**
     * Registered in onViewCreated against the view lifecycle, so the menu is removed with the
     * view.
     */
    private val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_celebrity_campaign_list, menu)
        }

        // Returns true only for the add item; any other id reports the item as not handled.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_celebrity_campaign_list_add -> {
                    try {
                        // Resetting to ACTION_PRESENT means the present tab is checked when this
                        // fragment's view is created again.
                        action = ACTION_PRESENT
                        // Swaps the edit fragment into R.id.fragmentArea and passes
                        // celebrityUserId under the "managerUserId" key.
                        CommonUtils2.replaceFragmentByClass(
                            parentFragmentManager,
                            ScheduleCampaignEditFragment::class.java,
                            R.id.fragmentArea,
                            bundleOf(Pair("managerUserId", celebrityUserId))
                        )
                    } catch (ex :Exception){
                        // A failed fragment replacement is logged and shown to the user; the item
                        // still counts as handled.
                        LogUtil.debug("ScheduleCampaignListFragment", "open edit screen failed: $ex")
                        showAlertDialog(ex.message ?: ex.toString())
                    }
                    true
                }

                else -> false
            }
        }
    }

    /**
     * The three listeners share one class and differ only in the integer passed with this
     * fragment; that class decides what each click does.
     */
    private val onNavClickListener = CampaignTabClickListener(this, 0)

    private val onToBeSentClickListener = CampaignTabClickListener(this, 1)

    private val onHasBeenSentClickListener = CampaignTabClickListener(this, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With Lifecycle.State.RESUMED, the menu items appear only while the view is resumed.
        binding!!.titleLayout.toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        binding!!.titleLayout.toolbar.setNavigationOnClickListener(onNavClickListener)
        binding!!.titleLayout.toolbar.title = getString(R.string.campaign_management)

        binding!!.toBeSendButton.setOnClickListener(onToBeSentClickListener)

        binding!!.hasBeenSentButton.setOnClickListener(onHasBeenSentClickListener)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding!!.listView.run {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
        }

        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.let {
            binding!!.listView.addItemDecoration(
                DividerItemDecoration(activity, linearLayoutManager.orientation).run {
                    setDrawable(it)
                    this
                }
            )
        }

        adapter = ScheduleCampaignListAdapter(requireContext(), celebrityUserId, this)

        binding!!.listView.adapter = adapter

        // Checks the tab that matches action, for example "history" checks hasBeenSentButton.
        if (action == ACTION_PRESENT) {
            binding!!.toBeSendButton.isChecked = true
        } else {
            binding!!.hasBeenSentButton.isChecked = true
        }

        // true forces the first load once the adapter is attached.
        loadCampaigns(true)

        ViewUtils.applyVisibility(binding!!.root, 3, false)
    }


}
