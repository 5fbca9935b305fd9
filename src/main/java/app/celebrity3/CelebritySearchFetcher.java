/*
 * Same shape as CelebrityIdFetcher but for free-text search: it requests celebrities in the
 * rangeStart to rangeEnd window for the source's action and query text, and leaves the id argument
 * null. Run it directly with the four-argument constructor and invoke(), or give it to a coroutine
 * builder, which calls create with a completion and then invokeSuspend. The request happens
 * synchronously inside invokeSuspend.
 */
package app.celebrity3;

import android.content.Context;

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityDataSource;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

public final class CelebritySearchFetcher extends SuspendLambda implements Function2<Object, Object, Object>
{
	public final int rangeStart;
	public final int rangeEnd;
	public final CelebrityDataSource source;
	public final Context context;


	public CelebritySearchFetcher(Context context, CelebrityDataSource source,
								  int rangeStart, int rangeEnd,
								  kotlin.coroutines.Continuation continuation)
	{
		// 2 is the Function2 arity: scope plus completion.
		super(2, continuation);
		this.context = context;
		this.source = source;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}


	/** Run at once, not as a coroutine (the paging source calls it on its IO context). */
	public CelebritySearchFetcher(Context context, CelebrityDataSource source, int rangeStart, int rangeEnd)
	{
		this(context, source, rangeStart, rangeEnd, null);
	}


	/** The server's reply, or null when the call failed. */
	public final String invoke()
	{
		// Unit as the resumed value lets invokeSuspend pass throwOnFailure.
		return (String) invokeSuspend(Unit.INSTANCE);
	}


	@Override
	public final kotlin.coroutines.Continuation create(java.lang.Object value, kotlin.coroutines.Continuation completion)
	{
		// A fresh copy per start, holding the same context, source and range.
		return new CelebritySearchFetcher(context, source, rangeStart, rangeEnd, completion);
	}


	@Override
	public final java.lang.Object invoke(java.lang.Object scope, java.lang.Object completion)
	{
		return ((CelebritySearchFetcher)create(
				(CoroutineScope)scope,
				(kotlin.coroutines.Continuation)completion
		)).invokeSuspend(Unit.INSTANCE);
	}


	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		ResultKt.throwOnFailure(result);
		// The query text replaces the id, so results are narrowed by search text instead of by
		// source id; the range bounds are boxed to Integer for the call.
		java.lang.Object response = ServiceCircleApiProcessor.Companion.requestCelebrities(
				context,
				source.getAction(),
				null,
				new Integer(rangeStart),
				new Integer(rangeEnd),
				source.getQueryText()
		);
		return response;
	}
}
