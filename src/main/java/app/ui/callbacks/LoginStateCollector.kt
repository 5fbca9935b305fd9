/*
 * Runs the login fragment's collecting coroutine while its view lifecycle is at least CREATED.
 * repeatOnLifecycle cancels the coroutine below that state and restarts it when the state is
 * reached again.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment

/**
 * LoginFragment 狀態收集器
 */
class LoginStateCollector(private val fragment: LoginFragment) {

    /**
     * 開始收集 ViewModel 狀態
     */
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.CREATED,
            LoginFragmentCoroutine(fragment, 0)
        )
    }
}
