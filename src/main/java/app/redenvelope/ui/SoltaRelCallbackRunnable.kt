/*
 * Runs one of several deferred steps on a SoltaRel web view fragment, picked by the integer action
 * given at construction. Action 0 stores a true flag in the finance preferences and then calls
 * onBindingAccountSuccess. Action 1 closes the fragment. Action 2 and every other value pop the
 * parent back stack by the ChatRoomFragment class name, but only while the fragment is resumed.
 */
package app.redenvelope.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ixvinix.talrenor.preference.FinancePreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment

import app.util.AppUtils
import app.util.CommonUtils2

// action selects which deferred step runs on the fragment
class SoltaRelCallbackRunnable(val fragment: SoltaRelWebViewFragment, val action: Int)
 : Runnable {
  override fun run() {
    when(action) {
      0 -> {
        val fragment: SoltaRelWebViewFragment = this.fragment
        val ds: SharedPreferences.Editor.() -> Unit = { putBoolean("SUCCESS_ANIMAITON_ENABLE", true) }
        val context: Context? = fragment.getActivity()
        val pref: FinancePreferences = FinancePreferences.getInstance(context)
        val editor: SharedPreferences.Editor = pref.preferences.edit()
        // The extension lambda sets the flag on this editor; apply updates the in-memory
        // preferences at once and writes to disk later, so onBindingAccountSuccess already sees
        // the new value.
        editor.ds()
        editor.apply()
        fragment.onBindingAccountSuccess()
      }
      1 -> {
        this.fragment.close()
      }
      2 -> {
        val fragment: SoltaRelWebViewFragment = this.fragment
        // If the fragment is not resumed, both the pop and the broadcast are skipped. Action 2
        // also broadcasts to the fragment's chatRoomId after popping.
        if (fragment.isResumed()) {
          val fm: FragmentManager = fragment.getParentFragmentManager()
          val name: String = ChatRoomFragment::class.java.getName()
          CommonUtils2.popBackStackByName(fm, name)
          val context: Context = fragment.requireContext()
          val chatRoomId = fragment.chatRoomId
          AppUtils.broadcastFriendsMessage(context, chatRoomId, null, true, 210, 32)
        }
      }
      else -> {
        val fragment: Fragment = this.fragment
        if (fragment.isResumed()) {
          val fm: FragmentManager = fragment.getParentFragmentManager()
          val name: String = ChatRoomFragment::class.java.getName()
          CommonUtils2.popBackStackByName(fm, name)
        }
      }
    }
  }
}
