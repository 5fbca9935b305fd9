/*
 * Holds one static value, obtained once from d_2.b() when the class initializes.
 */
package ka;

import ia.b_2;

import ia.d_2;

public abstract class c {

    public static final b_2 a = d_2.b();

}
