/*
 * Abstract one-receiver base: getDelegate, getGetter and getSetter each cast getReflected() to
 * d9.l and forward, and computeReflected goes through i0_2.a.e.
 */
package kotlin.jvm.internal;

public abstract class t extends v_2
    implements d9.l {

  public t(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public d9.c computeReflected() {
    return i0_2.a.e(this);
  }

  @Override
  public Object getDelegate(Object receiver2) {
    return ((d9.l) getReflected()).getDelegate(receiver2);
  }

  @Override
  public Object invoke(Object receiver2) {
    return get(receiver2);
  }

  @Override
  public d9.s getGetter() {
    return ((d9.l) getReflected()).getGetter();
  }

  @Override
  public d9.k getSetter() {
    return ((d9.l) getReflected()).getSetter();
  }
}
