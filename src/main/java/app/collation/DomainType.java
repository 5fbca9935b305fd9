/*
 * The kinds a domain rule set can have: unknown, ICANN or private.
 */
package app.collation;

public enum DomainType {
    UNKNOWN, ICANN, PRIVATE
}
