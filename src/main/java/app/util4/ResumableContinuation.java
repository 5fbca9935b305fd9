package app.util4;

import l8.c;
import l8.h_2;
import l8.i;

public final class ResumableContinuation implements c {
    public ic.r scope;
    public c completion;
    public Object result;

    @Override
    public final h_2 getContext() {
        // Always reports the fixed context i.c, whatever completion is stored.
        return i.c;
    }

    // keeps the resumed result and drops the pending completion
    @Override
    public final void resumeWith(Object value) {
        completion = null;
        result = value;
    }
}
