/*
 * Holds a domain type with its rule and exception strings as read-only views over the caller's
 * lists, so later changes to those lists show through; a null exception list becomes an empty one.
 */
package app.collation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DomainRules {
    public final DomainType type;
    public final List<String> rules;
    public final List<String> exceptions;

    public DomainRules(DomainType type, ArrayList<String> rule, ArrayList<String> exception) {
        this.type = type;
        this.rules = Collections.unmodifiableList(rule);
        this.exceptions = Collections.unmodifiableList(exception == null ? Collections.emptyList() : exception);
    }

}
