/*
 * Supplies paging sources for the chat search results screen as a no-argument function. Each time
 * it is invoked, it builds a fresh paging source from the view model's current query, managers and
 * highlight colour. The kind chosen at construction fixes which of two sources it builds. Each new
 * source is also written back into the view model field for that kind, so the view model always
 * holds the most recently created instance.
 */
package app.chat.search;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomMessageSearchPagingSource;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchPagingSource;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel;

import kotlin.jvm.functions.Function0;

public final class SearchPagingSourceFactory implements Function0 {
    /**
     * Fixed at construction and read on every invoke, so one factory keeps yielding the same kind
     * of source.
     */
    public final int kind;
    /**
     * Read at invoke time rather than at construction, so a query or colour change in the view
     * model shows up in the next source built.
     */
    public final ChatRoomSearchResultViewModel viewModel;

    public SearchPagingSourceFactory(ChatRoomSearchResultViewModel chatRoomSearchResultViewModel, int kind) {
        this.kind = kind;
        this.viewModel = chatRoomSearchResultViewModel;
    }

    // kind 0 builds the chat-room source, any other kind the message source
    @NonNull
    @Override
    public final Object invoke() {
        final int kind = this.kind;
        final ChatRoomSearchResultViewModel chatRoomSearchResultViewModel = this.viewModel;
        switch (kind) {
            case 0:
                ChatRoomSearchResultViewModel.Companion companion = ChatRoomSearchResultViewModel.Companion;
                // The view model's fields are read at this moment, so the source captures whatever
                // query and highlight colour the view model holds now.
                ChatRoomSearchPagingSource chatRoomSearchPagingSource = new ChatRoomSearchPagingSource(chatRoomSearchResultViewModel.appContext, chatRoomSearchResultViewModel.chatRoomManager, chatRoomSearchResultViewModel.memberManager, chatRoomSearchResultViewModel.groupManager, chatRoomSearchResultViewModel.fromFansChatRoom, chatRoomSearchResultViewModel.serviceCircleManagerId, chatRoomSearchResultViewModel.currentQuery, chatRoomSearchResultViewModel.highlightColor, null, 256, null);
                // Stored before returning so the view model keeps a handle on the current source;
                // the next invoke overwrites it.
                chatRoomSearchResultViewModel.chatRoomSearchPagingSource = chatRoomSearchPagingSource;
                return chatRoomSearchPagingSource;
            default:
                ChatRoomSearchResultViewModel.Companion companion2 = ChatRoomSearchResultViewModel.Companion;
                // Unlike the chat-room source, this one also receives the message manager.
                ChatRoomMessageSearchPagingSource chatRoomMessageSearchPagingSource = new ChatRoomMessageSearchPagingSource(chatRoomSearchResultViewModel.appContext, chatRoomSearchResultViewModel.chatRoomManager, chatRoomSearchResultViewModel.messageManager, chatRoomSearchResultViewModel.memberManager, chatRoomSearchResultViewModel.groupManager, chatRoomSearchResultViewModel.fromFansChatRoom, chatRoomSearchResultViewModel.serviceCircleManagerId, chatRoomSearchResultViewModel.currentQuery, chatRoomSearchResultViewModel.highlightColor, null, 512, null);
                // Kept in a separate field from the chat-room source, so one kind never replaces
                // the other.
                chatRoomSearchResultViewModel.messageSearchPagingSource = chatRoomMessageSearchPagingSource;
                return chatRoomMessageSearchPagingSource;
        }
    }
}
