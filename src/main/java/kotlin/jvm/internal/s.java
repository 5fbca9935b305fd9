/*
 * Concrete r: get() casts getGetter() to g9.s and calls it with no arguments.
 */
package kotlin.jvm.internal;

public class s extends r {

  public s(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public Object get() {
    return ((g9.s) getGetter()).call(new Object[0]);
  }
}
