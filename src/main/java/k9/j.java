/*
 * Single shared instance, passing the name "SuspendFunction" and p.f to the superclass.
 */
package k9;

import j9.p;

public final class j extends k {

    public static final j c = new j("SuspendFunction", p.f);

    public j(String name, la.c handler) { super(name,handler); }

}
