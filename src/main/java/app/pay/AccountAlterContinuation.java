/*
 * Keeps the state of a suspended _access$getReturnCode call on AccountAlterFragment. On resume it
 * stores the result, sets the label's sign bit and re-enters that method with itself.
 */
package app.pay;

import com.ixvinix.talrenor.ui.soltarel.fragment.AccountAlterFragment;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AccountAlterContinuation extends ContinuationImpl
{
	public final AccountAlterFragment fragment;
	public java.lang.Object result;
	public int label;

	public AccountAlterContinuation(AccountAlterFragment fragment, Continuation continuation)
	{
		super(continuation);
		this.fragment = fragment;
	}


	@Override
	public final java.lang.Object invokeSuspend(java.lang.Object result)
	{
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return AccountAlterFragment._access$getReturnCode(fragment, null, this);
	}
}
