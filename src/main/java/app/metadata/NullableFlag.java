/*
 * Declares a getter that returns a boxed Boolean, so null is a possible value.
 */
package app.metadata;

public interface NullableFlag {
  Boolean getValue();
}
