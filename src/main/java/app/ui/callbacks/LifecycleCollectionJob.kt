/*
 * Each time the view lifecycle reaches CREATED, runs LoadTargetsRoutine mode 2 and cancels it when
 * the view is destroyed; suspends until then.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment

suspend fun LifecycleCollectionJob(
    fragment: EmailChangeVerifyFragment
) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED, LoadTargetsRoutine(2, fragment))
}
