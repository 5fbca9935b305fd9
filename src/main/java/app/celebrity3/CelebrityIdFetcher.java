/*
 * Wraps one celebrity-list request as a suspendable function. The request covers rangeStart to
 * rangeEnd for the data source's action and id, with no query text. The four-argument constructor
 * and invoke() run it directly on the caller's thread. create and the two-argument invoke let a
 * coroutine builder start it with a completion. The body never suspends: invokeSuspend makes the
 * call and returns its result in one step.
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

public final class CelebrityIdFetcher extends SuspendLambda implements Function2<Object, Object, Object>
{
	public final int rangeStart;
	public final int rangeEnd;
	public final CelebrityDataSource source;
	public final Context context;


	public CelebrityIdFetcher(Context context, CelebrityDataSource source,
							  int rangeStart, int rangeEnd,
							  kotlin.coroutines.Continuation continuation)
	{
		// Arity 2 matches Function2: the lambda takes a scope and a completion.
		super(2, continuation);
		this.context = context;
		this.source = source;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}


	/** Run at once, not as a coroutine (the paging source calls it on its IO context). */
	public CelebrityIdFetcher(Context context, CelebrityDataSource source, int rangeStart, int rangeEnd)
	{
		this(context, source, rangeStart, rangeEnd, null);
	}


	/** The server's reply, or null when the call failed. */
	public final String invoke()
	{
		// Resumes with Unit, so throwOnFailure has nothing to rethrow.
		return (String) invokeSuspend(Unit.INSTANCE);
	}


	@Override
	public final kotlin.coroutines.Continuation create(java.lang.Object value, kotlin.coroutines.Continuation completion)
	{
		// Copies every captured value into a new instance bound to completion, so each start gets
		// its own state.
		return new CelebrityIdFetcher(context, source, rangeStart, rangeEnd, completion);
	}


	@Override
	public final java.lang.Object invoke(java.lang.Object scope, java.lang.Object completion)
	{
		return ((CelebrityIdFetcher)create(
				(CoroutineScope)scope,
				(kotlin.coroutines.Continuation)completion
		)).invokeSuspend(Unit.INSTANCE);
	}


	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
		// Rethrows when the resumed value is a failure Result, before any request is sent.
		ResultKt.throwOnFailure(result);
		// The id slot carries the source's id and the query slot is null, the reverse of
		// CelebritySearchFetcher.
		java.lang.Object response = ServiceCircleApiProcessor.Companion.requestCelebrities(
				context,
				source.getAction(),
				new Integer(source.getId()),
				new Integer(rangeStart),
				new Integer(rangeEnd),
				null
		);
		return response;
	}
}
