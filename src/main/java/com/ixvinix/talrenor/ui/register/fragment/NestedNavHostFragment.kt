package com.ixvinix.talrenor.ui.register.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NavigationRes
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import backpress.BackPressHandler
import app.ui.callbacks.BackStackLogger
import app.ui.callbacks.NestedNavHostLookup
import app.ui.callbacks.ViewClickDispatcher
import com.talrenor.R
import com.talrenor.databinding.FragmentNestedNavHostBinding
import extensions.FragmentArgs
import ui.ViewUtils

/**
 * A Fragment that hosts a nested navigation graph in a child [NavHostFragment].
 * It inflates the graph whose ID is passed to [newInstance] and sets up a [Toolbar]
 * for it with an [AppBarConfiguration].
 * [onBackPressed] is mapped to navigate up in the nested graph.
 */
open class NestedNavHostFragment : Fragment(), BackPressHandler {

    var binding: FragmentNestedNavHostBinding? = null

    /**
     * Get the toolbar.
     *
     * @return the [Toolbar] of this Fragment, or null when its view is not created.
     */
    val toolbar: Toolbar?
        get() = binding?.toolbar

    /**
     * Navigates up in the nested graph.
     *
     * @return Whether navigating up succeeded; false lets the parent handle it.
     */
    override fun onBackPressed(): Boolean {
        // The child with nav_host_fragment must be a NavHostFragment or this cast throws.
        // navigateUp returns false at the graph's start destination, leaving the back press to the
        // parent.
        return (childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.navigateUp()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentNestedNavHostBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.removeOnDestinationChangedListener(destinationChangedListener)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nestedNavHostFragment = childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = nestedNavHostFragment.navController
        navController.addOnDestinationChangedListener(destinationChangedListener)

        val navInflater = navController.navInflater
        // The graph id is always present when the fragment is built through newInstance. The
        // optional start destination replaces the graph's own and must be set before setGraph.
        val navGraph = navInflater.inflate(graphIdArg.value!!).also { navGraph ->
            startDestinationIdArg.value?.let { startDestinationId ->
                navGraph.setStartDestination(startDestinationId)
            }
        }

        // argsArg is null when newInstance got no args, and the start destination then gets no
        // arguments.
        navController.setGraph(navGraph, argsArg.value)

        // With no top-level destinations, the toolbar shows its navigation button on every
        // destination, including the start.
        val appBarConfiguration = AppBarConfiguration(emptySet())

        binding!!.toolbar.setupWithNavController(navController, appBarConfiguration)
        // Must come after setupWithNavController, which installs its own click listener that this
        // one replaces.
        binding!!.toolbar.setNavigationOnClickListener(ViewClickDispatcher(this, 2))
        ViewUtils.applyInsets(binding!!.root, 2, true)
    }

    /**
     * NavGraph ID from the arguments.
     */
    val graphIdArg: Lazy<Int?> = FragmentArgs.lazyCallback(this, { it?.get(KEY_NAV_GRAPH_ID) as Int? })

    /**
     * Custom start destination ID from the arguments, if any.
     */
    val startDestinationIdArg: Lazy<Int?> = FragmentArgs.lazyCallback(this, { it?.get(KEY_NAV_START_DEST_ID) as Int? })
    /**
     * Reads the key written as KEY_ARGS. A Bundle is Parcelable, so the value stored with
     * putBundle can be read back this way.
     */
    val argsArg: Lazy<Bundle?> = FragmentArgs.lazyCallback(this) { bundle: Bundle? ->
        bundle?.let { BundleCompat.getParcelable(it, "args", Bundle::class.java) }
    }
    val primaryHostValue = lazy(NestedNavHostLookup(this, 0))
    val secondaryHostValue = lazy(NestedNavHostLookup(this, 1))
    val destinationChangedListener = BackStackLogger(this)

    companion object {
        const val KEY_NAV_GRAPH_ID = "nav_graph_id"
        const val KEY_NAV_START_DEST_ID = "nav_start_destination_id"
        const val KEY_ARGS = "args"

        /**
         * Create a [NestedNavHostFragment] instance.
         *
         * @param graphId id of the navigation graph that should be inflated
         * @param startDestinationId optional start destination replacing the graph's own
         * @param args arguments passed to the graph's start destination
         * @return the new [NestedNavHostFragment]
         */
        @JvmStatic
        fun newInstance(@NavigationRes graphId: Int, startDestinationId: Int? = null, args: Bundle? = null): NestedNavHostFragment {
            return NestedNavHostFragment().also {
                it.arguments = Bundle().apply {
                    putInt(KEY_NAV_GRAPH_ID, graphId)
                    // The key is written only when a start destination is given, so a missing key
                    // keeps the graph's own start.
                    startDestinationId?.also { startDestinationId ->
                        putInt(KEY_NAV_START_DEST_ID, startDestinationId)
                    }
                    args?.also { args ->
                        putBundle(KEY_ARGS, args)
                    }
                }
            }
        }
    }
}
