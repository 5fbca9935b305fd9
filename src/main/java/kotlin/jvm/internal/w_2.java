/*
 * Holds one Class; instances are equal when their classes are, hashCode uses the class's hash to
 * match, and toString adds a note that Kotlin reflection is unavailable.
 */
package kotlin.jvm.internal;

public final class w_2 implements f {

  public final Class c;

  public w_2(Class jClass) {
    p.g(jClass, "jClass");
    this.c = jClass;
  }

  @Override
  public final Class b() {
    return c;
  }

  @Override
  public final boolean equals(Object obj) {
    return obj instanceof w_2 && p.b(c, ((w_2) obj).c);
  }

  @Override
  public final int hashCode() {
    return c.hashCode();
  }

  @Override
  public final String toString() {
    return c + " (Kotlin reflection is not available)";
  }
}
