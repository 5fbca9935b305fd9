/*
 * Invalidates the focus targets found below a focus-properties node. It walks the modifier-node
 * tree depth first, keeping pending nodes on a stack. Subtrees whose aggregate kind set lacks the
 * mask are skipped down to their layout children. Within each node chain, the walk stops at the
 * first node that has the mask. A DelegatingNode is opened up into its matching delegates.
 */
package androidx.compose.ui.focus

import androidx.compose.foundation.lazy.layout.i
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.Modifier
import androidx.compose.ui.internal.InlineClassHelperKt
import androidx.compose.ui.node.DelegatableNodeKt
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.NodeKind

public fun FocusPropertiesModifierNode.invalidateFocusProperties() {
    val k: Int = NodeKind.constructor_impl(1024)
    // Visiting children requires an attached node, so this fails fast instead of walking a
    // detached tree.
    if (!(getNode().isAttached())) {
        InlineClassHelperKt.throwIllegalStateException("visitChildren called on an unattached node")
    }
    // Holds nodes still to visit, starting empty with room for 16 before it grows.
    val mutableVector: MutableVector<Modifier.Node> = MutableVector<Modifier.Node>(arrayOfNulls<Modifier.Node>(16), 0)
    // The walk starts at this node's own child in the chain; with no child, it starts from
    // addLayoutNodeChildren instead.
    val node: Modifier.Node? = this.getNode().`getChild$ui_release`()
    if (node == null) {
        DelegatableNodeKt.addLayoutNodeChildren(mutableVector, this.getNode(), false)
    } else {
        mutableVector.add(node)
    }
    // Depth-first walk over the child nodes, invalidating every focus target found.
    while (mutableVector.getSize() != 0) {
        var delegate: Modifier.Node? = i.o(mutableVector, 1) as Modifier.Node
        // No node in this chain or below it has the mask, so the chain is skipped and only its
        // layout children are queued.
        if (delegate.`getAggregateChildKindSet$ui_release`() and k == 0) {
            DelegatableNodeKt.addLayoutNodeChildren(mutableVector, delegate, false)
            continue
        }
        while (delegate != null) {
            // This chain is handled at its first matching node; nodes further down the chain are
            // not visited here.
            if (delegate.`getKindSet$ui_release`() and k != 0) {
                var vector: MutableVector<Modifier.Node>? = null
                while (delegate != null) {
                    if (delegate is FocusTargetNode) {
                        FocusTargetNodeKt.invalidateFocusTarget(delegate as FocusTargetNode)
                    } else if (delegate.`getKindSet$ui_release`() and k != 0 && delegate is DelegatingNode) {
                        var num: Int = 0
                        var delegate2: Modifier.Node? = (delegate as DelegatingNode).`getDelegate$ui_release`()
                        while (delegate2 != null) {
                            if (delegate2.`getKindSet$ui_release`() and k != 0) {
                                num += 1
                                // For delegates A (match), B (no match) and C (match), A becomes
                                // current, then C sets num to 2 and both A and C are pushed onto
                                // the stack.
                                if (num == 1) {
                                    delegate = delegate2
                                } else {
                                    var nullable: MutableVector<Modifier.Node>? = vector
                                    if (nullable == null) {
                                        nullable = MutableVector<Modifier.Node>(arrayOfNulls<Modifier.Node>(16), 0)
                                    }
                                    if (delegate != null) {
                                        nullable.add(delegate)
                                        delegate = null
                                    }
                                    vector = nullable
                                    nullable.add(delegate2)
                                }
                            }
                            delegate2 = delegate2.`getChild$ui_release`()
                        }
                        // A single matching delegate is visited directly without using the stack.
                        if (num == 1) {
                            continue
                        }
                    }
                    // Resumes with a node saved on the local stack; the inner loop ends once pop
                    // yields null.
                    delegate = DelegatableNodeKt.pop(vector)
                }
                break
            }
            // No match yet, so the next node down the chain is tried.
            delegate = delegate.`getChild$ui_release`()
        }
    }
}
