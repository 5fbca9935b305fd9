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
import androidx.lifecycle.Observer
import uiutils.FragmentArgs
import uiutils.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentCountryListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.register.adapter.CountryListAdapter
import com.ixvinix.talrenor.ui.register.viewmodel.CountryListFragmentViewModel

class CountryListFragment : Fragment() {

    private val viewModel: CountryListFragmentViewModel by viewModels()

    private var binding: FragmentCountryListBinding? = null

    private var adapter: CountryListAdapter? = null

    /**
     * Both indices are checked with getOrNull, so a click that arrives after the list has been
     * filtered or replaced returns false instead of throwing.
     */
    private val childClickListener = ExpandableListView.OnChildClickListener { _, _, groupPosition, childPosition, _ ->
        val countryList = viewModel.countryList.value

        val data = countryList?.getOrNull(groupPosition)?.infos?.getOrNull(childPosition) ?: return@OnChildClickListener false

        // The result goes out before popBackStack, so the listener registered under
        // REQUEST_COUNTRY gets the code and title as this fragment is removed.
        setFragmentResult(
            REQUEST_COUNTRY,
            bundleOf(
                "selected_country_code" to data.code,
                "selected_country_title" to data.title
            )
        )

        parentFragmentManager.popBackStack()

        // Returning false leaves the click unconsumed and lets the list's default child-click
        // handling still run.
        return@OnChildClickListener false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCountryListBinding.inflate(inflater, container, false)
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
        // Clearing the binding here drops the view references once the view is gone; every later
        // binding!! relies on running only between onCreateView and onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.searchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Surrounding whitespace is trimmed, so a query of only spaces counts as empty and
                // hides the clear icon.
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

        // With no arguments, this fragment shows its own title bar and back button, and the back
        // button routes to the register container rather than the back stack.
        if (FragmentArgs.getArguments(this) == null) {
            binding!!.titleLayout.visibility = View.VISIBLE
            binding!!.backButton.setOnClickListener { backToWebVew() }

            ViewUtils.setVisibilityMode(binding!!.root, 3, false)
        }

        viewModel.countryList.observe(
            viewLifecycleOwner,
            Observer { countryList ->
                val binding = binding!!

                binding.progressContainer.visibility = View.GONE
                binding.listView.visibility = View.VISIBLE

                // The adapter outlives the view, so a recreated view reuses it with fresh data
                // instead of losing the current filter state.
                if (adapter == null) {
                    adapter = CountryListAdapter(requireContext(), countryList)
                } else {
                    adapter!!.updateData(countryList)
                }

                // The adapter is reattached on every emission because a recreated view has a new
                // list view with no adapter set.
                binding.listView.setAdapter(adapter)
            }
        )

        val context = view.context

        // The spinner is shown before the load starts; the observer hides it and shows the list on
        // the first emission.
        binding!!.progressContainer.visibility = View.VISIBLE
        binding!!.listView.visibility = View.GONE

        viewModel.getCountryList(context)
    }

    private fun backToWebVew() {
        val parentFrag = parentFragmentManager.findFragmentByTag(ActivityRegisterContainer.TAG_REGISTER)

        // Nothing happens if the tagged fragment is missing or is not an
        // ActivityRegisterContainer.
        if (parentFrag is ActivityRegisterContainer) {
            parentFrag.backToWebVew()
        }
    }

    companion object {
        const val TAG: String = "CountryListFragment"

        const val REQUEST_COUNTRY: String = "REQUEST_COUNTRY"
    }
}
