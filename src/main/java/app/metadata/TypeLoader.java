/*
 * Declares lookups that return lists of constructors, functions, properties, entries, annotations,
 * delegates and type parameters. Six of the nine are scoped by a metadata context. LazyCallList
 * calls getFunctions and LazyTypeList calls getProperties or getStaticProperties, so each lookup
 * runs only when those wrappers are invoked.
 */
package app.metadata;

import java.util.ArrayList;
import java.util.List;

public interface TypeLoader {

    List getConstructors(MetadataContext constraints, ma.b_2 classProto, int packageId);

    /**
     * symbolListStart and symbolListEnd come straight from the start and end indices that
     * LazyCallList captured.
     */
    List getFunctions(MetadataContext constraints, ma.b_2 classProto, int symbolListStart, int symbolListEnd, ga.a1 methodType);

    List getProperties(MetadataContext constraints, ga.i0_2 property);

    ArrayList getTypeAnnotations(ga.x0_2 property, ia.g nameResolver);

    List getEntries(MetadataContext constraints, ga.v_2 entry);

    List getStaticProperties(MetadataContext constraints, ga.i0_2 property);

    ArrayList getAnnotations(ClassContext annotable);

    List getPropertyDelegates(MetadataContext constraints, ma.b_2 classProto, int packageId);

    ArrayList getTypeParameters(ga.s0_2 type, ia.g nameResolver);
}
