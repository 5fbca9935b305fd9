package transform

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.Member

/**
 * The texts of an official account's page, from its member: kind 12 the title (its name), 13 its
 * status message, any other kind its memo. A null member gives null.
 */
class NonNullLambda1onPrimitiveDispatcherImpl(private val kind: Int) : (Member?) -> LiveData<String?> {

    override fun invoke(member: Member?): LiveData<String?> = MutableLiveData(
        when (kind) {
            12 -> member?.displayName
            13 -> member?.statusMessage
            else -> member?.celebrityInfo?.memo
        }
    )
}
