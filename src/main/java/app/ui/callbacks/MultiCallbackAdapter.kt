package app.ui.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.chatroom.callback.FindFriendsCoroutine
import app.util.CommonUtils2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import kotlinx.coroutines.launch

/**
 * Shared callback implementation; [kind] selects which behaviour runs on [target].
 */
class MultiCallbackAdapter(
    val target: Any, val kind: Int,
) : TabLayoutMediator.TabConfigurationStrategy, SearchEditor.DrawableClickListener, OnApplyWindowInsetsListener {
    // The camera, media3, firebase, transport, material and navigation callbacks the shrinker had
    // merged in here are the libraries' own; only the app's tab titles, search field and float
    // view insets stay.
    /**
     * Kind 0 labels the two registration tabs; any other kind takes tab titles from a list, one
     * per position.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            0 -> {
                val fragment = target as RegisterFragment
                // Position 0 is the phone-number tab; every other position gets the email label.
                val phoneTab = (position == 0)
                tab.setText(
                    if (phoneTab) {
                        fragment.getString(R.string.register_by_phone_number)
                    } else {
                        fragment.getString(R.string.register_by_email)
                    }
                )
            }
            else -> {
                // The list must hold at least position + 1 entries, each a CharSequence, or the
                // lookup or cast fails.
                val list = target as List<*>
                tab.setText(list[position] as CharSequence)
            }
        }
    }

    /**
     * Kind 15 clears the call-record filter; any other kind focuses the friend search field.
     */
    override fun onClick(position: Int) {
        when (kind) {
            15 -> {
                val fragment = target as CallRecordsFragment
                // Querying only when a filter was set avoids reloading an already unfiltered list.
                if (fragment.userId != "") {
                    fragment.userId = ""
                    fragment.showProgress()
                    // The query runs with the user ID just cleared, so it asks for every record.
                    fragment.viewModel.query(fragment.requireContext(), fragment.userId.orEmpty())
                }
            }
            else -> {
                val fragment = target as FindFriendAndColleaguesFragment
                fragment.binding!!.filterEditor.isCursorVisible = true
                CommonUtils2.showSoftKeyboard(fragment.requireContext(), fragment.binding!!.filterEditor)
                val coroutine = FindFriendsCoroutine(fragment, 1)
                // Launched in the view lifecycle scope so the search coroutine stops when the view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    coroutine.run()
                }
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View, insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val helper = target as VoipFloatViewHelper
        // Only system bar insets are read; the bottom inset and the top are stored before the
        // view is laid out again.
        with(insets.getInsets(WindowInsetsCompat.Type.systemBars())) {
            helper.bottomMargin = bottom
            helper.minY = top
            helper.updateLayout()
        }
        // Insets are returned unconsumed so child views still receive them.
        return insets
    }

}
