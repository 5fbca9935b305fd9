/*
 * Shows the user's stored phone number with a back button and a confirm button, and wires both
 * once the layout exists. The number is read from the session store, decrypted and joined with its
 * prefix each time the view is created. Confirm sends navigation to PhoneChangeInputFragment, and
 * back returns to the previous screen. Every lifecycle callback logs its name under TAG.
 */
package com.ixvinix.talrenor.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2 as UserSession
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.util.CryptoUtil

class PhoneChangeFragment : Fragment() {

    companion object {
        const val TAG = "PhoneChangeFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logInfo(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logInfo(TAG, "onCreateView")

        // A null parent means the container's layout params are not applied to the root view, and
        // the view is not attached here.
        return inflater.inflate(R.layout.fragment_phone_change, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logInfo(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logInfo(TAG, "onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logInfo(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logInfo(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.logInfo(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.logInfo(TAG, "onStop")
    }

    /**
     * Setup happens here because requireView() throws until onCreateView has returned a view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logInfo(TAG, "onViewCreated")

        /* 按鈕.返回按鈕 */
        requireView().findViewById<Button>(R.id.back).setOnClickListener {
            FragmentNavigator.goBack(fragmentManager)
        }

        // Prefix, one space, then the decrypted number, so prefix "+1" and number "5550100" give
        // "+1 5550100".
        var curPhone = UserSession.getPhonePrefix() + " " + CryptoUtil.decrypt(UserSession.getPhoneNumber())
        // Logs only a fixed label, never the number itself.
        AppLogger.logDebug(TAG, "curPhone")

        var phoneText: TextView = requireView().findViewById(R.id.phoneNumberText)
        phoneText.text = curPhone

        /* 按鈕.確認按鈕 */
        requireView().findViewById<Button>(R.id.confirm).setOnClickListener {
            AppLogger.logDebug(TAG, "confirm click")

            // Targets the fragmentArea container and passes null as the last argument.
            FragmentNavigator.navigateTo(fragmentManager, PhoneChangeInputFragment::class.java, R.id.fragmentArea, null)
        }
    }
}
