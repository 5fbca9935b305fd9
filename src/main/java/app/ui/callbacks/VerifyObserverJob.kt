/*
 * Collects one of the email registration view model's flows into its matching collector, chosen by
 * action; run suspends for as long as that collection lasts.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment

class VerifyObserverJob(
    val fragment: EmailRegisterFragment,
    val action: Int  // 0=PRE_CHECK_RESULT, else=EMAIL_VERIFY
) {
    suspend fun run() {
        when (action) {
            0 -> fragment.vm.preCheckResult.collect(PreCheckResultCollector(fragment))
            else -> fragment.vm.emailVerifyResult.collect(EmailVerifyCollector(fragment))
        }
    }
}
