/*
 * Suspends collecting the fragment's email verify results when kind is 0, or its email bind
 * results otherwise, into a matching observer.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment

suspend fun collectEmailResult(fragment: EmailPassCodeFragment, kind: Int) {
    when (kind) {
        0 -> fragment.viewModel.emailVerifyResult.collect(EmailVerifyObserver(fragment))
        else -> fragment.viewModel.emailBindResult.collect(EmailBindResultObserver(fragment))
    }

}
