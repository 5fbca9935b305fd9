/*
 * Continuation for Parser.parse. On resume, invokeSuspend stores the result, sets bit 31 of state
 * and re-enters parse with itself. The owner field holds a RequestEngine across the suspension.
 */
package continuation;

import internal.BaseContinuation;

public final class ParseSuspendState extends BaseContinuation {
    public Object result;
    public int state;
    public RequestEngine owner;
    public final Parser outer;

    public ParseSuspendState(Parser outer, BaseContinuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= Integer.MIN_VALUE;
        return this.outer.parse(this);
    }
}
