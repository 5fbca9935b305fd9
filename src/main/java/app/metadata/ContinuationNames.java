/*
 * Holds the class identifier of the experimental coroutine Continuation type as a constant.
 */
package app.metadata;

public abstract class ContinuationNames {
  public ContinuationNames() {}

  public static final la.c CONTINUATION_CLASS_ID =
      new la.c("kotlin.coroutines.experimental.Continuation");
}
