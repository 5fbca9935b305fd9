/*
 * Concrete t built with e.NO_RECEIVER; get passes its receiver as the getter's only call argument.
 */
package kotlin.jvm.internal;

public class u extends t {

  public u(Class owner, String name, String signature, int flags) {
    super(e.NO_RECEIVER, owner, name, signature, flags);
  }

  @Override
  public Object get(Object receiver) {
    return ((g9.s) getGetter()).call(new Object[]{receiver});
  }
}
