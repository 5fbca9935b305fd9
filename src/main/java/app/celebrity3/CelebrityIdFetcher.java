package app.celebrity3;

import android.content.Context;

import com.ixvinix.talrenor.api.ServiceCircleApiProcessor;
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityDataSource;

import common.ViewUtils;

import h8.b0_2;

import n8.i;

import rb.a0_2;

import w8.n;

/**
 * Coroutine body that requests celebrities for the source's id over the range rangeStart to
 * rangeEnd.
 */
public final class CelebrityIdFetcher extends i implements n
{
	public final int rangeStart;
	public final int rangeEnd;
	public final CelebrityDataSource source;
	public final Context context;


	public CelebrityIdFetcher(Context context, CelebrityDataSource source,
							  int rangeStart, int rangeEnd,
							  l8.c continuation)
	{
		super(2, continuation);
		this.context = context;
		this.source = source;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
	}


	@Override
	public final l8.c create(java.lang.Object obj, l8.c continuation)
	{
		return new CelebrityIdFetcher(context, source, rangeStart, rangeEnd, continuation);
	}


	@Override
	public final java.lang.Object invoke(java.lang.Object paramObject1, java.lang.Object paramObject2)
	{
		return ((CelebrityIdFetcher)create(
				(a0_2)paramObject1,
				(l8.c)paramObject2
		)).invokeSuspend(b0_2.a);
	}


	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		m8.a_2 localObject = m8.a_2.COROUTINE_SUSPENDED;
		ViewUtils.throwOnFailure(result);
		// The query text is null here; the lookup is driven by the id only.
		java.lang.Object result2 = ServiceCircleApiProcessor.Companion.requestCelebrities(
				context,
				source.getAction(),
				new Integer(source.getId()),
				new Integer(rangeStart),
				new Integer(rangeEnd),
				null
		);
		return result2;
	}
}
