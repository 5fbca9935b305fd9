package app.util4;

/**
 * A value that may be computed on first access.
 */
public interface Lazy<T> {
    /**
     * Returns the value, computing it first if needed.
     */
    public T getValue();

    /**
     * Returns `true` if the value is already available.
     */
    public boolean isInitialized();
}
