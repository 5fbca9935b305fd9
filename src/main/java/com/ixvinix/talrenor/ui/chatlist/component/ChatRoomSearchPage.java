/*
 * Coroutine body that loads one page of chat-room search results for ChatRoomSearchPagingSource.
 * It finds the full list of matching rooms once and caches it on the source. Each page is a slice
 * of that list by offset and load size, with each room mapped to a result model through the
 * source. The first non-empty page gets a header holding the total match count, and previous and
 * next keys are derived from the offset and load size before a LoadResult.Page is returned.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import androidx.paging.PagingSource;

import app.chat.ChatRoom;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences;

import kotlin.Unit;

import util.CollectionUtils2;
import java.util.Collections;
import kotlin.ResultKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import timing.DurationCompanion;
import timing.ElapsedCalculator;
import timing.TimerSource;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ChatRoomSearchPage extends SuspendLambda implements Function2 {
   public final PagingSource.LoadParams params;
   public final ChatRoomSearchPagingSource source;

   public ChatRoomSearchPage(PagingSource.LoadParams params, ChatRoomSearchPagingSource source, Continuation completion) {
      super(2, completion);
      this.params = params;
      this.source = source;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ChatRoomSearchPage(this.params, this.source, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ChatRoomSearchPage) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      PagingSource.LoadParams loadParams = this.params;
      // A refresh always starts from the first page
      int offset;
      Integer key;
      if (!(loadParams instanceof PagingSource.LoadParams.Refresh) && (key = (Integer) loadParams.getKey()) != null) {
         offset = key;
      } else {
         offset = 0;
      }
      boolean hiddenChatUnlocked = AppPreferences.isHiddenChatUnlock();
      // Holds the optional header followed by the page's models. It stays empty when the slice is
      // empty, so no header appears when nothing matches.
      ArrayList results = new ArrayList<>();
      long findStart = TimerSource.now();
      ChatRoomSearchPagingSource source = this.source;
      // The matching chat rooms are searched once and reused for later pages
      if (source.matchedChatRooms == null) {
         // The cached list is reused while the source lives, so the query and hidden-chat state in
         // effect on the first load decide the matches for later pages.
         source.matchedChatRooms = ChatRoomSearchPagingSource._access$findMatchChatRoomList(source, source.query, hiddenChatUnlocked);
      }
      long findElapsed = ElapsedCalculator.elapsedSince(findStart);
      List matchedChatRooms = source.matchedChatRooms;
      // A null search result is treated as no matches.
      if (matchedChatRooms == null) {
         matchedChatRooms = Collections.emptyList();
      }
      // Example: with 45 matches, offset 40 and load size 20, end is 45 and the slice holds 5
      // rooms. nextKey is issued only after a full page, so the next offset never exceeds the list
      // size that subList needs.
      int end = Math.min(matchedChatRooms.size(), loadParams.getLoadSize() + offset);
      matchedChatRooms.size();
      DurationCompanion.format(findElapsed);
      SimpleDateFormat dateFormat = LogUtil.dateFormat;
      long mapStart = TimerSource.now();
      Iterable pageRooms = (Iterable) matchedChatRooms.subList(offset, end);
      // Pre-sizes the list from the slice size, falling back to 10 when the size isn't known.
      ArrayList pageResults = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(pageRooms, 10));
      for (ChatRoom chatRoom : (Iterable<ChatRoom>) pageRooms) {
         pageResults.add(ChatRoomSearchPagingSource._access$mapToSearchResultModel(source, chatRoom, source.query));
      }
      long mapElapsed = ElapsedCalculator.elapsedSince(mapStart);
      pageResults.size();
      DurationCompanion.format(mapElapsed);
      if (!pageResults.isEmpty()) {
         // The header carries the total match count, not the page size, and is added only at
         // offset 0.
         if (offset == 0) {
            results.add(new ChatRoomSearchResultModel.HeaderChatRoom(matchedChatRooms.size()));
         }
         results.addAll(pageResults);
      }

      Integer nextKey = null;
      Integer prevKey;
      // Example: offset 40 with load size 20 gives prevKey 20, and an offset below the load size
      // clamps to 0.
      if (offset == 0) {
         prevKey = null;
      } else {
         int max = Math.max(0, offset - loadParams.getLoadSize());
         prevKey = new Integer(max);
      }

      // Counts only mapped rooms, not the header. Example: with 45 matches and load size 20,
      // offsets 0 and 20 give nextKey 20 and 40, then offset 40 returns 5 rooms and null ends the
      // list.
      if (pageResults.size() >= loadParams.getLoadSize()) {
         int next = loadParams.getLoadSize() + offset;
         nextKey = new Integer(next);
      }

      return new PagingSource.LoadResult.Page<>(results, prevKey, nextKey);
   }
}
