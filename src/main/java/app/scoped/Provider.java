/*
 * Marker interface that adds nothing to the provider type it extends.
 */
package app.scoped;

public interface Provider extends g8.a_2 {
}
