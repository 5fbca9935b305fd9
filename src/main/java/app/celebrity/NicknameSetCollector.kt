package app.celebrity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope

/* Runs the fragment's collector while its view is at least STARTED */
@Suppress("UNCHECKED_CAST")
suspend inline fun CelebrityNicknameSetFragment.collectNicknameSet() =
  viewLifecycleOwner.repeatOnLifecycle(
    Lifecycle.State.STARTED,
    FragmentFlowCollector(4, this) as suspend CoroutineScope.() -> Unit
  )
