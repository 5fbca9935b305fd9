/*
 * Holds the class identifier constant for kotlin.suspend as a shared static.
 */
package app.metadata;

public abstract class SuspendClassIds {
  public static final la.c SUSPEND_CLASS_ID = new la.c("kotlin.suspend");

  static {
    new la.a_2(j9.p.l, la.e.e("suspend"));
  }
}
