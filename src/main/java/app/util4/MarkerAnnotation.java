/*
 * Declares an annotation with no elements, usable purely as a marker.
 */
package app.util4;

public @interface MarkerAnnotation {
}
