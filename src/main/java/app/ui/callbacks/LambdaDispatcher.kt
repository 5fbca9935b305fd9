/*
 * Builds callback bodies chosen by an integer kind. Kind 6 turns a search keyword into LiveData
 * that pairs paged message search results with a message count. Every other kind starts a
 * member-list download through the helper held in the first slot. The four Any? slots are cast
 * back to concrete types inside invoke, so each constructor must put objects of the types its
 * branch expects into the matching slots.
 */
package app.ui.callbacks

import app.account.MessageManager
import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
import androidx.paging.cachedIn
import app.chat.Message2
import app.chatroom.GroupAuditLoader
import app.chatroom.PagingCoroutine
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomQueryViewModel
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref.ObjectRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.combine

/** Единый [Function1], выбирающий тело по [kind]. */
class LambdaDispatcher(
    val first: Any?,
    val fourth: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * Stores helper in first, messages in fourth, passphrase in second and groupId in third, with
     * kind 5.
     */
    constructor(
        helper: HistoryMessageParser,
        passphrase: Context,
        groupId: String,
        messages: ArrayList<Message2>,
    ) : this(helper, messages, passphrase, groupId, 5)

    /**
     * Stores the weak context in first, the view model in fourth, the manager in second and the
     * room id in third, with kind 6. That order matches the casts in the kind 6 branch, which
     * reads only first, fourth and third.
     */
    constructor(
        contextRef: WeakReference<Context>,
        queryViewModel: ChatRoomQueryViewModel,
        chatRoomId: String,
        messageManager: MessageManager,
    ) : this(contextRef, queryViewModel, messageManager, chatRoomId, 6)

    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kinds 1 to 4 were compose text-field, context-menu and anchored-drag lambdas that the
        // shrinker had merged in; the library keeps its own.
        6 -> {
            // The context is held weakly, so once it has been collected the branch skips all work
            // and returns null, and callers must accept a null result.
            val context = (first as WeakReference<Context>).get()
            var searchResults: LiveData<*>? = null
            if (context != null) {
                val viewModel = fourth as ChatRoomQueryViewModel
                val roomId = third as String
                // The factory lambda builds a fresh paging source on each invalidation, using the
                // keyword p1, which must be a String or the cast throws.
                val pager = Pager(
                    viewModel.pagingConfig,
                    null,
                    { MessageSearchResultListPagingSource(context, roomId, p1 as String) },
                )
                // Caching in viewModelScope lets repeated collectors share the loaded pages, and
                // the cache is cancelled when the view model is cleared.
                val cachedIn = pager.flow.cachedIn(viewModel.viewModelScope)
                val auditLoader =
                    GroupAuditLoader()
                // countMessages is given this flow's collector and runs on the IO dispatcher
                // because of flowOn, so the counting stays off the caller's thread.
                val flow =
                    flow { auditLoader.countMessages(this, context, roomId, p1 as String, viewModel) }.flowOn(Dispatchers.IO)
                // combine emits nothing until both the pages and the count have emitted once, then
                // emits a new pair whenever either side changes. asLiveData collects only while
                // the LiveData has active observers.
                searchResults =
                    combine(
                        cachedIn,
                        flow,
                        PagingCoroutine(3, 0, null) as suspend (PagingData<MessageSearchResult>, Int) -> Pair<PagingData<MessageSearchResult>, Int>,
                    ).asLiveData()
            }
            searchResults
        }
        else -> {
            // Any kind other than 6 lands here, so the slots must hold the helper, owner, history
            // and activity in first, fourth, second and third.
            val helper = first as MeetDownloadMemberListHelper
            val lifecycleOwner = fourth as LifecycleOwner
            val conferenceHistory = second as PersonalMeetHistory
            val activity = third as Activity
            // The helper downloads the member list in the owner's lifecycleScope, so it is
            // cancelled when that lifecycle is destroyed; the password was shown already.
            helper.download(activity, lifecycleOwner, conferenceHistory, null)
            Unit
        }
    }
}
