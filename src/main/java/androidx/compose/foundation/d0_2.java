package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class d0_2 implements Function0 {
    public final ScrollNode node;
    /**
     * 0 calls ScrollNode.a and any other value calls ScrollNode.c; both results are boxed as
     * Float.
     */
    public final int type;

    public d0_2(ScrollNode scrollNode, int type) {
        this.type = type;
        this.node = scrollNode;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Float.valueOf(ScrollNode.a(this.node));
            default:
                return Float.valueOf(ScrollNode.c(this.node));
        }
    }
}
