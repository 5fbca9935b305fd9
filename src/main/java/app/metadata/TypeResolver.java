package app.metadata;

import ga.s0_2;

public interface TypeResolver {
  /**
   * The last two parameters share a type, so the compiler cannot catch swapped arguments.
   */
  public abstract cb.v_2 resolveType(s0_2 rawType, String typeStr, cb.z_2 returnType, cb.z_2 paramType);
}
