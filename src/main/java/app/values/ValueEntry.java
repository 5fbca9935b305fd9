/*
 * Holds one int value set once in the constructor.
 */
package app.values;

public final class ValueEntry {
    public final int value;

    public ValueEntry(final int value) {
        this.value = value;
    }
}
