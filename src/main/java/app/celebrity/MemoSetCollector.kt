package app.celebrity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope

/* Runs the fragment's collector while its view is at least STARTED */
@Suppress("UNCHECKED_CAST")
suspend inline fun CelebrityMemoSetFragment.collectMemoSet() =
  viewLifecycleOwner.repeatOnLifecycle(
    Lifecycle.State.STARTED,
    FragmentFlowCollector(3, this) as suspend CoroutineScope.() -> Unit
  )
