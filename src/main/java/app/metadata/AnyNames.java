/*
 * Exposes one shared constant that the static initializer builds once with argument 6.
 */
package app.metadata;

public final class AnyNames {
  public static final DefaultImplementation ANY_CLASS_ID;

  public AnyNames() {}

  static {
    ANY_CLASS_ID = new DefaultImplementation(6);
  }
}
