/*
 * Carries a function name and formats it for logging, with isNew always printed as false.
 */
package chat;

import app.util.StringHelpers;

public final class FunctionCell {
    public final String name;

    public FunctionCell(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return StringHelpers.concat("FunctionCell { name='", this.name, "', isNew=false }");
    }
}
