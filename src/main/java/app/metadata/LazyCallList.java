/*
 * Defers a function-list lookup. The constructor captures a deserializer, a metadata context and
 * the lookup arguments. invoke forwards them to getFunctions on the type loader reached through
 * the deserializer's context, then passes the result through a list helper.
 */
package app.metadata;

import ga.a1;

public final class LazyCallList implements w8.a_2 {
    public LazyCallList(
        MemberDeserializer deserializer,
        MetadataContext ctx,
        ma.b_2 body,
        int start,
        int end,
        a1 flag
    ) {
        context = deserializer;
        container = ctx;
        constraints = body;
        startIndex = start;
        endIndex = end;
        kind = flag;
    }

    @Override
    public final Object invoke() {
        // Each invoke runs the lookup again with the captured arguments, because nothing is cached
        // here.
        return i8.v_2.z1((Iterable) context.context.components.typeLoader.getFunctions(container, constraints, startIndex, endIndex, kind));
    }

    public final MemberDeserializer context;
    public final MetadataContext container;
    public final ma.b_2 constraints;
    public final int startIndex;
    public final a1 kind;
    public final int endIndex;
}
