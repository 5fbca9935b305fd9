/*
 * Single shared instance, passing the name "KFunction" and p.i to the superclass.
 */
package k9;

import j9.p;

public final class h_2 extends k {

    public static final h_2 c = new h_2("KFunction", p.i);

    public h_2(String name, la.c handler) { super(name,handler); }

}
