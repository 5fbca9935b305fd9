/*
 * Single shared instance, passing the name "KSuspendFunction" and p.i to the superclass.
 */
package k9;

import j9.p;

public final class i extends k {

    public static final i c = new i("KSuspendFunction", p.i);

    public i(String name, la.c handler) { super(name,handler); }

}
