/*
 * Defers a property-list lookup. invoke views the deserializer's container as a metadata context
 * and asks the type loader for either static or regular properties of typeArguments. The isAll
 * flag picks which one. If the container has no metadata context, no lookup runs and a fixed
 * fallback value is returned, so callers get a list value either way.
 */
package app.metadata;

import ga.i0_2;

import java.util.List;

public final class LazyTypeList implements w8.a_2 {
    public LazyTypeList(MemberDeserializer memberDeserializer, boolean flag, i0_2 arguments) {
        context = memberDeserializer;
        isAll = flag;
        typeArguments = arguments;
    }

    @Override
    public final Object invoke() {
        MemberDeserializer memberDeserializer = context;
        DeserializerContext deserializer = memberDeserializer.context;
        m9.k container = deserializer.container;
        TypeLoader typeLoader = deserializer.components.typeLoader;
        // A null here means the container cannot be viewed as a metadata context, and the lookup
        // is skipped.
        MetadataContext metadataContext = memberDeserializer.asMetadataContext(container);
        List arguments;
        if (metadataContext != null) {
            // isAll true asks for static properties and false asks for regular properties; both
            // pass typeArguments as the proto element.
            if (isAll) {
                arguments = i8.v_2.z1((Iterable) typeLoader.getStaticProperties(metadataContext, typeArguments));
            } else {
                arguments = i8.v_2.z1((Iterable) typeLoader.getProperties(metadataContext, typeArguments));
            }
        } else {
            arguments = null;
        }
        // A null result, whether from a missing context or from the helper, is replaced by the
        // shared i8.c0_2.c value.
        if (arguments == null) {
            arguments = i8.c0_2.c;
        }
        return arguments;
    }

    public final MemberDeserializer context;
    public final boolean isAll;
    public final i0_2 typeArguments;
}
