/*
 * A neighbor provider whose mode selects how a node's children are listed for graph traversal. The
 * shared childrenExtractor instance uses mode 0.
 */
package nodes;

import app.sticker.util.CollectionUtils2;
import app.sticker.util.EmptyLists;

import builders.ValueBuilderType;

import graph.NeighborProvider;

import java.util.ArrayList;
import java.util.Collection;

import params.ValueParam;

public final class ChildExtractor implements NeighborProvider {
    public static final ChildExtractor childrenExtractor = new ChildExtractor(0);
    public final int mode;

    public ChildExtractor(int mode) {
        this.mode = mode;
    }

    // Mode 0 maps the children of a ValueParam, any other mode reads a ValueBuilderType's children.
    @Override
    public final Iterable iterate(Object node) {
        switch (mode) {
            case 0:
                {
                    ValueParam param = (ValueParam) node;
                    int defaultMode = NodeSupport.DEFAULT_MODE;
                    Collection collection = param.getChildren();
                    // The list is presized with collectionSizeOrDefault, passing 10 as the
                    // fallback.
                    ArrayList list = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(collection, 10));
                    for (ValueParam child : (Collection<ValueParam>) collection) {
                        // Each child is replaced by its getOriginal() result, so the list holds
                        // originals in the collection's iteration order rather than the params
                        // themselves.
                        list.add(child.getOriginal());
                    }
                    return list;
                }
            default:
                {
                    // A node of any other type throws ClassCastException here.
                    ValueBuilderType builderType = (ValueBuilderType) node;
                    // A null node or null children give the shared empty list, so callers never
                    // receive null.
                    if (builderType != null) {
                        Collection collection = builderType.getChildren();
                        if (collection != null) {
                            return (Iterable) collection;
                        }
                    }
                    return EmptyLists.INSTANCE;
                }
        }
    }
}
