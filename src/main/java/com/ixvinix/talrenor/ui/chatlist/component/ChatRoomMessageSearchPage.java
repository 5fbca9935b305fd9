/*
 * Coroutine body that loads one page of message search results for
 * ChatRoomMessageSearchPagingSource. It turns the paging key into an offset and asks MessageDao
 * for a count map limited to the load size from that offset. It maps that map into search models
 * through the source and, on the first page, puts a header with the match count in front. It then
 * derives the previous and next keys from the offset and load size and returns a Paging
 * LoadResult.Page. Filters come from the source's fields plus the hidden-chat preference, which is
 * read on every load.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import android.content.Context;

import androidx.paging.PagingSource;

import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences;

import kotlin.Unit;

import util.ListUtils;
import kotlin.ResultKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import timing.DurationCompanion;
import timing.ElapsedCalculator;
import timing.TimerSource;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class ChatRoomMessageSearchPage extends SuspendLambda implements Function2 {
   public final PagingSource.LoadParams params;
   public final ChatRoomMessageSearchPagingSource source;

   public ChatRoomMessageSearchPage(PagingSource.LoadParams params, ChatRoomMessageSearchPagingSource source, Continuation completion) {
      super(2, completion);
      this.params = params;
      this.source = source;
   }

   /**
    * Builds a fresh instance bound to the given completion, carrying over the same params and
    * source.
    */
   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ChatRoomMessageSearchPage(this.params, this.source, completion);
   }

   /**
    * Creates a new instance and runs its body at once; the body has no suspension point, so the
    * returned value is the page itself.
    */
   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((ChatRoomMessageSearchPage) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(result);
      PagingSource.LoadParams loadParams = this.params;
      // A refresh always starts from the first page
      int offset;
      Integer key;
      // A null key also gives offset 0. For example, an append or prepend with key 40 gives offset
      // 40.
      if (!(loadParams instanceof PagingSource.LoadParams.Refresh) && (key = (Integer) loadParams.getKey()) != null) {
         offset = key;
      } else {
         offset = 0;
      }
      // Read on each load, so a change to hidden-chat unlocking shows up on the next page or
      // refresh.
      boolean hiddenChatUnlocked = AppPreferences.isHiddenChatUnlock();
      long searchStart = TimerSource.now();
      ChatRoomMessageSearchPagingSource source = this.source;
      Context context = source.context;
      String query = source.query;
      boolean isFromFansChatRoom = source.isFromFansChatRoom;
      String serviceCircleManagerId = source.serviceCircleManagerId;
      int loadSize = loadParams.getLoadSize();
      // Load size and offset are both passed, so the DAO returns only this page's slice of
      // matches.
      Map<String, Integer> messagesCountMap = MessageDao.getInstance()
            .getMessagesCountMapByQueryWords(context, query, hiddenChatUnlocked, isFromFansChatRoom, serviceCircleManagerId, loadSize, offset);
      long searchElapsed = ElapsedCalculator.elapsedSince(searchStart);
      messagesCountMap.size();
      DurationCompanion.format(searchElapsed);
      SimpleDateFormat dateFormat = LogUtil.dateFormat;
      long mapStart = TimerSource.now();
      List searchModels = ChatRoomMessageSearchPagingSource._access$mapToSearchModel(source, messagesCountMap);
      long mapElapsed = ElapsedCalculator.elapsedSince(mapStart);
      ArrayList results = ListUtils.toMutableList((Collection) searchModels);
      DurationCompanion.format(mapElapsed);
      // The total count query takes no load size or offset and runs only for the first page, where
      // the header is inserted at index 0.
      if (offset == 0) {
         int messagesCountByQueryWords = MessageDao.getInstance()
               .getMessagesCountByQueryWords(source.context, source.query, hiddenChatUnlocked, source.isFromFansChatRoom, source.serviceCircleManagerId);
         if (messagesCountByQueryWords > 0) {
            results.add(0, new ChatRoomSearchResultModel.HeaderMessage(messagesCountByQueryWords));
         }
      }

      Integer nextKey = null;
      Integer prevKey;
      // Example: offset 60 with load size 20 gives prevKey 40, and offset 10 with load size 20 is
      // clamped to 0.
      if (offset == 0) {
         prevKey = null;
      } else {
         int max = Math.max(0, offset - loadParams.getLoadSize());
         prevKey = new Integer(max);
      }

      // Example: offset 0, load size 20 and 20 results give nextKey 20. Fewer results give null,
      // which ends the list.
      if (!results.isEmpty() && results.size() >= loadParams.getLoadSize()) {
         int next = loadParams.getLoadSize() + offset;
         nextKey = new Integer(next);
      }

      return new PagingSource.LoadResult.Page<>(results, prevKey, nextKey);
   }
}
