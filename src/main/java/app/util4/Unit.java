/*
 * Holds a shared INSTANCE constant that prints as kotlin.Unit when converted to text.
 */
package app.util4;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
