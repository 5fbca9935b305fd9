/*
 * Abstract no-argument base on c0_2: invoke() returns get(), and getDelegate and getGetter forward
 * to getReflected() cast to d9.r; unlike r it has no getSetter.
 */
package kotlin.jvm.internal;

public abstract class x_2 extends c0_2 implements d9.r {

  public x_2(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public d9.c computeReflected() {
    return i0_2.a.f(this);
  }

  @Override
  public Object getDelegate() {
    return ((d9.r) getReflected()).getDelegate();
  }

  @Override
  public Object invoke() {
    return get();
  }

  @Override
  public d9.q getGetter() {
    return ((d9.r) getReflected()).getGetter();
  }
}
