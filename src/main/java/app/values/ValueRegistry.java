/*
 * Holds a static, publicly mutable list of ValueEntry objects. The list is filled once at class
 * load with 2, 3, 4, 5, 1 and 0, in that order.
 */
package app.values;

import java.util.LinkedList;

public abstract class ValueRegistry {
    public static final LinkedList values = new LinkedList();

    static {
        values.add(new ValueEntry(2));
        values.add(new ValueEntry(3));
        values.add(new ValueEntry(4));
        values.add(new ValueEntry(5));
        values.add(new ValueEntry(1));
        values.add(new ValueEntry(0));
    }
}
