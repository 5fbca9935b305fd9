/*
 * Single shared instance, passing the name "Function" and p.l to the superclass.
 */
package k9;

import j9.p;

public final class g extends k {

    public static final g c = new g("Function", p.l);

    public g(String name, la.c handler) { super(name,handler); }

}
