package app.celebrity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.LaunchedActionCoroutine
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import kotlinx.coroutines.CoroutineScope

/* Runs the fragment's collector while its view is at least STARTED */
@Suppress("UNCHECKED_CAST")
suspend inline fun CelebrityProfileFragment.collectProfile() =
  viewLifecycleOwner.repeatOnLifecycle(
    Lifecycle.State.STARTED,
    LaunchedActionCoroutine(this, null, 17) as suspend CoroutineScope.() -> Unit
  )
