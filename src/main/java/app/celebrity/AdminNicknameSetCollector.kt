package app.celebrity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope

/* Runs the fragment's collector while its view is at least STARTED */
@Suppress("UNCHECKED_CAST")
suspend inline fun CelebrityAdminNicknameSetFragment.collectAdminNicknameSet() =
  viewLifecycleOwner.repeatOnLifecycle(
    Lifecycle.State.STARTED,
    FragmentFlowCollector(2, this) as suspend CoroutineScope.() -> Unit
  )
