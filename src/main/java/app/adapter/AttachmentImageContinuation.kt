/*
 * Keeps the suspended state of the adapter's image attachment update so that the update can
 * resume. Its fields hold the step and values between suspensions, and invokeSuspend saves the
 * outcome and calls updateImageAttachmentUI again with this object.
 */
package app.adapter

import app.crypto.CryptoSettings
import com.talrenor.databinding.AdapterAttachmentListBinding
import com.ixvinix.talrenor.ui.bulletin.adapter.AttachmentListAdapter
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class AttachmentImageContinuation(
    val adapter: AttachmentListAdapter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    /**
     * The resumed function reads this step counter to know where to continue.
     */
    var label = 0
    lateinit var binding: AdapterAttachmentListBinding
    lateinit var holder: Ref.ObjectRef<*>
    lateinit var attachment: CryptoSettings
    var result: Any? = null
    var flags = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the continuation as resumed before re-entering the suspend function
        flags = flags or Int.MIN_VALUE
        return adapter.updateImageAttachmentUI(0, null, null, this)
    }
}
