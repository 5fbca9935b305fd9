/*
 * Each time the join-account view reaches started, this builds a StateMachineLambda from the
 * fragment, the given Editable (which may be null) and code 25, and invokes it with null.
 */
package app.enterprise.account

import android.text.Editable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.chatroom.callback.StateMachineLambda as FragmentCoroutine
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment

suspend fun JoinAccountInputCollector(f: EnterpriseJoinAccountFragment, editable: Editable?) {
    f.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { FragmentCoroutine(f, editable, 25).invoke(null) }
}
