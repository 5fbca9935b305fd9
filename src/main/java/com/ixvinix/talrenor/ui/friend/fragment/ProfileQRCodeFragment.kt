/*
 * Shows the profile QR code screen with Compose content built from ProfileQrCodeContent around
 * this fragment, and locks the activity to portrait whenever the fragment starts.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.friend.ui.ProfileQrCodeContent
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel

class ProfileQRCodeFragment : Fragment() {
    /**
     * The view model comes from the factory the view model class provides.
     */
    val vm by viewModels<ProfileQRCodeViewModel> { ProfileQRCodeViewModel.FACTORY }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree's lifecycle, so it is released when
            // the fragment's view is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ProfileQrCodeContent(this@ProfileQRCodeFragment)() }
        }
    }

    override fun onStart() {
        super.onStart()
        // QRCodeFragment should be displayed in portrait mode only.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
