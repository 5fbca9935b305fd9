/*
 * A dialog fragment that inflates a chat history layout, reading its content, style, background,
 * size and position from its arguments. Each argument is read lazily, the first time it is used.
 * The binding exists only between onCreateView and onDestroyView. While the dialog is started, its
 * window is edge-to-edge, and the latest left and top system bar insets are kept in pendingX and
 * pendingY.
 */
package com.ixvinix.talrenor.global.ui.dialogfragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import app.callbacks.LambdaDispatcher
import com.talrenor.R
import com.talrenor.databinding.ViewChatHistoryBinding
import extensions.FragmentArgs
import app.fans.handlers.ClickDispatcher

class SelectAndCopyDialogFragment : DialogFragment() {
    private val argContent by FragmentArgs.lazyArg(this, LambdaDispatcher(5))
    private val argStyle by FragmentArgs.lazyArg(this, LambdaDispatcher(6))
    /**
     * getInt returns 0 for a missing key, so these values are null only when the fragment has no
     * arguments bundle.
     */
    internal val argBg: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_BG") }
    internal var binding: ViewChatHistoryBinding? = null
    internal val argWidth: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_WIDTH") }
    /**
     * These hold the latest left and top system bar insets, and stay 0 until insets are first
     * applied.
     */
    internal var pendingX = 0
    internal var pendingY = 0
    internal val argX: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_X") }
    private val argY: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_Y") }
    internal val argHeight: Int? by FragmentArgs.lazyArg(this) { it?.getInt("BUNDLE_KEY_HEIGHT") }

    override fun getTheme() = R.style.SelectAndCopyDialog

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any configuration change, such as a rotation, closes the dialog instead of keeping it
        // open.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ViewChatHistoryBinding.inflate(inflater, container, false).apply { binding = this }.root

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onStart() {
        super.onStart()

        // Content draws behind the system bars while the dialog is started, and onStop undoes
        // this.
        dialog?.window?.also { WindowCompat.setDecorFitsSystemWindows(it, false) }
    }

    override fun onStop() {
        super.onStop()

        dialog?.window?.also { WindowCompat.setDecorFitsSystemWindows(it, true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is non-null here because onCreateView has just set it.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            pendingX = systemBars.left
            pendingY = systemBars.top
            // Returns the insets unchanged, so child views still receive them.
            insets
        }
        binding!!.container.setOnClickListener(ClickDispatcher(this, 1))
    }
}
