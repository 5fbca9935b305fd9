/*
 * Receiver-taking counterpart of x_2: invoke(x) returns get(x), getDelegate(x) and getGetter
 * forward to getReflected() cast to d9.t, and computeReflected goes through i0_2.a.g.
 */
package kotlin.jvm.internal;

public abstract class z_2 extends c0_2 implements d9.t {

  public z_2(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public d9.c computeReflected() {
    return i0_2.a.g(this);
  }

  @Override
  public Object getDelegate(Object receiver2) {
    return ((d9.t) getReflected()).getDelegate(receiver2);
  }

  @Override
  public Object invoke(Object receiver2) {
    return get(receiver2);
  }

  @Override
  public d9.s getGetter() {
    return ((d9.t) getReflected()).getGetter();
  }
}
