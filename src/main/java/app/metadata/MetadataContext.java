/*
 * Abstract base that carries a name resolver, a type table and a source element, and each subclass
 * supplies a class identifier. toString prints the runtime simple class name, a colon and that
 * identifier.
 */
package app.metadata;

import m9.o0_2;

public abstract class MetadataContext {

  public MetadataContext(ia.g nameResolver, r1.a_2 typeTable, o0_2 sourceElement) {
    this.nameResolver = nameResolver;
    this.typeTable = typeTable;
    this.sourceElement = sourceElement;
  }

  @Override
  public final String toString() {
    return this.getClass().getSimpleName() + ": " + getClassId();
  }

  public abstract la.c getClassId();

  public final ia.g nameResolver;
  public final r1.a_2 typeTable;
  public final o0_2 sourceElement;
}
