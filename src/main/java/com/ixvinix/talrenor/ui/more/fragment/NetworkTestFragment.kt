/*
 * Drives a screen that lists domains from NetworkTestViewModel, starts pings from a row tap or the
 * test button, and shows an IP address and a help panel. The view model and adapter live as long
 * as the fragment, but the binding exists only between onCreateView and onDestroyView, so every
 * binding!! use must fall in that span. onViewCreated wires the list, the listeners and observers
 * tied to viewLifecycleOwner, then starts a full ping and an IP lookup.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.callbacks.NetworkTestClickListener
import app.callbacks.NetworkTestInitializer
import app.callbacks.NetworkTestUpdater
import app.callbacks.FunctionObserver
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentAppNetworkTestBinding
import com.ixvinix.talrenor.global.component.NetworkTestLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.more.adapter.NetworkTestAdapter
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel
import files.FileUtils
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.Logger
import views.applyInsets

class NetworkTestFragment : Fragment() {

    /**
     * Scoped to the fragment, not its view, so it outlives onDestroyView and a recreated view's
     * observers attach to the same instance.
     */
    val viewModel: NetworkTestViewModel by viewModels(
        factoryProducer = NetworkTestInitializer(this, 1) as () -> ViewModelProvider.Factory
    )
    val adapter by lazy {
        // Only the tapped item's domainName is used. The check passes only on an explicit false,
        // so a null isLoading, before the view model first sets it, blocks the ping just as true
        // does.
        NetworkTestAdapter(requireContext()) { _, item ->
            // A tapped domain is pinged again, unless a test is running.
            if (viewModel.isLoading.value == false) {
                viewModel.startPing(item.domainName)
            }
        }
    }

    var binding: FragmentAppNetworkTestBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The logger is shared through NetworkTestLogger, so the file handler is added only
            // once; later attaches skip it, which keeps lines from being written twice.
            if (NetworkTestLogger.logger == null) {
                val path =
                    FileUtils.logDirectory(context)
                NetworkTestLogger.logger = Logger.getLogger("NetworkLog")
                NetworkTestLogger.logger?.setLevel(Level.ALL)

                // Up to 3 files of 256 * 1024 = 262,144 bytes each rotate through the %g
                // generation number, so the log tops out near 768 KiB, and append mode keeps
                // earlier content on later runs.
                val fileHandler = FileHandler(path + "networkLog_%g.txt", 256 * 1024, 3, true)
                fileHandler.formatter = NetworkTestLogger.formatter
                fileHandler.encoding = "UTF-8"
                NetworkTestLogger.logger?.addHandler(fileHandler)
            }
        } catch (e: Exception) {
            // the network log file is optional; setup failures are ignored
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppNetworkTestBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.debug("NetworkTestFragment", "onDestroyView")
        super.onDestroyView()
        // Detaching unregisters the RecyclerView from the adapter; the lazy adapter lives on with
        // the fragment and would otherwise keep a reference to the destroyed view.
        binding!!.rv.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.debug("NetworkTestFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(NetworkTestClickListener(this, 0))
        binding!!.rv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding!!.rv.adapter = adapter

        val dividerItemDecoration =
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)
            ?.let { dividerItemDecoration.setDrawable(it) }
        binding!!.rv.addItemDecoration(dividerItemDecoration)

        viewModel
            .domainList
            .observe(viewLifecycleOwner) { domainList -> adapter.submitList(domainList.map { it.copy() }) }

        // While a test runs its button is disabled and says so.
        viewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver(NetworkTestUpdater(this, 1), 0))

        viewModel.ipAddress.observe(viewLifecycleOwner, FunctionObserver(NetworkTestUpdater(this, 2), 0))
        binding?.apply {
            ibNetworkTest.setOnClickListener {
                // The help panel is shown and hidden in turn.
                layoutNetworkHelp.isVisible = !layoutNetworkHelp.isVisible
            }

            // this@NetworkTestFragment is needed because inside apply, this is the binding.
            btTestNetwork.setOnClickListener(NetworkTestClickListener(this@NetworkTestFragment, 2))
        }

        binding!!.root.applyInsets(3, false)
        // These run on every view creation, so coming back to the screen after its view was
        // destroyed starts a new ping run and IP lookup.
        viewModel.startPing()
        viewModel.getIP()
    }

    companion object
}
