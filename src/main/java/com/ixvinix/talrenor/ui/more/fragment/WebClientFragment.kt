package com.ixvinix.talrenor.ui.more.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentWebclientBinding
import com.ixvinix.talrenor.ui.more.viewmodel.WebClientFragmentViewModel
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import ui.ViewUtils

class WebClientFragment : Fragment() {
    private val vm by viewModels<WebClientFragmentViewModel>()

    private var binding: FragmentWebclientBinding? = null
    private val vb: FragmentWebclientBinding
        get() = binding!!
    private val backClickListener = View.OnClickListener {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    private val getOneTimePasswordClickListener = View.OnClickListener {
        vm.getOneTimePassword()
    }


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
        // Cleared here so the fragment holds no views after they are destroyed; vb throws if used
        // after this point.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, so the bottom nav is hidden again each time the fragment returns to the
        // foreground.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backButton: Button = view.findViewById(R.id.backButton)

        // The first listener set here may be replaced or removed as soon as isLoading emits.
        binding!!.getPasswordButton.setOnClickListener(getOneTimePasswordClickListener)
        binding!!.pbLoading.message.text = getString(R.string.loading)
        backButton.setOnClickListener(backClickListener)

        // Collection is tied to the view lifecycle, so it stops at onDestroyView before binding is
        // cleared and vb cannot hit a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // 載入中時停用取得密碼按鈕
            vm.isLoading.collect { loading ->
                vb.pbLoading.root.isVisible = loading
                // While loading, the listener is removed instead of disabling the button, so taps
                // do nothing but the button still looks enabled.
                vb.getPasswordButton.setOnClickListener(if (loading) null else getOneTimePasswordClickListener)
            }
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    companion object
}
