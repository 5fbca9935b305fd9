/*
 * Holds the state of one suspended CelebrityDataSource.load call: the last resumed value, a label,
 * and context and range values kept between suspension points. On resume it records the result and
 * calls load again with itself, so load continues where it stopped.
 */
package app.celebrity3;

import android.content.Context;

import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityDataSource;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadCelebrityContinuation extends ContinuationImpl
{
	public final CelebrityDataSource source;
	public java.lang.Object result;
	public int label;
	public Context context;
	// values kept across suspension points by load()
	public int rangeStart;
	public int rangeEnd;


	public LoadCelebrityContinuation(CelebrityDataSource source, Continuation continuation)
	{
		super(continuation);
		this.source = source;
	}


	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		this.result = result;
		// Setting the sign bit marks the label so load can tell it is being re-entered through
		// this continuation rather than called fresh.
		this.label |= Integer.MIN_VALUE;
		return source.load(null, this);
	}
}
