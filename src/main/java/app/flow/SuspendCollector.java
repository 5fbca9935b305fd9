package app.flow;

import h8.b0_2;

import ub.j;

import w8.k;

public final class SuspendCollector implements j {
    public final int id;
    public final k block;

    public SuspendCollector(k block, int id) {
        this.id = id;
        this.block = block;
    }

    @Override
    public final Object emit(Object obj, l8.c continuation) {
        switch (this.id) {
            case 0: {
                b0_2 unit = b0_2.a;
                Object result = this.block.invoke(continuation);
                m8.a_2 suspended = m8.a_2.COROUTINE_SUSPENDED;
                return result != suspended ? unit : result;
            }
            case 1: {
                b0_2 unit = b0_2.a;
                Object result = this.block.invoke(continuation);
                m8.a_2 suspended = m8.a_2.COROUTINE_SUSPENDED;
                return result != suspended ? unit : result;
            }
            default: {
                b0_2 unit = b0_2.a;
                Object result = this.block.invoke(continuation);
                m8.a_2 suspended = m8.a_2.COROUTINE_SUSPENDED;
                return result != suspended ? unit : result;
            }
        }
    }
}
