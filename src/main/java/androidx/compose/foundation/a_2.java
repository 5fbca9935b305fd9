/*
 * Zero-argument callback. It passes the captured AbstractClickableNode to AbstractClickableNode.a
 * when type is 0, or to AbstractClickableNode.b for any other type, and returns that call's result
 * unchanged.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class a_2 implements Function0 {
    public final AbstractClickableNode node;
    public final int type;

    public a_2(AbstractClickableNode abstractClickableNode, int type) {
        this.type = type;
        this.node = abstractClickableNode;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return AbstractClickableNode.a(this.node);
            default:
                return AbstractClickableNode.b(this.node);
        }
    }
}
