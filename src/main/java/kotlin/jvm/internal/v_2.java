/*
 * Passes its five constructor arguments unchanged to c0_2 and adds d9.m.
 */
package kotlin.jvm.internal;

public abstract class v_2 extends c0_2 implements d9.m {

  public v_2(Object receiver, Class owner, String name, String signature, int flags) {
    super(receiver, owner, name, signature, flags);
  }
}
