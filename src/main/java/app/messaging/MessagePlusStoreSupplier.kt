/*
 * For kind 0, supplies the activity's view model store; for any other kind, supplies its default
 * view model creation extras.
 */
package app.messaging

import com.ixvinix.talrenor.global.ui.activity.MessagePlus

class MessagePlusStoreSupplier(
    private val plus: MessagePlus,
    private val kind: Int
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> plus.viewModelStore
            else -> plus.defaultViewModelCreationExtras
        }
    }
}
