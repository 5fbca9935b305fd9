/*
 * Shows a screen with a back button and a one-time-password button, and hides the activity's
 * bottom navigation while the fragment is started. The view binding exists only between
 * onCreateView and onDestroyView, and every binding access here happens inside that window.
 * onViewCreated attaches the two click listeners, sets the loading text, applies window insets and
 * starts WebClientLifecycleCoroutine in the view lifecycle scope. Each view recreation repeats
 * that setup and launches a new coroutine.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.callbacks.WebClientClickListener
import app.callbacks.WebClientLifecycleCoroutine
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentWebclientBinding
import com.ixvinix.talrenor.ui.more.viewmodel.WebClientFragmentViewModel
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import ui.ViewUtils

class WebClientFragment : Fragment() {
    val vm by viewModels<WebClientFragmentViewModel>()

    var binding: FragmentWebclientBinding? = null
    /**
     * Non-null view of binding; it throws NullPointerException if read before onCreateView or
     * after onDestroyView.
     */
    private val vb: FragmentWebclientBinding
        get() = binding!!
    /**
     * Both listeners are built once per fragment instance and reused when the view is recreated;
     * they differ only in the integer argument.
     */
    private val backClickListener = WebClientClickListener(this, 0)
    private val getOneTimePasswordClickListener = WebClientClickListener(this, 1)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = FragmentWebclientBinding.inflate(inflater, container, false)
        binding = view

        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the started state, so the bottom navigation is hidden
        // again after coming back from the background.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backButton: Button = binding!!.backButton

        binding!!.getPasswordButton.setOnClickListener(getOneTimePasswordClickListener)
        binding!!.pbLoading.message.text = getString(R.string.loading)
        backButton.setOnClickListener(backClickListener)

        // Collection is tied to the view lifecycle, so it stops at onDestroyView before binding is
        // cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            WebClientLifecycleCoroutine(this@WebClientFragment).run()
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    companion object
}
