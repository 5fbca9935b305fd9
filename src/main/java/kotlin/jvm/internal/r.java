package kotlin.jvm.internal;

public abstract class r extends v_2
      implements d9.j {

  public r(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }

  @Override
  public d9.c computeReflected() {
    return i0_2.a.d(this);
  }

  @Override
  public Object getDelegate() {
    return ((d9.j) getReflected()).getDelegate();
  }

  @Override
  public Object invoke() {
    return get();
  }

  @Override
  public d9.q getGetter() {
    return ((d9.j) getReflected()).getGetter();
  }

  @Override
  public d9.i getSetter() {
    return ((d9.j) getReflected()).getSetter();
  }
}
