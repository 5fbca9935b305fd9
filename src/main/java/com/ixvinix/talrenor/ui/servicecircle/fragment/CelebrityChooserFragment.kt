/*
 * Shows a searchable list of accounts and, when one is tapped, opens the next screen for the mode
 * passed in the fragment arguments. The NavigationType argument picks the list adapter, the
 * toolbar subtitle, and whether a choice leads to CelebrityFunctionFragment or FansMainFragment.
 * Results from the view model's two flows, collected while the view is started, feed the adapter,
 * the empty-state text and the loading indicator. Search text goes the other way, through
 * setQuery. The binding is shared state set in onCreateView and cleared in onDestroyView, so every
 * getBinding call must fall between those two.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backpress.BackPressHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentCelebrityChooserBinding
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.CelebrityPreferences as PreferenceStore
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import com.ixvinix.talrenor.ui.servicecircle.adapter.AbsCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.adapter.ManagerCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import display.DisplayUtils
import app.ui.dialog3.showDialog
import extensions.applySystemBarInsets
import extensions.logTag
import app.ui.dialog3.addPositiveButton
import extensions.serializableArg
import app.util.ActivityUtils
import app.util.CommonUtils2 as UiHelper
import app.share.SavedStateViewModelProviderFactory as ViewModelFactoryBuilder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

class CelebrityChooserFragment : Fragment(), BackPressHandler {

    /**
     * Mode read from the arguments. It chooses the adapter, the toolbar subtitle and where a
     * selected member leads.
     */
    enum class NavigationType {
        MANAGER,
        FANS
    }

    /**
     * Null when the argument is absent; every when on it then takes the null branch, so there is
     * no adapter, no subtitle and no navigation.
     */
    private val navigationType: NavigationType? by serializableArg(BUNDLE_KEY_NAVIGATION_TYPE)
    /**
     * Read lazily; its only read is in onCreate, where the context is already attached, as the
     * preference lookup requires.
     */
    private val managerUserIds: List<String>? by lazy { parseManagerUserIds() }

    /**
     * The factory is invoked on the first access to viewModel, and it calls requireContext, so the
     * view model must not be touched before the fragment is attached.
     */
    private val viewModel by viewModels<CelebrityChooserFragmentViewModel>(factoryProducer = { createViewModelFactory() })

    /**
     * Non-null only from onCreateView until onDestroyView sets it back to null.
     */
    var binding: FragmentCelebrityChooserBinding? = null
    /**
     * Holds the no-permission dialog so it can be replaced or dismissed; onDestroyView dismisses
     * it.
     */
    var dialog: AlertDialog? = null

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // The saved-state handle is not used. The view model gets the application context, wrapped
        // weakly, and the preference store.
        return ViewModelFactoryBuilder(this, { handle ->
            CelebrityChooserFragmentViewModel(
                WeakReference(requireContext().applicationContext),
                PreferenceStore.getInstance(requireContext()),
            )
        })
    }

    @JvmName("requireBinding")
    private fun getBinding(): FragmentCelebrityChooserBinding {
        // Throws IllegalStateException when called outside the view's lifetime.
        return checkNotNull(binding)
    }

    /** The handlers' names for the view model, the view and a chosen account. */
    val vm: CelebrityChooserFragmentViewModel
        get() = viewModel

    /**
     * Like getBinding, this throws outside the view's lifetime.
     */
    val vb: FragmentCelebrityChooserBinding
        get() = getBinding()

    /**
     * Takes the same path as tapping a row, including the per-mode navigation rules.
     */
    fun selectMember(member: CelebrityMember) = onMemberSelected(member)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A store with no stored ids yields null. The fragment then logs and pops itself; an empty
        // or all-empty value gives an empty list and passes this check.
        if (managerUserIds == null) {
            AppLogger.e(logTag(), "managerUserIds is null")
            UiHelper.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCelebrityChooserBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog is dismissed and the adapters released while the binding still exists; the
        // binding is cleared last.
        dialog?.dismiss()
        (getBinding().rvList.adapter as? ManagerCelebrityChooserListAdapter)?.release()
        (getBinding().rvList.adapter as? FansCelebrityChooserListAdapter)?.release()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.onFragmentResume(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().rvList.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            // With no navigation type, no adapter is set, and handleResult's safe cast then skips
            // submitList.
            adapter = when (navigationType) {
                NavigationType.MANAGER -> ManagerCelebrityChooserListAdapter(
                    requireContext(),
                    AbsCelebrityChooserListAdapter.OnClickListener { onManagerItemClick(it) })

                NavigationType.FANS -> FansCelebrityChooserListAdapter(
                    requireContext(),
                    AbsCelebrityChooserListAdapter.OnClickListener { onFansItemClick(it) })

                null -> null
            }
        }

        getBinding().rvList.addItemDecoration(
            DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL
            ).apply {
                // If the drawable cannot be loaded, the decoration keeps its default divider.
                ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let {
                    setDrawable(it)
                }
            },
        )

        setupToolbar()
        observeData()

        // Requested after the observers are registered. The collectors themselves run only once
        // the view lifecycle reaches STARTED.
        viewModel.fetchServiceCircles()

        getBinding().root.applySystemBarInsets()

    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
            // relaunches them when it returns.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // collectLatest cancels an unfinished handling of the previous state when a
                    // newer one arrives.
                    viewModel.fetchState.collectLatest {
                        updateLoading(it)
                    }
                }
                launch {
                    viewModel.dataListFlow.collect {
                        handleResult(it)
                    }
                }
            }
        }

        // Only the fans mode follows the unread chat count, since its rows may depend on it.
        when (navigationType) {
            NavigationType.FANS -> {
                ChatBadgeCountUtils.getChatRoomUnReadCountLiveData()
                    .observe(viewLifecycleOwner) { onBadgeCountChanged(it) }
            }
            else -> {
                //do nothing
            }
        }
    }

    private fun onBadgeCountChanged(
        it: Int?,
    ) {
        // The count value is ignored; any change triggers a full refresh of the list.
        viewModel.refreshList()
    }


    private fun handleResult(result: CelebrityChooserFragmentViewModel.QueryResult) {
        when (result) {
            is CelebrityChooserFragmentViewModel.QueryResult.Success -> {
                (getBinding().rvList.adapter as? AbsCelebrityChooserListAdapter)?.submitList(result.dataList)
                // The no-data text shows exactly when a successful result is empty.
                getBinding().tvNoData.visibility =
                    if (result.dataList.isEmpty()) View.VISIBLE else View.GONE
            }

            is CelebrityChooserFragmentViewModel.QueryResult.NoPermission -> {
                // Any previous dialog is dismissed first, so only one is tracked and shown at a
                // time.
                dialog?.dismiss()
                // With no activity attached, no dialog is shown and the field becomes null.
                dialog = activity?.let { act ->
                    act.showDialog {
                        // The user cannot dismiss it without confirming, and confirming pops this
                        // fragment.
                        setCancelable(false)
                        setTitle(R.string.MessagePlusMessage)
                        setMessage(R.string.service_circle_manager_remove_message)
                        addPositiveButton(R.string.confirm) {
                            UiHelper.popBackStack(parentFragmentManager)
                        }
                    }
                }
            }
        }
    }

    /**
     * Both click handlers go to onMemberSelected; the adapter type alone decides which one is
     * wired.
     */
    private fun onFansItemClick(member: CelebrityMember) {
        onMemberSelected(member)
    }

    private fun onManagerItemClick(member: CelebrityMember) {
        onMemberSelected(member)
    }

    private fun onMemberSelected(it: CelebrityMember) {
        // The next screen reads the chosen member's user id under the key managerUserId.
        val bundle = bundleOf(
            "managerUserId" to it.member.getUserId(),
        )
        when (navigationType) {
            NavigationType.MANAGER -> {
                navigateTo(CelebrityFunctionFragment::class, bundle)
                // Clearing the text fires afterTextChanged with empty text, which resets the view
                // model query and hides the clear drawable.
                getBinding().searchEditor.setText(null)
            }

            NavigationType.FANS -> {
                // Members without advanced functions are not navigated anywhere, but the search is
                // still cleared.
                if (it.hasAdvancedFunctions) {
                    navigateTo(FansMainFragment::class, bundle)
                }
                getBinding().searchEditor.setText(null)
            }

            null -> {
                // The unknown-mode error is logged only in debug builds.
                if (AppLogger.debug) {
                    AppLogger.e(logTag(), "unknown navigation type")
                }
            }
        }
    }

    /**
     * Public, so callers outside can toggle the loading overlay; each state maps to VISIBLE or
     * GONE on the included progress layout.
     */
    fun updateLoading(it: CelebrityChooserFragmentViewModel.FetchState) {
        when (it) {
            is CelebrityChooserFragmentViewModel.FetchState.Fetching -> getBinding().pbLoading.root.visibility =
                View.VISIBLE

            is CelebrityChooserFragmentViewModel.FetchState.EndFetching -> getBinding().pbLoading.root.visibility =
                View.GONE

        }
    }

    private fun setupToolbar() {
        // The title is the same in both modes; the subtitle below names the mode and is cleared
        // when there is none.
        getBinding().titleLayout.toolbar.title =
            getString(R.string.service_circle_choose_account)
        getBinding().titleLayout.toolbar.subtitle = when (navigationType) {
            NavigationType.MANAGER -> {
                getString(R.string.service_circle_management)
            }

            NavigationType.FANS -> {
                getString(R.string.fans_chat_room)
            }

            null -> {
                null
            }
        }
        getBinding().titleLayout.toolbar.setNavigationIcon(R.drawable.btn_back)
        // The toolbar back arrow runs the same logic as the system back press.
        getBinding().titleLayout.toolbar.setNavigationOnClickListener {
            onNavigateUp(it)
        }

        getBinding().searchEditor.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(
                text: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // do nothing
            }

            // Every edit pushes the current text as the query. The clear drawable shows only while
            // the text is non-empty.
            override fun afterTextChanged(s: Editable?) {
                val name = s?.toString()
                viewModel.setQuery(name)
                getBinding().searchEditor.drawbleCloseVisible(!name.isNullOrEmpty())
            }
        })
        // On a search action the current text is submitted again and the event is consumed; other
        // actions return false so default handling still runs.
        getBinding().searchEditor.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener onEditorAction(v, actionId, event)
        }
        // The clicked index is ignored; a click re-shows the cursor and opens the keyboard.
        getBinding().searchEditor.setDrawableClickListener {
            onDrawableClicked(it)
        }
        getBinding().rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                val firstVisibleItemPosition =
                    layoutManager?.findFirstCompletelyVisibleItemPosition()
                // Elevation is 0 only while item 0 is fully visible. Once the list scrolls, or no
                // item is fully visible (position -1), it becomes 8dp, lifting the search bar
                // above the list.
                getBinding().searchEditorContainer.elevation =
                    if (firstVisibleItemPosition != null && firstVisibleItemPosition == 0) 0f else DisplayUtils.dpToPx(
                        8f,
                    )
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // Pops this fragment, then restores the home page in fragmentArea when no fragment tagged
        // with HomePageFragment's class name is found.
        UiHelper.popBackStack(parentFragmentManager)
        val fragment = parentFragmentManager.findFragmentByTag(HomePageFragment::class.java.name)
        if (fragment == null) {
            UiHelper.replaceFragment(
                parentFragmentManager,
                HomePageFragment::class.java,
                R.id.fragmentArea,
                null,
            )
        }
        // Always consumes the back press, so the host does no back handling of its own.
        return true
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_SEARCH is handled here.
        return when (actionId) {
            EditorInfo.IME_ACTION_SEARCH -> {
                viewModel.setQuery(view.text?.toString())
                true
            }

            else -> {
                false
            }
        }
    }

    private fun onDrawableClicked(it: Int) {
        getBinding().searchEditor.setCursorVisible(true)
        UiHelper.showKeyboard(requireContext(), getBinding().searchEditor)
    }

    private fun onNavigateUp(view: View) {
        onBackPressed()
    }

    private fun navigateTo(clazz: KClass<out Fragment>, bundle: Bundle?) {
        // Replaces the content of fragmentArea in the parent manager, passing the bundle as the
        // new fragment's arguments.
        UiHelper.replaceFragment(
            parentFragmentManager,
            clazz.java,
            R.id.fragmentArea,
            bundle,
        )
    }

    // Splits the stored ids on '@' and drops trailing empty entries
    private fun parseManagerUserIds(): List<String>? {
        val ids = PreferenceStore.getInstance(requireContext()).getManagerUserIds()
        // Example: "a@b@@" splits to [a, b, "", ""], the last non-empty index is 1, and take(2)
        // gives [a, b]. A value with no non-empty entry gives an empty list.
        return ids?.split(Regex("@"))?.let {
            (it.size - 1 downTo 0).firstOrNull { i ->
                it[i].isNotEmpty()
            }?.let { size ->
                it.take(size + 1)
            } ?: listOf()
        }
    }

    companion object {

        /**
         * Argument key read by the navigationType delegate; its value is a NavigationType.
         */
        const val BUNDLE_KEY_NAVIGATION_TYPE = "navigationType"
    }
}
