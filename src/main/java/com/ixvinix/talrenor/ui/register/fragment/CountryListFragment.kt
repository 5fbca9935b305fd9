/*
 * Shows a searchable, expandable list of countries and sends the one the user taps back to the
 * previous screen. In onViewCreated, the view model's LiveData is observed with the view's
 * lifecycle and handed to a callback object, and then the load is started. Typing in the search
 * field trims the text, passes it to the adapter's filter, and shows the field's close icon only
 * when the text is not empty. Tapping a child posts the chosen Country both as a fragment result
 * and into the previous navigation back stack entry, then pops this fragment.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.ui.callbacks.DelegatingObserver
import app.ui.callbacks.UiCallback
import extensions.FragmentArgs
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentCountryListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.RegisterConstants
import com.ixvinix.talrenor.ui.register.adapter.CountryListAdapter
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.viewmodel.CountryListFragmentViewModel

class CountryListFragment : Fragment() {

    /**
     * viewModels() scopes the view model to this fragment, so the loaded list survives
     * configuration changes but not the fragment's removal.
     */
    private val viewModel: CountryListFragmentViewModel by viewModels()

    /**
     * Non-null only between onCreateView and onDestroyView, and the listeners dereference it with
     * !!, so they must only run while the view exists.
     */
    var binding: FragmentCountryListBinding? = null

    /**
     * Every use goes through ?., so while it is null, filtering does nothing and child clicks
     * return false.
     */
    var adapter: CountryListAdapter? = null

    /**
     * A click that arrives before the list is loaded returns false.
     */
    private val childClickListener = ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
        val data = adapter?.getChild(groupPosition, childPosition) as Country? ?: return@OnChildClickListener false

        // The result goes out before popBackStack, so the listener registered under
        // REQUEST_COUNTRY gets the country as this fragment is removed; a screen of the navigation
        // graph reads it from its back stack entry.
        setFragmentResult(REQUEST_COUNTRY, bundleOf(REQUEST_COUNTRY to data))
        FragmentArgs.findNavControllerOrNull(this)?.previousBackStackEntry?.savedStateHandle?.set(RegisterConstants.KEY_COUNTRY, data)

        parentFragmentManager.popBackStack()

        // Returning false leaves the click unmarked as handled.
        return@OnChildClickListener false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCountryListBinding.inflate(inflater, container, false)
        // The layout is inflated with attachToParent false because the fragment manager attaches
        // the returned root itself.
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        val dateFormat = LogUtil.dateFormat
    }

    override fun onStop() {
        super.onStop()
        val dateFormat = LogUtil.dateFormat
    }

    override fun onDestroy() {
        super.onDestroy()
        val dateFormat = LogUtil.dateFormat
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment instance
        // lives on, for example in the back stack.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.searchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // For example, "  fr " becomes "fr". Input of only spaces becomes empty, so the
                // adapter gets "" and the close icon is hidden.
                val filterString = s.toString().trim()

                adapter?.filterData(filterString)
                if (filterString.isNotEmpty()) {
                    binding!!.searchFilter.drawbleCloseVisible(true)
                } else {
                    binding!!.searchFilter.drawbleCloseVisible(false)
                }
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding!!.listView.setOnChildClickListener(childClickListener)

        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(R.string.selectCountry)

        // With no arguments, the fragment shows its own title bar, whose back button pops the
        // fragment.
        if (FragmentArgs.getArguments(this) == null) {
            binding!!.titleLayout.visibility = View.VISIBLE
            binding!!.backButton.setOnClickListener { backToWebVew() }

            ViewUtils.setVisibilityMode(binding!!.root, 3, false)
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so updates
        // don't arrive after binding is cleared.
        viewModel.countryList.observe(viewLifecycleOwner, DelegatingObserver(UiCallback(this, 1), 1))

        val context = view.context

        // The progress container is shown and the list hidden before the load is requested, so the
        // list is not visible while loading.
        binding!!.progressContainer.visibility = View.VISIBLE
        binding!!.listView.visibility = View.GONE

        viewModel.getCountryList(context)
    }

    private fun backToWebVew() {
        parentFragmentManager.popBackStack()
    }

    companion object {
        const val TAG: String = "CountryListFragment"

        /**
         * Serves both as the fragment result request key and as the bundle key that holds the
         * Country.
         */
        const val REQUEST_COUNTRY: String = "REQUEST_COUNTRY"
    }
}
