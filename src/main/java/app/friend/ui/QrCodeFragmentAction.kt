/*
 * A callable whose result depends on the code given at construction. Code 0 builds a view model
 * factory from the fragment and a callback created with code 18. Any other code pops the parent
 * back stack.
 */
package app.friend.ui

import app.broadcast.listener.ChatRoom as DispatchCallback
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2.popBackStack
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment

class QrCodeFragmentAction(private val fragment: ProfileQRCodeFragment, private val result: Int) : Function0<Any> {

    override fun invoke(): Any =
        when (result) {
            0 -> SavedStateViewModelProviderFactory(
                fragment,
                DispatchCallback(
                    fragment,
                    18,
                )
            )
            else -> {
                val parentFragmentManager = fragment.parentFragmentManager
                popBackStack(parentFragmentManager)
                // Returning Unit gives this branch a value, so the when expression satisfies the
                // Any return type.
                Unit
            }
        }

}
