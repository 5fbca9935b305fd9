package app.share

import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The unread-status check of the main screen: something new waits behind the home tab while a
 * Cloud PBX or FreeSwitch voice mail is unheard or a fans chat room has unread messages. The
 * result goes to the view model's unreadStatus. Both modes (0 from a count change, 1 from the
 * 128 notice) run this check; mode 1 (the login's UDVT names a newer user device profile) first
 * syncs that profile. completion is unused (the coroutine's own continuation).
 */
class CheckUnreadStatusCoroutine(
    private val viewModel: StatusViewModel,
    private val completion: Continuation<*>?,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The context is gone once the application is; nothing is left to show then.
        val context = viewModel.contextRef.get() ?: return
        if (mode == 1) RegisterApiProcessor().userDeviceProfile(context)
        val hasUnread = DynamicData.CPBX_NVM_COUNT > 0 || DynamicData.FS_UNREAD_COUNT > 0 ||
            ChatBadgeCountUtils.getFansTotalBadgeCount() > 0
        viewModel.unreadStatus.postValue(hasUnread)
    }
}
